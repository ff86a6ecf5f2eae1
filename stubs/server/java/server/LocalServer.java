package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, written for this project: a small HTTP server on loopback. It loads its data
 * from the seed files (seed/*.json), answers the app's endpoints from it in the envelope
 * {"code": 0, "msg": …, "data": …}, keeps what the requests change (in memory), and serves the files under static/.
 * The host in a request's URL does not matter: a path is one endpoint. URLs in the data ("/static/…") are answered
 * as absolute URLs on the host and port the request came to. The app reaches it through AppConfig.apiBase.
 * Run alone: {@code mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=server.LocalServer -Dexec.args=8080}.
 */
public class LocalServer {
    private static final Gson GSON = new Gson();
    private final HttpServer http;
    private final Path root = Paths.get(System.getProperty("server.root", "stubs/server"));
    private final Map<String, Handler> routes = new HashMap<>();
    /** The data; tests may read it to see what the app changed. */
    public final Db db;

    /** One endpoint: the request's parameters in, the answer's data out; tests may set one to answer otherwise. */
    public interface Handler {
        Object handle(Map<String, String> params) throws Refusal;
    }

    /** An answer sent as this HTML page, without the envelope. */
    public record Html(String page) {
    }

    /** An answer with code 1 and this message, as the backend refuses a request. */
    public static class Refusal extends Exception {
        Refusal(String msg) {
            super(msg);
        }
    }

    private LocalServer(int port) throws IOException {
        JsonObject seed = new JsonObject();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(root.resolve("seed"), "*.json")) {
            for (Path file : files) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> seed.add(e.getKey(), e.getValue()));
                }
            }
        }
        db = GSON.fromJson(seed, Db.class);
        UserApi.register(this);
        ArmyApi.register(this);
        CommentApi.register(this);
        ActionApi.register(this);
        RankApi.register(this);
        SettingsApi.register(this);
        NewsApi.register(this);
        GameApi.register(this);
        MessageApi.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/static/", this::serveStatic);
        http.createContext("/", this::serveApi);
        http.start();
    }

    /** Starts a server on the loopback port given (0: any free one). */
    public static LocalServer start(int port) throws IOException {
        return new LocalServer(port);
    }

    /** Scheme, host and port of this server, e.g. for AppConfig.apiBase. */
    public String baseUrl() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Items of a 1-based page of 10 (param "page"); an empty list means no more. */
    static <T> List<T> page(List<T> items, Map<String, String> params) {
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        return items.subList(Math.min(items.size(), (page - 1) * 10), Math.min(items.size(), page * 10));
    }

    private void serveApi(HttpExchange exchange) throws IOException {
        Handler handler = routes.get(exchange.getRequestURI().getPath());
        if (handler == null) {
            send(exchange, 404, "text/plain", "not found".getBytes());
            return;
        }
        Map<String, String> params = new HashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        params.values().removeIf("null"::equals);
        Map<String, Object> answer = new LinkedHashMap<>();
        synchronized (db) {
            try {
                Object data = handler.handle(params);
                if (data instanceof Html html) {
                    send(exchange, 200, "text/html; charset=utf-8", html.page().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                answer.put("code", 0);
                answer.put("msg", data instanceof String ? data : "ok");
                answer.put("data", data instanceof String ? null : data);
            } catch (Refusal refusal) {
                answer.put("code", 1);
                answer.put("msg", refusal.getMessage());
                answer.put("data", null);
            }
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String json = GSON.toJson(answer).replace("\"/static/", "\"" + host + "/static/").replace("'/static/", "'" + host + "/static/");
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private void serveStatic(HttpExchange exchange) throws IOException {
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(root.resolve("static")) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes());
            return;
        }
        send(exchange, 200, Files.probeContentType(file), Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("local server at " + server.baseUrl());
    }
}
