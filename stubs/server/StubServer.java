// Stand-in for the SDK's backend (a sign-in and billing service): one small HTTP server on this
// machine for both the s1 paths (/skynet/...) and the privebex paths (/privebex/...). State is kept in
// memory; each area's routes live in its own *Routes class, registered in start().
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The SDK config that holds the server's address; the server listens on its port. */
    static final String CONFIG = "src/main/assets/skynet/config.properties";

    static final Gson GSON = new Gson();

    /** One route: answers a request from its params and the server's state. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    private static StubServer sInstance;

    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new Dispatcher(routes));
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    /** Starts the server once on the configured port; later calls return the running one. */
    public static synchronized StubServer start() throws IOException {
        if (sInstance == null) {
            StubServer server = new StubServer(configuredPort());
            UserRoutes.register(server);
            AccountPageRoutes.register(server);
            GameDataRoutes.register(server);
            PayRoutes.register(server);
            ChargeRoutes.register(server);
            ChannelRoutes.register(server);
            server.http.start();
            sInstance = server;
        }
        return sInstance;
    }

    public static synchronized void stop() {
        if (sInstance != null) {
            sInstance.http.stop(0);
            sInstance = null;
        }
    }

    static int configuredPort() throws IOException {
        return URI.create(serverUrl()).getPort();
    }

    /** The server_url of the SDK config. */
    static String serverUrl() throws IOException {
        Properties config = new Properties();
        InputStream in = new FileInputStream(CONFIG);
        try {
            config.load(in);
        } finally {
            in.close();
        }
        return config.getProperty("server_url");
    }

    /** Registers a route under a path such as "skynet/accounts/login" (no leading slash). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route registered under a path, or null. */
    public Route route(String path) {
        return routes.get(path);
    }

    /** A request as the routes see it: method, path, query and form params, the caller's token. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<String, String>();
        public final Map<String, String> oauth = new HashMap<String, String>();
        public final byte[] body;

        Request(String method, String path, String query, byte[] body, String authorization,
                String contentType) {
            this.method = method;
            this.path = path;
            this.body = body;
            parseForm(query, params);
            if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, java.nio.charset.StandardCharsets.UTF_8), params);
            }
            if (authorization != null && authorization.startsWith("OAuth ")) {
                for (String part : authorization.substring(6).split(",")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) {
                        oauth.put(part.substring(0, eq).trim(),
                                decode(part.substring(eq + 1).trim().replace("\"", "")));
                    }
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The access token the caller signed with, or null. */
        public String token() {
            String token = oauth.get("oauth_token");
            return token != null ? token : params.get("access_token");
        }
    }

    /** An answer: a status and a body. */
    public static final class Reply {
        final int status;
        final byte[] body;

        Reply(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        /** 200 with the object as JSON (a String is sent as it is). */
        public static Reply ok(Object result) {
            String text = result instanceof String ? (String) result : GSON.toJson(result);
            return new Reply(200, text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }

        public static Reply bytes(byte[] body) {
            return new Reply(200, body);
        }

        /** An error the SDK reads as ServerError {err_code, err_detail}. */
        public static Reply error(int status, int errCode, String detail) {
            Map<String, Object> body = new HashMap<String, Object>();
            body.put("err_code", errCode);
            body.put("err_detail", detail);
            return new Reply(status, GSON.toJson(body).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.length() == 0) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            } else if (pair.length() > 0) {
                into.put(decode(pair), "");
            }
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Answers each request with the route registered for its path, 404 when there is none. */
    static final class Dispatcher implements HttpHandler {
        private final Map<String, Route> routes;

        Dispatcher(Map<String, Route> routes) {
            this.routes = routes;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Reply reply;
            try {
                String path = exchange.getRequestURI().getPath().replaceAll("^/+", "")
                        .replaceAll("/{2,}", "/");
                Route route = routes.get(path);
                if (route == null) {
                    reply = Reply.error(404, 404, "no such path: " + path);
                } else {
                    Request request = new Request(exchange.getRequestMethod(), path,
                            exchange.getRequestURI().getRawQuery(), readAll(exchange.getRequestBody()),
                            exchange.getRequestHeaders().getFirst("Authorization"),
                            exchange.getRequestHeaders().getFirst("Content-Type"));
                    reply = route.handle(request);
                }
            } catch (Exception e) {
                reply = Reply.error(500, 500, String.valueOf(e));
            }
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        }
    }

    /** The lowercase hex digest (MD5, SHA-1, ...) of the text's UTF-8 bytes. */
    static String hexDigest(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm)
                    .digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
