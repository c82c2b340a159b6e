// Stand-in for the link-preview library (not served): fetches a URL off the main thread,
// following its redirects, and hands the final URL to the callback on the main thread.
package com.leocardz.link.preview.library;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class TextCrawler {

    public void makePreview(final LinkPreviewCallback callback, final String url) {
        callback.onPre();
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String finalUrl = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.getResponseCode();
                finalUrl = connection.getURL().toString();
                connection.disconnect();
            } catch (IOException e) {
                // Nothing could be fetched: the callback gets the given URL.
            }
            final boolean isNull = finalUrl == null;
            final SourceContent content = new SourceContent(isNull ? url : finalUrl);
            mainThread.post(() -> callback.onPos(content, isNull));
        }).start();
    }
}
