// Stand-in for the Firebase Realtime Database (com.google.firebase.database.DataSnapshot): the value
// under a path at one moment (String, Long, Double, Boolean, List or Map; null where nothing is).
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        // Only casts; Firebase maps the value onto the fields of the class.
        return valueType.cast(value);
    }
}
