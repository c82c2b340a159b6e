// Stand-in for Realm's OrderedRealmCollection: the list type that RealmRecyclerViewAdapter shows.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
