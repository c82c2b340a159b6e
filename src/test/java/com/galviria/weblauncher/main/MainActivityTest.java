/*
 * Drives MainActivity under Robolectric and checks what a user sees and what ends up in Realm: the
 * empty-state background, the two-column grid, the toolbar menu, adding through
 * CreateLinkActivity, editing and deleting from a cell's more menu, and the preview URLs and
 * colours each link gets. setUp empties the store and starts two loopback HTTP servers, the test
 * site and IconApiServer, and tearDown stops them. Links are either inserted straight through
 * RealmService or typed into CreateLinkActivity by add. Previews and palettes finish off the main
 * thread, so tests poll with waitFor, which idles the main looper between tries so that results
 * posted to it are delivered.
 */
package com.galviria.weblauncher.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galviria.weblauncher.R;
import com.galviria.weblauncher.create.CreateLinkActivity;
import com.galviria.weblauncher.create.EditLinkActivity;
import com.galviria.weblauncher.data.WebLink;
import com.galviria.weblauncher.service.RealmService;
import com.sun.net.httpserver.HttpServer;

import iconapi.IconApiServer;
import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What a user does from MainActivity. Every typed URL is a small site on 127.0.0.1
 * whose start page redirects and whose /favicon.ico is a solid colour, and the icon API stand-in
 * runs, so each cell's preview finishes with its colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Opaque colour that fills the 16×16 favicon; the link's stored colour must come back as
     * exactly this value.
     */
    private static final int ICON_COLOUR = 0xFF2050D0;

    /**
     * Base URL of the icon API, read from a system property; setUp starts IconApiServer on its
     * port, and the stored icon URL is expected to be this text followed by the final site URL.
     * setUp can't run without the property, since URI.create throws on null.
     */
    private static final String ICON_API = System.getProperty("weblauncher.iconApi");

    /**
     * Opened in setUp and closed in tearDown; the tests insert and read links through it.
     */
    private Realm realm;

    /**
     * Serves the pages that the typed URLs point at, on a free loopback port chosen when it is
     * created.
     */
    private HttpServer site;

    /**
     * The icon API server, started on ICON_API's port.
     */
    private HttpServer iconApi;

    /**
     * Ends with a slash, so appending a name such as first gives a path on the site.
     */
    private String siteUrl;

    /** Holds the site's answer for /held until released, so that a preview is still loading. */
    private final CountDownLatch held = new CountDownLatch(1);

    /**
     * Each test starts with no links: every stored WebLink is deleted by its index. The links are
     * copied to an array first, so the loop walks a fixed snapshot while the deletions change what
     * getWebLinks would return.
     */
    @Before
    public void setUp() throws IOException {
        realm = Realm.getDefaultInstance();
        for (WebLink webLink : RealmService.getWebLinks(realm).toArray(new WebLink[0])) {
            RealmService.deleteWebLink(webLink.getIndex(), realm);
        }

        // A solid 16×16 image compressed losslessly to PNG, so every pixel of the favicon is
        // ICON_COLOUR.
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        icon.eraseColor(ICON_COLOUR);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);

        // Port 0 lets the system pick a free port; the bound port is read back for siteUrl.
        site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // /held holds its answer until held is released or 10 seconds pass, so a preview
            // fetched from it stays in progress; the timeout keeps the server thread from waiting
            // forever.
            if (path.equals("/held")) {
                try {
                    held.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            // The body is built for every path but only sent on the 200 branch: /favicon.ico gets
            // the PNG and any other path an empty HTML page.
            byte[] body = path.equals("/favicon.ico") ? png.toByteArray() : "<html></html>".getBytes();
            // The start page redirects, so a preview of siteUrl should end at siteUrl + home; a
            // length of -1 sends the 302 with no body.
            if (path.equals("/")) {
                exchange.getResponseHeaders().set("Location", "/home");
                exchange.sendResponseHeaders(302, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", path.equals("/favicon.ico") ? "image/png" : "text/html");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        site.start();
        siteUrl = "http://127.0.0.1:" + site.getAddress().getPort() + "/";
        // Started on the port named in ICON_API, so the icon URLs the app builds reach it.
        iconApi = IconApiServer.start(URI.create(ICON_API).getPort());
    }

    @After
    public void tearDown() {
        realm.close();
        // Releases any request still blocked on /held before the site stops; stop(0) doesn't wait
        // for open exchanges.
        held.countDown();
        site.stop(0);
        iconApi.stop(0);
    }

    /**
     * Checks done up to 200 times, sleeping 50 ms and idling the main looper between checks, about
     * 10 seconds at most; idling runs the callbacks that background work posted to the main
     * thread. For example, if done turns true after the third idle, the fourth check ends the loop
     * and the final assert passes; if it never does, that assert fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * setup() takes the activity through create, start and resume; idling then runs what those
     * steps posted to the main looper.
     */
    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Measures and lays out the grid at an exact 480×800, since without a layout pass the
     * RecyclerView has no child views. The tests hold at most two links, so every cell is a child
     * and child index matches list position.
     */
    private static RecyclerView grid(MainActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return recycler;
    }

    /**
     * The cell's description view, which shows the link's title and carries its colours.
     */
    private static TextView description(RecyclerView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.description);
    }

    private static String title(RecyclerView grid, int position) {
        return description(grid, position).getText().toString();
    }

    /**
     * Opens the cell's more menu, takes the newest window as the popup and clicks the entry whose
     * id is itemId. If no entry matches, nothing is clicked and only the caller's asserts show it.
     */
    private static void pickFromMore(RecyclerView grid, int position, int itemId) {
        grid.getChildAt(position).findViewById(R.id.more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView list = listIn(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, 0);
            }
        }
        // Idles again so the action's effects, such as a started activity or a deletion, happen
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first ListView under view; a view that is neither a ListView nor
     * a ViewGroup skips the loop and gives null.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * Adds a link as a user would: the fab must start CreateLinkActivity, which is built from that
     * very intent, filled in and saved from its menu. Saving must finish it, and the link takes
     * the next free index, so it sorts after those already stored.
     */
    private static void add(MainActivity main, String title, String url) {
        main.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateLinkActivity.class.getName(), intent.getComponent().getClassName());
        CreateLinkActivity create = Robolectric.buildActivity(CreateLinkActivity.class, intent).setup().get();
        ((EditText) create.findViewById(R.id.title)).setText(title);
        ((EditText) create.findViewById(R.id.url)).setText(url);
        shadowOf(create).clickMenuItem(R.id.action_save);
        assertTrue(create.isFinishing());
    }

    @Test
    public void start() throws InterruptedException {
        // First launch with no links: the empty background shows and its image must get a
        // drawable, which waitFor allows time for.
        MainActivity empty = launch();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_links_background).getVisibility());
        ImageView rocket = empty.findViewById(R.id.no_links);
        waitFor(() -> rocket.getDrawable() != null);
        assertTrue(empty.getSupportActionBar() != null);

        // Indexes 1 and 2 fix the order, so One is expected in the first cell and Two in the
        // second, side by side in two columns.
        RealmService.insertWebLink(new WebLink(siteUrl, "One", 1), realm);
        RealmService.insertWebLink(new WebLink(siteUrl, "Two", 2), realm);
        MainActivity activity = launch();
        RecyclerView grid = grid(activity);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getChildCount());
        assertEquals("One", title(grid, 0));
        assertEquals("Two", title(grid, 1));
        assertEquals(View.GONE, activity.findViewById(R.id.no_links_background).getVisibility());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Settings", toolbar.getMenu().findItem(R.id.action_settings).getTitle());
        // clickMenuItem gives the activity's answer for the item, so true means Settings was
        // handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
    }

    @Test
    public void addLinksOneAfterTheOther() {
        // The same MainActivity stays up across both adds, so the grid and the empty background
        // must follow the store without a relaunch.
        MainActivity main = launch();
        add(main, "First", siteUrl + "first");
        assertEquals(View.GONE, main.findViewById(R.id.no_links_background).getVisibility());
        add(main, "Second", siteUrl + "second");

        RecyclerView grid = grid(main);
        assertEquals(2, grid.getChildCount());
        assertEquals("First", title(grid, 0));
        assertEquals("Second", title(grid, 1));
        // Indexes trace as 0 + 1 = 1 for First on the empty store and 1 + 1 = 2 for Second, so the
        // second link is read back under 2.
        assertEquals(siteUrl + "second", RealmService.getWebLink(realm, 2).getInputURL());
    }

    @Test
    public void previewSavesFinalAndIconUrls() throws InterruptedException {
        RealmService.insertWebLink(new WebLink(siteUrl, "Site", 1), realm);
        launch();
        final WebLink webLink = RealmService.getWebLink(realm, 1);
        waitFor(() -> webLink.getUrl() != null);
        // siteUrl's start page answers 302 to /home, so the final URL is siteUrl + home and the
        // icon URL is ICON_API followed by it.
        assertEquals(siteUrl + "home", webLink.getUrl());
        assertEquals(ICON_API + siteUrl + "home", webLink.getIconURL());
    }

    @Test
    public void coloursComeFromTheIcon() throws InterruptedException {
        RealmService.insertWebLink(new WebLink(siteUrl, "Site", 1), realm);
        MainActivity main = launch();
        final WebLink webLink = RealmService.getWebLink(realm, 1);
        waitFor(() -> webLink.getTextColour() != null);
        assertEquals(ICON_COLOUR, webLink.getColour());
        // The expected text colour is whatever Palette gives as body text colour for a swatch of
        // ICON_COLOUR with population 1, not a fixed number.
        int textColour = new Palette.Swatch(ICON_COLOUR, 1).getBodyTextColor();
        assertEquals(textColour, (int) webLink.getTextColour());

        RecyclerView grid = grid(main);
        assertEquals(textColour, description(grid, 0).getCurrentTextColor());
        assertEquals(ICON_COLOUR, ((ColorDrawable) description(grid, 0).getBackground()).getColor());
        // The cell background is ICON_COLOUR with its alpha set to 100 of 255.
        assertEquals(ColorUtils.setAlphaComponent(ICON_COLOUR, 100),
                ((ColorDrawable) grid.getChildAt(0).findViewById(R.id.background).getBackground()).getColor());
    }

    @Test
    public void closingWhilePaletteRunsWritesNothing() throws InterruptedException {
        List<Runnable> palettes = new ArrayList<>();
        // AsyncTasks are queued in palettes instead of run, so the palette work can be held until
        // the activity is gone.
        ShadowPausedAsyncTask.overrideExecutor(palettes::add);
        RealmService.insertWebLink(new WebLink(siteUrl, "Site", 1), realm);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !palettes.isEmpty());
        // The activity is destroyed before the queued task runs; running it and idling must then
        // leave the link's text colour unset.
        controller.destroy();
        palettes.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(RealmService.getWebLink(realm, 1).getTextColour());
    }

    @Test
    public void tapOpensSavedUrl() throws InterruptedException {
        RealmService.insertWebLink(new WebLink(siteUrl, "Site", 1), realm);
        MainActivity main = launch();
        // Waits until the preview has stored the final URL, so the tap must open that rather than
        // the typed one.
        waitFor(() -> RealmService.getWebLink(realm, 1).getUrl() != null);
        grid(main).getChildAt(0).findViewById(R.id.clickable).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(siteUrl + "home", intent.getDataString());
    }

    @Test
    public void tapBeforeThePreviewOpensTheTypedUrl() {
        // The /held page keeps the preview's request waiting, so at tap time no final URL is
        // stored and the typed URL is opened; tearDown releases the request.
        RealmService.insertWebLink(new WebLink(siteUrl + "held", "Held", 1), realm);
        MainActivity main = launch();
        grid(main).getChildAt(0).findViewById(R.id.clickable).performClick();
        assertEquals(siteUrl + "held", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void editFromMore() {
        // Edit must open EditLinkActivity filled with the link's title and typed URL; after
        // saving, index 1 holds the new values and the grid still showing shows the new title.
        RealmService.insertWebLink(new WebLink(siteUrl + "old", "Old", 1), realm);
        MainActivity main = launch();
        pickFromMore(grid(main), 0, R.id.action_edit);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EditLinkActivity.class.getName(), intent.getComponent().getClassName());
        EditLinkActivity edit = Robolectric.buildActivity(EditLinkActivity.class, intent).setup().get();
        EditText title = edit.findViewById(R.id.title);
        EditText url = edit.findViewById(R.id.url);
        assertEquals("Old", title.getText().toString());
        assertEquals(siteUrl + "old", url.getText().toString());

        title.setText("New");
        url.setText(siteUrl + "new");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertTrue(edit.isFinishing());
        assertEquals("New", title(grid(main), 0));
        assertEquals(siteUrl + "new", RealmService.getWebLink(realm, 1).getInputURL());
    }

    @Test
    public void deleteFromMore() {
        RealmService.insertWebLink(new WebLink(siteUrl, "One", 1), realm);
        RealmService.insertWebLink(new WebLink(siteUrl, "Two", 2), realm);
        MainActivity main = launch();

        // Deleting the first cell leaves Two at position 0 with the background still hidden;
        // deleting that one too empties the grid and shows the background again.
        pickFromMore(grid(main), 0, R.id.action_delete);
        RecyclerView grid = grid(main);
        assertEquals(1, grid.getChildCount());
        assertEquals("Two", title(grid, 0));
        assertEquals(View.GONE, main.findViewById(R.id.no_links_background).getVisibility());

        pickFromMore(grid, 0, R.id.action_delete);
        assertEquals(0, grid(main).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_links_background).getVisibility());
    }
}
