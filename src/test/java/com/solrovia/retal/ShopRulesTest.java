/*
 * Checks the rules the shop flows rest on, reusing ShopJobsTest's static helpers to seed the
 * server cart and to drive screens. The tests cover cart and review totals, how saved options set
 * colour and price, and option label sizing. They also cover the locking of the shipping and
 * payment steps around address changes, required address fields, the paid path through
 * success.php, and failure reports from cart tasks with no connection. Each test begins from an
 * empty cart.
 */
package com.solrovia.retal;

import static com.solrovia.retal.ShopJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrovia.retal.activity.UserCartActivity;
import com.solrovia.retal.activity.UserOrderReviewActivity;
import com.solrovia.retal.activity.UserShopPrintActivity;
import com.solrovia.retal.dialog.AddressDlg;
import com.solrovia.retal.dialog.OrderCompleteDlg;
import com.solrovia.retal.dialog.PaymentMethodDlg;
import com.solrovia.retal.dialog.ShipMethodDlg;
import com.solrovia.retal.entity.Product;
import com.solrovia.retal.entity.ShipAddressInfo;
import com.solrovia.retal.network.SaveProductInCartTask;
import com.solrovia.retal.network.UpdateCartNumTask;
import com.solrovia.retal.utils.ResolutionSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the shop jobs rest on: totals, saved options, the address check, the paid path. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {

    @Before
    public void emptyCart() throws JSONException {
        clearCart();
    }

    /** Unit price (the discount price when above 0) times count, on the cart and the review; a count outside 1-5 stays. */
    @Test
    public void totalsFollowCountsAndDiscounts() throws JSONException {
        addRow(CANVAS, 2);
        addRow(MUG, 3);
        // The third row is set to 7 through the API, a count the quantity spinner cannot show.
        setCount(addRow(CANVAS, 1), 7);
        UserCartActivity cart = openCart(3);
        // 39.90 x 2 + 11.50 x 3 + 39.90 x 7
        assertEquals("$393.60", text(cart, R.id.tv_total_price));
        Spinner seven = cartRow(cart, 2, "Canvas").findViewById(R.id.spn_quantity);
        // The spinner falls back to its first entry, yet after the pause the server still holds 7,
        // so showing the row must not write the spinner's value back.
        assertEquals("1", seven.getSelectedItem());
        Await.until(() -> false, 500);
        assertEquals(7, cartRows().getJSONObject(2).getInt("count"));

        // The review screen computes the same total and again leaves the count at 7.
        UserOrderReviewActivity review = checkout(cart, 3);
        assertTrue(Await.until(() -> text(review, R.id.tv_total_price).equals("$393.60")));
        assertEquals(7, cartRows().getJSONObject(2).getInt("count"));
    }

    /** The colour stays when an option changes afterwards; a value's fixed price replaces the product price. */
    @Test
    public void savedOptionsKeepColourAndFixedPrice() throws JSONException {
        UserShopPrintActivity shop = openShop();
        View canvas = product(shop, 1, "Canvas");
        LinearLayout options = showOptions(canvas);
        // The colour is chosen first (spinner at 3, position 2), then the frame (spinner at 1,
        // position 1); the colour must survive the later frame change.
        select((Spinner) options.getChildAt(3), 2);
        select((Spinner) options.getChildAt(1), 1);
        canvas.findViewById(R.id.iv_select).performClick();
        AppFlow.next(UserCartActivity.class);
        JSONObject row = cartRow(12);
        assertEquals("Thick", row.getJSONObject("options").getString("Frame"));
        assertEquals("#A0522D", row.getJSONObject("options").getString("color"));
        // The Thick frame has a fixed price of 49.9, which replaces the 39.9 canvas price.
        assertEquals(49.9, row.getDouble("totalPrice"), 0.001);
    }

    /** Above density 1 too, option labels take their size in design pixels like the row; a value without a fixed price brings back the product price. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void optionLabelSizeAndPriceWithoutFixedPrice() throws JSONException {
        UserShopPrintActivity shop = openShop();
        View canvas = product(shop, 1, "Canvas");
        LinearLayout options = showOptions(canvas);
        // The expected size is the dimension scaled by ResolutionSet.fPro, and both the first and
        // second labels must match it on xhdpi.
        float size = shop.getResources().getDimension(R.dimen.shop_print_item_text_size) * ResolutionSet.fPro;
        assertEquals(size, ((TextView) options.getChildAt(0)).getTextSize(), 0.01);
        assertEquals(size, ((TextView) options.getChildAt(2)).getTextSize(), 0.01);
        // The frame goes to Thick and back to the first value, which has no fixed price, so the
        // row returns to the 39.9 product price.
        select((Spinner) options.getChildAt(1), 1);
        select((Spinner) options.getChildAt(1), 0);
        canvas.findViewById(R.id.iv_select).performClick();
        AppFlow.next(UserCartActivity.class);
        assertEquals(39.9, cartRow(12).getDouble("totalPrice"), 0.001);
    }

    /** Another address saved after a shipping method locks payment again until a method is picked for it. */
    @Test
    public void newAddressLocksPaymentAgain() throws JSONException {
        addRow(MUG, 1);
        saveAddress(1, 101);
        UserOrderReviewActivity review = checkout(openCart(1), 1);
        apply(addressDialog(review));
        apply(methodDialog(review));
        assertTrue(review.findViewById(R.id.btn_add_payment).isEnabled());
        // Applying an address again after a method was chosen disables payment and shows its lock.
        apply(addressDialog(review));
        assertFalse(review.findViewById(R.id.btn_add_payment).isEnabled());
        assertEquals(View.VISIBLE, review.findViewById(R.id.iv_payment_disable).getVisibility());
        // Place order is invoked directly; after the pause, no payment dialog may have appeared.
        review.onPlaceOrder(null);
        Await.until(() -> false, 500);
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof PaymentMethodDlg);
    }

    /** Empty required fields are refused with txtPleaseFillAllDetails; a country without states saves no state. */
    @Test
    public void addressCheckAndStateFollowsCountry() throws JSONException {
        addRow(MUG, 1);
        // The seeded id is kept so the later check can show that refused attempts saved nothing.
        long seeded = saveAddress(1, 102).getJSONObject("det").getLong("id");
        UserOrderReviewActivity review = checkout(openCart(1), 1);
        AddressDlg address = addressDialog(review);
        Spinner states = address.findViewById(R.id.spn_states);
        assertTrue(Await.until(() -> "New York".equals(states.getSelectedItem())));
        // Each required field is emptied in turn while the others keep their values, Apply is
        // tried, and the field is restored.
        for (int field : new int[] {R.id.edt_first_name, R.id.edt_last_name, R.id.edt_phone, R.id.edt_email, R.id.edt_city, R.id.edt_address1}) {
            TextView edit = address.findViewById(field);
            CharSequence kept = edit.getText().toString();
            edit.setText("");
            // Reset first, so the check reads the message from this attempt only.
            ShadowToast.reset();
            address.findViewById(R.id.button_apply).performClick();
            assertEquals(texts().txtPleaseFillAllDetails, ShadowToast.getTextOfLatestToast());
            edit.setText(kept);
        }
        Await.until(() -> false, 300);
        assertTrue(address.isShowing());
        assertEquals(seeded, lastAddress().getLong("id"));
        assertFalse(review.findViewById(R.id.btn_shipping_method).isEnabled());

        // Country position 1 has no states: the state spinner hides, and the saved record has
        // countryID 2 and stateID 0.
        select(address.findViewById(R.id.spn_countries), 1);
        assertTrue(Await.until(() -> states.getVisibility() == View.GONE));
        apply(address);
        JSONObject saved = lastAddress();
        assertEquals(2, saved.getLong("countryID"));
        assertEquals(0, saved.getLong("stateID"));
    }

    /** No shipping method for the country leaves Apply off; a product's copy keeps haveProperty. */
    @Test
    public void noShippingMethodAndProductCopy() {
        ShipAddressInfo france = new ShipAddressInfo();
        france.countryID = 3;
        // Country 3 has no shipping method, so once loading ends, Apply stays disabled.
        ShipMethodDlg methods = new ShipMethodDlg(AppFlow.login(), france, a -> { });
        methods.show();
        assertTrue(Await.until(() -> methods.findViewById(R.id.progressBar).getVisibility() == View.GONE));
        assertFalse(methods.findViewById(R.id.button_apply).isEnabled());

        Product product = new Product();
        product.haveProperty = 1;
        // The copy constructor must carry haveProperty over.
        assertEquals(1, new Product(product).haveProperty);
    }

    /** A page finished on success.php (driven here, the billing stand-in never leads there): order complete, checkout and cart close. */
    @Test
    public void paidPathCompletesOrder() throws JSONException {
        addRow(MUG, 2);
        saveAddress(1, 101);
        UserCartActivity cart = openCart(1);
        UserOrderReviewActivity review = checkout(cart, 1);
        PaymentMethodDlg payment = placeOrder(review);
        // The same payment URL, with pay.php replaced by success.php, for the same order.
        String success = shadowOf((WebView) payment.findViewById(R.id.webView)).getLastLoadedUrl().replace("pay.php", "success.php");
        pageFinished(payment, success);
        assertFalse(payment.isShowing());

        OrderCompleteDlg complete = dialog(OrderCompleteDlg.class);
        assertEquals(texts().txtCongratulation, text(complete, R.id.tv_congratulation));
        // OK on the completion dialog finishes the review with RESULT_OK; that result, delivered
        // to the cart by hand, finishes the cart as well.
        complete.findViewById(R.id.button_ok).performClick();
        assertTrue(review.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        shadowOf(cart).receiveResult(review.getIntent(), Activity.RESULT_OK, null);
        assertTrue(cart.isFinishing());
    }

    /** Without a connection, adding to the cart and changing a quantity report failure, not success. */
    @Test
    public void cartCallsReportFailureWithoutAConnection() {
        // One-element arrays hold each callback's answer; null means the task has not reported
        // yet.
        Boolean[] saved = {null}, updated = {null};
        System.setProperty("https.proxyHost", "127.0.0.1");   // nothing listens there: every https call fails to connect
        System.setProperty("https.proxyPort", "9");
        try {
            new SaveProductInCartTask(AppFlow.app(), new JSONObject(), false, ok -> saved[0] = ok).execute();
            new UpdateCartNumTask(AppFlow.app(), 1, 2, false, ok -> updated[0] = ok).execute();
            // The wait ends once both tasks have reported, whatever their answer.
            assertTrue(Await.until(() -> saved[0] != null && updated[0] != null));
        } finally {
            // The proxy properties are cleared in finally so they do not outlive this test even
            // when the wait fails.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        assertFalse(saved[0]);
        assertFalse(updated[0]);
    }
}
