package http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in server base: the HTTP side that the stand-ins for the project's servers (in stubs/) share.
 * It listens on loopback only, on a free port, routes each request by method and path pattern
 * ("/items/{id}/use") to a handler, and writes the handler's response. The stand-ins compute every
 * answer from the request and their own state.
 */
public class StubServer {

    /** Answers one request. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** One request as the handlers see it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        /** Every value of each query name, in order (for repeated names such as "ids[]"). */
        public final Map<String, List<String>> queryValues;
        public final Map<String, String> pathParams = new LinkedHashMap<>();
        public final byte[] body;
        private final com.sun.net.httpserver.Headers headers;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parseForm(exchange.getRequestURI().getRawQuery());
            queryValues = parseAll(exchange.getRequestURI().getRawQuery());
            headers = exchange.getRequestHeaders();
            body = exchange.getRequestBody().readAllBytes();
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The url-encoded form of the body. */
        public Map<String, String> form() {
            return parseForm(text());
        }

        /** A value of the path, the query or the form, in that order. */
        public String param(String name) {
            if (pathParams.containsKey(name)) return pathParams.get(name);
            if (query.containsKey(name)) return query.get(name);
            String type = header("Content-Type");
            return type != null && type.startsWith("application/x-www-form-urlencoded") ? form().get(name) : null;
        }

        public JsonElement json() {
            return JsonParser.parseString(text());
        }
    }

    /** What a handler answers. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, String body) {
            this(status, contentType, body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
        }

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int status, Object body) {
            return new Response(status, "application/json; charset=utf-8",
                    body instanceof String ? (String) body : GSON.toJson(body));
        }

        public static Response text(int status, String contentType, String body) {
            return new Response(status, contentType, body);
        }

        public static Response empty(int status) {
            return new Response(status, null, (String) null);
        }

        public static Response redirect(String location) {
            Response response = new Response(302, null, (String) null);
            response.headers.put("Location", location);
            return response;
        }
    }

    public static final Gson GSON = new Gson();

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/");
            this.handler = handler;
        }

        boolean matches(Request request) {
            String[] parts = request.path.split("/");
            if (!method.equals(request.method) || parts.length != segments.length) return false;
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{") && segments[i].endsWith("}")) {
                    params.put(segments[i].substring(1, segments[i].length() - 1), decode(parts[i]));
                } else if (!segments[i].equals(parts[i])) {
                    return false;
                }
            }
            request.pathParams.putAll(params);
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    /** Adds a route; a pattern segment in braces matches any one segment and is a path parameter. */
    public synchronized StubServer route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
        return this;
    }

    /** Starts listening once, on a free loopback port; returns the base URL, e.g. "http://127.0.0.1:41234". */
    public synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", this::serve);
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stub-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
        return baseUrl();
    }

    public synchronized String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            Route route = find(request);
            response = route == null
                    ? Response.text(404, "text/plain", "no route for " + request.method + " " + request.path)
                    : route.handler.handle(request);
        } catch (Exception e) {
            response = Response.text(500, "text/plain", String.valueOf(e));
        }
        if (response.contentType != null) exchange.getResponseHeaders().set("Content-Type", response.contentType);
        response.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private synchronized Route find(Request request) {
        for (Route route : routes) {
            if (route.matches(request)) return route;
        }
        return null;
    }

    static Map<String, String> parseForm(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            values.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return values;
    }

    static Map<String, List<String>> parseAll(String encoded) {
        Map<String, List<String>> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            values.computeIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), k -> new ArrayList<>())
                    .add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return values;
    }

    static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
