package com.galviria.weblauncher.service;

import com.galviria.weblauncher.data.WebLink;

import io.realm.Realm;
import io.realm.RealmResults;

// Service layer used by components which interact with local database using Realm
public class RealmService {

    // Gets all saved web links
    public static RealmResults<WebLink> getWebLinks(Realm realm) {
        // Sorted ascending by index, so list order follows stored index order.
        return realm.where(WebLink.class).findAllSorted("index");
    }

    // DB is index-based, returns the highest index in use (0 when empty)
    public static int getNextIndex(Realm realm) {
        RealmResults<WebLink> res = realm.where(WebLink.class).findAllSorted("index");
        if(res != null && res.size() > 0) {
            // The query runs again; last() of an ascending sort holds the largest index.
            WebLink weblink = realm.where(WebLink.class).findAllSorted("index").last();
            if(weblink != null)
                return weblink.getIndex();
        }
        return 0;
    }

    // Gets a weblink with a particular index
    public static WebLink getWebLink(Realm realm, int index) {
        // Returns null when no link has that index.
        return realm.where(WebLink.class).equalTo("index",index).findFirst();
    }

    // Inserts a newly created weblink model into the db
    public static void insertWebLink(final WebLink webLink, Realm realm) {

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Realm accepts writes only inside a transaction, so the insert runs here.
                realm.insertOrUpdate(webLink);
            }
        });
    }

    // Updates an existing weblink model with a given index
    public static void updateWebLink(final int index, final String newURL, final String newTitle, Realm realm) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Fetched inside the transaction, so the object is managed and its setters write
                // straight to the db.
                WebLink webLink = realm.where(WebLink.class).equalTo("index",index).findFirst();
                webLink.setTitle(newTitle);
                webLink.setInputURL(newURL);
                realm.insertOrUpdate(webLink);
            }
        });
    }

    // Removes a webLink model from the db
    public static void deleteWebLink(final int index, Realm realm) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                WebLink webLink = realm.where(WebLink.class).equalTo("index",index).findFirst();
                // Removes the row at once; the webLink object can't be used afterwards.
                webLink.deleteFromRealm();
            }
        });
    }

}
