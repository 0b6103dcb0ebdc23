/* Replacement for Cloud Firestore's DocumentReference: the file <collection>/<id>.json (see
 * FirebaseFirestore); get() fails when it is missing. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

public final class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.read(() -> DocumentSnapshot.read(FirebaseFirestore.file(path + ".json")));
    }
}
