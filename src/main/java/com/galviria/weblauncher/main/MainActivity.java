/*
 * Main screen that shows every stored link in a two-column grid and routes taps from the tiles.
 * onCreate opens a Realm, queries the links through RealmService, and hands both to a
 * WebLinkAdapter with this activity as the tile listener. The floating button opens the create
 * screen. A change listener on the live results shows the empty-state background whenever the list
 * becomes empty and hides it otherwise. A tile tap opens the link in whatever app handles it, and
 * the per-tile menu either deletes a link or opens the edit screen keyed by the link's index.
 */
package com.galviria.weblauncher.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.galviria.weblauncher.R;
import com.galviria.weblauncher.create.CreateLinkActivity;
import com.galviria.weblauncher.create.EditLinkActivity;
import com.galviria.weblauncher.data.WebLink;
import com.galviria.weblauncher.service.RealmService;
import com.galviria.weblauncher.util.Util;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public class MainActivity extends AppCompatActivity implements WebLinkViewHolder.OnClickListener {

    private Realm realm;

    /**
     * Kept so the grid can be told to redraw a tile once its colours have been saved after
     * binding.
     */
    private RecyclerView.Adapter realAdapter;

    /**
     * Held in a field so that the results carrying the change listener stay referenced for as long
     * as the activity lives.
     */
    private RealmResults<WebLink> webLinks;

    private FrameLayout noWebLinksBackground;

    private ImageView noWebLinksIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        realm = Realm.getDefaultInstance();
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        noWebLinksBackground = findViewById(R.id.no_links_background);
        noWebLinksIcon = findViewById(R.id.no_links);

        RecyclerView recyclerView = findViewById(R.id.recycler);

        webLinks = RealmService.getWebLinks(realm);
        WebLinkAdapter adapter = new WebLinkAdapter(webLinks, realm);

        // Set before setAdapter, so every view holder the adapter creates receives this activity
        // as its listener.
        adapter.setOnClickListener(this);
        realAdapter = adapter;
        RecyclerView.ItemAnimator animator = new DraggableItemAnimator();

        // Two tiles per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(realAdapter);
        recyclerView.setItemAnimator(animator);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, CreateLinkActivity.class);
                startActivity(intent);
            }
        });

        // Sets the empty-state visibility once for the initial contents, because the listener
        // below only fires on later changes.
        tryToSetBackground(webLinks.size());

        Glide.with(this).load(R.drawable.rocket_icon).into(noWebLinksIcon);

        webLinks.addChangeListener(new RealmChangeListener<RealmResults<WebLink>>() {
            @Override
            public void onChange(RealmResults<WebLink> element) {
                tryToSetBackground(element.size());
            }
        });
    }

    /**
     * Shows the background only when size is 0, for example after the last link is deleted. Any
     * other size hides it with GONE, so it takes up no space.
     */
    private void tryToSetBackground(int size) {
        noWebLinksBackground.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate. The adapter, the results and every tile read from
        // this Realm, so none of them may be used after this.
        realm.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(WebLink webLink) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // url is the resolved address that the view holder saves after the preview loads, not the
        // typed inputURL. Until then the typed URL opens, formatted as the preview crawls it.
        String url = webLink.getUrl();
        intent.setData(Uri.parse(url != null ? url : Util.getFormattedURL(webLink.getInputURL())));
        startActivity(intent);
    }

    @Override
    public void onItemUpdated(int position) {
        // Rebinds one tile so its newly saved colours appear. The fresh bind sees a non-null text
        // colour, so it does not crawl again.
        realAdapter.notifyItemChanged(position);
    }

    @Override
    public void onMoreClicked(final WebLink webLink, View view, int position) {
        // The popup is anchored to the tile's more button and aligned to its end edge.
        PopupMenu popup = new PopupMenu(this, view, Gravity.END);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.action_delete:
                        // Deletes by primary key. The auto-updating adapter and the change
                        // listener then refresh both the grid and the empty state.
                        RealmService.deleteWebLink(webLink.getIndex(), realm);
                        break;

                    case R.id.action_edit:
                        Intent intent = new Intent(MainActivity.this, EditLinkActivity.class);
                        // EditLinkActivity reads this key back, using -1 as its default.
                        intent.putExtra("index", webLink.getIndex());
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_weblink_more, popup.getMenu());
        popup.show();
    }
}
