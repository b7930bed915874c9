// Stand-in of the game platform's server (sign-in, billing and game server), used for runs and tests.
package com.game.stub.server;

import com.game.mobile.utils.AESUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The platform server on loopback. The SDK sends to {@code <base>1<nonce>} a body that is the
 * envelope {"uri", "_POST"|"_GET"} encrypted with AESUtil under the nonce (the last 16 characters);
 * the answer is JSON as [cipher, key] under a fresh key. Plain GETs of registered paths are pages.
 * Endpoints are registered per envelope uri; each area adds its own in a file of its own.
 */
public class PlatformServer {

    /** The config answered to /sdk/config, relative to the project root. */
    public static final String DEFAULT_CONFIG = "stubs/com/game/stub/server/sdk_config.json";

    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int NONCE_LENGTH = 16;

    private final Path configFile;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> received = new ConcurrentHashMap<>();
    /** Each area's own state (accounts, orders, ...), kept by its class. */
    private final Map<Class<?>, Object> areas = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private final SocketServer sockets = new SocketServer();
    private volatile boolean down;
    private volatile boolean verbose;

    public PlatformServer() {
        this(Paths.get(DEFAULT_CONFIG));
    }

    public PlatformServer(Path configFile) {
        this.configFile = configFile;
        SdkEndpoints.register(this);
        LoginEndpoints.register(this);
        ForgetEndpoints.register(this);
        AggregationEndpoints.register(this);
        SessionEndpoints.register(this);
        WebEndpoints.register(this);
        PayEndpoints.register(this);
        AccountEndpoints.register(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        PlatformServer server = new PlatformServer();
        server.setVerbose(true);
        server.start(port);
        System.out.println("Platform stand-in server at " + server.getBaseUrl()
                + " (GAME_DEFAULT_URL), config " + server.configFile.toAbsolutePath()
                + ", endpoints " + new ArrayList<>(server.endpoints.keySet()) + ". Ctrl-C stops it.");
    }

    /** Listens on 127.0.0.1; port 0 takes a free port. */
    public PlatformServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.createContext("/download/", UpdateEndpoints::serve);
        server.createContext("/images/", WebEndpoints::serveImage);
        server.createContext("/index/captcha", exchange -> ForgetEndpoints.of(this).serveCaptcha(exchange));
        server.start();
        sockets.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        sockets.stop();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The WebSockets' port, answered as the user's "ws_port" at login. */
    public int getWsPort() {
        return sockets.getPort();
    }

    /** Keeps an area's state with this server, for the area's of(server). */
    void keep(Object area) {
        areas.put(area.getClass(), area);
    }

    <T> T area(Class<T> type) {
        return type.cast(areas.get(type));
    }

    /** The WebSockets, for registering a socket path. */
    public SocketServer sockets() {
        return sockets;
    }

    /** The form GAME_DEFAULT_URL takes: the SDK appends "1" + nonce, or a page path. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Adds or replaces the answer for an envelope uri or a page path. */
    public void register(String key, Endpoint endpoint) {
        endpoints.put(key, endpoint);
    }

    /** The params received under an envelope uri or page path, oldest first (also while down). */
    public List<JsonObject> received(String key) {
        List<JsonObject> list = received.get(key);
        return list == null ? Collections.<JsonObject>emptyList() : new ArrayList<>(list);
    }

    /** While down every request is still read and kept, but answered 503. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Prints each request and answer. */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** The config file with "{host}" (http://127.0.0.1:port) filled in. */
    public JsonObject sdkConfig() throws IOException {
        String text = new String(Files.readAllBytes(configFile), StandardCharsets.UTF_8);
        String host = getBaseUrl().substring(0, getBaseUrl().length() - 1);
        return JsonParser.parseString(text.replace("{host}", host)).getAsJsonObject();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = read(exchange);
            if (request == null) {
                reply = Reply.error(404, "not found: " + exchange.getRequestURI());
            } else {
                received.computeIfAbsent(request.key, k -> Collections.synchronizedList(new ArrayList<>())).add(request.params);
                log(exchange.getRequestMethod() + " " + request.key + " <- " + request.params);
                Endpoint endpoint = endpoints.get(request.key);
                if (down) {
                    reply = Reply.error(503, "server down");
                } else if (endpoint == null) {
                    reply = Reply.error(404, "no endpoint for " + request.key);
                } else {
                    reply = endpoint.answer(request);
                }
            }
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        send(exchange, reply);
    }

    /** The request as a page or a signed call; null when it is neither. */
    private Request read(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getRawPath().startsWith("/") ? uri.getRawPath().substring(1) : uri.getRawPath();
        String query = uri.getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (endpoints.containsKey(path)) {
            return new Request(path, queryParams(query), null, exchange.getRequestMethod(), exchange.getRequestHeaders(), this);
        }
        // A GET carries the plain envelope in ?data=; other queries hold the "1<nonce>" (login/logout?1<nonce>).
        boolean getData = query != null && query.startsWith("data=");
        String target = query != null && !getData ? path + "?" + query : path;
        int at = target.length() - NONCE_LENGTH - 1;
        if (at < 0 || target.charAt(at) != '1') {
            return null;
        }
        String nonce = target.substring(at + 1);
        String prefix = target.substring(0, at);
        if (prefix.endsWith("?")) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        String text = getData ? URLDecoder.decode(query.substring(5), "UTF-8")
                : AESUtil.decrypt(new String(body, StandardCharsets.UTF_8), nonce);
        if (text == null) {
            throw new IOException("body does not decrypt with the nonce " + nonce);
        }
        JsonObject envelope = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        JsonObject params = envelope.has("_POST") ? envelope.getAsJsonObject("_POST")
                : envelope.has("_GET") ? envelope.getAsJsonObject("_GET") : new JsonObject();
        String key = envelope.has("uri") && !envelope.get("uri").getAsString().isEmpty()
                ? envelope.get("uri").getAsString() : prefix;
        return new Request(key, params, envelope, exchange.getRequestMethod(), exchange.getRequestHeaders(), this);
    }

    static JsonObject queryParams(String query) throws IOException {
        JsonObject params = new JsonObject();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                params.addProperty(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private void send(HttpExchange exchange, Reply reply) throws IOException {
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        if (reply.status != 200) {
            log("-> " + reply.status + " " + reply.body);
            exchange.getResponseHeaders().set("Exception", URLEncoder.encode(reply.body, "UTF-8"));
            exchange.sendResponseHeaders(reply.status, -1);
            exchange.close();
            return;
        }
        log("-> " + reply.body);
        String body = reply.body;
        if (reply.encrypt) {
            String key = newKey();
            JsonArray pair = new JsonArray();
            pair.add(AESUtil.encrypt(body, key));
            pair.add(key);
            body = pair.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String newKey() {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < NONCE_LENGTH; i++) {
            key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    private void log(String line) {
        if (verbose) {
            line = line.replace('\n', ' ');
            System.out.println("[platform] " + (line.length() > 500 ? line.substring(0, 500) + "..." : line));
        }
    }
}
