// Stand-in for Firestore's FirebaseFirestore: a process-wide in-memory store of documents, one map per collection.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    private static final Map<String, Map<String, Map<String, Object>>> COLLECTIONS = new HashMap<>();
    private static final Map<String, List<Runnable>> WATCHERS = new HashMap<>();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    /**
     * Writes one document (null data deletes it) and lets the collection's snapshot listeners
     * see it on the main looper. Used by the Cloud Functions stand-in, which does all writes.
     */
    public void set(String collection, String id, Map<String, Object> data) {
        synchronized (COLLECTIONS) {
            Map<String, Map<String, Object>> documents = COLLECTIONS.get(collection);
            if (documents == null) {
                documents = new LinkedHashMap<>();
                COLLECTIONS.put(collection, documents);
            }
            if (data == null) {
                documents.remove(id);
            } else {
                documents.put(id, new HashMap<>(data));
            }
            for (Runnable watcher : watchers(collection)) {
                MAIN.post(watcher);
            }
        }
    }

    /**
     * Copies of a collection's documents by id, in write order. Used by the Cloud Functions
     * stand-in.
     */
    public Map<String, Map<String, Object>> get(String collection) {
        Map<String, Map<String, Object>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> document : documents(collection).entrySet()) {
            copy.put(document.getKey(), new HashMap<>(document.getValue()));
        }
        return copy;
    }

    /**
     * The stored maps themselves: a write replaces a map and never changes it, so a listener can
     * tell a modified document by a new map.
     */
    static Map<String, Map<String, Object>> documents(String collection) {
        synchronized (COLLECTIONS) {
            Map<String, Map<String, Object>> documents = COLLECTIONS.get(collection);
            return documents == null ? new LinkedHashMap<>() : new LinkedHashMap<>(documents);
        }
    }

    static List<Runnable> watchers(String collection) {
        synchronized (WATCHERS) {
            List<Runnable> watchers = WATCHERS.get(collection);
            if (watchers == null) {
                watchers = new CopyOnWriteArrayList<>();
                WATCHERS.put(collection, watchers);
            }
            return watchers;
        }
    }
}
