// Stand-in for the icon API that Const.IMAGE_PREFIX_URL names, a server that can't be had here:
// on 127.0.0.1, GET /favicon/?url=SITE answers with the bytes and content type of SITE's
// /favicon.ico. The system property weblauncher.iconApi points the app at it.
package iconapi;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

public class IconApiServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/favicon/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            try {
                if (query == null || !query.startsWith("url=")) {
                    throw new IOException("no url");
                }
                HttpURLConnection icon = (HttpURLConnection) new URL(new URL(query.substring(4)), "/favicon.ico").openConnection();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = icon.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                }
                if (icon.getContentType() != null) {
                    exchange.getResponseHeaders().set("Content-Type", icon.getContentType());
                }
                exchange.sendResponseHeaders(200, bytes.size());
                try (OutputStream out = exchange.getResponseBody()) {
                    bytes.writeTo(out);
                }
            } catch (IOException e) {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
