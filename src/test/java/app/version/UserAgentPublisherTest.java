package app.version;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import java.util.LinkedHashSet;
import java.util.Set;
import org.junit.Test;

/** Job 19: the user agent from the library versions in a container; job 21: the Kotlin version. */
public class UserAgentPublisherTest {

    /** Hands the publisher a container whose set of an interface holds each providing component's value. */
    private static String userAgent(Component<?>... versions) {
        // The container answers setOf by building matching components on demand, in the order they
        // were passed.
        return UserAgentPublisher.getComponent().getFactory().create(new ComponentContainer() {
            public <T> Set<T> setOf(Class<T> anInterface) {
                Set<T> set = new LinkedHashSet<>();
                for (Component<?> c : versions) {
                    if (c.getProvidedInterfaces().contains(anInterface)) {
                        // Each component is built with this same container. The LinkedHashSet
                        // keeps the given order, and that order fixes the order of the user agent.
                        set.add(anInterface.cast(c.getFactory().create(this)));
                    }
                }
                return set;
            }
        }).getUserAgent();
    }

    @Test
    public void userAgentNamesEachLibraryWithItsVersion() {
        // Entries join as name/version, separated by one space, in the order given.
        assertEquals("tap-it/1.0 kotlin/" + kotlin.KotlinVersion.CURRENT, userAgent(LibraryVersionComponent.createComponent("tap-it", "1.0"),
                LibraryVersionComponent.createComponent("kotlin", KotlinVersionHelper.getKotlinVersion())));
        // With no library versions the result is an empty string, not null.
        assertEquals("", userAgent());
    }

    @Test
    public void kotlinVersionIsTheRunningOne() {
        assertEquals(kotlin.KotlinVersion.CURRENT.toString(), KotlinVersionHelper.getKotlinVersion());
    }
}
