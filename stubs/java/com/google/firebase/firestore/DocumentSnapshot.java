/* Replacement for Cloud Firestore's DocumentSnapshot: the fields of one JSON document. */
package com.google.firebase.firestore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

public class DocumentSnapshot {
    private final JSONObject data;

    DocumentSnapshot(JSONObject data) {
        this.data = data;
    }

    static DocumentSnapshot read(File file) throws FileNotFoundException, JSONException {
        try (Scanner scanner = new Scanner(file, "UTF-8")) {
            return new DocumentSnapshot(new JSONObject(scanner.useDelimiter("\\A").next()));
        }
    }

    /** The field's value, or null when the document has no such field. */
    public Object get(String field) {
        return data.isNull(field) ? null : data.opt(field);
    }
}
