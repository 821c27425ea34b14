// Backend replacement for the app's server, used by the tests and the start run: the wedding-guest
// API (/metronic6/api/server/api.php, dispatched on `request`, client = `user_id`), the event settings
// and couple picture, and the pages behind the links the app shares: the invitation (invLink), each
// guest's answer page (base + postfix) and the uploaded pictures. It sends no SMS: sendBulkSMS only
// records what the device sent.
import com.google.gson.*;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.*;

public class Guests {
    /** Status: 0 to invite, 1 responded, 2 invited and waiting, 3 not coming. Keys as the app reads them. */
    static class Guest {
        long id, comming, maybe;
        String Name = "", Phone = "", postfix = "";
        int status;
    }

    static final String RSVP_BASE = "http://events.example/rsvp/";
    static final Map<String, byte[]> uploads = new HashMap<>();        // path -> picture bytes
    static final List<Map<String, String>> smsLog = new ArrayList<>();
    static long nextGuest = 1;
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);

    static void init() {
        for (Client c : Server.data.clients) for (Guest g : c.guests) nextGuest = Math.max(nextGuest, g.id + 1);
        for (Client c : Server.data.clients) for (Guest g : c.guests) if (g.postfix.isEmpty()) g.postfix = postfix(g.id);
    }

    static String postfix(long id) { return Long.toString(id * 7919 + 46656, 36); }

    static Resp api(Req r) {
        Client c = Server.clientById(r.num("user_id"));
        if (c == null) return Server.message("Unknown user");
        switch (r.get("request")) {
            case "add_visitor":
                add(c, r.get("Name"), r.get("Phone"));
                return Server.message("Guest added");
            case "BulkAddVisitors": {
                JsonArray list = JsonParser.parseString(r.get("visitors").isEmpty() ? "[]" : r.get("visitors")).getAsJsonArray();
                for (JsonElement e : list) {
                    JsonObject v = e.getAsJsonObject();
                    add(c, v.has("Name") ? v.get("Name").getAsString() : "", v.has("Phone") ? v.get("Phone").getAsString() : "");
                }
                return Server.message(list.size() + " guests added");
            }
            case "delete_visitor":
                return Server.message(c.guests.removeIf(g -> g.id == r.num("del_id")) ? "Guest deleted" : "Unknown guest");
            case "update_single_visitors": {
                Guest g = guest(c, r.num("single_id"));
                if (g == null) return Server.message("Unknown guest");
                g.Name = r.get("FirstName");
                g.Phone = r.get("Phone");
                g.comming = r.num("comming");
                g.maybe = r.num("maybe");
                if (r.num("status") >= 0 && r.num("status") <= 3) g.status = (int) r.num("status");
                return Server.message("Guest saved");
            }
            case "ListVisitorsByStatus": return list(c, r.num("status"));
            case "statistics_visitors": {
                JsonArray out = new JsonArray();
                for (int s = 0; s < 4; s++) out.add(counts(c, s));
                return Server.json(out);
            }
            case "sendBulkSMS": return sms(c, r);
            case "UpdateEvent": return updateEvent(c, r);
            case "UpdateImage": return updateImage(c, r);
            default: return Server.message("Unknown request");
        }
    }

    static void add(Client c, String name, String phone) {
        Guest g = new Guest();
        g.id = nextGuest++;
        g.Name = name;
        g.Phone = phone;
        g.postfix = postfix(g.id);
        c.guests.add(g);
    }

    static Guest guest(Client c, long id) {
        for (Guest g : c.guests) if (g.id == id) return g;
        return null;
    }

    /** One status: how many guests, and the sums of those coming for sure and maybe. */
    static JsonObject counts(Client c, int status) {
        long count = 0, comming = 0, maybe = 0;
        for (Guest g : c.guests)
            if (g.status == status) { count++; comming += g.comming; maybe += g.maybe; }
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("count", count);
        o.addProperty("comming", comming);
        o.addProperty("maybe", maybe);
        return o;
    }

    static Resp list(Client c, long status) {
        JsonObject out = new JsonObject();
        JsonArray data = new JsonArray();
        out.addProperty("base", RSVP_BASE);
        if (status >= 0 && status <= 3) {
            JsonObject o = counts(c, (int) status);
            JsonArray visitors = new JsonArray();
            for (Guest g : c.guests) if (g.status == status) visitors.add(Server.GSON.toJsonTree(g));
            o.add("visitors", visitors);
            data.add(o);
        }
        out.add("data", data);
        return Server.json(out);
    }

    /** Records the SMS the device sent; an invitation (type 1) moves those guests from "to invite" to "waiting". */
    static Resp sms(Client c, Req r) {
        Set<String> phones = new HashSet<>();
        for (String p : r.get("phones").split(",")) if (!digits(p).isEmpty()) phones.add(digits(p));
        Map<String, String> entry = new LinkedHashMap<>(r.p);
        // Nothing reaches any phone; the request is only appended to smsLog with all its
        // parameters, and a "moved" count is added below, so smsLog shows what would have been
        // sent.
        smsLog.add(entry);
        int moved = 0;
        if (r.get("type").equals("1"))
            for (Guest g : c.guests)
                if (g.status == 0 && phones.contains(digits(g.Phone))) { g.status = 2; moved++; }
        entry.put("moved", String.valueOf(moved));
        String kind = r.get("type").equals("1") ? "Invitations" : r.get("type").equals("2") ? "Reminders" : "Thanks";
        return Server.message(kind + " sent to " + phones.size() + " guests");
    }

    static String digits(String phone) { return phone.replaceAll("[^0-9]", ""); }

    /** Stores the event settings; the date comes day-first, as the app shows it, and is kept as dd/MM/yyyy. */
    static Resp updateEvent(Client c, Req r) {
        set(r, "CoupleNames", v -> c.invCoupleNames = v);
        set(r, "Text", v -> c.invText = v);
        set(r, "Place", v -> c.invPlace = v);
        set(r, "Address", v -> c.invAddress = v);
        set(r, "CerTime", v -> c.invCerTime = v);
        set(r, "RecTime", v -> c.invRecTime = v);
        set(r, "BrideParent", v -> c.invBrideParent = v);
        set(r, "GroomParent", v -> c.invGroomParent = v);
        set(r, "DateWed", v -> c.datewed = toDmy(v));
        return Server.message("Event saved");
    }

    static void set(Req r, String key, java.util.function.Consumer<String> field) {
        if (r.p.containsKey(key)) field.accept(r.get(key));
    }

    static String toDmy(String date) {
        try {
            return LocalDate.parse(date, DateTimeFormatter.ofPattern("d/M/uuuu").withResolverStyle(ResolverStyle.STRICT)).format(DMY);
        } catch (Exception e) {
            return date;
        }
    }

    static long daysLeft(String datewed) {
        try {
            return Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(datewed, DMY)));
        } catch (Exception e) {
            return 0;
        }
    }

    /** Stores the couple picture (base64 "image") and serves it at the URL user.php then gives as invUserPicUrl. */
    static Resp updateImage(Client c, Req r) {
        String b64 = r.get("image");
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) return Server.message("No picture received");
        boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String path = "/uploads/couple-" + c.id + "-" + (uploads.size() + 1) + (png ? ".png" : ".jpg");
        uploads.put(path, bytes);
        c.invUserPicUrl = "http://api.example" + path;
        JsonObject o = new JsonObject();
        o.addProperty("message", "Picture saved");
        o.addProperty("invUserPicUrl", c.invUserPicUrl);
        return Server.json(o);
    }

    /** /uploads/..., /invitation/<uguid> (counts a view) and /rsvp/<postfix> (a guest answers). */
    static Resp page(Req r) {
        if (r.path.startsWith("/uploads/")) {
            byte[] b = uploads.get(r.path);
            if (b == null) return Server.json(404, Collections.singletonMap("message", "Not found: " + r.path));
            return new Resp(200, r.path.endsWith(".png") ? "image/png" : "image/jpeg", b);
        }
        if (r.path.startsWith("/invitation/")) {
            Client c = Server.clientByUguid(r.path.substring("/invitation/".length()));
            if (c == null) return Server.html(404, "Unknown invitation", "<p>This invitation does not exist.</p>");
            c.views++;
            return Server.html(200, c.invCoupleNames, "<img width=\"64\" height=\"48\" src=\"" + Server.esc(c.invUserPicUrl) + "\">"
                    + "<p>" + Server.esc(c.invText) + "</p><p>" + Server.esc(c.datewed) + "</p>"
                    + "<p>" + Server.esc(c.invPlace) + ", " + Server.esc(c.invAddress) + "</p>"
                    + "<p>Ceremony " + Server.esc(c.invCerTime) + ", reception " + Server.esc(c.invRecTime) + "</p>"
                    + "<p>" + Server.esc(c.invBrideParent) + " &middot; " + Server.esc(c.invGroomParent) + "</p>");
        }
        String postfix = r.path.substring("/rsvp/".length());
        for (Client c : Server.data.clients)
            for (Guest g : c.guests)
                if (g.postfix.equals(postfix)) {
                    if (r.get("answer").equals("yes")) {
                        g.status = 1;
                        g.comming = Math.max(1, r.num("comming"));
                        g.maybe = Math.max(0, r.num("maybe"));
                        return Server.html(200, "Thank you", "<p>See you at the wedding of " + Server.esc(c.invCoupleNames) + ".</p>");
                    }
                    if (r.get("answer").equals("no")) {
                        g.status = 3;
                        g.comming = 0;
                        g.maybe = 0;
                        return Server.html(200, "Thank you", "<p>Sorry you cannot come.</p>");
                    }
                    return Server.html(200, c.invCoupleNames, "<p>Dear " + Server.esc(g.Name) + ", will you come?</p>"
                            + "<form method=\"get\">Coming: <input name=\"comming\" value=\"1\"> Maybe: <input name=\"maybe\" value=\"0\">"
                            + "<button name=\"answer\" value=\"yes\">Yes</button><button name=\"answer\" value=\"no\">No</button></form>");
                }
        return Server.html(404, "Unknown guest", "<p>This link does not exist.</p>");
    }
}
