/*
 * Stateless singleton factory that the user-agent component calls with its container. It takes the
 * collected LibraryVersion set from the container and pairs it with the shared LibraryRegistry to
 * build a UserAgentPublisher.
 */
package app.version;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.Set;

final class VersionComponentFactory implements ComponentFactory<UserAgentProvider> {
    private static final VersionComponentFactory instance = new VersionComponentFactory();

    private VersionComponentFactory() {
    }

    public static ComponentFactory<UserAgentProvider> getInstance() {
        return instance;
    }

    @Override
    public UserAgentProvider create(ComponentContainer container) {
        Set<LibraryVersion> libraries = container.setOf(LibraryVersion.class);
        return new UserAgentPublisher(libraries, LibraryRegistry.getInstance());
    }
}
