/*
 * Holds one link tile and fills in its appearance, fetching a page preview while the link has no
 * text colour. bindView shows the stored title, colours and icon at once. If the text colour is
 * missing, it crawls the typed URL, saves the resolved address and an icon address built from it,
 * loads that icon as a bitmap and picks colours from it with Palette. It then saves those colours
 * and asks the listener to rebind the tile. Both saves run as transactions on the Realm shared
 * with the activity, and taps on the body or the more button go to the same listener.
 */
package com.galviria.weblauncher.main;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galviria.weblauncher.R;
import com.galviria.weblauncher.data.WebLink;
import com.galviria.weblauncher.util.Const;
import com.galviria.weblauncher.util.Util;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.orhanobut.logger.Logger;

import io.realm.Realm;

import javax.annotation.Nonnull;

public class WebLinkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private OnClickListener listener;

    private WebLink webLink;

    private TextView description;

    private ImageView icon;

    private View background;

    public View clickable;

    public View more;

    /**
     * Adapter position from the last bind, reported back through onItemUpdated and onMoreClicked.
     */
    private int position;

    private Realm realm;

    public WebLinkViewHolder(View v, OnClickListener l, Realm realm) {
        super(v);
        listener = l;

        this.realm = realm;

        description = v.findViewById(R.id.description);
        icon = v.findViewById(R.id.icon);
        clickable = v.findViewById(R.id.clickable);
        clickable.setOnClickListener(this);
        more = v.findViewById(R.id.more);
        more.setOnClickListener(this);
        background = v.findViewById(R.id.background);
    }

    public void bindView(final WebLink webLink, final int position) {

        // Stored for the click handler, which reports whichever link was bound last.
        this.webLink = webLink;
        this.position = position;

        description.setText(webLink.getTitle());

        description.setBackgroundColor(webLink.getColour());
        // An alpha of 100 out of 255 makes the backdrop about 39% opaque, so 0xFF336699 becomes
        // 0x64336699. With the default colour 0, the title background is transparent while this
        // backdrop becomes 0x64000000, a translucent black.
        int colourWithSomeTransparency = ColorUtils.setAlphaComponent(webLink.getColour(), 100);
        background.setBackgroundColor(colourWithSomeTransparency);

        Glide.with(itemView.getContext()).load(webLink.getIconURL()).into(icon);

        // Text is black until a colour is saved, through the null fallback in WebLink.
        description.setTextColor(webLink.getTextColourNotNull());

        // A null text colour marks a link whose preview colours have never been saved. Once both
        // colours are written, later binds skip the crawl.
        if (webLink.getTextColour() == null) {
            LinkPreviewCallback callback = new LinkPreviewCallback() {

                @Override
                public void onPre() {
                }

                @Override
                public void onPos(SourceContent sourceContent, boolean isNull) {

                    // The icon address is the resolved page URL appended to a prefix. The
                    // weblauncher.iconApi system property can replace that prefix, and the default
                    // comes from Const.
                    final String imgurl = System.getProperty("weblauncher.iconApi", Const.IMAGE_PREFIX_URL) + sourceContent.getFinalUrl();
                    final String finalURL = sourceContent.getFinalUrl();

                    // The crawl finishes asynchronously, and by then the activity may have closed
                    // the Realm or the link may have been deleted. In either case the result is
                    // dropped instead of written.
                    if (realm.isClosed() || !webLink.isValid() || !webLink.isLoaded()) {
                        return;
                    }

                    // Save icon url and resolved url
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm r) {
                            webLink.setIconURL(imgurl);
                            webLink.setUrl(finalURL);
                        }
                    });

                    // The bitmap is requested at 200 by 200 for colour sampling.
                    Glide.with(itemView.getContext())
                            .load(imgurl)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>(200, 200) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                                        @Override
                                        public void onGenerated(@Nonnull Palette palette) {

                                            int textColour;
                                            int colour;

                                            // Without a vibrant swatch, the tile falls back to
                                            // white text on black.
                                            Palette.Swatch swatch = palette.getVibrantSwatch();
                                            if (swatch == null) {
                                                textColour = Color.WHITE;
                                                colour = Color.BLACK;
                                            } else {
                                                textColour = swatch.getBodyTextColor();
                                                colour = swatch.getRgb();
                                            }

                                            // The palette, too, can arrive after the Realm was
                                            // closed or the link deleted.
                                            if (realm.isClosed() || !webLink.isValid() || !webLink.isLoaded()) {
                                                return;
                                            }

                                            // Saving a non-null text colour is what stops later
                                            // binds of this link from crawling again.
                                            realm.executeTransaction(new Realm.Transaction() {
                                                @Override
                                                public void execute(Realm r) {
                                                    webLink.setTextColour(textColour);
                                                    webLink.setColour(colour);
                                                }
                                            });

                                            // Asks the adapter to redraw this tile with the new
                                            // colours, using the position captured at bind time.
                                            if (listener != null) {
                                                listener.onItemUpdated(position);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    // A failed icon load leaves the text colour null, so the next
                                    // bind of this link crawls again.
                                    super.onLoadFailed(e, errorDrawable);
                                    Logger.i("failed");
                                }
                            });
                }
            };

            TextCrawler textCrawler = new TextCrawler();
            // Uses the same formatting of the typed URL that MainActivity falls back to when no
            // resolved url exists.
            textCrawler.makePreview(callback, Util.getFormattedURL(webLink.getInputURL()));
        }
    }

    @Override
    public void onClick(View view) {

        // Clicks that arrive before a listener has been set are ignored.
        if (listener == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.clickable:
                listener.onClick(webLink);
                break;
            case R.id.more:
                // Passes the more button as the anchor for the popup.
                listener.onMoreClicked(webLink, more, position);
                break;
        }
    }

    /**
     * Implemented by MainActivity. onItemUpdated is called after colours are saved, and the other
     * two methods on taps.
     */
    public interface OnClickListener {
        void onClick(WebLink webLink);

        void onItemUpdated(int position);

        void onMoreClicked(WebLink webLink, View view, int position);
    }
}
