// Stand-in for Firebase Storage (com.google.firebase.storage.FirebaseStorage): keeps uploaded files
// on the device, in the folder firebase_storage under the app's files folder.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.app.Application;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    final Application app;

    private FirebaseStorage(Application app) {
        this.app = app;
    }

    public static synchronized FirebaseStorage getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || instance.app != app) {
            instance = new FirebaseStorage(app);
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, new File(app.getFilesDir(), "firebase_storage"));
    }
}
