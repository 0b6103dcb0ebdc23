/* Replacement for Cloud Firestore's QuerySnapshot: the documents of a collection, in file-name order. */
package com.google.firebase.firestore;

import java.util.Iterator;
import java.util.List;

public final class QuerySnapshot implements Iterable<DocumentSnapshot> {
    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    @Override
    public Iterator<DocumentSnapshot> iterator() {
        return documents.iterator();
    }
}
