package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage, whose server can't be had here: files are stored in a local
 * folder under the temporary directory (the app's cache directory on a device).
 */
public class FirebaseStorage {

    private static FirebaseStorage instance;
    final File folder = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(folder);
    }
}
