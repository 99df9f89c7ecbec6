// Stand-in for Firebase Storage (not served here): a small working replacement that keeps the
// objects in a local folder, named by the system property winwin.storage.dir (default: a folder
// under java.io.tmpdir).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    final File folder = new File(System.getProperty("winwin.storage.dir",
            new File(System.getProperty("java.io.tmpdir"), "winwin-storage").getPath()));

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** Takes gs://bucket/path; the object path is what follows the bucket. */
    public StorageReference getReferenceFromUrl(String url) {
        String rest = url.substring("gs://".length());
        int slash = rest.indexOf('/');
        return new StorageReference(this, rest.substring(0, slash < 0 ? rest.length() : slash),
                slash < 0 ? "" : rest.substring(slash + 1));
    }
}
