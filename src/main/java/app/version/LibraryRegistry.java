/*
 * Process-wide registry of LibraryVersion entries, created lazily once and shared by every caller
 * of getInstance. Callers only get a read-only view of its set.
 */
package app.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LibraryRegistry {

    private static volatile LibraryRegistry instance;

    private final Set<LibraryVersion> libraries;

    LibraryRegistry() {
        this.libraries = new HashSet<LibraryVersion>();
    }


    /**
     * Double-checked locking: reading the volatile field avoids the lock once the instance exists,
     * and the second check inside the lock stops two threads from each creating one.
     */
    public static LibraryRegistry getInstance() {
        LibraryRegistry result = instance;
        if (result == null) {
            synchronized (LibraryRegistry.class) {
                result = instance;
                if (result == null) {
                    instance = result = new LibraryRegistry();
                }
            }
        }
        return result;
    }

    /**
     * Returns an unmodifiable view of the live set, not a copy, so the lock covers only building
     * the view and not later reads through it.
     */
    Set<LibraryVersion> getLibraries() {
        synchronized (libraries) {
            return Collections.unmodifiableSet(libraries);
        }
    }

}
