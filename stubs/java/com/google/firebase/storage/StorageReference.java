// Stand-in for Firebase Storage (not served here): a reference to an object path, stored under
// <folder>/o/<path>. Its download URL is <file URL of the folder>/o/<url-encoded path>?alt=media&token=...,
// which still loads the stored copy.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class StorageReference {
    private static final Executor UPLOADS = Executors.newSingleThreadExecutor();

    private final FirebaseStorage storage;
    private final String bucket;
    private final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(storage, bucket, path.isEmpty() ? name : path + "/" + name);
    }

    private File file() {
        return new File(new File(storage.folder, "o"), path);
    }

    /** Copies the bytes the uri points at into the folder, off the main thread. */
    public UploadTask putFile(final Uri uri) {
        return new UploadTask(Tasks.call(UPLOADS, new Callable<UploadTask.TaskSnapshot>() {
            @Override
            public UploadTask.TaskSnapshot call() throws Exception {
                File target = file();
                target.getParentFile().mkdirs();
                try (InputStream in = ActivityThread.currentApplication().getContentResolver().openInputStream(uri)) {
                    if (in == null) {
                        throw new FileNotFoundException("Cannot read " + uri);
                    }
                    Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                return new UploadTask.TaskSnapshot();
            }
        }));
    }

    public Task<Uri> getDownloadUrl() {
        File stored = file();
        if (!stored.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + this));
        }
        try {
            return Tasks.forResult(Uri.parse(Uri.fromFile(storage.folder.getAbsoluteFile()) + "/o/" + URLEncoder.encode(path, "UTF-8")
                    + "?alt=media&token=" + UUID.randomUUID()));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
