// Stand-in for Realm's RealmResults: a live list that runs its query again after each transaction
// of stubs/io/realm/Realm and then calls its change listeners.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmQuery<E> query;

    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    private List<E> rows;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
        rows = query.run();
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public E last() {
        return rows.get(rows.size() - 1);
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    void refresh() {
        rows = query.run();
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }
}
