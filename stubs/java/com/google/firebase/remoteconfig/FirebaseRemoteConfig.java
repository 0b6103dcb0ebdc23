/* Replacement for Firebase Remote Config's FirebaseRemoteConfig that reads a local file instead of
 * the server: the JSON object in the file named by the setting REMOTE_CONFIG_FILE (system property,
 * else environment variable) holds the values the server would hand out, one key each, read anew
 * on every get. A key that the file lacks, or every key when the setting is unset or the file can't
 * be read, answers the in-app default given to setDefaultsAsync. */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, Object> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.putAll(defaults);
        return Tasks.forResult(null);
    }

    public String getString(String key) {
        JSONObject values = read();
        return values.has(key) ? values.optString(key) : String.valueOf(defaults.get(key));
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public long getLong(String key) {
        return Long.parseLong(getString(key));
    }

    private static JSONObject read() {
        String path = System.getProperty("REMOTE_CONFIG_FILE", System.getenv("REMOTE_CONFIG_FILE"));
        if (path == null || path.isEmpty()) return new JSONObject();
        try (Scanner scanner = new Scanner(new File(path), "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        } catch (FileNotFoundException | JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
