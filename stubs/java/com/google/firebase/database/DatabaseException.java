// Stand-in for the Firebase Realtime Database (com.google.firebase.database.DatabaseException):
// thrown for a bad path or a value the tree cannot store.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
