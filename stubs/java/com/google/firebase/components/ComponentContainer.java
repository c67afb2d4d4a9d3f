// Stand-in for Firebase components (com.google.firebase.components.ComponentContainer): where a
// factory finds the instances its component depends on.
package com.google.firebase.components;

import java.util.Set;

public interface ComponentContainer {
    <T> Set<T> setOf(Class<T> anInterface);
}
