// Stand-in for Firebase Storage (com.google.firebase.storage.StorageReference): a path under the
// storage folder of FirebaseStorage; its download URL is the file:// Uri of the stored copy.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final File file;

    StorageReference(FirebaseStorage storage, File file) {
        this.storage = storage;
        this.file = file;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, new File(file, pathString));
    }

    // Copies the bytes behind the content or file Uri; the task is complete when it is returned.
    public UploadTask putFile(Uri uri) {
        long count = 0;
        try {
            file.getParentFile().mkdirs();
            try (InputStream in = storage.app.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    count += n;
                }
            }
        } catch (Exception e) {
            file.delete();
            // The exception is passed on as it is; Firebase Storage fails with a StorageException.
            return new UploadTask(null, e);
        }
        return new UploadTask(new UploadTask.TaskSnapshot(count, count), null);
    }

    public Task<Uri> getDownloadUrl() {
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location."));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }
}
