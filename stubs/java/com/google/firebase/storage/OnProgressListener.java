// Stand-in for Firebase Storage (com.google.firebase.storage.OnProgressListener).
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
