package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's platform server, which can't be had here: a small HTTP server on this
 * machine that answers the app from its own content data (stubs/server/data.json) and its own
 * state. It sends the content store's SQL at start-up, checks and keeps statuses, attendance,
 * feedback, uploads and logouts, and serves profiles, lists, feeds, plugin content, forecasts,
 * pages, media and files. "{server}" in the data's values stands for this server's address and
 * "{today}" for today's date.
 * Run: java stubserver.StubServer [port] [data file].
 */
public final class StubServer {
    private final JsonObject data;
    private final HttpServer server;

    /** What the app sent: feedback forms, attendance, uploads and logouts, oldest first. */
    public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Boolean> attendance = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<>());
    public final List<String> logouts = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Integer> seenComments = Collections.synchronizedMap(new HashMap<>());

    /** The last start-up sync request; while offline, every request fails as an unreachable server would. */
    public volatile JsonObject lastInit;
    public volatile boolean offline;

    public StubServer(String dataFile, int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The content data it serves; a run may change it. */
    public JsonObject data() {
        return data;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address the app's server.url setting points at. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 1 ? args[1] : "stubs/server/data.json",
                args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        stub.start();
        System.out.println("Serving " + stub.getUrl());
    }

    // Requests

    private void handle(HttpExchange exchange) throws IOException {
        if (offline) {
            send(exchange, 503, "text/plain", "Offline".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (path.equals("/init")) {
                json(exchange, init(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()));
            } else if (path.equals("/status")) {
                json(exchange, status(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()));
            } else if (path.equals("/attendance")) {
                json(exchange, attend(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()));
            } else if (path.equals("/statusmap")) {
                json(exchange, statusMap(query));
            } else if (path.equals("/profile")) {
                json(exchange, profile(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()));
            } else if (path.equals("/logout")) {
                logouts.add(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("profileId").getAsString());
                json(exchange, response(200));
            } else if (path.equals("/feedback")) {
                json(exchange, feedback(form(contentType, body)));
            } else if (path.equals("/profile/image")) {
                json(exchange, upload(form(contentType, body)));
            } else if (path.equals("/articles")) {
                send(exchange, 200, "application/json", data.get("articles").toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/lists/")) {
                list(exchange, path.substring("/lists/".length()));
            } else if (path.equals("/plugin")) {
                plugin(exchange, query);
            } else if (path.startsWith("/forecast/")) {
                forecast(exchange, path);
            } else if (path.startsWith("/files/")) {
                file(exchange, path.substring("/files/".length()));
            } else if (path.startsWith("/media/")) {
                send(exchange, 200, "image/png", image(path.hashCode()));
            } else if (path.startsWith("/page/")) {
                page(exchange, path.substring("/page/".length()), query);
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
                }
            }
        }
        return values;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    /** The fields of a urlencoded or multipart form; a file part is kept as its size and name. */
    static Map<String, String> form(String contentType, byte[] body) {
        Matcher boundary = Pattern.compile("boundary=(.+)").matcher(contentType);
        if (!boundary.find()) {
            return parseQuery(new String(body, StandardCharsets.UTF_8));
        }
        Map<String, String> fields = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.group(1).trim())) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (split < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(split + 4);
            value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
            if (name.group(3) != null) {
                fields.put(name.group(1), name.group(3) + ":" + value.length());
            } else {
                fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static JsonObject response(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("response", code);
        return reply;
    }

    private void json(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // Start-up sync

    private JsonObject project() {
        return data.getAsJsonObject("project");
    }

    JsonObject init(JsonObject request) {
        lastInit = request;
        JsonObject project = project();
        String projectId = request.get("projectId").getAsString();
        JsonObject moved = project.getAsJsonObject("moved");
        if (moved.has(projectId)) {
            JsonObject reply = response(406);
            reply.addProperty("newProjectId", moved.get(projectId).getAsString());
            return reply;
        }
        if (!projectId.equals(project.get("id").getAsString())) {
            return response(404);
        }
        if (request.get("buildVersion").getAsInt() < project.get("minimumBuild").getAsInt()) {
            JsonObject reply = response(418);
            reply.addProperty("storeLink", project.get("storeLink").getAsString());
            return reply;
        }
        JsonObject reply = response(200);
        JsonArray commands = new JsonArray();
        if (request.get("dataVersion").getAsInt() != project.get("version").getAsInt()
                || request.get("languageVersion").getAsInt() != project.get("languageVersion").getAsInt()) {
            commands = content();
        }
        reply.add("sqlCommands", commands);
        reply.addProperty("elements", data.getAsJsonArray("modules").size());
        reply.addProperty("buildType", project.get("buildType").getAsInt());
        String profileId = request.has("profileId") && !request.get("profileId").isJsonNull() ? request.get("profileId").getAsString() : "";
        JsonObject profiles = data.getAsJsonObject("profiles");
        if (!profileId.isEmpty()) {
            if (profiles.has(profileId)) {
                reply.add("profileObject", profiles.get(profileId));
            } else {
                reply.addProperty("invalidProfile", true);
            }
        }
        return reply;
    }

    private static JsonObject command(String sql, Object... args) {
        JsonObject command = new JsonObject();
        command.addProperty("sql", sql);
        command.add("args", new Gson().toJsonTree(args));
        return command;
    }

    /** The whole content store as SQL, its values as parameters. */
    JsonArray content() {
        JsonArray commands = new JsonArray();
        for (String table : new String[]{"templates", "cells", "modules", "moduleValues", "images", "links", "translations",
                "colours", "flags", "settings"}) {
            commands.add(command("DELETE FROM " + table));
        }
        for (JsonElement element : data.getAsJsonArray("templates")) {
            JsonObject t = element.getAsJsonObject();
            commands.add(command("INSERT INTO templates VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", t.get("templateId").getAsInt(),
                    number(t, "childTemplateId"), number(t, "headerType"), number(t, "showSponsor"), number(t, "notes"),
                    number(t, "favourites"), number(t, "comments"), number(t, "tracking"), number(t, "itemLimit"), number(t, "itemSize")));
            JsonArray rows = t.has("cells") ? t.getAsJsonArray("cells") : new JsonArray();
            for (int row = 0; row < rows.size(); row++) {
                JsonArray cells = rows.get(row).getAsJsonArray();
                for (int position = 0; position < cells.size(); position++) {
                    JsonArray cell = cells.get(position).getAsJsonArray();
                    commands.add(command("INSERT INTO cells VALUES (?, ?, ?, ?, ?, ?)", t.get("templateId").getAsInt(), row, position,
                            cell.get(0).getAsInt(), cell.get(1).getAsInt(), cell.get(2).getAsInt()));
                }
            }
        }
        int order = 0;
        for (JsonElement element : data.getAsJsonArray("modules")) {
            JsonObject m = element.getAsJsonObject();
            int templateId = m.get("t").getAsInt();
            int moduleId = m.get("m").getAsInt();
            JsonArray parent = m.has("parent") ? m.getAsJsonArray("parent") : null;
            commands.add(command("INSERT INTO modules VALUES (?, ?, ?, ?, ?)", templateId, moduleId,
                    parent == null ? 0 : parent.get(0).getAsInt(), parent == null ? 0 : parent.get(1).getAsInt(), order++));
            for (Map.Entry<String, JsonElement> value : entries(m, "values")) {
                commands.add(command("INSERT INTO moduleValues VALUES (?, ?, ?, ?)", templateId, moduleId,
                        Integer.parseInt(value.getKey()), value.getValue().getAsString().replace("{server}", getUrl())
                                .replace("{today}", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()))));
            }
            for (Map.Entry<String, JsonElement> image : entries(m, "images")) {
                commands.add(command("INSERT INTO images VALUES (?, ?, ?, ?)", templateId, moduleId,
                        Integer.parseInt(image.getKey()), image.getValue().getAsString()));
            }
            for (Map.Entry<String, JsonElement> links : entries(m, "links")) {
                JsonArray targets = links.getValue().getAsJsonArray();
                for (int i = 0; i < targets.size(); i++) {
                    JsonArray target = targets.get(i).getAsJsonArray();
                    commands.add(command("INSERT INTO links VALUES (?, ?, ?, ?, ?, ?)", templateId, moduleId,
                            Integer.parseInt(links.getKey()), target.get(0).getAsInt(), target.get(1).getAsInt(), i));
                }
            }
        }
        for (Map.Entry<String, JsonElement> text : entries(data, "translations")) {
            commands.add(command("INSERT INTO translations VALUES (?, ?)", Integer.parseInt(text.getKey()), text.getValue().getAsString()));
        }
        for (Map.Entry<String, JsonElement> colour : entries(data, "colours")) {
            commands.add(command("INSERT INTO colours VALUES (?, ?)", Integer.parseInt(colour.getKey()), colour.getValue().getAsString()));
        }
        for (JsonElement flag : data.getAsJsonArray("flags")) {
            commands.add(command("INSERT INTO flags VALUES (?)", flag.getAsInt()));
        }
        for (Map.Entry<String, JsonElement> setting : entries(data, "settings")) {
            commands.add(command("INSERT INTO settings VALUES (?, ?)", setting.getKey(), setting.getValue().getAsString()));
        }
        commands.add(command("UPDATE versions SET version = ? WHERE name = 'data'", project().get("version").getAsInt()));
        commands.add(command("UPDATE versions SET version = ? WHERE name = 'language'", project().get("languageVersion").getAsInt()));
        return commands;
    }

    private static int number(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsInt() : 0;
    }

    private static Iterable<Map.Entry<String, JsonElement>> entries(JsonObject object, String name) {
        return object.has(name) ? object.getAsJsonObject(name).entrySet() : Collections.emptySet();
    }

    // Statuses

    private static String itemKey(String profileId, int templateId, int moduleId) {
        return profileId + ":" + templateId + "," + moduleId;
    }

    /** The module as served, its state included; an empty object when there is none. */
    public JsonObject module(int templateId, int moduleId) {
        for (JsonElement element : data.getAsJsonArray("modules")) {
            JsonObject m = element.getAsJsonObject();
            if (m.get("t").getAsInt() == templateId && m.get("m").getAsInt() == moduleId) {
                return m;
            }
        }
        return new JsonObject();
    }

    /** Visits, comments and the interactive session's status of an item, for the asking profile. */
    JsonObject status(JsonObject request) {
        String profileId = request.get("profileId").getAsString();
        int templateId = request.get("templateId").getAsInt();
        int moduleId = request.get("moduleId").getAsInt();
        JsonObject state = module(templateId, moduleId).has("state") ? module(templateId, moduleId).getAsJsonObject("state") : new JsonObject();
        JsonObject reply = response(200);
        String key = itemKey(profileId, templateId, moduleId);
        if (request.has("checkScans") && request.get("checkScans").getAsBoolean()) {
            reply.addProperty("visited", Boolean.TRUE.equals(attendance.get(key)));
        }
        int comments = number(state, "comments");
        if (request.has("checkComments") && request.get("checkComments").getAsBoolean()) {
            reply.addProperty("numComments", comments);
            reply.addProperty("latestCommentTime", state.has("latestCommentTime") ? state.get("latestCommentTime").getAsString() : "");
        }
        if (request.has("checkInteractiveSession") && request.get("checkInteractiveSession").getAsBoolean()) {
            reply.addProperty("interactiveSessionStatus", number(state, "interactiveSessionStatus"));
        }
        Integer seen = seenComments.put(key, comments);
        reply.addProperty("changed", seen == null || seen != comments);
        return reply;
    }

    JsonObject attend(JsonObject request) {
        attendance.put(itemKey(request.get("profileId").getAsString(), request.get("templateId").getAsInt(),
                request.get("moduleId").getAsInt()), request.get("attended").getAsBoolean());
        return response(200);
    }

    /** The items of a template that the profile attended, by module id. */
    JsonObject statusMap(Map<String, String> query) {
        String prefix = query.getOrDefault("profileId", "") + ":" + query.get("templateId") + ",";
        JsonObject items = new JsonObject();
        synchronized (attendance) {
            for (Map.Entry<String, Boolean> entry : attendance.entrySet()) {
                if (entry.getKey().startsWith(prefix) && entry.getValue()) {
                    items.addProperty(entry.getKey().substring(prefix.length()), "1");
                }
            }
        }
        JsonObject reply = response(200);
        reply.add("items", items);
        return reply;
    }

    // Profiles, feedback and uploads

    JsonObject profile(JsonObject request) {
        JsonObject profiles = data.getAsJsonObject("profiles");
        String id = request.has("publicId") ? request.get("publicId").getAsString() : "";
        if (request.has("badgeReference")) {
            JsonObject badges = data.getAsJsonObject("badges");
            String badge = request.get("badgeReference").getAsString();
            id = badges.has(badge) ? badges.get(badge).getAsString() : "";
        }
        if (!profiles.has(id)) {
            JsonObject reply = response(404);
            reply.addProperty("message", "No profile was found for " + (request.has("badgeReference")
                    ? "badge " + request.get("badgeReference").getAsString() : id));
            return reply;
        }
        JsonObject profile = profiles.getAsJsonObject(id).deepCopy();
        profile.addProperty("me", id.equals(request.get("profileId").getAsString()));
        JsonObject reply = response(200);
        reply.add("profile", profile);
        return reply;
    }

    /** Keeps a sent form; 202 when the profile already sent this form about the same item. */
    JsonObject feedback(Map<String, String> form) {
        for (Map<String, String> sent : new ArrayList<>(feedback)) {
            if (sent.get("formModuleId").equals(form.get("formModuleId"))
                    && sent.get("referenceTemplateId").equals(form.get("referenceTemplateId"))
                    && sent.get("referenceModuleId").equals(form.get("referenceModuleId"))
                    && sent.get("profileId").equals(form.get("profileId"))) {
                return response(202);
            }
        }
        feedback.add(form);
        return response(200);
    }

    JsonObject upload(Map<String, String> form) {
        if (!form.containsKey("file") || form.get("profileId") == null || form.get("profileId").isEmpty()) {
            return response(400);
        }
        uploads.add(form);
        JsonObject reply = response(200);
        reply.addProperty("image", "uploads/" + form.get("profileId") + ".png");
        return reply;
    }

    // Lists, plugins, forecasts, files, pages and media

    private void list(HttpExchange exchange, String name) throws IOException {
        JsonObject lists = data.getAsJsonObject("lists");
        if (!lists.has(name)) {
            send(exchange, 404, "text/plain", "No such list".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", lists.get(name).toString().getBytes(StandardCharsets.UTF_8));
    }

    private void plugin(HttpExchange exchange, Map<String, String> query) throws IOException {
        JsonObject plugins = data.getAsJsonObject("plugins");
        String key = query.get("top") + "," + query.get("bottom");
        if (!plugins.has(key)) {
            send(exchange, 404, "text/plain", "No such plugin".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String content = plugins.get(key).getAsString().replace("{currentModuleId}", String.valueOf(query.get("currentModuleId")));
        send(exchange, 200, "text/html", content.getBytes(StandardCharsets.UTF_8));
    }

    private void forecast(HttpExchange exchange, String path) throws IOException {
        String place = path.substring(path.lastIndexOf('/') + 1);
        JsonObject forecasts = data.getAsJsonObject("forecasts");
        if (!forecasts.has(place)) {
            send(exchange, 404, "text/plain", "No forecast".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", forecasts.get(place).toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange, String name) throws IOException {
        JsonObject files = data.getAsJsonObject("files");
        if (!files.has(name)) {
            send(exchange, 404, "text/plain", "No such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/octet-stream", files.get(name).getAsString().getBytes(StandardCharsets.UTF_8));
    }

    private void page(HttpExchange exchange, String name, Map<String, String> query) throws IOException {
        StringBuilder html = new StringBuilder("<html><body><h1>").append(name).append(' ')
                .append(query.getOrDefault("page", "")).append("</h1><ul>");
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (!entry.getKey().equals("token")) {
                html.append("<li>").append(entry.getKey()).append(": ").append(entry.getValue()).append("</li>");
            }
        }
        html.append("</ul><a href='callback:{\"data\":\"<p>More about this page</p>\"}'>More</a></body></html>");
        send(exchange, 200, "text/html", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A small image of one colour for a media name. */
    private static byte[] image(int seed) throws IOException {
        BufferedImage image = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        int colour = 0x406080 ^ (seed & 0x3f3f3f);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 9; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
