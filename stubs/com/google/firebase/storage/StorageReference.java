package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Stand-in for the Firebase Storage reference: a path in FirebaseStorage's local folder. */
public class StorageReference {

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** Stores a copy of a file:// Uri's file. */
    public UploadTask putFile(Uri uri) {
        try (RandomAccessFile source = new RandomAccessFile(uri.getPath(), "r")) {
            byte[] bytes = new byte[(int) source.length()];
            source.readFully(bytes);
            return putBytes(bytes);
        } catch (IOException e) {
            UploadTask task = new UploadTask(new byte[0], file);
            task.source.setException(e);
            return task;
        }
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(bytes, file);
    }
}
