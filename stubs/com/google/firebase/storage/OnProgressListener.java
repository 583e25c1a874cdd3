package com.google.firebase.storage;

/** Stand-in for the Firebase Storage progress listener. */
public interface OnProgressListener<ProgressT> {

    void onProgress(ProgressT state);
}
