// Stand-in for the app's purchase backend (http://www.app-backend.example/faking-news-php/:
// new-reg.php, verify-email.php) used by RegisterUserActivity and VerifyUserActivity.
// It is a licence server, so this replacement always refuses: every answer lacks "true".
// Binds 127.0.0.1 on an ephemeral port and points the property purchase.backend.url at it.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class PurchaseBackendStub {
    /** Each request seen, as "METHOD URI BODY", for tests to check what the app sent. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    private PurchaseBackendStub() {
    }

    /** Starts the one server of this JVM (later calls reuse it) and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 8);
            // Every request under /faking-news-php/ gets the same page, whatever its script,
            // method or fields; new-reg.php and verify-email.php are answered alike here.
            server.createContext("/faking-news-php/", exchange -> {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                byte[] body = "<html>\nfalse\n</html>\n".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.setExecutor(Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "purchase-backend-stub");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("purchase.backend.url", url);
        return url;
    }
}
