// Stand-in for Realm's RealmQuery: filters the in-memory store of stubs/io/realm/Realm by field
// values and sorts by a field, ascending.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;

    private final Class<E> type;

    private final Map<String, Object> equalities = new LinkedHashMap<>();

    private String sortField;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        equalities.put(fieldName, value);
        return this;
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        sortField = fieldName;
        RealmResults<E> results = new RealmResults<>(this);
        realm.liveResults.add(results);
        return results;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    List<E> run() {
        // Runs even on a closed instance, unlike Realm, whose queries throw IllegalStateException
        // then.
        List<E> found = new ArrayList<>();
        for (RealmObject object : Realm.table(type).values()) {
            boolean matches = true;
            for (Map.Entry<String, Object> equality : equalities.entrySet()) {
                // A null value throws NullPointerException here; Realm's equalTo matches a null
                // field instead.
                matches &= equality.getValue().equals(Realm.get(object, equality.getKey()));
            }
            if (matches) {
                found.add(type.cast(object));
            }
        }
        if (sortField != null) {
            Collections.sort(found, (a, b) -> ((Comparable) Realm.get(a, sortField)).compareTo(Realm.get(b, sortField)));
        }
        return found;
    }
}
