// Part of the server replacements in stubs/ (not the real servers): serves JSON over HTTP on loopback.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Binds an HTTP server to loopback and has each path's handler parse the body as a JSON object (an
 * empty one when the body is empty), pass it to its Route, and send the result back as JSON with
 * status 200.
 */
final class JsonServer {
    static final Gson GSON = new Gson();

    /** Answers a request's JSON body (an empty object for a GET). */
    interface Route {
        Object answer(JsonObject request) throws IOException;
    }

    /** Starts serving the routes, by path, on the port (0: a free one). */
    static HttpServer start(int port, Map<String, Route> routes) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (final Map.Entry<String, Route> route : routes.entrySet()) {
            server.createContext(route.getKey(), new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    JsonObject request = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(),
                            StandardCharsets.UTF_8), JsonObject.class);
                    byte[] answer = GSON.toJson(route.getValue().answer(request == null ? new JsonObject() : request))
                            .getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    exchange.sendResponseHeaders(200, answer.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(answer);
                    }
                }
            });
        }
        server.start();
        System.out.println("Listening on http://localhost:" + server.getAddress().getPort());
        return server;
    }

    static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
