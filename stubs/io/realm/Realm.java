// Stand-in for Realm: its native database can't run on this JVM. One in-memory store, shared by
// every instance of the process, holds each object under the value of its @PrimaryKey field.
// After each transaction every live RealmResults of an open instance runs its query again.
// A closed instance refuses transactions.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.PrimaryKey;

public class Realm {

    private static final Map<Class<?>, Map<Object, RealmObject>> store = new HashMap<>();

    private static final List<Realm> open = new ArrayList<>();

    final List<RealmResults<?>> liveResults = new ArrayList<>();

    private boolean closed;

    public static Realm getDefaultInstance() {
        Realm realm = new Realm();
        open.add(realm);
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    public void executeTransaction(Transaction transaction) {
        if (closed) {
            throw new IllegalStateException("This Realm instance is closed");
        }
        transaction.execute(this);
        for (Realm realm : new ArrayList<>(open)) {
            for (RealmResults<?> results : new ArrayList<>(realm.liveResults)) {
                results.refresh();
            }
        }
    }

    public void insertOrUpdate(RealmObject object) {
        table(object.getClass()).put(key(object), object);
    }

    public void close() {
        closed = true;
        open.remove(this);
    }

    public boolean isClosed() {
        return closed;
    }

    static Map<Object, RealmObject> table(Class<?> type) {
        return store.computeIfAbsent(type, t -> new HashMap<>());
    }

    static Object key(RealmObject object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return get(object, field.getName());
            }
        }
        throw new IllegalArgumentException(object.getClass() + " has no @PrimaryKey field");
    }

    static Object get(RealmObject object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass(), e);
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
