// Backend replacement for the app's server (api.example, api.server.example, events.example), used by
// the tests and the start run. One program on 127.0.0.1 port 80 (http) and 443 (https): the same paths
// on both and for any Host. State lives in memory, seeded from seed.json. This file: transport, the
// photographer / gallery / share endpoints and the placeholder photos. Store.java: shop, cart, payment.
// Guests.java: wedding guests and invitations.
import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.*;

public class Server {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class Seed {
        JsonObject photographer;
        List<Client> clients;
        JsonArray albumStyles, categories, products, countries, states, shipping, notifications;
    }

    static Seed data;
    static String seedText;                                                 // names the photos served
    static final Map<String, String> pushTokens = new LinkedHashMap<>();    // "sapakID/clientID/device" -> token
    static final Map<String, List<String>> shareStacks = new HashMap<>();   // uguid -> image URLs
    static final List<Map<String, String>> shareLog = new ArrayList<>();    // Facebook / other-app shares
    static int albumKeys = 0;

    static Resp json(Object o) { return json(200, o); }
    static Resp json(int code, Object o) {
        String s = GSON.toJson(o);
        return new Resp(code, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }
    static Resp message(String text) { JsonObject o = new JsonObject(); o.addProperty("message", text); return json(o); }
    static Resp html(int code, String title, String body) {
        String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        return new Resp(code, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }
    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws Exception {
        String seed = args.length > 0 ? args[0] : "stubs/server/seed.json";
        String keyStore = args.length > 1 ? args[1] : "stubs/server/tls/server.jks";
        char[] pass = (args.length > 2 ? args[2] : "changeit").toCharArray();
        seedText = new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8);
        data = GSON.fromJson(seedText, Seed.class);
        Guests.init();

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(keyStore)) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", Server::exchange);
            s.start();
        }
        System.out.println("listening on 127.0.0.1:80 (http) and 127.0.0.1:443 (https)");
    }

    static void exchange(HttpExchange ex) throws IOException {
        Resp r;
        Req req = new Req();
        try {
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            parseForm(ex.getRequestURI().getRawQuery(), req.p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (!text.isEmpty() && (type.contains("json") || text.startsWith("{"))) {
                req.json = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : req.json.entrySet())
                    if (e.getValue().isJsonPrimitive()) req.p.put(e.getKey(), e.getValue().getAsString());
            } else {
                parseForm(text, req.p);
            }
            synchronized (Server.class) { r = route(req); }
        } catch (Exception e) {
            e.printStackTrace();
            r = json(500, Collections.singletonMap("message", "Server error: " + e));
        }
        System.out.printf("%s %s%s %s -> %d%n", req.method, ex.getRequestHeaders().getFirst("Host"), ex.getRequestURI(), req.p.keySet(), r.code);
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(r.body); }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static Resp route(Req r) throws Exception {
        String path = r.path;
        switch (path) {
            case "/": return html(200, "Backend replacement", "<p>The app's server replacement is running.</p>");
            case "/api/store/index.php": return Store.api(r);
            case "/metronic6/api/server/api.php": return Guests.api(r);
            case "/api/api-for-facebook-php/api.php": return shareApi(r);
            case "/api/photographerApp.php": return photographer(r);
            case "/api/user.php": return user(r);
            case "/api/notify.php": return notifications(r);
            case "/api/addUserNotify.php": return addUserNotify(r);
            case "/api/galHandlerAlbum.php": return albumHandler(r);
            case "/api/done.php": return done(r);
            case "/api/getAlbumStyle.php": return albumStyles(r);
            case "/api/updateCurrentTheme.php": return updateTheme(r);
            case "/api/share/putImage.php": return putImage(r);
            case "/api/share/putImageWhatsup.php": return putImageWhatsup(r);
            case "/payment/pay.php": case "/payment/payment-cancel.php": return Store.payment(r);
        }
        if (path.startsWith("/rsvp/") || path.startsWith("/invitation/") || path.startsWith("/uploads/")) return Guests.page(r);
        if (path.startsWith("/print/")) return Store.printPage(r);
        if (path.matches("(?i).*\\.(jpe?g|png|gif)$")) return placeholder(path);
        return json(404, Collections.singletonMap("message", "Not found: " + path));
    }

    // ---------- lookups ----------

    static Client clientByUguid(String uguid) {
        for (Client c : data.clients) if (c.uguid.equals(uguid)) return c;
        return null;
    }

    static Client clientById(long id) {
        for (Client c : data.clients) if (c.id == id) return c;
        return null;
    }

    static JsonObject find(JsonArray list, String key, long value) {
        for (JsonElement e : list) if (e.getAsJsonObject().get(key).getAsLong() == value) return e.getAsJsonObject();
        return null;
    }

    // ---------- photographer ----------

    /** photographerApp.php?g=GUID: the photographer's whole configuration, with the rating average computed from the reviews. */
    static Resp photographer(Req r) {
        JsonObject p = data.photographer;
        if (!p.get("guid").getAsString().equals(r.get("g"))) return json(Collections.singletonMap("id", 0));
        JsonObject out = p.deepCopy();
        double sum = 0;
        JsonArray reviews = p.getAsJsonArray("reviews");
        for (JsonElement e : reviews) sum += e.getAsJsonObject().get("rating").getAsDouble();
        out.addProperty("avgRating", String.format(Locale.US, "%.1f", reviews.size() == 0 ? 0 : sum / reviews.size()));
        out.add("albumInfos", styles(null));
        JsonArray folders = new JsonArray();   // the portfolio's albums are the photographer's albums
        for (JsonElement e : p.getAsJsonArray("facebookImages")) {
            JsonObject album = e.getAsJsonObject(), folder = new JsonObject();
            JsonArray files = new JsonArray();
            for (JsonElement image : album.getAsJsonArray("images")) files.add(image.getAsJsonObject().get("url"));
            folder.add("title", album.get("name"));
            folder.add("files", files);
            folders.add(folder);
        }
        out.add("images", folders);
        return json(out);
    }

    /** notify.php?sapakID=n: that photographer's notifications, newest first. */
    static Resp notifications(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.notifications)
            if (e.getAsJsonObject().get("sapakID").getAsLong() == r.num("sapakID")) list.add(e.getAsJsonObject());
        list.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        return json(Collections.singletonMap("notifications", list));
    }

    /** addUserNotify.php: keeps the push token per (sapakID, clientID, device); an empty deviceID removes it. */
    static Resp addUserNotify(Req r) {
        String key = r.num("sapakID") + "/" + r.num("clientID") + "/" + r.get("device");
        String msg;
        if (r.get("deviceID").isEmpty()) {
            msg = pushTokens.remove(key) != null ? "Device unregistered" : "No device registered";
        } else {
            pushTokens.put(key, r.get("deviceID"));
            msg = "Device registered";
        }
        JsonObject o = new JsonObject();
        o.addProperty("message", msg);
        o.addProperty("registered", pushTokens.size());
        return json(o);
    }

    // ---------- client gallery ----------

    /** user.php?password=..&sapakID=..: the client's full profile, or {"id":0} for a wrong password. */
    static Resp user(Req r) {
        for (Client c : data.clients)
            if (!c.password.isEmpty() && c.password.equals(r.get("password")) && c.sapakID == r.num("sapakID"))
                return json(profile(c));
        return json(Collections.singletonMap("id", 0));
    }

    static JsonObject profile(Client c) {
        JsonObject o = GSON.toJsonTree(c).getAsJsonObject();
        for (String k : new String[]{"password", "guests", "theme", "sapakID"}) o.remove(k);
        o.addProperty("invLink", "http://events.example/invitation/" + c.uguid);
        o.addProperty("daysLeft", Guests.daysLeft(c.datewed));
        return o;
    }

    /** galHandlerAlbum.php: adds or removes one photo ("Folder/file.jpg", relative to the client's base) in an album product. */
    static Resp albumHandler(Req r) {
        Client c = clientByUguid(r.get("uguid"));
        if (c == null || c.id != r.num("id")) return message("Unknown user");
        Album album = null;
        for (Album a : c.products) if (a.id == r.num("albumkey")) album = a;
        if (album == null) return message("Unknown album");
        String name = r.get("fileName");
        if (name.startsWith(c.base)) name = name.substring(c.base.length());
        if (name.contains("%")) name = URLDecoder.decode(name, StandardCharsets.UTF_8);
        name = name.replaceAll("^/+", "");
        int slash = name.indexOf('/');
        String dir = slash < 0 ? "" : name.substring(0, slash), file = name.substring(slash + 1);
        if (!c.images.containsKey(dir) || !c.images.get(dir).contains(file)) return message("Unknown photo: " + name);
        List<String> picked = album.images.computeIfAbsent(dir, k -> new ArrayList<>());
        if (r.get("action").equals("add")) {
            if (!picked.contains(file)) picked.add(file);
        } else if (r.get("action").equals("remove")) {
            picked.remove(file);
            if (picked.isEmpty()) album.images.remove(dir);
        } else return message("Unknown action");
        int count = 0;
        for (List<String> l : album.images.values()) count += l.size();
        JsonObject o = new JsonObject();
        o.addProperty("message", r.get("action").equals("add") ? "Photo added to " + album.name : "Photo removed from " + album.name);
        o.addProperty("count", count);
        return json(o);
    }

    /** done.php: done=1 marks the client's selection finished, 0 reopens it. */
    static Resp done(Req r) {
        Client c = clientByUguid(r.get("uguid"));
        if (c == null) return message("Unknown user");
        c.doneGallery = r.get("done").equals("1") ? 1 : 0;
        return message(c.doneGallery == 1 ? "Selection finished" : "Selection reopened");
    }

    /** The album styles; the client's current theme carries selected:true. */
    static JsonArray styles(Client c) {
        JsonArray out = data.albumStyles.deepCopy();
        for (JsonElement e : out) {
            JsonObject s = e.getAsJsonObject();
            s.addProperty("count", s.getAsJsonArray("images").size());
            s.addProperty("selected", c != null && c.theme.equals(s.get("guid").getAsString()));
        }
        return out;
    }

    static Resp albumStyles(Req r) {
        return json(Collections.singletonMap("facebookImages", styles(clientByUguid(r.get("g")))));
    }

    static Resp updateTheme(Req r) {
        Client c = clientByUguid(r.get("cguid"));
        if (c == null) return message("Unknown user");
        for (JsonElement e : data.albumStyles)
            if (e.getAsJsonObject().get("guid").getAsString().equals(r.get("tguid"))) {
                c.theme = r.get("tguid");
                return message("Album style saved");
            }
        return message("Unknown album style");
    }

    // ---------- sharing ----------

    /** api-for-facebook-php/api.php: the per-client share stack (request=reset/AddToStack/RemoveFromStack/getStuck) and shareImages. */
    static Resp shareApi(Req r) {
        String uguid = r.get("uguid");
        Client c = clientByUguid(uguid);
        if (c == null) return message("Unknown user");
        List<String> stack = shareStacks.computeIfAbsent(uguid, k -> new ArrayList<>());
        String msg;
        switch (r.get("request")) {
            case "reset": stack.clear(); msg = "Share stack cleared"; break;
            case "AddToStack":
                if (r.get("image").isEmpty()) return message("No image given");
                if (!stack.contains(r.get("image"))) stack.add(r.get("image"));
                msg = "Added to share stack"; break;
            case "RemoveFromStack": msg = stack.remove(r.get("image")) ? "Removed from share stack" : "Not in share stack"; break;
            case "getStuck": {
                JsonObject o = new JsonObject(), inner = new JsonObject();
                inner.add("path", GSON.toJsonTree(stack));
                inner.addProperty("total", stack.size());
                o.add("result", inner);
                o.add("path", GSON.toJsonTree(stack));
                o.addProperty("total", stack.size());
                return json(o);
            }
            case "shareImages": {
                List<String> images = new ArrayList<>();
                for (String s : r.get("images").split(",")) if (!s.trim().isEmpty()) images.add(s.trim());
                // Only checks that a token is present; nothing here asks Facebook whether it is
                // valid, which a real Facebook share would need.
                if (r.get("token").isEmpty()) return message("Missing access token");
                if (images.isEmpty()) return message("No images to share");
                // No album is created on Facebook: the key comes from the in-memory counter that
                // putImage also uses, so keys run album-key-1, album-key-2 and so on, and they
                // start again each time the server starts.
                if (c.facebookAlbumKey.isEmpty()) c.facebookAlbumKey = "album-key-" + (++albumKeys);
                Map<String, String> entry = new LinkedHashMap<>(r.p);
                entry.put("facebookAlbumKey", c.facebookAlbumKey);
                shareLog.add(entry);
                JsonObject o = new JsonObject();
                o.addProperty("message", "Shared " + images.size() + " photos on Facebook");
                o.addProperty("facebookAlbumKey", c.facebookAlbumKey);
                o.addProperty("total", images.size());
                return json(o);
            }
            default: return message("Unknown request");
        }
        JsonObject o = new JsonObject();
        o.addProperty("message", msg);
        o.addProperty("total", stack.size());
        return json(o);
    }

    /** share/putImage.php: "uploads" one photo to a Facebook album (album id "0" or empty = a new album). */
    static Resp putImage(Req r) {
        JsonObject o = new JsonObject();
        String token = r.get("token");
        String image = r.get("image");
        String album = r.get("albumID");
        if (token.isEmpty() || image.isEmpty()) {
            o.addProperty("result", "failure");
            o.addProperty("message", token.isEmpty() ? "Missing access token" : "No image given");
            o.addProperty("facebookAlbumKey", album);
            return json(o);
        }
        // A new album is only a new local key from the shared counter; no Facebook album is
        // created, and no photo is uploaded.
        if (album.isEmpty() || album.equals("0")) album = "album-key-" + (++albumKeys);
        Client c = clientByUguid(r.get("uguid"));
        if (c != null) c.facebookAlbumKey = album;
        Map<String, String> entry = new LinkedHashMap<>(r.p);
        entry.put("facebookAlbumKey", album);
        shareLog.add(entry);
        o.addProperty("result", "success");
        o.addProperty("message", "Photo shared on Facebook");
        o.addProperty("facebookAlbumKey", album);
        return json(o);
    }

    /** share/putImageWhatsup.php: records a share to another app (label and count as sent). */
    static Resp putImageWhatsup(Req r) {
        shareLog.add(new LinkedHashMap<>(r.p));
        JsonObject o = new JsonObject();
        o.addProperty("message", "Share recorded");
        o.addProperty("total", shareLog.size());
        return json(o);
    }

    // ---------- photos ----------

    /** A photo the data names (by file name; "_small" is its thumbnail): a small solid-colour image, its colour from a hash of the path. */
    static Resp placeholder(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("(?i)_small(\\.[a-z]+)$", "$1");
        if (!seedText.contains("/" + name + "\"") && !seedText.contains("\"" + name + "\""))
            return json(404, Collections.singletonMap("message", "No such photo: " + path));
        boolean small = path.matches("(?i).*_small\\.[a-z]+$");
        int rgb = path.replaceAll("(?i)_small(\\.[a-z]+)$", "$1").hashCode() & 0xFFFFFF;
        BufferedImage img = new BufferedImage(small ? 32 : 64, small ? 24 : 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        boolean png = path.toLowerCase().matches(".*\\.(png|gif)$");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, png ? "png" : "jpg", out);
        return new Resp(200, png ? "image/png" : "image/jpeg", out.toByteArray());
    }
}

/** One client of the photographer: the login profile (key = UserInfo JSON key) plus its guests. */
class Client {
    long id, sapakID, views;
    String password = "", name = "", uguid = "", paymentURL = "", base = "", baseVid = "", facebookAlbumKey = "";
    int doneGallery, allowInvitation, showTheme, showStore;
    String theme = "";
    String invCoupleNames = "", invText = "", invPlace = "", invAddress = "", invCerTime = "", invRecTime = "";
    String invBrideParent = "", invGroomParent = "", invUserPicUrl = "", smsInvite = "", smsRemind = "", smsThanks = "";
    String datewed = "";
    LinkedHashMap<String, List<String>> images = new LinkedHashMap<>();
    JsonArray jsonfolderShareDisallow = new JsonArray(), movies = new JsonArray();
    List<Album> products = new ArrayList<>();
    String shareName = "", shareText = "", shareLink = "", addStoreToWhatsapp = "", sapakStoreID = "";
    String txtCurrencyUser = "", txtShareSubject = "";
    List<Guests.Guest> guests = new ArrayList<>();
}

/** An album product of a client: the photos picked for it, by folder. */
class Album {
    String name = "", path = "";
    long id;
    int limit;
    LinkedHashMap<String, List<String>> images = new LinkedHashMap<>();
}

/** One request: method, path, query and body parameters merged (body wins), and the JSON body if any. */
class Req {
    String method, path;
    Map<String, String> p = new LinkedHashMap<>();
    JsonObject json = new JsonObject();

    String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
    long num(String k) { try { return (long) Double.parseDouble(get(k)); } catch (Exception e) { return 0; } }
    double dbl(String k) { try { return Double.parseDouble(get(k)); } catch (Exception e) { return 0; } }
}

/** A response: status, content type and body. */
class Resp {
    int code; String type; byte[] body;
    Resp(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
}
