// Backend replacement for the app's server, used by the tests and the start run: the print shop
// (/api/store/index.php, dispatched on `method`), the cart per client (uguid), shipping addresses and
// prices, orders, the print-order link pages, and the payment stand-in pages under /payment/.
// The payment page is a billing stand-in: it always answers unpaid and offers cancel.
import com.google.gson.*;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class Store {
    /** One cart row: the product, how many, the unit price the app sent, and the chosen options. */
    static class Row {
        long id, productID;
        String uguid = "", picture = "", variant = "";
        int count;
        double totalPrice;
        JsonObject options = new JsonObject(), croppingData;
    }

    static class Order {
        long id, shipmentPricingID, shippingAddressID;
        String uguid, status = "pending";
        double subtotal, shipment, total;
        List<Row> items = new ArrayList<>();
    }

    static final List<Row> cart = new ArrayList<>();
    static final List<JsonObject> addresses = new ArrayList<>();   // newest last
    static final Map<Long, Order> orders = new LinkedHashMap<>();
    static final Map<String, JsonObject> printLinks = new LinkedHashMap<>();
    static long nextRow = 5001, nextAddress = 7001, nextOrder = 9001, nextLink = 1;

    static Resp api(Req r) {
        switch (r.get("method")) {
            case "getProductCategoriesByGuidAndroid": return categories(r);
            case "getProductsAndroid": return products(r);
            case "getProduct": return product(r);
            case "saveProductInCart": return saveProductInCart(r);
            case "updateCartNumItems": return updateCount(r);
            case "deleteProductFromCart": return deleteRow(r);
            case "getCart": return getCart(r);
            case "getCountCart": return det("count", rows(r.get("uguid")).size());
            case "getCountriesWithShippingMethodAndroid": return countries();
            case "getStates": return states(r);
            case "getLastShippingAddress": return lastAddress(r);
            case "saveShippingAddress": return saveAddress(r);
            case "getShipmentPricingByCountryAndroid": return shippingMethods(r);
            case "getShipmentPricingAndTotalByUguidAndroid": return shipmentAndTotal(r);
            case "getPaymentIframe": return paymentIframe(r);
            case "setDynamoLinkMess": return printLink(r);
            default: return Server.json(400, Collections.singletonMap("message", "Unknown method: " + r.get("method")));
        }
    }

    static Resp det(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : Server.GSON.toJsonTree(value));
        return Server.json(o);
    }

    static JsonObject product(long id) { return Server.find(Server.data.products, "id", id); }

    // ---------- catalogue ----------

    /** Categories of the photographer whose client is `clientguid`. */
    static Resp categories(Req r) {
        Client c = Server.clientByUguid(r.get("clientguid"));
        JsonArray out = new JsonArray();
        for (JsonElement e : Server.data.categories)
            if (c != null && e.getAsJsonObject().get("sapakID").getAsLong() == c.sapakID) out.add(e);
        return det("det", out);
    }

    /** Products of a category; here `properties` and `colors` are JSON text inside strings. */
    static Resp products(Req r) {
        JsonArray out = new JsonArray();
        JsonObject cat = Server.find(Server.data.categories, "id", r.num("categoryID"));
        for (JsonElement e : Server.data.products) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (cat == null || p.get("categoryID").getAsLong() != r.num("categoryID")) continue;
            p.addProperty("properties", p.get("properties").toString());
            p.addProperty("colors", colors(p).toString());
            p.addProperty("categoryName", cat.get("name").getAsString());
            p.addProperty("categoryImageURL", cat.get("imageURL").getAsString());
            p.addProperty("categoryDescription", cat.get("description").getAsString());
            out.add(p);
        }
        return det("det", out);
    }

    static JsonObject colors(JsonObject p) {
        JsonObject o = new JsonObject();
        o.add("values", p.get("colors"));
        return o;
    }

    /** One product's options, colours and price, as objects. */
    static Resp product(Req r) {
        JsonObject p = product(r.num("id"));
        if (p == null) return Server.message("Unknown product");
        JsonObject d = new JsonObject();
        d.add("properties", p.get("properties"));
        d.add("colors", colors(p));
        d.add("price", p.get("price"));
        return det("det", d);
    }

    // ---------- cart ----------

    static List<Row> rows(String uguid) {
        List<Row> out = new ArrayList<>();
        for (Row row : cart) if (row.uguid.equals(uguid)) out.add(row);
        return out;
    }

    static Resp saveProductInCart(Req r) {
        Client c = Server.clientByUguid(r.get("uguid"));
        if (c == null) return Server.message("Unknown user");
        if (product(r.num("productID")) == null) return Server.message("Unknown product");
        Row row = new Row();
        row.id = nextRow++;
        row.uguid = c.uguid;
        row.productID = r.num("productID");
        row.count = r.get("count").isEmpty() ? 1 : (int) r.num("count");
        row.totalPrice = r.dbl("totalPrice");
        row.picture = r.get("picture");
        row.variant = r.get("variant");
        if (r.json.has("options") && r.json.get("options").isJsonObject()) row.options = r.json.getAsJsonObject("options");
        if (r.json.has("croppingData") && r.json.get("croppingData").isJsonObject()) row.croppingData = r.json.getAsJsonObject("croppingData");
        cart.add(row);
        JsonObject o = new JsonObject();
        o.addProperty("message", "Added to cart");
        o.addProperty("id", row.id);
        o.addProperty("count", rows(c.uguid).size());
        return Server.json(o);
    }

    static Resp updateCount(Req r) {
        for (Row row : cart)
            if (row.id == r.num("id")) {
                row.count = (int) r.num("count");
                return Server.message("Quantity updated");
            }
        return Server.message("Unknown cart item");
    }

    static Resp deleteRow(Req r) {
        boolean removed = cart.removeIf(row -> row.id == r.num("id") && row.uguid.equals(r.get("uguid")));
        return Server.message(removed ? "Removed from cart" : "Unknown cart item");
    }

    /** The client's cart rows joined with their products' data. */
    static Resp getCart(Req r) {
        JsonArray out = new JsonArray();
        for (Row row : rows(r.get("uguid"))) {
            JsonObject p = product(row.productID), o = new JsonObject();
            o.addProperty("id", row.id);
            o.addProperty("productID", row.productID);
            for (String k : new String[]{"name", "video", "discountText", "description", "discountPrice", "categoryID", "imageGallery"})
                o.add(k, p.get(k));
            o.add("colors", colors(p));
            o.addProperty("count", row.count);
            o.addProperty("totalPrice", row.totalPrice);
            o.addProperty("picture", row.picture);
            o.add("options", row.options);
            if (row.croppingData != null) o.add("croppingData", row.croppingData);
            out.add(o);
        }
        return det("det", out);
    }

    /** Unit price as the app counts it: the product's discount price when above 0, else the row's price. */
    static double subtotal(List<Row> rows) {
        double sum = 0;
        for (Row row : rows) {
            double discount = product(row.productID).get("discountPrice").getAsDouble();
            sum += (discount > 0 ? discount : row.totalPrice) * row.count;
        }
        return sum;
    }

    static double weight(List<Row> rows) {
        double w = 0;
        for (Row row : rows) w += product(row.productID).get("weight").getAsDouble() * row.count;
        return w;
    }

    // ---------- shipping ----------

    static boolean hasShipping(long countryID) {
        for (JsonElement e : Server.data.shipping) if (e.getAsJsonObject().get("countryID").getAsLong() == countryID) return true;
        return false;
    }

    static Resp countries() {
        JsonArray out = new JsonArray();
        for (JsonElement e : Server.data.countries) if (hasShipping(e.getAsJsonObject().get("id").getAsLong())) out.add(e);
        return det("det", out);
    }

    static Resp states(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Server.data.states) if (e.getAsJsonObject().get("countryID").getAsLong() == r.num("countryID")) out.add(e);
        return det("det", out);
    }

    static JsonObject lastAddress(String uguid) {
        for (int i = addresses.size() - 1; i >= 0; i--) if (addresses.get(i).get("uguid").getAsString().equals(uguid)) return addresses.get(i);
        return null;
    }

    static Resp lastAddress(Req r) {
        JsonObject a = lastAddress(r.get("uguid"));
        return a == null ? Server.message("No shipping address yet") : det("det", a);
    }

    /** id 0 inserts a new address, id > 0 updates that one; either way it becomes the client's last address. */
    static Resp saveAddress(Req r) {
        Client c = Server.clientByUguid(r.get("uguid"));
        if (c == null) return Server.message("Unknown user");
        JsonObject a = r.json.deepCopy();
        if (r.num("id") > 0) {
            JsonObject old = null;
            for (JsonObject x : addresses) if (x.get("id").getAsLong() == r.num("id") && x.get("uguid").getAsString().equals(c.uguid)) old = x;
            if (old == null) return Server.message("Unknown address");
            addresses.remove(old);
        } else {
            a.addProperty("id", nextAddress++);
        }
        a.addProperty("uguid", c.uguid);
        a.addProperty("clientID", c.id);
        JsonObject pricing = Server.find(Server.data.shipping, "id", r.num("shipmentPricingID"));
        a.addProperty("price", pricing == null ? 0 : price(pricing, rows(c.uguid)));
        addresses.add(a);
        return det("det", a);
    }

    /** A pricing's price for these cart rows: fixed part plus weight part. */
    static double price(JsonObject pricing, List<Row> rows) {
        double p = pricing.get("fixedPrice").getAsDouble() + pricing.get("weightPrice").getAsDouble() * weight(rows);
        return Math.round(p * 100) / 100.0;
    }

    static Resp shippingMethods(Req r) {
        List<Row> rows = rows(r.get("uguid"));
        double w = weight(rows);
        JsonArray out = new JsonArray();
        for (JsonElement e : Server.data.shipping) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("countryID").getAsLong() != r.num("countryID")) continue;
            if (w < m.get("weightFrom").getAsDouble() || w > m.get("weightTo").getAsDouble()) continue;
            m = m.deepCopy();
            m.addProperty("price", price(m, rows));
            out.add(m);
        }
        return det("det", out);
    }

    static String money(Client c, double v) { return String.format(Locale.US, "%s%.2f", c.txtCurrencyUser, v); }

    static Resp shipmentAndTotal(Req r) {
        Client c = Server.clientByUguid(r.get("uguid"));
        JsonObject pricing = Server.find(Server.data.shipping, "id", r.num("shipmentPricingID"));
        if (c == null || pricing == null) return Server.message(c == null ? "Unknown user" : "Unknown shipment pricing");
        List<Row> rows = rows(c.uguid);
        double ship = price(pricing, rows);
        JsonObject o = new JsonObject();
        o.addProperty("shipment", money(c, ship));
        o.addProperty("total", money(c, subtotal(rows) + ship));
        return Server.json(o);
    }

    // ---------- orders and payment ----------

    /** Creates a pending order from the client's cart and returns the payment page for it. */
    static Resp paymentIframe(Req r) {
        Client c = Server.clientByUguid(r.get("uguid"));
        JsonObject pricing = Server.find(Server.data.shipping, "id", r.num("shipmentPricingID"));
        if (c == null || pricing == null) return Server.message(c == null ? "Unknown user" : "Unknown shipment pricing");
        JsonObject address = lastAddress(c.uguid);
        Order o = new Order();
        o.id = nextOrder++;
        o.uguid = c.uguid;
        o.shipmentPricingID = pricing.get("id").getAsLong();
        o.shippingAddressID = r.num("shippingAddressID") > 0 ? r.num("shippingAddressID") : address == null ? 0 : address.get("id").getAsLong();
        for (Row row : rows(c.uguid)) o.items.add(Server.GSON.fromJson(Server.GSON.toJsonTree(row), Row.class));   // a snapshot
        o.subtotal = subtotal(o.items);
        o.shipment = price(pricing, o.items);
        o.total = o.subtotal + o.shipment;
        orders.put(o.id, o);
        return det("det", Collections.singletonMap("iframeUrl", "http://api.example/payment/pay.php?order=" + o.id));
    }

    static Resp payment(Req r) {
        Order o = orders.get(r.num("order"));
        if (o == null) return Server.html(404, "Unknown order", "<p>There is no order " + Server.esc(r.get("order")) + ".</p>");
        Client c = Server.clientByUguid(o.uguid);
        String summary = "<p>Order " + o.id + ": " + o.items.size() + " items, total " + money(c, o.total) + ".</p>";
        if (r.path.equals("/payment/payment-cancel.php")) {
            if (o.status.equals("pending")) o.status = "cancelled";
            return Server.html(200, "Payment cancelled", summary + "<p>This order is " + o.status + ".</p>");
        }
        return Server.html(200, "Payment", summary + (o.status.equals("pending")
                ? "<p>Payment is unavailable: this order is not paid.</p>" : "<p>This order is " + o.status + ".</p>")
                + "<p><a id=\"cancel\" href=\"payment-cancel.php?order=" + o.id + "\">Cancel</a></p>");
    }

    // ---------- print-order links ----------

    /** setDynamoLinkMess: keeps the picked photos for a print-order page; the app shares basePathPrint + urlID. */
    static Resp printLink(Req r) {
        Client c = Server.clientByUguid(r.get("reference_client_guid"));
        if (c == null) return Server.message("Unknown user");
        JsonArray pics = r.json.has("pic_names") ? r.json.getAsJsonArray("pic_names") : new JsonArray();
        if (pics.size() == 0) return Server.message("No pictures given");
        String id = "p" + (nextLink++);
        JsonObject link = new JsonObject();
        link.addProperty("uguid", c.uguid);
        link.add("pic_names", pics);
        printLinks.put(id, link);
        return det("urlID", id);
    }

    /** /print/<urlID>: the photos of a print-order link ("/gallery" + path under the client's base). */
    static Resp printPage(Req r) {
        JsonObject link = printLinks.get(r.path.substring("/print/".length()));
        if (link == null) return Server.html(404, "Unknown link", "<p>This print link does not exist.</p>");
        Client c = Server.clientByUguid(link.get("uguid").getAsString());
        StringBuilder b = new StringBuilder("<p>Photos picked by " + Server.esc(c.name) + ":</p>");
        for (JsonElement e : link.getAsJsonArray("pic_names")) {
            String rel = URLDecoder.decode(e.getAsString().replaceFirst("^/gallery/?", ""), StandardCharsets.UTF_8);
            b.append("<img width=\"64\" height=\"48\" src=\"").append(Server.esc(c.base + "/" + rel.replace(" ", "%20"))).append("\"> ");
        }
        return Server.html(200, "Print order", b.toString());
    }
}
