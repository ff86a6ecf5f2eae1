package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app's backend, written for this project: a small HTTP server on loopback that serves
 * the files under stubs/server/static. The app reaches it through AppConfig.apiBase.
 * Run alone: {@code mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=server.LocalServer -Dexec.args=8080}.
 */
public class LocalServer {
    private final HttpServer http;
    private final Path root = Paths.get(System.getProperty("server.root", "stubs/server"));

    private LocalServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/static/", this::serveStatic);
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
