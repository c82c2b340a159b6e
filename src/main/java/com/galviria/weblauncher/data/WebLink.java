/*
 * Realm-stored record for one launcher link. It holds the URL the user typed and its title, plus
 * values filled in later from a page preview: the resolved url, the icon address, the tile colour
 * and the text colour. index is the primary key that the screens use to find, edit and delete a
 * record.
 */
package com.galviria.weblauncher.data;

import android.graphics.Color;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class WebLink extends RealmObject {

    @PrimaryKey
    private int index;

    private String iconURL;

    private String url;

    private String inputURL;

    private String title;

    /**
     * Tile colour as ARGB. It stays 0, fully transparent, until a preview colour is saved.
     */
    private int colour;

    /**
     * Boxed so that null can mean no colour has been chosen yet. The view holder starts a preview
     * crawl only while this is null.
     */
    private Integer textColour;

    public WebLink() {
    }

    public WebLink(String inputURL, String title, int index) {
        this.inputURL = inputURL;
        this.title = title;
        this.index = index;
    }

    public String getIconURL() {
        return iconURL;
    }

    public int getColour() {
        return colour;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setInputURL(String inputURL) {
        this.inputURL = inputURL;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getTextColour() {
        return textColour;
    }

    /**
     * Falls back to black so text can be drawn before any colour exists.
     */
    public int getTextColourNotNull() {
        if (textColour == null) {
            return Color.BLACK;
        }

        return textColour;
    }

    public void setTextColour(Integer textColour) {
        this.textColour = textColour;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setColour(int colour) {
        this.colour = colour;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public String getInputURL() {
        return inputURL;
    }

    public String getTitle() {
        return title;
    }
}
