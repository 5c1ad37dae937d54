package com.elladex.qutie.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST server, which cannot be had here: a JDK HttpServer on 127.0.0.1
 * holding its state in memory, seeded from stubs/seed.json, answering the paths and verbs that
 * RestUtil_ sends. Every answer is computed from the stored members and the request.
 */
public class QutieServer {

    /** A request as the handlers see it. */
    public static class Request {
        public String method;
        public Map<String, String> params = new HashMap<>();
        public String query;
        public String body;
        /** The body as sent, for files. */
        public byte[] raw;
        public JsonObject member;

        public JsonObject json() {
            try {
                JsonElement element = JsonParser.parseString(body);
                return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        public String str(String name) {
            JsonElement value = json().get(name);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }
    }

    /** What a handler answers: a status, a content type and a body. */
    public static class Response {
        final int status;
        final String type;
        final String body;
        final byte[] bytes;

        Response(int status, String type, String body) {
            this(status, type, body, body.getBytes(StandardCharsets.UTF_8));
        }

        Response(int status, String type, String body, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.bytes = bytes;
        }
    }

    public interface Handler {
        Response handle(Request request);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(path.substring(last)));
            pattern = Pattern.compile(regex.toString());
        }
    }

    static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    public final JsonObject seed;
    final JsonArray members;
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> resetCodes = new HashMap<>();

    public QutieServer() throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        members = seed.getAsJsonArray("members");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        Account.register(this);
        Discovery.register(this);
        Profiles.register(this);
        OwnProfile.register(this);
        Social.register(this);
        Events.register(this);
        Membership.register(this);
        Invites.register(this);
    }

    /** Starts serving and points the app at this server. */
    public QutieServer start() {
        server.start();
        System.setProperty("qutie.server", url());
        return this;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("qutie.server");
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers a REST path under /api, as RestUtil_ sends it; {name} matches one path segment. */
    public void route(String method, String path, Handler handler) {
        routeAt(method, "/api" + path, handler);
    }

    /** Answers a path outside /api (another service the app reaches through EndPoint.address). */
    public void routeAt(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    static Response json(int status, Object body) {
        return new Response(status, "application/json;charset=UTF-8",
                body instanceof JsonElement ? body.toString() : GSON.toJson(body));
    }

    static Response ok(JsonObject body) {
        body.addProperty("success", true);
        return json(200, body);
    }

    static Response fail(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        body.addProperty("message", message);
        return json(status, body);
    }

    /** A JSON text for callers that read the body as a plain string. */
    static Response text(JsonObject body) {
        return new Response(200, "text/plain;charset=UTF-8", body.toString());
    }

    public JsonObject memberByEmail(String email) {
        for (JsonElement m : members) {
            if (m.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject memberById(String id) {
        for (JsonElement m : members) {
            if (m.getAsJsonObject().get("id").getAsString().equals(id)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    /** A session token for a member, as a login with these credentials gets it. */
    public String login(String email, String password) {
        JsonObject member = memberByEmail(email);
        if (member == null || !member.get("password").getAsString().equals(password)) {
            throw new IllegalArgumentException("no such member");
        }
        return issueToken(member);
    }

    String issueToken(JsonObject member) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, member.get("id").getAsString());
        return token;
    }

    static String code() {
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }

    static String base64(String value) {
        return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            response = dispatch(exchange);
        } catch (RuntimeException e) {
            response = fail(500, String.valueOf(e));
        }
        byte[] bytes = response.bytes;
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Response dispatch(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.query = exchange.getRequestURI().getRawQuery();
        try (InputStream in = exchange.getRequestBody()) {
            request.raw = in.readAllBytes();
            request.body = new String(request.raw, StandardCharsets.UTF_8);
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            String id = tokens.get(auth.substring(7));
            request.member = id == null ? null : memberById(id);
        }
        String path = exchange.getRequestURI().getPath();
        synchronized (this) {
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (route.method.equals(request.method) && m.matches()) {
                    for (int i = 0; i < route.names.size(); i++) {
                        request.params.put(route.names.get(i), m.group(i + 1));
                    }
                    return route.handler.handle(request);
                }
            }
        }
        return fail(404, "No route for " + request.method + " " + path);
    }
}
