package com.solrovia.retal;

import static com.solrovia.retal.ShopJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        setCount(addRow(CANVAS, 1), 7);
        UserCartActivity cart = openCart(3);
        // 39.90 x 2 + 11.50 x 3 + 39.90 x 7
        assertEquals("$393.60", text(cart, R.id.tv_total_price));
        Spinner seven = cartRow(cart, 2, "Canvas").findViewById(R.id.spn_quantity);
        assertEquals("1", seven.getSelectedItem());
        Await.until(() -> false, 500);
        assertEquals(7, cartRows().getJSONObject(2).getInt("count"));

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
        select((Spinner) options.getChildAt(3), 2);
        select((Spinner) options.getChildAt(1), 1);
        canvas.findViewById(R.id.iv_select).performClick();
        AppFlow.next(UserCartActivity.class);
        JSONObject row = cartRow(12);
        assertEquals("Thick", row.getJSONObject("options").getString("Frame"));
        assertEquals("#A0522D", row.getJSONObject("options").getString("color"));
        assertEquals(49.9, row.getDouble("totalPrice"), 0.001);
    }

    /** Empty required fields are refused with txtPleaseFillAllDetails; a country without states saves no state. */
    @Test
    public void addressCheckAndStateFollowsCountry() throws JSONException {
        addRow(MUG, 1);
        long seeded = saveAddress(1, 102).getJSONObject("det").getLong("id");
        UserOrderReviewActivity review = checkout(openCart(1), 1);
        AddressDlg address = addressDialog(review);
        Spinner states = address.findViewById(R.id.spn_states);
        assertTrue(Await.until(() -> "New York".equals(states.getSelectedItem())));
        for (int field : new int[] {R.id.edt_first_name, R.id.edt_last_name, R.id.edt_phone, R.id.edt_email, R.id.edt_city, R.id.edt_address1}) {
            TextView edit = address.findViewById(field);
            CharSequence kept = edit.getText().toString();
            edit.setText("");
            ShadowToast.reset();
            address.findViewById(R.id.button_apply).performClick();
            assertEquals(texts().txtPleaseFillAllDetails, ShadowToast.getTextOfLatestToast());
            edit.setText(kept);
        }
        Await.until(() -> false, 300);
        assertTrue(address.isShowing());
        assertEquals(seeded, lastAddress().getLong("id"));
        assertFalse(review.findViewById(R.id.btn_shipping_method).isEnabled());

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
        ShipMethodDlg methods = new ShipMethodDlg(AppFlow.login(), france, a -> { });
        methods.show();
        assertTrue(Await.until(() -> methods.findViewById(R.id.progressBar).getVisibility() == View.GONE));
        assertFalse(methods.findViewById(R.id.button_apply).isEnabled());

        Product product = new Product();
        product.haveProperty = 1;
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
        String success = shadowOf((WebView) payment.findViewById(R.id.webView)).getLastLoadedUrl().replace("pay.php", "success.php");
        pageFinished(payment, success);
        assertFalse(payment.isShowing());

        OrderCompleteDlg complete = dialog(OrderCompleteDlg.class);
        assertEquals(texts().txtCongratulation, text(complete, R.id.tv_congratulation));
        complete.findViewById(R.id.button_ok).performClick();
        assertTrue(review.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        shadowOf(cart).receiveResult(review.getIntent(), Activity.RESULT_OK, null);
        assertTrue(cart.isFinishing());
    }
}
