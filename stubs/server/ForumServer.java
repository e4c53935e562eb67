// Replacement for a forum's server (not the real one): config, info, sign-in and statistics, each
// worked out from the forum data file, which is read afresh for every request.
// Run: ForumServer <port> [data file, default stubs/server/forum.json]
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ForumServer {
    private final Path dataFile;

    private ForumServer(Path dataFile) {
        this.dataFile = dataFile;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/server/forum.json"));
    }

    public static HttpServer start(int port, Path dataFile) throws IOException {
        final ForumServer forum = new ForumServer(dataFile);
        Map<String, JsonServer.Route> routes = new HashMap<String, JsonServer.Route>();
        for (final String path : new String[] { "/config", "/info", "/login", "/statistics" }) {
            routes.put(path, new JsonServer.Route() {
                @Override
                public Object answer(JsonObject request) {
                    return forum.answer(path, request);
                }
            });
        }
        return JsonServer.start(port, routes);
    }

    /** The answer as {success, data} or, when refused, {success: false, message}. */
    private JsonObject answer(String path, JsonObject request) {
        try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            JsonObject forum = JsonServer.GSON.fromJson(in, JsonObject.class);
            if (path.equals("/login")) {
                return signIn(forum, JsonServer.text(request, "username"), JsonServer.text(request, "password"));
            }
            return accepted(path.equals("/statistics") ? statistics(forum) : forum.get(path.substring(1)));
        } catch (IOException | RuntimeException ex) {
            return refused("Forum data unusable: " + ex.getMessage());
        }
    }

    private static JsonObject signIn(JsonObject forum, String username, String password) {
        for (JsonElement member : forum.getAsJsonArray("members")) {
            JsonObject user = member.getAsJsonObject().deepCopy();
            if (JsonServer.text(user, "userName").equals(username)) {
                if (!JsonServer.text(user, "password").equals(password)) {
                    break;
                }
                user.remove("password");
                return accepted(user);
            }
        }
        return refused("Wrong username or password");
    }

    private static JsonObject statistics(JsonObject forum) {
        long posts = 0;
        Set<String> authors = new HashSet<String>();
        for (JsonElement thread : forum.getAsJsonArray("threads")) {
            for (JsonElement post : thread.getAsJsonObject().getAsJsonArray("posts")) {
                posts++;
                authors.add(JsonServer.text(post.getAsJsonObject(), "author"));
            }
        }
        JsonObject figures = new JsonObject();
        figures.addProperty("totalThreads", forum.getAsJsonArray("threads").size());
        figures.addProperty("totalPosts", posts);
        figures.addProperty("totalMembers", forum.getAsJsonArray("members").size());
        figures.addProperty("activeMembers", authors.size());
        // A forum that does not tell who is online gives no online figures.
        if (forum.has("online")) {
            JsonObject online = forum.getAsJsonObject("online");
            long guests = online.get("guests").getAsLong();
            figures.addProperty("totalOnline", online.getAsJsonArray("members").size() + guests);
            figures.addProperty("guestOnline", guests);
        }
        return figures;
    }

    private static JsonObject accepted(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject refused(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("message", message);
        return answer;
    }
}
