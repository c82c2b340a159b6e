/*
 * Checks RealmService's index handling: getNextIndex gives 0 with no links and otherwise the
 * highest stored index, getWebLinks orders by index whatever the insert order, and getWebLink
 * finds by index or gives null.
 */
package com.galviria.weblauncher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galviria.weblauncher.data.WebLink;

import io.realm.Realm;

import java.util.List;

import org.junit.Test;

public class RealmServiceTest {

    @Test
    public void indexRules() {
        Realm realm = Realm.getDefaultInstance();
        assertEquals(0, RealmService.getNextIndex(realm));

        // Inserted as 7 then 3, so the ascending order is visible.
        RealmService.insertWebLink(new WebLink("http://127.0.0.1/b", "B", 7), realm);
        RealmService.insertWebLink(new WebLink("http://127.0.0.1/a", "A", 3), realm);
        assertEquals(7, RealmService.getNextIndex(realm));

        List<WebLink> webLinks = RealmService.getWebLinks(realm);
        assertEquals(3, webLinks.get(0).getIndex());
        assertEquals(7, webLinks.get(1).getIndex());
        assertEquals("A", RealmService.getWebLink(realm, 3).getTitle());
        assertNull(RealmService.getWebLink(realm, 5));
        realm.close();
    }
}
