/* Replacement for Cloud Firestore's FirebaseFirestore that reads a local folder instead of the cloud:
 * the folder named by the setting FIRESTORE_DIR (system property, else environment variable) holds
 * one folder per collection and one <document id>.json file per document. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

public final class FirebaseFirestore {
    private static FirebaseFirestore instance;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(path);
    }

    /** A finished Task of the read; its listeners are called on the main thread, as with the real one. */
    static <T> Task<T> read(Callable<T> work) {
        try {
            return Tasks.forResult(work.call());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    static File file(String path) throws FileNotFoundException {
        String dir = System.getProperty("FIRESTORE_DIR", System.getenv("FIRESTORE_DIR"));
        if (dir == null || dir.isEmpty()) throw new FileNotFoundException("FIRESTORE_DIR is not set");
        return new File(dir, path);
    }
}
