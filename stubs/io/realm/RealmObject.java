// Stand-in for Realm's RealmObject: an object of the in-memory store of stubs/io/realm/Realm,
// no longer valid once deleted from it.
package io.realm;

public abstract class RealmObject {

    private boolean deleted;

    public final boolean isValid() {
        return !deleted;
    }

    public final boolean isLoaded() {
        return true;
    }

    public final void deleteFromRealm() {
        Realm.table(getClass()).remove(Realm.key(this));
        deleted = true;
    }
}
