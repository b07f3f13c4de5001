/*
 * GdServer: a stand-in replacement of the app's server, for running and testing the app on this
 * machine. It serves the tabs, categories, posts, quizzes and PDFs of data.json, and keeps accounts
 * and download history in memory for the server's run. Every answer is computed from the request
 * and the data; file paths in the data are relative and come out as absolute urls built from the
 * request's Host header. Uses only the JDK's HTTP server and Gson.
 */
package server;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.security.*;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class GdServer {

    private static final String JSON = "application/json; charset=utf-8";
    /** Key prefixes of a post's five file groups. */
    private static final String[] GROUPS = {"", "s", "t", "fo", "fi"};
    private static final String[] HASH_FIELDS = {"key", "txnid", "amount", "ProductName", "FirstName", "email"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject data;
    private final Map<String, JsonObject> nodes = new HashMap<>();     // node id -> node
    private final List<JsonObject> subCategories = new ArrayList<>();  // the nodes below the tabs
    private final Map<String, JsonObject> posts = new HashMap<>();
    private final Map<String, JsonObject> files = new HashMap<>();     // file_id -> {file_name, file}
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, JsonArray> history = new HashMap<>();    // user_id -> file rows

    private record Reply(int status, JsonElement body) {}

    private GdServer(JsonObject data) {
        this.data = data;
        data.getAsJsonArray("tabs").forEach(tab -> index(tab.getAsJsonObject(), 0));
    }

    public static HttpServer start(int port) throws IOException {
        try (InputStream in = GdServer.class.getResourceAsStream("data.json")) {
            if (in == null) {
                throw new IOException("server/data.json is not on the class path");
            }
            GdServer gd = new GdServer(JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject());
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", gd::handle);
            server.start();
            return server;
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /** Gives the node the next id (walk order, from 1) and indexes the nodes, posts and files below it. */
    private void index(JsonObject node, int depth) {
        String id = String.valueOf(nodes.size() + 1);
        node.addProperty("id", id);
        nodes.put(id, node);
        if (depth > 0) {
            subCategories.add(node);
        }
        JsonObject content = node.getAsJsonObject("content");
        if (content.has("categories")) {
            content.getAsJsonArray("categories").forEach(child -> index(child.getAsJsonObject(), depth + 1));
        } else if (content.has("post")) {
            JsonObject post = content.getAsJsonObject("post");
            posts.put(text(post, "post_id"), post);
            for (String group : GROUPS) {
                String path = text(post, group + "file");
                if (path != null && post.has(group + "file_id")) {
                    String name = Objects.requireNonNullElse(text(post, group + "filename"),
                            path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.pdf$", ""));
                    files.put(text(post, group + "file_id"), object("file_name", name, "file", path));
                }
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            URI uri = exchange.getRequestURI();
            String host = Objects.requireNonNullElse(exchange.getRequestHeaders().getFirst("Host"),
                    "127.0.0.1:" + exchange.getLocalAddress().getPort());
            String base = "http://" + host + "/";
            String route = exchange.getRequestMethod() + " " + uri.getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            String pdf = uri.getPath().substring(1);
            if (route.startsWith("GET /files/") && pdf.matches("files/[\\w-]+\\.pdf")) {
                try (InputStream in = GdServer.class.getResourceAsStream(pdf)) {
                    if (in != null) {
                        send(exchange, 200, "application/pdf", in.readAllBytes());
                        return;
                    }
                }
            }
            Reply reply;
            try {
                reply = answer(route, form(uri.getRawQuery()), body, base);
            } catch (JsonParseException | IllegalArgumentException | IllegalStateException e) {
                reply = fail(400, "bad request: " + e.getMessage());
            }
            send(exchange, reply.status(), JSON, GSON.toJson(reply.body()).getBytes(UTF_8));
        }
    }

    private synchronized Reply answer(String route, Map<String, String> query, String body, String base) {
        return switch (route) {
            case "GET /api/GD/GetTopMenu" -> ok(categories(data.getAsJsonArray("tabs")));
            case "GET /api/GD/GetData" -> {
                JsonObject node = nodes.get(query.get("id"));
                yield node == null ? fail(404, "no such id") : ok(raw(node.getAsJsonObject("content"), base));
            }
            case "GET /api/GD/GdSearch" -> ok(search(query.getOrDefault("search_value", "")));
            case "POST /api/GD/AddAccount" -> addAccount(JsonParser.parseString(body).getAsJsonObject());
            case "POST /api/GD/CheckLogin" -> {
                Map<String, String> login = form(body);
                JsonObject user = findUser(login.get("email"));
                boolean matches = user != null && text(user, "password").equals(login.get("password"));
                yield ok(matches ? object("is_exists", true, "user_data", user) : object("is_exists", false));
            }
            case "POST /api/GD/ForgotPassword" -> {
                boolean known = findUser(text(JsonParser.parseString(body).getAsJsonObject(), "email")) != null;
                yield new Reply(known ? 200 : 404, object("is_exists", known));
            }
            case "POST /api/GD/AddDownloadHistrory" -> addHistory(JsonParser.parseString(body).getAsJsonObject());
            case "POST /api/GD/GetDownloadHistoryById" ->
                    ok(rows(history.getOrDefault(query.get("user_id"), new JsonArray()), base));
            case "GET /api/GD/GetBlobalPdf" -> ok(rows(data.getAsJsonArray("global_pdfs"), base));
            case "GET /api/GD/GetPostById" -> {
                JsonObject post = posts.get(query.get("post_id"));
                yield post == null ? fail(404, "no such post") : ok(absolute(post, base));
            }
            case "POST /moneyhash.php" -> moneyHash(form(body));
            default -> fail(404, "not found");
        };
    }

    /** The categories below the tabs whose name contains the value, ignoring case. */
    private JsonArray search(String value) {
        String needle = value.toLowerCase(Locale.ROOT);
        return categories(needle.isBlank() ? List.of() : subCategories.stream()
                .filter(node -> text(node, "category_name").toLowerCase(Locale.ROOT).contains(needle)).toList());
    }

    private Reply addAccount(JsonObject request) {
        String email = text(request, "email");
        if (email == null || email.isBlank() || text(request, "password") == null) {
            return fail(400, "email and password are required");
        }
        if (findUser(email) != null) {
            return fail(409, "An account with this email already exists");
        }
        JsonObject user = object("user_id", String.valueOf(users.size() + 1));
        for (String key : List.of("full_name", "email", "mobile_no", "password")) {
            user.addProperty(key, text(request, key));
        }
        users.add(user);
        return ok(user);
    }

    private JsonObject findUser(String email) {
        return users.stream().filter(user -> text(user, "email").equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private Reply addHistory(JsonObject request) {
        String userId = text(request, "user_id");
        JsonObject file = files.get(text(request, "file_id"));
        if (userId == null) {
            return fail(400, "user_id is required");
        }
        if (file == null) {
            return fail(404, "no such file_id");
        }
        history.computeIfAbsent(userId, key -> new JsonArray()).add(file);
        return ok(object("status", "saved"));
    }

    private Reply moneyHash(Map<String, String> form) {
        if (!form.keySet().containsAll(List.of(HASH_FIELDS))) {
            return fail(400, String.join(", ", HASH_FIELDS) + " are required");
        }
        List<String> parts = new ArrayList<>(Arrays.stream(HASH_FIELDS).map(form::get).toList());
        parts.addAll(Collections.nCopies(10, ""));
        parts.add(text(data, "salt"));
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(String.join("|", parts).getBytes(UTF_8));
            return ok(object("payment_hash", HexFormat.of().formatHex(digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /** A node's RawResponse: its children as categories, or its post, or its quiz. */
    private static JsonObject raw(JsonObject content, String base) {
        if (content.has("categories")) {
            return object("categories", categories(content.getAsJsonArray("categories")));
        }
        return content.has("post") ? object("post", absolute(content.getAsJsonObject("post"), base)) : content;
    }

    /** A copy of the post whose file paths are absolute urls. */
    private static JsonObject absolute(JsonObject post, String base) {
        JsonObject copy = post.deepCopy();
        for (String group : GROUPS) {
            if (copy.has(group + "file")) {
                copy.addProperty(group + "file", base + text(copy, group + "file"));
            }
        }
        return copy;
    }

    /** Nodes as {category_name, tab_url}, the url being relative to the app's base url. */
    private static JsonArray categories(Iterable<? extends JsonElement> nodes) {
        JsonArray out = new JsonArray();
        for (JsonElement node : nodes) {
            String url = "api/GD/GetData?id=" + text(node.getAsJsonObject(), "id");
            out.add(object("category_name", text(node.getAsJsonObject(), "category_name"), "tab_url", url));
        }
        return out;
    }

    /** File rows {file_name, file} as {file_name, file_path} with an absolute url. */
    private static JsonArray rows(JsonArray files, String base) {
        JsonArray out = new JsonArray();
        files.forEach(file -> out.add(object("file_name", text(file.getAsJsonObject(), "file_name"),
                "file_path", base + text(file.getAsJsonObject(), "file"))));
        return out;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** Parses a query string or form body; names and values are URL-decoded as UTF-8. */
    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
            map.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return map;
    }

    /** The member as a string, or null when it is missing, null or not a primitive. */
    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    /** A JSON object of the given name, value pairs. */
    private static JsonObject object(Object... namesAndValues) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            out.add((String) namesAndValues[i], GSON.toJsonTree(namesAndValues[i + 1]));
        }
        return out;
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    private static Reply fail(int status, String message) {
        return new Reply(status, object("message", message));
    }
}
