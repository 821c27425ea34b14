/*
 * Exercises the print-shop flows through the real screens under Robolectric. These cover browsing
 * products by category, product options, adding to the cart with and without cropping, editing the
 * cart, and checkout through address, shipping method and the payment page. One set of static
 * helpers calls the store API directly through HttpWorkClass to seed and inspect the client's cart
 * and address on the server. The other set drives activities and dialogs by clicking views and
 * polling with Await.until. Each test starts with an empty cart, and ShopRulesTest reuses these
 * helpers through a static import.
 */
package com.solrovia.retal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;
import com.solrovia.retal.activity.ImageCroppingActivity;
import com.solrovia.retal.activity.UserCartActivity;
import com.solrovia.retal.activity.UserGalleryActivity;
import com.solrovia.retal.activity.UserOrderReviewActivity;
import com.solrovia.retal.activity.UserShopPrintActivity;
import com.solrovia.retal.dialog.AddressDlg;
import com.solrovia.retal.dialog.OrderCompleteDlg;
import com.solrovia.retal.dialog.OrderReviewEditDlg;
import com.solrovia.retal.dialog.PaymentMethodDlg;
import com.solrovia.retal.dialog.ShipMethodDlg;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.network.HttpWorkClass;
import com.solrovia.retal.network.ServerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Print-shop jobs, each from the screen the user starts it on, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    /**
     * The client's uguid goes both into the store URL query and into the JSON bodies built below.
     */
    static final String UGUID = TestData.CLIENT_UGUID;
    /**
     * The store method name is appended to this base, so store("getCart", ...) posts to the URL
     * ending in method=getCart.
     */
    static final String STORE = "http://api.example/api/store/index.php?format=json&uguid=" + UGUID + "&method=";
    /**
     * CANVAS and MUG are left open: addRow appends the remaining fields and the closing brace, so
     * they only form valid JSON through it.
     */
    static final String CANVAS = "{\"productID\":\"12\",\"totalPrice\":39.9,\"options\":{\"Frame\":\"Thin\",\"color\":\"#000000\"}";
    static final String MUG = "{\"productID\":\"21\",\"totalPrice\":14.0";

    // ---------- server calls (as the app makes them) ----------

    static JSONObject store(String method, String json) {
        try {
            // Posts the JSON body to the named store method and parses the reply as one JSON
            // object.
            return new JSONObject(new HttpWorkClass(STORE + method, new Bundle()).callHttpPostWithJson(new JSONObject(json)));
        } catch (JSONException e) {
            // A reply that is not JSON becomes an AssertionError, which fails the calling test at
            // once and spares every caller a checked JSONException.
            throw new AssertionError(e);
        }
    }

    static JSONArray cartRows() throws JSONException {
        // The cart rows sit in the reply's det array; the body is empty because the client is
        // named by the uguid in the URL.
        return store("getCart", "{}").getJSONArray("det");
    }

    static JSONObject cartRow(long productID) throws JSONException {
        // Linear scan for the first row with the given productID; null when the product is not in
        // the cart, which removeItem asserts.
        JSONArray rows = cartRows();
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getLong("productID") == productID) return rows.getJSONObject(i);
        return null;
    }

    /** Adds a cart row for the client: product JSON start (see CANVAS, MUG) and a count. */
    static long addRow(String product, int count) throws JSONException {
        // Example: addRow(MUG, 1) sends
        // {"productID":"21","totalPrice":14.0,"uguid":...,"count":1,"variant":"{}","picture":...}
        // and returns the new row's id from the reply.
        return store("saveProductInCart", product + ",\"uguid\":\"" + UGUID + "\",\"count\":" + count
                + ",\"variant\":\"{}\",\"picture\":\"http://api.example/gallery/c1001/Wedding/IMG%200002.jpg\"}").getLong("id");
    }

    /** A count the cart screen cannot show (it offers 1-5), set as another client of the API would. */
    static void setCount(long id, int count) {
        Bundle form = new Bundle();
        form.putString("count", String.valueOf(count));
        // Uses the form-encoded UPDATE_CART_NUM_ITEMS endpoint with the row id formatted into the
        // URL, not the JSON store API.
        new HttpWorkClass(String.format(ServerInfo.UPDATE_CART_NUM_ITEMS, id), form).callHttpPost();
    }

    static void clearCart() throws JSONException {
        // The rows are read once before any deletion, so the loop walks a fixed snapshot and
        // deletes each row by its id.
        JSONArray rows = cartRows();
        for (int i = 0; i < rows.length(); i++)
            store("deleteProductFromCart", "{\"id\":" + rows.getJSONObject(i).getLong("id") + ",\"uguid\":\"" + UGUID + "\"}");
    }

    static JSONObject saveAddress(long countryID, long stateID) {
        // Returns the whole reply; addressCheckAndStateFollowsCountry reads the new record's id
        // from its det object.
        return store("saveShippingAddress", "{\"id\":0,\"clientID\":" + TestData.CLIENT_ID + ",\"countryID\":" + countryID
                + ",\"stateID\":" + stateID + ",\"firstName\":\"Robin\",\"lastName\":\"Gray\",\"email\":\"robin@mail.example\","
                + "\"phone\":\"5550100\",\"city\":\"Springfield\",\"postalCode\":\"12345\",\"address1\":\"5 Lake Street\",\"uguid\":\"" + UGUID + "\"}");
    }

    static JSONObject lastAddress() throws JSONException {
        // Tests compare this record's id before and after Apply to tell whether the address dialog
        // saved a new record.
        return store("getLastShippingAddress", "{}").getJSONObject("det");
    }

    // ---------- screens ----------

    static PhotographerInfo texts() {
        // The app-wide text bundle that toast and dialog texts are compared against.
        return ((WZApplication) AppFlow.app()).getPhotographerInfo();
    }

    static String text(Object parent, int id) {
        // Resolves the id on an Activity, a Dialog or any other View, then reads it as a TextView;
        // a missing id or a non-text view throws and fails the test.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id)
                : parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** From the start: log in, then the first photo row's print button. */
    static UserShopPrintActivity openShop() {
        UserGalleryActivity gallery = AppFlow.login();
        ListView photos = gallery.findViewById(R.id.lv_photos);
        // populateItems makes the shadow ListView create its child rows, so getChildAt(0) below
        // has a row to click.
        shadowOf(photos).populateItems();
        photos.getChildAt(0).findViewById(R.id.btn_cart).performClick();
        UserShopPrintActivity shop = AppFlow.next(UserShopPrintActivity.class);
        ListView products = shop.findViewById(R.id.lv_products);
        // Returns only once the product list has at least one row.
        assertTrue(Await.until(() -> products.getChildCount() > 0));
        return shop;
    }

    /** Scrolls the list to a row and gives its view. */
    static View rowAt(ListView list, int position) {
        // setSelection alone does not hand back a view: only attached rows are children, so the
        // poll looks for the child whose adapter position matches.
        list.setSelection(position);
        // A one-element array, because the lambda can only write through an effectively final
        // reference.
        View[] found = new View[1];
        assertTrue(Await.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++)
                if (list.getPositionForView(list.getChildAt(i)) == position) found[0] = list.getChildAt(i);
            return found[0] != null;
        }));
        return found[0];
    }

    static View product(UserShopPrintActivity shop, int position, String name) {
        View row = rowAt(shop.findViewById(R.id.lv_products), position);
        // Checking the name makes a wrong position fail here instead of in a later price
        // assertion.
        assertEquals(name, text(row, R.id.tv_name));
        return row;
    }

    static void chooseCategory(UserShopPrintActivity shop, int index, String firstProduct) {
        RecyclerView strip = shop.findViewById(R.id.folder_list);
        strip.getChildAt(index).findViewById(R.id.tv_folder_button).performClick();
        ListView products = shop.findViewById(R.id.lv_products);
        // The wait needs the first row to carry the expected product name, so a list still showing
        // the previous category is not mistaken for the new one.
        assertTrue(Await.until(() -> products.getChildCount() > 0 && text(products.getChildAt(0), R.id.tv_name).equals(firstProduct)));
    }

    /** The row's more button: options load; returns the options block (label, spinner pairs). */
    static LinearLayout showOptions(View row) {
        row.findViewById(R.id.iv_more).performClick();
        LinearLayout options = row.findViewById(R.id.lv_properties);
        // Both conditions are needed: child views in the block and a tag set on it; children alone
        // are not taken as loaded options.
        assertTrue(Await.until(() -> options.getChildCount() > 0 && options.getTag() != null));
        return options;
    }

    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Waits until the spinner reports the new position.
        assertTrue(Await.until(() -> spinner.getSelectedItemPosition() == position));
        // A fixed pause: the condition is never true, so Await.until runs out its limit of 200 and
        // its result is ignored, giving dependent views time to react.
        Await.until(() -> false, 200);
    }

    /** From the start: log in, then the gallery's cart button (the cart must hold rows). */
    static UserCartActivity openCart(int rows) {
        UserGalleryActivity gallery = AppFlow.login();
        // The gallery's cart counter must be non-empty and not "0" before its button is used, so
        // the rows seeded through the API have been counted.
        assertTrue(Await.until(() -> !"0".equals(text(gallery, R.id.tv_cart_count)) && text(gallery, R.id.tv_cart_count).length() > 0));
        // Called directly with a null view.
        gallery.onClickCart(null);
        UserCartActivity cart = AppFlow.next(UserCartActivity.class);
        ListView list = cart.findViewById(R.id.lv_carts);
        // Waits for exactly the expected row count, not just any row, so partial cart data fails
        // the wait.
        assertTrue(Await.until(() -> list.getChildCount() > 0 && list.getAdapter().getCount() == rows));
        return cart;
    }

    static View cartRow(Activity screen, int position, String name) {
        View row = rowAt(screen.findViewById(R.id.lv_carts), position);
        assertEquals(name, text(row, R.id.tv_name));
        return row;
    }

    static UserOrderReviewActivity checkout(UserCartActivity cart, int rows) {
        cart.findViewById(R.id.tv_proceed_checkout).performClick();
        UserOrderReviewActivity review = AppFlow.next(UserOrderReviewActivity.class);
        ListView list = review.findViewById(R.id.lv_carts);
        // Like openCart, the review list must hold exactly the expected number of rows.
        assertTrue(Await.until(() -> list.getChildCount() > 0 && list.getAdapter().getCount() == rows));
        return review;
    }

    static <T extends Dialog> T dialog(Class<T> kind) {
        Object[] found = new Object[1];
        assertTrue("not shown: " + kind.getSimpleName(), Await.until(() -> {
            // Scans every dialog Robolectric recorded as shown and keeps the last still-showing
            // one of the requested class; the message names the class when none appears.
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (kind.isInstance(d) && d.isShowing()) found[0] = d;
            return found[0] != null;
        }));
        return kind.cast(found[0]);
    }

    static AddressDlg addressDialog(UserOrderReviewActivity review) {
        review.findViewById(R.id.btn_add_address).performClick();
        AddressDlg address = dialog(AddressDlg.class);
        Spinner countries = address.findViewById(R.id.spn_countries);
        assertTrue(Await.until(() -> countries.getAdapter() != null && countries.getAdapter().getCount() > 0));
        // A further fixed pause of 300 runs after the countries arrive and before tests read the
        // fields and the state spinner.
        Await.until(() -> false, 300);
        return address;
    }

    static void apply(Dialog dialog) {
        dialog.findViewById(R.id.button_apply).performClick();
        // Apply counts as done only once the dialog closes; a dialog that refuses its input stays
        // open and the assertion fails.
        assertTrue(Await.until(() -> !dialog.isShowing()));
    }

    static ShipMethodDlg methodDialog(UserOrderReviewActivity review) {
        review.findViewById(R.id.btn_shipping_method).performClick();
        ShipMethodDlg methods = dialog(ShipMethodDlg.class);
        ListView list = methods.findViewById(R.id.lv_ship_method);
        // Waits for at least one method row before returning the dialog.
        assertTrue(Await.until(() -> list.getChildCount() > 0));
        return methods;
    }

    /** Applies the seeded last address and the first shipping method, then places the order. */
    static PaymentMethodDlg placeOrder(UserOrderReviewActivity review) {
        // The order is fixed: address, then shipping method, then Place order; checkoutReview
        // shows the method button disabled until an address is applied.
        apply(addressDialog(review));
        apply(methodDialog(review));
        review.findViewById(R.id.btn_place_order).performClick();
        return dialog(PaymentMethodDlg.class);
    }

    static String page(String url) {
        // A plain GET, used to read the payment page and to request the cancel URL the way the
        // WebView would.
        return new HttpWorkClass(url, new Bundle()).callHttpGetWithUrl();
    }

    /** What the WebView reports when a main-frame page has finished loading. */
    static void pageFinished(PaymentMethodDlg payment, String url) {
        WebView web = payment.findViewById(R.id.webView);
        // onPageFinished is called directly on the WebView's client, because the shadow WebView
        // only records the URL it was asked to load.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        Await.until(() -> false, 200);
    }

    @Before
    public void emptyCart() throws JSONException {
        // The cart lives on the server per client, so without this, rows would carry over from one
        // test to the next.
        clearCart();
    }

    // ---------- jobs ----------

    @Test
    public void productsForAPhotoByCategory() {
        UserShopPrintActivity shop = openShop();
        // The shop screen shows the picture name it was started with.
        assertEquals(shop.getIntent().getStringExtra("pictureName"), text(shop, R.id.tv_picture_name));
        RecyclerView strip = shop.findViewById(R.id.folder_list);
        // Two categories: Prints first, already selected and used as the title, then Gifts.
        assertEquals(2, strip.getChildCount());
        assertEquals("Prints", text(strip.getChildAt(0), R.id.tv_folder_button));
        assertEquals("Prints", text(shop, R.id.tv_top_title));
        // Prices show a dollar sign and two decimals, so 39.9 appears as $39.90.
        assertEquals("$2.50", text(product(shop, 0, "Photo print"), R.id.tv_price));
        assertEquals("$39.90", text(product(shop, 1, "Canvas"), R.id.tv_price));

        chooseCategory(shop, 1, "Mug");
        ListView products = shop.findViewById(R.id.lv_products);
        assertEquals(1, products.getAdapter().getCount());
        assertEquals("Gifts", text(shop, R.id.tv_top_title));
        // The mug row carries the discount mark; its 11.50 against 14.00 shows in cartWithTotal.
        assertEquals(View.VISIBLE, product(shop, 0, "Mug").findViewById(R.id.lv_discount_mark).getVisibility());
    }

    @Test
    public void productOptions() {
        UserShopPrintActivity shop = openShop();
        View print = product(shop, 0, "Photo print");
        // The select button stays hidden until the options block has loaded.
        assertEquals(View.GONE, print.findViewById(R.id.iv_select).getVisibility());
        LinearLayout options = showOptions(print);
        assertEquals(View.VISIBLE, print.findViewById(R.id.iv_select).getVisibility());
        // The children are label-spinner pairs, label first, so index 3 is the second spinner and
        // index 5 the third.
        assertEquals(6, options.getChildCount());
        assertEquals("Size", ((TextView) options.getChildAt(0)).getText().toString());
        assertEquals("$2.50", text(print, R.id.tv_price));
        // Coating shows only with Finish -> Matte.
        assertEquals(View.GONE, options.getChildAt(5).getVisibility());
        select((Spinner) options.getChildAt(3), 1);
        assertEquals(View.VISIBLE, options.getChildAt(5).getVisibility());

        LinearLayout canvas = showOptions(product(shop, 1, "Canvas"));
        // On the canvas, the second pair is the colour option, offered with three values.
        assertEquals("color", ((TextView) canvas.getChildAt(2)).getText().toString());
        assertEquals(3, ((Spinner) canvas.getChildAt(3)).getAdapter().getCount());
    }

    @Test
    public void addToCartWithoutCropping() throws JSONException {
        UserShopPrintActivity shop = openShop();
        chooseCategory(shop, 1, "Mug");
        // A mug has no crop step: the select button posts the row at once, shows the just-added
        // toast and finishes the shop in favour of the cart.
        product(shop, 0, "Mug").findViewById(R.id.iv_select).performClick();
        assertTrue(Await.until(() -> texts().txtJustAddedToCart.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shop.isFinishing());
        AppFlow.next(UserCartActivity.class);
        JSONObject row = cartRow(21);
        assertEquals(1, row.getInt("count"));
        // The saved total is the discounted 11.5, not the 14.0 list price, for a count of 1.
        assertEquals(11.5, row.getDouble("totalPrice"), 0.001);
        // The cart row keeps the image URL the shop screen was started with.
        assertEquals(shop.getIntent().getStringExtra("image"), row.getString("picture"));
    }

    @Test
    public void addToCartWithCrop() throws JSONException {
        UserShopPrintActivity shop = openShop();
        View print = product(shop, 0, "Photo print");
        // Size position 1 turns the print into a cropped product, so the select button starts
        // ImageCroppingActivity for a result instead of adding the row.
        select((Spinner) showOptions(print).getChildAt(1), 1);
        print.findViewById(R.id.iv_select).performClick();
        Intent crop = shadowOf(shop).getNextStartedActivityForResult().intent;
        assertEquals(ImageCroppingActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(1, crop.getIntExtra("croppingProperty", -1));

        // Robolectric does not run started activities, so the cropping screen is built from the
        // captured intent and its result is handed back with receiveResult.
        ImageCroppingActivity cropping = Robolectric.buildActivity(ImageCroppingActivity.class, crop).setup().get();
        CropImageView cropView = cropping.findViewById(R.id.cropImageView);
        assertTrue(Await.until(() -> cropView.getImageBitmap() != null));
        cropping.findViewById(R.id.buttonAddToCart).performClick();
        assertTrue(Await.until(cropping::isFinishing));
        Intent result = shadowOf(cropping).getResultIntent();
        shadowOf(shop).receiveResult(crop, shadowOf(cropping).getResultCode(), result);
        assertTrue(Await.until(() -> texts().txtJustAddedToCart.equals(ShadowToast.getTextOfLatestToast())));
        AppFlow.next(UserCartActivity.class);

        JSONObject row = cartRow(11);
        // The crop rectangle is saved as croppingData, with the result's fromX and fromY stored as
        // x and y.
        JSONObject rect = row.getJSONObject("croppingData");
        assertTrue(result.getIntExtra("width", 0) > 0);
        assertEquals(result.getIntExtra("width", 0), rect.getInt("width"));
        assertEquals(result.getIntExtra("height", 0), rect.getInt("height"));
        assertEquals(result.getIntExtra("fromX", -1), rect.getInt("x"));
        assertEquals(result.getIntExtra("fromY", -1), rect.getInt("y"));
        assertEquals("5x7", row.getJSONObject("options").getString("Size"));
        // Size 5x7 carries a fixed price, so the row totals 4.0 rather than the 2.50 print price.
        assertEquals(4.0, row.getDouble("totalPrice"), 0.001);
    }

    /** The crop result reaches a recreated shop screen: the product and its options still go to the cart. */
    @Test
    public void cropResultAfterRecreation() throws JSONException {
        // A separate shop screen is built from the flow's intent so this controller owns it and
        // can save and destroy its state.
        ActivityController<UserShopPrintActivity> screen = Robolectric.buildActivity(UserShopPrintActivity.class, openShop().getIntent()).setup();
        ListView products = screen.get().findViewById(R.id.lv_products);
        assertTrue(Await.until(() -> products.getChildCount() > 0));
        View print = product(screen.get(), 0, "Photo print");
        select((Spinner) showOptions(print).getChildAt(1), 1);
        print.findViewById(R.id.iv_select).performClick();
        Intent crop = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        Bundle state = new Bundle();
        // The saved state is the only link between the two instances: the product list and chosen
        // options must come back from it for the row to be added.
        screen.pause().stop().saveInstanceState(state).destroy();
        // As on a device, the recreated screen gets the result before it resumes.
        UserShopPrintActivity again = Robolectric.buildActivity(UserShopPrintActivity.class, screen.getIntent()).create(state).start().get();
        // A hand-made crop result: width 50, height 70, positionProduct 0.
        Intent result = new Intent().putExtra("width", 50).putExtra("height", 70).putExtra("positionProduct", 0);
        shadowOf(again).receiveResult(crop, Activity.RESULT_OK, result);
        assertTrue(Await.until(() -> texts().txtJustAddedToCart.equals(ShadowToast.getTextOfLatestToast())));
        JSONObject row = cartRow(11);
        assertEquals("5x7", row.getJSONObject("options").getString("Size"));
        assertEquals(4.0, row.getDouble("totalPrice"), 0.001);
    }

    @Test
    public void cartWithTotal() throws JSONException {
        addRow(CANVAS, 2);
        addRow(MUG, 1);
        UserCartActivity cart = openCart(2);
        assertEquals("$39.90", text(cartRow(cart, 0, "Canvas"), R.id.tv_price));
        View mug = cartRow(cart, 1, "Mug");
        assertEquals("$11.50", text(mug, R.id.tv_price));
        assertEquals("$14.00", text(mug, R.id.tv_old_price));
        assertEquals(View.VISIBLE, mug.findViewById(R.id.lv_discount_mark).getVisibility());
        // The total is 39.90 x 2 + 11.50 x 1 = 91.30, while each row shows its unit price, not its
        // line total.
        assertEquals("$91.30", text(cart, R.id.tv_total_price));
    }

    @Test
    public void changeQuantity() throws JSONException {
        addRow(CANVAS, 1);
        UserCartActivity cart = openCart(1);
        assertEquals("$39.90", text(cart, R.id.tv_total_price));
        // Quantity position 2 means a count of 3, so the total becomes 39.90 x 3 = 119.70 and the
        // server row's count becomes 3.
        select((Spinner) cartRow(cart, 0, "Canvas").findViewById(R.id.spn_quantity), 2);
        assertTrue(Await.until(() -> text(cart, R.id.tv_total_price).equals("$119.70")));
        assertEquals(3, cartRow(12).getInt("count"));
    }

    @Test
    public void removeItem() throws JSONException {
        addRow(CANVAS, 1);
        addRow(MUG, 1);
        UserCartActivity cart = openCart(2);
        // Deleting the canvas removes it from both the list and the server, leaving the mug's
        // 11.50 as the total.
        cartRow(cart, 0, "Canvas").findViewById(R.id.iv_cart_delete).performClick();
        ListView list = cart.findViewById(R.id.lv_carts);
        assertTrue(Await.until(() -> list.getAdapter().getCount() == 1));
        assertEquals("$11.50", text(cart, R.id.tv_total_price));
        assertNull(cartRow(12));
        assertEquals(1, cartRows().length());
    }

    @Test
    public void previewItem() throws JSONException {
        addRow(CANVAS, 1);
        UserCartActivity cart = openCart(1);
        // Tapping the row's block opens the preview, which lists each saved option as "name :
        // value".
        cartRow(cart, 0, "Canvas").findViewById(R.id.lv_pink_block).performClick();
        OrderReviewEditDlg preview = dialog(OrderReviewEditDlg.class);
        assertEquals("Canvas", text(preview, R.id.tv_pic_name));
        ListView options = preview.findViewById(R.id.lv_ship_method);
        shadowOf(options).populateItems();
        assertEquals("Frame : Thin", text(options.getChildAt(0), R.id.tv_title));
        assertEquals("color : #000000", text(options.getChildAt(1), R.id.tv_title));
        preview.findViewById(R.id.button_ok).performClick();
        assertFalse(preview.isShowing());
    }

    @Test
    public void continueShopping() throws JSONException {
        addRow(MUG, 1);
        UserCartActivity cart = openCart(1);
        // Continue shopping only finishes the cart and starts nothing, which returns to the screen
        // below it.
        cart.findViewById(R.id.tv_continue_shopping).performClick();
        assertTrue(cart.isFinishing());
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void checkoutReview() throws JSONException {
        addRow(CANVAS, 2);
        addRow(MUG, 1);
        UserOrderReviewActivity review = checkout(openCart(2), 2);
        // Before any address, delivery and amount to pay read $0.00, and both the shipping method
        // and Place order are locked.
        assertTrue(Await.until(() -> text(review, R.id.tv_total_price).equals("$91.30")));
        assertEquals("$0.00", text(review, R.id.tv_delivery_charge_price));
        assertEquals("$0.00", text(review, R.id.tv_you_pay_price));
        assertFalse(review.findViewById(R.id.btn_shipping_method).isEnabled());
        assertEquals(View.VISIBLE, review.findViewById(R.id.iv_place_order_disable).getVisibility());
    }

    @Test
    public void shippingAddress() throws JSONException {
        addRow(MUG, 1);
        // The dialog is prefilled from this last address: country 1 and state 102 show as United
        // States and New York.
        saveAddress(1, 102);
        UserOrderReviewActivity review = checkout(openCart(1), 1);
        AddressDlg address = addressDialog(review);
        assertEquals("Robin", text(address, R.id.edt_first_name));
        assertEquals("5 Lake Street", text(address, R.id.edt_address1));
        Spinner countries = address.findViewById(R.id.spn_countries);
        Spinner states = address.findViewById(R.id.spn_states);
        assertEquals(2, countries.getAdapter().getCount());
        assertEquals("United States", countries.getSelectedItem());
        // The state spinner is awaited on its own, apart from the country.
        assertTrue(Await.until(() -> "New York".equals(states.getSelectedItem())));
        ((TextView) address.findViewById(R.id.edt_first_name)).setText("Sam");
        long before = lastAddress().getLong("id");

        apply(address);
        JSONObject saved = lastAddress();
        // Apply saves a new record, shown by a larger last id, with the edited first name and the
        // unchanged state, and unlocks the shipping method.
        assertTrue(saved.getLong("id") > before);
        assertEquals("Sam", saved.getString("firstName"));
        assertEquals(102, saved.getLong("stateID"));
        assertTrue(review.findViewById(R.id.btn_shipping_method).isEnabled());
    }

    @Test
    public void shippingMethodAndPrice() throws JSONException {
        addRow(CANVAS, 2);
        addRow(MUG, 1);
        saveAddress(1, 101);
        UserOrderReviewActivity review = checkout(openCart(2), 2);
        apply(addressDialog(review));
        ShipMethodDlg methods = methodDialog(review);
        ListView list = methods.findViewById(R.id.lv_ship_method);
        assertEquals(2, list.getChildCount());
        // Cart weight 2 x 1.2 + 0.4 = 2.8: Standard 5 + 2.8, Express 15 + 2 x 2.8.
        assertEquals("Standard", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("$7.80", text(list.getChildAt(0), R.id.tv_price));
        assertEquals("$20.60", text(list.getChildAt(1), R.id.tv_price));
        // Picks Express, the second row; after Apply the delivery is 20.60, the amount to pay
        // 91.30 + 20.60 = 111.90, and the address records pricing id 202.
        list.performItemClick(list.getChildAt(1), 1, 0);
        apply(methods);
        assertTrue(Await.until(() -> text(review, R.id.tv_delivery_charge_price).equals("$20.60")));
        assertEquals("$111.90", text(review, R.id.tv_you_pay_price));
        assertEquals(202, lastAddress().getLong("shipmentPricingID"));
        assertTrue(review.findViewById(R.id.btn_place_order).isEnabled());
    }

    @Test
    public void payPageAnswersUnpaidAndCancelCloses() throws JSONException {
        addRow(MUG, 1);
        saveAddress(1, 101);
        PaymentMethodDlg payment = placeOrder(checkout(openCart(1), 1));
        WebView web = payment.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The dialog loads pay.php for the new order; fetched directly, that page reports not paid
        // and has no link to success.php.
        assertTrue(url, url.contains("/payment/pay.php?order="));
        String html = page(url);
        assertTrue(html.contains("not paid"));
        assertFalse(html.contains("success.php"));

        // Finishing on pay.php leaves the dialog open.
        pageFinished(payment, url);
        assertTrue(payment.isShowing());
        String cancel = url.replace("pay.php", "payment-cancel.php");
        // indexOf("order=") + 6 skips the six characters of "order=" to take the order id, so the
        // cancel link must name the same order.
        assertTrue(html.contains("payment-cancel.php?order=" + url.substring(url.indexOf("order=") + 6)));
        page(cancel);
        pageFinished(payment, cancel);
        // Finishing on the cancel URL closes the dialog without an order-complete dialog, and the
        // cart keeps its row.
        assertFalse(payment.isShowing());
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof OrderCompleteDlg);
        assertEquals(1, cartRows().length());
    }
}
