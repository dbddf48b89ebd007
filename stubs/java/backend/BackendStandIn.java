// Stands in for the app's HTTP backend (every *.example host) and its two SMS gateways (www.cocsms.com, www.smsbao.com).
// State lives in memory, starting from stubs/backend/seed.json; pictures from stubs/backend/uploads/.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStandIn {
    private static final Path SEED = Paths.get("stubs/backend/seed.json");
    private static final Path PICS = Paths.get("stubs/backend/uploads");
    private static final String[] PROFILE = {"name", "phone", "is_gk", "company", "address", "zfb", "pic", "license", "region_area", "region_address"};

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, byte[]> uploads = new HashMap<>();

    private BackendStandIn(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    public static BackendStandIn start(int port) throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(SEED)).getAsJsonObject();
        seed.add("feedback", new JsonArray());
        seed.add("sms", new JsonArray());
        BackendStandIn b = new BackendStandIn(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), seed);
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized JsonObject data() {
        return data;
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend stand-in listening on 127.0.0.1:" + b.port());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getPath(), path = raw.toLowerCase();
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        for (String kv : (Objects.toString(ex.getRequestURI().getRawQuery(), "") + "&" + body).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        if (path.startsWith("/uploads/")) {
            String name = raw.substring(raw.lastIndexOf('/') + 1);
            byte[] b = uploads.get(name);
            if (b == null && !name.isEmpty() && Files.isRegularFile(PICS.resolve(name))) b = Files.readAllBytes(PICS.resolve(name));
            send(ex, b == null ? 404 : 200, name.endsWith(".png") ? "image/png" : "image/jpeg", b == null ? new byte[0] : b);
            return;
        }
        if (path.equals("/sms")) {
            JsonObject sms = new JsonObject();
            sms.addProperty("phone", p.get("m"));
            sms.addProperty("text", p.get("c"));
            data.getAsJsonArray("sms").add(sms);
            System.out.println("SMS to " + p.get("m") + ": " + p.get("c"));
            // Each message is only recorded and printed here, and the answer is always 0 whatever
            // account fields come with it, whereas a real SMS gateway delivers the text and
            // answers with another code when the account or balance check fails.
            send(ex, 200, "text/plain", "0".getBytes(UTF_8));
            return;
        }
        String route = p.containsKey("c") && p.containsKey("a") ? (p.get("c") + "/" + p.get("a")).toLowerCase()
                : path.startsWith("/index.php/api/") ? path.substring(15) : path;
        JsonObject r = new JsonObject();
        int code = 1;
        JsonObject user = find("users", "id", p.containsKey("uid") ? p.get("uid") : p.get("user_id"));
        JsonObject order = find("orders", "id", p.get("order_id"));
        switch (route) {
            case "public/login": {
                JsonObject u = find("users", "tel", p.get("user_tel"));
                if (missing(p, "user_tel", "user_pwd", "role")) code = 0;
                else if (u == null || !p.get("user_pwd").equals(str(u, "pw"))) code = 2;
                else r.add("result", u.deepCopy());
                break;
            }
            case "public/register":
                if (missing(p, "user_tel", "user_pwd", "role")) code = 0;
                else if (find("users", "tel", p.get("user_tel")) != null) code = 3;
                else {
                    JsonObject u = new JsonObject();
                    u.addProperty("id", String.valueOf(maxId("users") + 1));
                    u.addProperty("tel", p.get("user_tel"));
                    u.addProperty("pw", p.get("user_pwd"));
                    for (String k : PROFILE) u.addProperty(k, "");
                    u.addProperty("area", "");
                    data.getAsJsonArray("users").add(u);
                }
                break;
            case "public/forget": {
                JsonObject u = find("users", "tel", p.get("user_tel"));
                if (missing(p, "user_tel", "user_pwd", "role")) code = 0;
                else if (u == null) code = 4;
                else u.addProperty("pw", p.get("user_pwd"));
                break;
            }
            case "user/modifypwd":
                if (missing(p, "user_id", "user_old_pwd", "user_new_pwd", "role")) code = 0;
                else if (user == null) code = 4;
                else if (!p.get("user_old_pwd").equals(str(user, "pw"))) code = 2;
                else user.addProperty("pw", p.get("user_new_pwd"));
                break;
            case "peisong/authuserinfo":
                if (user == null) code = 0;
                else for (String k : PROFILE) if (p.containsKey(k)) user.addProperty(k, p.get(k));
                break;
            case "user/modifyuserinfo":
                if (user == null || missing(p, "tel")) code = 0;
                else user.addProperty("tel", p.get("tel"));
                break;
            case "uplode/uplodeimg": {
                byte[] b = new byte[0];
                try {
                    if (p.get("img") != null) b = Base64.getMimeDecoder().decode(p.get("img"));
                } catch (IllegalArgumentException e) {
                    b = new byte[0];
                }
                boolean jpeg = b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
                boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
                if (!jpeg && !png) code = 0;
                else {
                    String name = "upload" + (uploads.size() + 1) + ".jpg";
                    uploads.put(name, b);
                    r.addProperty("path", "/Uploads/" + name);
                }
                break;
            }
            case "user/msg_list": {
                JsonArray a = new JsonArray();
                for (JsonObject m : newest("messages", "uid", p.get("uid"))) if ("0".equals(str(m, "is_del"))) a.add(m.deepCopy());
                r.add("result", a);
                break;
            }
            case "user/msg_read":
                for (String id : Objects.toString(p.get("ids"), "").split(",")) {
                    JsonObject m = find("messages", "id", id);
                    if (m != null && Objects.equals(str(m, "uid"), p.get("uid"))) m.addProperty("is_read", "1");
                }
                break;
            case "user/fankui_add":
                if (missing(p, "content")) code = 0;
                else {
                    JsonObject f = new JsonObject();
                    f.addProperty("uid", p.get("uid"));
                    f.addProperty("content", p.get("content"));
                    data.getAsJsonArray("feedback").add(f);
                    System.out.println("Feedback from " + p.get("uid") + ": " + p.get("content"));
                }
                break;
            case "peisong/my_money": {
                double[] sums = new double[4];
                for (JsonObject m : newest("money", "uid", p.get("uid")))
                    sums[Integer.parseInt(str(m, "type")) - 1] += Double.parseDouble(str(m, "money"));
                JsonArray a = new JsonArray();
                for (double s : sums) a.add(Math.round(s));
                r.add("result", a);
                break;
            }
            case "peisong/my_money_record": {
                JsonArray a = new JsonArray();
                for (JsonObject m : newest("money", "uid", p.get("uid"))) a.add(m.deepCopy());
                r.add("result", a);
                break;
            }
            case "peisong/checkmydelivery": {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject o : newest("orders", "user_id", p.get("user_id")))
                    if ("all".equals(p.get("state")) || str(o, "state_aa").equals(p.get("state"))) mine.add(o);
                int from = (Integer.parseInt(p.getOrDefault("p", "1")) - 1) * 10;
                JsonArray a = new JsonArray();
                for (int i = Math.max(from, 0); i < Math.min(from + 10, mine.size()); i++) a.add(mine.get(i).deepCopy());
                r.add("result", a);
                break;
            }
            case "user/checkmyanorder":
                if (order == null) code = 0;
                else r.add("result", order.deepCopy());
                break;
            case "shopcar/order_state_aa":
                if (order == null || missing(p, "state_aa")) code = 0;
                else order.addProperty("state_aa", p.get("state_aa"));
                break;
            case "shopcar/order_del":
                if (order == null) code = 0;
                else data.getAsJsonArray("orders").remove(order);
                break;
            default:
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        r.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(UTF_8));
    }

    private static boolean missing(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.get(k) == null || p.get(k).isEmpty()) return true;
        return false;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list))
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private List<JsonObject> newest(String list, String key, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(list)) if (Objects.equals(value, str(e.getAsJsonObject(), key))) l.add(e.getAsJsonObject());
        l.sort(Comparator.comparing((JsonObject o) -> str(o, "timestamp")).thenComparing(o -> Long.parseLong(str(o, "id"))).reversed());
        return l;
    }

    private int maxId(String list) {
        int max = 0;
        for (JsonElement e : data.getAsJsonArray(list)) max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id")));
        return max;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
