// Stand-in for Realm's RealmChangeListener: called by the in-memory RealmResults after each
// transaction.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
