package com.galviria.weblauncher.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galviria.weblauncher.R;
import com.galviria.weblauncher.data.WebLink;
import com.galviria.weblauncher.service.RealmService;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Realm realm;

    @Before
    public void emptyStore() {
        realm = Realm.getDefaultInstance();
        for (WebLink webLink : RealmService.getWebLinks(realm).toArray(new WebLink[0])) {
            RealmService.deleteWebLink(webLink.getIndex(), realm);
        }
    }

    @After
    public void closeRealm() {
        realm.close();
    }

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView grid(MainActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return recycler;
    }

    private static String title(RecyclerView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.description)).getText().toString();
    }

    @Test
    public void start() {
        MainActivity empty = launch();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_links_background).getVisibility());
        assertTrue(empty.getSupportActionBar() != null);

        RealmService.insertWebLink(new WebLink("127.0.0.1:9", "One", 1), realm);
        RealmService.insertWebLink(new WebLink("127.0.0.1:9", "Two", 2), realm);
        MainActivity activity = launch();
        RecyclerView grid = grid(activity);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getChildCount());
        assertEquals("One", title(grid, 0));
        assertEquals("Two", title(grid, 1));
        assertEquals(View.GONE, activity.findViewById(R.id.no_links_background).getVisibility());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Settings", toolbar.getMenu().findItem(R.id.action_settings).getTitle());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
    }
}
