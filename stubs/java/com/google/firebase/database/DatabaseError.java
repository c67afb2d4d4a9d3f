// Stand-in for the Firebase Realtime Database (com.google.firebase.database.DatabaseError): a read
// that the tree refuses (see FirebaseDatabase.refuseReads).
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
