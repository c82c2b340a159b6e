/*
 * Declares a getter and setter pair for each WebLink field: title, url, inputURL, iconURL, colour,
 * textColour and index.
 */
package io.realm;

public interface WebLinkRealmProxyInterface {
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$inputURL();
    public void realmSet$inputURL(String value);
    public String realmGet$iconURL();
    public void realmSet$iconURL(String value);
    public int realmGet$colour();
    public void realmSet$colour(int value);
    /**
     * textColour is a boxed Integer, so unlike colour it can hold null.
     */
    public Integer realmGet$textColour();
    public void realmSet$textColour(Integer value);
    public int realmGet$index();
    public void realmSet$index(int value);
}
