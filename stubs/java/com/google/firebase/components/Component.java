// Stand-in for Firebase components (com.google.firebase.components.Component): what a component
// provides, what it needs, and the factory that makes its instance from a container.
package com.google.firebase.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Component<T> {

    private final Class<? super T> providedInterface;
    private final Set<Dependency> dependencies;
    private final ComponentFactory<T> factory;

    private Component(Class<? super T> providedInterface, Set<Dependency> dependencies, ComponentFactory<T> factory) {
        this.providedInterface = providedInterface;
        this.dependencies = Collections.unmodifiableSet(dependencies);
        this.factory = factory;
    }

    public static <T> Builder<T> builder(Class<T> anInterface) {
        return new Builder<T>(anInterface);
    }

    // A component whose instance is the given value, one member of the set of anInterface.
    public static <T> Component<T> intoSet(final T value, Class<T> anInterface) {
        return new Component<T>(anInterface, new HashSet<Dependency>(), new ComponentFactory<T>() {
            @Override
            public T create(ComponentContainer container) {
                return value;
            }
        });
    }

    public Set<Class<? super T>> getProvidedInterfaces() {
        return Collections.<Class<? super T>>singleton(providedInterface);
    }

    public Set<Dependency> getDependencies() {
        return dependencies;
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    public static final class Builder<T> {
        private final Class<T> anInterface;
        private final Set<Dependency> dependencies = new HashSet<>();
        private ComponentFactory<T> factory;

        private Builder(Class<T> anInterface) {
            this.anInterface = anInterface;
        }

        /**
         * Unlike Firebase's builder, this stub does not reject a dependency on the interface the
         * component itself provides.
         */
        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        /**
         * Unlike Firebase's builder, which refuses to build without a factory, this stub builds a
         * component whose factory may be null.
         */
        public Component<T> build() {
            return new Component<T>(anInterface, dependencies, factory);
        }
    }
}
