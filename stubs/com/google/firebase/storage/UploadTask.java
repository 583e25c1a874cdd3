package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * Stand-in for the Firebase Storage upload: writes the bytes into the local file a chunk at a
 * time on the main looper, reporting progress after each chunk, until done, paused or cancelled.
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    private static final int CHUNK = 64 * 1024;

    private final byte[] data;
    private final File target;
    private FileOutputStream out;
    private int transferred;
    private boolean paused;
    private boolean canceled;

    UploadTask(byte[] data, File target) {
        this.data = data;
        this.target = target;
        next();
    }

    private void next() {
        new Handler(Looper.getMainLooper()).post(this::step);
    }

    private void step() {
        if (paused || isComplete()) {
            return;
        }
        try {
            if (out == null) {
                target.getParentFile().mkdirs();
                out = new FileOutputStream(target);
            }
            int length = Math.min(CHUNK, data.length - transferred);
            out.write(data, transferred, length);
            transferred += length;
            progress(new TaskSnapshot());
            if (transferred < data.length) {
                next();
            } else {
                out.close();
                source.setResult(new TaskSnapshot());
            }
        } catch (IOException e) {
            source.setException(e);
        }
    }

    @Override
    public boolean pause() {
        if (paused || isComplete()) {
            return false;
        }
        paused = true;
        return true;
    }

    @Override
    public boolean resume() {
        if (!paused || isComplete()) {
            return false;
        }
        paused = false;
        next();
        return true;
    }

    /** Fails the task and drops what was written. */
    @Override
    public boolean cancel() {
        if (isComplete()) {
            return false;
        }
        canceled = true;
        try {
            if (out != null) {
                out.close();
                target.delete();
            }
        } catch (IOException ignored) {
        }
        source.setException(new CancellationException("The operation was cancelled."));
        return true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    /** The state of the upload when the snapshot was taken. */
    public class TaskSnapshot {

        private final long bytesTransferred = transferred;

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return data.length;
        }

        /** A file:// Uri of the stored copy. */
        public Uri getDownloadUrl() {
            return Uri.fromFile(target);
        }
    }
}
