package com.galviria.weblauncher.util;

/**
 * Class containing general constants used by widget application
 */
public class Const {
    // Static api url used to return favicon of a given web-site
    public static final String IMAGE_PREFIX_URL = "https://api.statvoo.com/favicon/?url=";  // default image api for getting icon of url
}
