// Replacement for the app's back end (not the real service): login with a Google token, which finds
// or makes the user for its email, and login help for the emails of the users it has.
// Run: BackendServer <port>
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BackendServer {
    private final Map<String, JsonObject> usersByEmail = new LinkedHashMap<String, JsonObject>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        final BackendServer backend = new BackendServer();
        Map<String, JsonServer.Route> routes = new HashMap<String, JsonServer.Route>();
        routes.put("/login", new JsonServer.Route() {
            @Override
            public Object answer(JsonObject request) {
                return backend.login(request);
            }
        });
        routes.put("/loginHelp", new JsonServer.Route() {
            @Override
            public Object answer(JsonObject request) {
                return backend.loginHelp(JsonServer.text(request, "email"));
            }
        });
        return JsonServer.start(port, routes);
    }

    private synchronized JsonObject login(JsonObject request) {
        String email = JsonServer.text(request, "email");
        if (!"GOOGLE".equals(JsonServer.text(request, "provider"))) {
            return status("UNSUPPORTED_PROVIDER", "Only Google sign-in is offered");
        }
        if (JsonServer.text(request, "token").isEmpty() || email.isEmpty()) {
            return status("INVALID_TOKEN", "A Google token and email are needed");
        }
        JsonObject user = usersByEmail.get(email);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", usersByEmail.size() + 1);
            user.addProperty("name", JsonServer.text(request, "name"));
            user.addProperty("email", email);
            usersByEmail.put(email, user);
        }
        JsonObject answer = status("SUCCESS", null);
        answer.add("user", user);
        return answer;
    }

    private synchronized JsonObject loginHelp(String email) {
        if (usersByEmail.containsKey(email)) {
            return status("OK", null);
        }
        return status("UNKNOWN_EMAIL", "No account uses " + email);
    }

    private static JsonObject status(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }
}
