/*
 * Stand-in for the festival's API server, which can't be had here. It serves the data kept in
 * stubs/data in the shapes the app reads, and keeps what the app posts (custom club events, push
 * registrations, contact messages, lottery entries) so that later reads answer from it.
 * Run alone: java festivalapi.FestivalApiServer [port] (default 8917).
 */
package festivalapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FestivalApiServer {

    public static final int DEFAULT_PORT = 8917;
    /** The raw Authorization value the app sends (R.string.config_api_key). */
    public static final String API_KEY = "ktf17-app";

    /** Endpoint type of the configuration, and the data file behind its GET. */
    private static final String[][] ENDPOINTS = {
            {"news", "/news"}, {"media", "/media"}, {"files", "/files"}, {"events", "/events"},
            {"locations", "/locations"}, {"anlagen", "/anlagen"}, {"verein", "/verein"}, {"ewk", "/ewk"},
            {"vwk", "/vwk"}, {"spiele", "/spiele"}, {"push", "/push"}, {"contact", "/contact"}, {"contest", "/contest"}};
    private static final char[] CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".toCharArray();

    private final File dataDir;
    private final HttpServer server;
    private final String host;
    private final SecureRandom random = new SecureRandom();

    private final JSONArray customEvents;
    private final Map<String, String> pushRegistrations = new LinkedHashMap<>();
    private final List<Map<String, String>> contactMessages = new ArrayList<>();
    private final Map<String, Map<String, String>> lotteryEntries = new LinkedHashMap<>();

    public FestivalApiServer(File dataDir, int port) throws IOException, JSONException {
        this.dataDir = dataDir;
        this.host = "http://127.0.0.1:" + port;
        this.customEvents = new JSONArray(read("custom_events.json"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (JSONException | RuntimeException e) {
                    send(exchange, 400, "text/plain", e.toString());
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Map<String, String> getPushRegistrations() {
        return new LinkedHashMap<>(pushRegistrations);
    }

    public synchronized List<Map<String, String>> getContactMessages() {
        return new ArrayList<>(contactMessages);
    }

    public synchronized Map<String, Map<String, String>> getLotteryEntries() {
        return new LinkedHashMap<>(lotteryEntries);
    }

    public synchronized JSONArray getCustomEvents() throws JSONException {
        return new JSONArray(customEvents.toString());
    }

    private synchronized void route(HttpExchange exchange) throws IOException, JSONException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();

        // Plain pages and images, fetched without the API's headers
        if (path.startsWith("/files/") || path.startsWith("/images/") || path.equals("/agb")) {
            File file = new File(dataDir, path.equals("/agb") ? "agb.html" : path.substring(1));
            if (!file.isFile() || !file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                send(exchange, 404, "text/plain", "not found");
            } else {
                String type = file.getName().endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
                send(exchange, 200, type, Files.readAllBytes(file.toPath()));
            }
            return;
        }
        if (!path.startsWith("/api/")) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        if (!API_KEY.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, "text/plain", "unauthorized");
            return;
        }
        String endpoint = path.substring("/api".length());

        if (method.equals("GET")) {
            if (endpoint.equals("/config")) {
                JSONArray items = new JSONArray();
                for (String[] item : ENDPOINTS) {
                    items.put(new JSONObject().put("type", item[0]).put("url", item[1]));
                }
                sendJson(exchange, 200, new JSONObject().put("url", host + "/api").put("items", items).toString());
            } else if (endpoint.equals("/custom_events")) {
                sendJson(exchange, 200, customEvents.toString());
            } else {
                // "/vwk/zeitplanung" is kept as vwk_zeitplanung.json
                File file = new File(dataDir, endpoint.substring(1).replace('/', '_') + ".json");
                if (endpoint.contains("..") || !file.isFile()) {
                    send(exchange, 404, "text/plain", "not found");
                } else {
                    sendJson(exchange, 200, read(file.getName()));
                }
            }
            return;
        }

        if (method.equals("POST") && endpoint.equals("/custom_events")) {
            Map<String, String> form = form(exchange);
            JSONObject event = new JSONObject();
            int id = 0;
            for (int i = 0; i < customEvents.length(); i++) {
                id = Math.max(id, customEvents.getJSONObject(i).getInt("id"));
            }
            event.put("id", id + 1);
            fillCustomEvent(event, form);
            customEvents.put(event);
            sendJson(exchange, 201, event.toString());
        } else if ((method.equals("PUT") || method.equals("DELETE")) && endpoint.startsWith("/custom_events/")) {
            int index = indexOfCustomEvent(Integer.parseInt(endpoint.substring("/custom_events/".length())));
            if (index < 0) {
                send(exchange, 404, "text/plain", "not found");
            } else if (method.equals("DELETE")) {
                customEvents.remove(index);
                sendJson(exchange, 200, "{}");
            } else {
                JSONObject body = new JSONObject(body(exchange));
                Map<String, String> values = new HashMap<>();
                for (String key : new String[]{"club_id", "title", "type", "info", "startdate", "location_id"}) {
                    if (body.has(key)) {
                        values.put(key, body.getString(key));
                    }
                }
                JSONObject event = customEvents.getJSONObject(index);
                fillCustomEvent(event, values);
                sendJson(exchange, 200, event.toString());
            }
        } else if (method.equals("POST") && endpoint.equals("/push")) {
            // An empty club_ids unregisters: the user id then follows no club.
            Map<String, String> form = required(exchange, "user_id");
            if (form != null && !form.containsKey("club_ids")) {
                send(exchange, 400, "text/plain", "missing club_ids");
            } else if (form != null) {
                pushRegistrations.put(form.get("user_id"), form.get("club_ids"));
                sendJson(exchange, 200, "{}");
            }
        } else if (method.equals("POST") && endpoint.equals("/contact")) {
            Map<String, String> form = required(exchange, "firstname", "lastname", "email", "message");
            if (form != null) {
                contactMessages.add(form);
                sendJson(exchange, 200, "{}");
            }
        } else if (method.equals("POST") && endpoint.equals("/contest")) {
            Map<String, String> form = required(exchange, "firstname", "lastname", "email");
            if (form != null) {
                String code;
                do {
                    StringBuilder builder = new StringBuilder("KTF17-");
                    for (int i = 0; i < 8; i++) {
                        builder.append(CODE_CHARS[random.nextInt(CODE_CHARS.length)]);
                    }
                    code = builder.toString();
                } while (lotteryEntries.containsKey(code));
                lotteryEntries.put(code, form);
                sendJson(exchange, 200, new JSONObject().put("code", code).toString());
            }
        } else {
            send(exchange, 405, "text/plain", "method not allowed");
        }
    }

    private void fillCustomEvent(JSONObject event, Map<String, String> values) throws IOException, JSONException {
        if (values.containsKey("club_id")) {
            int clubId = Integer.parseInt(values.get("club_id"));
            event.put("club_id", clubId);
            JSONArray clubs = new JSONObject(read("verein.json")).getJSONArray("vereine");
            for (int i = 0; i < clubs.length(); i++) {
                if (clubs.getJSONObject(i).getInt("vereinsId") == clubId) {
                    event.put("club_stv_id", clubs.getJSONObject(i).getString("vereinsIdStv"));
                }
            }
        }
        for (String key : new String[]{"title", "type", "info"}) {
            if (values.containsKey(key)) {
                event.put(key, values.get(key));
            }
        }
        for (String key : new String[]{"startdate", "location_id"}) {
            if (values.containsKey(key)) {
                event.put(key, Long.parseLong(values.get(key)));
            }
        }
    }

    private int indexOfCustomEvent(int id) throws JSONException {
        for (int i = 0; i < customEvents.length(); i++) {
            if (customEvents.getJSONObject(i).getInt("id") == id) {
                return i;
            }
        }
        return -1;
    }

    /** The form of a POST, or null after answering 400 when a field is missing or empty. */
    private Map<String, String> required(HttpExchange exchange, String... fields) throws IOException {
        Map<String, String> form = form(exchange);
        for (String field : fields) {
            if (form.get(field) == null || form.get(field).isEmpty()) {
                send(exchange, 400, "text/plain", "missing " + field);
                return null;
            }
        }
        return form;
    }

    private Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body(exchange).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A data file with its {host} and {hostport} placeholders set to this server. */
    private String read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return text.replace("{host}", host).replace("{hostport}", host.substring("http://".length()));
    }

    private void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json);
    }

    private void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException, JSONException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        FestivalApiServer server = new FestivalApiServer(new File("stubs/data"), port);
        server.start();
        System.out.println("Festival API stand-in on http://127.0.0.1:" + port + "/api/config");
    }
}
