// Stand-in for the Firebase Realtime Database (com.google.firebase.database.DatabaseError). The
// local tree refuses no read, so none is ever raised.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
