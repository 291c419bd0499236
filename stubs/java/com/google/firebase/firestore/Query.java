// Stand-in for Firestore's Query: equality filters (dotted paths too), ordering and a limit over the in-process store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    private final String collection;
    private final List<Object[]> filters;
    private final List<Object[]> orders;
    private final long limit;

    Query(String collection, List<Object[]> filters, List<Object[]> orders, long limit) {
        this.collection = collection;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[]{field, value});
        return new Query(collection, more, orders, limit);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> more = new ArrayList<>(orders);
        more.add(new Object[]{field, direction});
        return new Query(collection, filters, more, limit);
    }

    /**
     * A limit of zero or below means no limit here; Firestore rejects it with
     * IllegalArgumentException.
     */
    public Query limit(long limit) {
        return new Query(collection, filters, orders, limit);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.call(() -> {
            List<QueryDocumentSnapshot> documents = new ArrayList<>();
            List<DocumentChange> changes = new ArrayList<>();
            for (Map<String, Object> data : matches().values()) {
                QueryDocumentSnapshot document = new QueryDocumentSnapshot(data);
                documents.add(document);
                changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
            }
            return new QuerySnapshot(documents, changes);
        });
    }

    /**
     * The listener gets the current matches as ADDED on the main looper, then a snapshot with the
     * ADDED, MODIFIED and REMOVED documents after each write that changes the result.
     */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Watch watch = new Watch(listener);
        FirebaseFirestore.watchers(collection).add(watch);
        FirebaseFirestore.MAIN.post(watch);
        return watch;
    }

    private class Watch implements Runnable, ListenerRegistration {
        private final EventListener<QuerySnapshot> listener;
        private Map<String, Map<String, Object>> last;
        private boolean removed;

        Watch(EventListener<QuerySnapshot> listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (removed) {
                return;
            }
            Map<String, Map<String, Object>> now = matches();
            Map<String, Map<String, Object>> before = last == null ? new LinkedHashMap<>() : last;
            List<QueryDocumentSnapshot> documents = new ArrayList<>();
            List<DocumentChange> changes = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> old : before.entrySet()) {
                if (!now.containsKey(old.getKey())) {
                    changes.add(new DocumentChange(DocumentChange.Type.REMOVED, new QueryDocumentSnapshot(old.getValue())));
                }
            }
            for (Map.Entry<String, Map<String, Object>> current : now.entrySet()) {
                QueryDocumentSnapshot document = new QueryDocumentSnapshot(current.getValue());
                documents.add(document);
                Map<String, Object> previous = before.get(current.getKey());
                if (previous == null) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
                } else if (previous != current.getValue()) {
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, document));
                }
            }
            boolean first = last == null;
            last = now;
            if (first || !changes.isEmpty()) {
                listener.onEvent(new QuerySnapshot(documents, changes), null);
            }
        }

        @Override
        public void remove() {
            removed = true;
            FirebaseFirestore.watchers(collection).remove(this);
        }
    }

    /** Matching documents by id: filtered, ordered (ties by id, as Firestore does), limited. */
    private Map<String, Map<String, Object>> matches() {
        List<Map.Entry<String, Map<String, Object>>> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : FirebaseFirestore.documents(collection).entrySet()) {
            boolean match = true;
            for (Object[] filter : filters) {
                // A missing field matches a null filter value here, while Firestore matches only a
                // field that holds null.
                match &= same(value(document.getValue(), (String) filter[0]), filter[1]);
            }
            for (Object[] order : orders) {
                match &= value(document.getValue(), (String) order[0]) != null;
            }
            if (match) {
                found.add(document);
            }
        }
        found.sort((a, b) -> {
            boolean descending = false;
            for (Object[] order : orders) {
                descending = order[1] == Direction.DESCENDING;
                int result = compare(value(a.getValue(), (String) order[0]), value(b.getValue(), (String) order[0]));
                if (result != 0) {
                    return descending ? -result : result;
                }
            }
            int result = a.getKey().compareTo(b.getKey());
            return descending ? -result : result;
        });
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> document : found) {
            if (limit > 0 && result.size() >= limit) {
                break;
            }
            result.put(document.getKey(), document.getValue());
        }
        return result;
    }

    private static Object value(Map<String, Object> data, String path) {
        Object value = data;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // Mixed types throw ClassCastException here, where Firestore sorts them by a fixed type
        // order.
        return ((Comparable<Object>) a).compareTo(b);
    }
}
