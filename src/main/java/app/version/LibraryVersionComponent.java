/*
 * Wraps one name/version pair as a component contributed into the set of LibraryVersion values
 * that dependents collect.
 */
package app.version;

import com.google.firebase.components.Component;

public class LibraryVersionComponent {
    public LibraryVersionComponent() {
    }

    public static Component<?> createComponent(String libraryName, String version) {
        return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }
}
