/*
 * Stand-in for the sign-in API server: a small HTTP server on localhost. It issues a token per
 * request, serves a sign-in page for it, records the email signed in there, answers polls, and
 * serves the signed-in user's feed from the feed file it was started with.
 */
package signinserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignInServer {
    private static final String USERS = "/user_sync/api/v2/app_users";
    private final HttpServer server;
    private final Path feedFile;
    /** token -> signed-in email, "" until signed in. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public SignInServer(int port, Path feedFile) throws IOException {
        this.feedFile = feedFile;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
    }

    public SignInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String post = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : null;
        String[] parts = path.split("/");
        String token = parts.length > 0 ? parts[parts.length - 1] : "";
        if (post != null && path.equals(USERS)) {
            String newToken = UUID.randomUUID().toString();
            tokens.put(newToken, "");
            send(exchange, 200, "application/json", "{\"pollingUrl\":\"/" + newToken + "/ott_status\",\"signInUrl\":\""
                    + baseUrl() + "/signin/" + newToken + "\"}");
        } else if (path.startsWith("/signin/") && tokens.containsKey(token)) {
            if (post == null) {
                send(exchange, 200, "text/html", "<html><body><form method=\"post\" action=\"/signin/" + token
                        + "\"><input type=\"email\" name=\"email\"><button type=\"submit\">Sign in</button></form></body></html>");
            } else {
                String email = post.startsWith("email=") ? URLDecoder.decode(post.substring(6), StandardCharsets.UTF_8) : "";
                tokens.put(token, email);
                send(exchange, email.isEmpty() ? 400 : 200, "text/html", "<html><body>Signed in as " + email + "</body></html>");
            }
        } else if (path.endsWith("/ott_status") && parts.length >= 2 && tokens.containsKey(parts[parts.length - 2])) {
            String email = tokens.get(parts[parts.length - 2]);
            send(exchange, 200, "application/json", email.isEmpty() ? "{\"success\":false}"
                    : "{\"success\":true,\"email\":\"" + email + "\"}");
        } else if (path.equals(USERS + "/feed") && tokens.containsValue(query(exchange, "email"))
                && !query(exchange, "email").isEmpty()) {
            send(exchange, 200, "application/json", Files.readString(feedFile));
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** java SignInServer PORT FEED_JSON */
    public static void main(String[] args) throws IOException {
        SignInServer server = new SignInServer(Integer.parseInt(args[0]), Path.of(args[1])).start();
        System.out.println("Sign-in server at " + server.baseUrl());
    }
}
