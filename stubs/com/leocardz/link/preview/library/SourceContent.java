// Stand-in for the link-preview library (not served): what TextCrawler found for a URL.
package com.leocardz.link.preview.library;

public class SourceContent {

    private final String finalUrl;

    SourceContent(String finalUrl) {
        this.finalUrl = finalUrl;
    }

    /**
     * The URL after its redirects, or the given URL when nothing could be fetched.
     */
    public String getFinalUrl() {
        return finalUrl;
    }
}
