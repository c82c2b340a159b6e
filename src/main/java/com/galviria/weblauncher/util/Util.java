package com.galviria.weblauncher.util;

// General helper methods used by widget application
public class Util {

    /**
     * Checks url formatting.
     * @param inputURL - user entered URL
     * @return formatted URL
     */
    public static String getFormattedURL(String inputURL) {
        if (!inputURL.startsWith("www.") && !inputURL.startsWith("http://") && !inputURL.startsWith("https://"))
            inputURL = "www." + inputURL;
        if (!(inputURL.startsWith("http://") || inputURL.startsWith("https://")))
            inputURL = "http://" + inputURL;
        return inputURL;
    }
}
