/*
 * Builds a user-agent string of space-separated name/version tokens. The component from
 * getComponent depends on the set of LibraryVersion contributions. VersionComponentFactory creates
 * it, passing that set and the LibraryRegistry singleton. The injected set is formatted once at
 * construction, while registry entries are formatted on every getUserAgent call and appended.
 */
package app.version;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class UserAgentPublisher implements UserAgentProvider {
    private final LibraryRegistry libraryRegistry;
    private final String userAgent;

    /**
     * The injected set is formatted immediately, so later changes to that set do not reach the
     * stored string.
     */
    UserAgentPublisher(Set<LibraryVersion> libraries, LibraryRegistry registry) {
        this.userAgent = formatLibraries(libraries);
        this.libraryRegistry = registry;
    }

    public static Component<UserAgentProvider> getComponent() {
        Component.Builder<UserAgentProvider> builder = Component.builder(UserAgentProvider.class);
        builder.add(Dependency.setOf(LibraryVersion.class));
        builder.factory(VersionComponentFactory.getInstance());
        return builder.build();
    }

    private static String formatLibraries(Set<LibraryVersion> libraries) {
        StringBuilder builder = new StringBuilder();

        LibraryVersion library;
        // Example: entries a/1 and b/2 give "a/1 b/2". The space goes only between entries, an
        // empty set gives "", and the order follows the set's iterator.
        for(Iterator<LibraryVersion> iterator = libraries.iterator(); iterator.hasNext(); ) {
            library = iterator.next();
            builder.append(library.getLibraryName());
            builder.append('/');
            builder.append(library.getVersion());
            if(iterator.hasNext()) {
                builder.append(' ');
            }
        }

        return builder.toString();
    }

    @Override
    public String getUserAgent() {
        Set<LibraryVersion> libraries = this.libraryRegistry.getLibraries();
        // With no registry entries the cached string is returned as it is, so no trailing space is
        // added.
        if(libraries.isEmpty()) {
            return this.userAgent;
        } else {
            String registered = formatLibraries(this.libraryRegistry.getLibraries());
            return this.userAgent + ' ' + registered;
        }
    }
}
