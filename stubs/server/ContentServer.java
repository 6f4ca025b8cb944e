/*
 * Stand-in for the content hosts the app names (remotegallery.example, apps.example,
 * adserver.example): a static file server on 127.0.0.1:80 that answers GET and POST alike with the
 * file at the request path under its folder (stubs/server/www), or 404 when there is none.
 * Run by hand: java stubs/server/ContentServer.java [folder]; the tests start it themselves.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ContentServer {

    private static HttpServer server;

    public static synchronized void start(Path root) throws IOException {
        if (server != null) {
            return;
        }
        Path base = root.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            Path file = base.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/server/www"));
        System.out.println("Serving on http://127.0.0.1:80/");
    }
}
