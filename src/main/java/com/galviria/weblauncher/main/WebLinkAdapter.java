/*
 * Binds the live list of links to grid tiles. The adapter is built with auto-update on, so Realm
 * changes to the collection reach the RecyclerView without manual notify calls. Each tile's holder
 * receives both the listener and the Realm, so it can save preview results itself.
 */
package com.galviria.weblauncher.main;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galviria.weblauncher.R;
import com.galviria.weblauncher.data.WebLink;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;

public class WebLinkAdapter extends RealmRecyclerViewAdapter<WebLink, WebLinkViewHolder> {

    private WebLinkViewHolder.OnClickListener onClickListener;
    private Realm realm;

    /**
     * Only holders created after this call get the listener, because onCreateViewHolder passes the
     * current value into each new holder.
     */
    public void setOnClickListener(WebLinkViewHolder.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public WebLinkAdapter(@Nullable OrderedRealmCollection<WebLink> data, Realm realm) {
        super(data, true);

        this.realm = realm;
    }

    @NonNull
    @Override
    public WebLinkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_weblink, parent, false);
        return new WebLinkViewHolder(v, onClickListener, realm);
    }

    @Override
    public void onBindViewHolder(@NonNull WebLinkViewHolder holder, int position) {
        // Passes the adapter position along so the holder can later ask for just this tile to be
        // rebound.
        holder.bindView(getData().get(position), position);
    }
}
