/* Replacement for Cloud Firestore's CollectionReference: a folder of <document id>.json files
 * (see FirebaseFirestore); get() fails when the folder is missing. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(path + "/" + id);
    }

    public Task<QuerySnapshot> get() {
        // Reads the files synchronously on the calling thread, unlike the SDK's asynchronous
        // network query.
        return FirebaseFirestore.read(() -> {
            File[] files = FirebaseFirestore.file(path).listFiles((dir, name) -> name.endsWith(".json"));
            if (files == null) throw new FileNotFoundException("No collection " + path);
            Arrays.sort(files);
            List<DocumentSnapshot> documents = new ArrayList<>();
            for (File file : files) documents.add(DocumentSnapshot.read(file));
            return new QuerySnapshot(documents);
        });
    }
}
