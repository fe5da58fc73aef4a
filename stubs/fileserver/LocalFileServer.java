/*
 * Stand-in for the app's two hosts (ApiUrl's XML host and BuildConfig.API_HOST's pages and images), which
 * only serve plain files: the JDK's HTTP server on 127.0.0.1 (a free port) serving one folder, 404 for
 * anything missing. Tests and the start command point ApiUrl's fields at url(...).
 */
package fileserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

public class LocalFileServer {
    private final HttpServer server;

    public LocalFileServer(File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
            if (!inside || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            String type = URLConnection.guessContentTypeFromName(file.getName());
            exchange.getResponseHeaders().add("Content-Type", type == null ? "application/octet-stream" : type);
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
