/*
 * Robolectric jobs that drive the client gallery from login through browsing, picking and sharing
 * photos, product albums, cart, slideshow, cropping, album styles, finishing the selection and
 * videos. Each test starts from AppFlow.login() and takes the screen a tap opened with
 * AppFlow.next, or the launch intent with AppFlow.started, polling with Await.until wherever the
 * app works asynchronously. Static helpers post plain HTTP forms to the backend the app talks to,
 * both to prepare state such as an empty cart and to confirm what the app saved, such as a
 * product's files or the done flag. Share targets are fake apps registered in Robolectric's
 * package manager, and dialogs, toasts and started intents are read back through Robolectric
 * shadows.
 */
package com.solrovia.retal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.facebook.login.LoginManager;
import com.isseiaoki.simplecropview.CropImageView;
import com.solrovia.retal.activity.AlbumStyleActivity;
import com.solrovia.retal.activity.ImageCroppingActivity;
import com.solrovia.retal.activity.RatingActivity;
import com.solrovia.retal.activity.SlideShowActivity;
import com.solrovia.retal.activity.UserCartActivity;
import com.solrovia.retal.activity.UserGalleryActivity;
import com.solrovia.retal.activity.UserShopPrintActivity;
import com.solrovia.retal.activity.UserSlideShowActivity;
import com.solrovia.retal.activity.UserVideosActivity;
import com.solrovia.retal.activity.VideoPlayerActivity;
import com.solrovia.retal.dialog.HintShareDlg;
import com.solrovia.retal.entity.AlbumStyleInfo;
import com.solrovia.retal.entity.Product;
import com.solrovia.retal.fragment.MenuListFragment;
import com.solrovia.retal.utils.PrefManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The client gallery's jobs, each from the app's start against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {
    /**
     * Store calls append their method name to this prefix and post their arguments as a form body,
     * as getCart and saveProductInCart below do.
     */
    static final String STORE = "http://api.example/api/store/index.php?format=json&method=";

    @Before
    public void setUp() {
        // Clears any Facebook SDK login left by an earlier test, so each job starts signed out of
        // that SDK.
        LoginManager.getInstance().logOut();
    }

    // ---------- helpers ----------

    /** A POST to the server replacement, as a fixture outside the app. */
    static String http(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // setDoOutput(true) makes the connection send a body, which turns the request into a
            // POST even when form is empty, as it is for the profile reads and share-link fetches.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // The whole reply is read as UTF-8 text; an HTTP error status makes getInputStream
            // throw an IOException, which ends up in the catch below.
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Rethrowing as AssertionError fails the running test at this call and spares every
            // caller, lambdas included, from declaring IOException.
            throw new AssertionError(e);
        }
    }

    /**
     * Parses the reply as one JSON object; a reply that is not an object fails the test the same
     * way as an I/O error.
     */
    static JSONObject json(String url, String form) {
        try {
            return new JSONObject(http(url, form));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The files the server holds for an album product, as its login profile lists them. */
    static String serverAlbum(int index) {
        // Each call logs in again and returns the product's images as JSON text, so tests look for
        // a file by substring, such as "IMG 0002.jpg", or compare two snapshots with string
        // equality.
        try {
            return json("http://api.example/api/user.php?android=true&sapakID=7&password=" + TestData.PASSWORD, "")
                    .getJSONArray("products").getJSONObject(index).getJSONObject("images").toString();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    static void emptyCart() throws JSONException {
        // Reads the client's cart rows from the "det" array and deletes each by its id; an empty
        // array leaves the loop with nothing to do.
        JSONArray rows = json(STORE + "getCart", "uguid=" + TestData.CLIENT_UGUID).getJSONArray("det");
        for (int i = 0; i < rows.length(); i++)
            http(STORE + "deleteProductFromCart", "uguid=" + TestData.CLIENT_UGUID + "&id=" + rows.getJSONObject(i).getLong("id"));
    }

    static long addToCart() throws JSONException {
        // Adds one fixed row (productID 21, count 1, totalPrice 12) and returns the new row's id
        // from the reply; printAndCartButtons uses it to move the badge from 0 to 1.
        return json(STORE + "saveProductInCart", "uguid=" + TestData.CLIENT_UGUID + "&productID=21&count=1&totalPrice=12").getLong("id");
    }

    /** An app that takes the given share intents, shown under label. */
    static void addApp(String action, String type, String label) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        // The package is "app." plus the lower-cased label, so "Facebook" gives package
        // "app.facebook" and activity "app.facebook.Share"; tests assert on these packages in sent
        // intents.
        ri.activityInfo.packageName = "app." + label.toLowerCase();
        ri.activityInfo.name = ri.activityInfo.packageName + ".Share";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = ri.activityInfo.packageName;
        // The label is set as plain text rather than a resource, which is the text choose later
        // matches rows against.
        ri.activityInfo.applicationInfo.nonLocalizedLabel = label;
        // The shadow package manager answers queries only for intents registered here, matched by
        // action and MIME type, so single and multi-photo sends each need their own entry.
        shadowOf(AppFlow.app().getPackageManager()).addResolveInfoForIntent(new Intent(action).setType(type), ri);
    }

    static void addShareApps() {
        // Each label gets both send kinds, so a chooser opened for one photo or several lists both
        // apps.
        for (String label : new String[] {"Facebook", "WhatsApp"}) {
            addApp(Intent.ACTION_SEND, "image/*", label);
            addApp(Intent.ACTION_SEND_MULTIPLE, "image/*", label);
        }
    }

    /** Taps the chooser row of that app label, once the chooser shows. */
    static AlertDialog choose(String label) {
        // Waits until the latest alert dialog exists and is showing before reading its rows.
        assertTrue(Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = chooser.getListView();
        ListAdapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated afresh from the adapter with no recycled view and its shareName
            // text is compared to label; the first match is clicked and the dialog returned so
            // callers can check it closed.
            View row = adapter.getView(i, null, rows);
            if (((TextView) row.findViewById(R.id.shareName)).getText().toString().equals(label)) {
                row.performClick();
                return chooser;
            }
        }
        throw new AssertionError("no chooser row " + label);
    }

    static boolean toast(String text) {
        // Polls until the newest toast's text equals text exactly, trailing spaces included, and
        // reports whether that happened in time.
        return Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static ListView list(Activity a) {
        ListView lv = a.findViewById(R.id.lv_photos);
        // populateItems lays the list out so its row views exist for getChildAt and findViewById.
        shadowOf(lv).populateItems();
        return lv;
    }

    static View row(UserGalleryActivity g, int position) {
        ListView lv = list(g);
        // A ListView holds children only for visible rows, so the adapter position is shifted by
        // the first visible one; with first visible 0, position 1 is child 1.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_top_title)).getText().toString();
    }

    static MenuListFragment menu(UserGalleryActivity g) {
        return (MenuListFragment) g.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
    }

    static View strip(UserGalleryActivity g, int folder) {
        RecyclerView strip = g.findViewById(R.id.folder_list);
        // Strip buttons are found by the folder index as a string tag, "2" for folder 2; the wait
        // covers the strip filling in after the screen opens.
        assertTrue(Await.until(() -> strip.findViewWithTag(String.valueOf(folder)) != null));
        return strip.findViewWithTag(String.valueOf(folder));
    }

    static boolean marked(UserGalleryActivity g, int folder) {
        GradientDrawable back = (GradientDrawable) strip(g, folder).getBackground();
        // A folder counts as marked only when the last colour set on its background equals the
        // photographer's selected-button colour.
        return shadowOf(back).getLastSetColor() == g.photoGrapherInfo.scrollGalleryBtnSelect;
    }

    static String url(UserGalleryActivity g, int folder, int file) {
        // URL of file number file in folder number folder, taken from the user data the activity
        // holds after login.
        return g.userInfo.images.get(folder).files.get(file);
    }

    /** The next intent the activity started for that request code. */
    static Intent sentForResult(Activity a, int requestCode) {
        // A one-element array carries the match out of the lambda, which cannot assign a local;
        // the loop drains started-for-result intents, dropping those with other request codes,
        // until one matches.
        Intent[] sent = new Intent[1];
        assertTrue(Await.until(() -> {
            for (ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null; )
                if (i.requestCode == requestCode) {
                    sent[0] = i.intent;
                    return true;
                }
            return false;
        }));
        return sent[0];
    }

    /** The next intent the app started with that action. */
    static Intent sent(String action) {
        // Like sentForResult but for intents started through the application; intents with other
        // actions taken from the queue on the way are lost to later lookups.
        Intent[] sent = new Intent[1];
        assertTrue("not sent: " + action, Await.until(() -> {
            for (Intent i; (i = shadowOf(AppFlow.app()).getNextStartedActivity()) != null; )
                if (action.equals(i.getAction())) {
                    sent[0] = i;
                    return true;
                }
            return false;
        }));
        return sent[0];
    }

    /** The row view of that product, once the print shop has listed its products. */
    static View shopRow(UserShopPrintActivity shop, long productId) {
        ListView lv = shop.findViewById(R.id.lv_products);
        // Waits for the product list to load, then compares each Product's id with productId and
        // inflates that row, failing if none matches.
        assertTrue(Await.until(() -> lv.getAdapter().getCount() > 0));
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (((Product) lv.getAdapter().getItem(i)).id == productId)
                return lv.getAdapter().getView(i, null, lv);
        throw new AssertionError("no product " + productId);
    }

    static String count(Activity a, int id) {
        // Reads a counter or badge as text, so callers compare it with strings like "0" or "2".
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---------- jobs ----------

    @Test
    public void browseOwnPhotos() {
        // The starting gallery lists 13 photos in list mode.
        UserGalleryActivity g = AppFlow.login();
        // The tinted grid icon leaves the icon's other uses untinted.
        assertNull(g.getResources().getDrawable(R.drawable.ic_grid, null).getColorFilter());
        ListView lv = list(g);
        GridView grid = g.findViewById(R.id.grid_photos);
        assertEquals(13, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, lv.getVisibility());

        // The top-right button swaps the list for the grid.
        g.onTopRightClick(g.findViewById(R.id.btn_top_right));
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, lv.getVisibility());
        shadowOf(grid).populateItems();
        // Tapping grid cell 5 returns to list mode; the wait below never meets its condition and
        // so runs its full 500, giving the list time to move its selection to position 5.
        grid.getChildAt(5).performClick();
        assertEquals(View.VISIBLE, lv.getVisibility());
        Await.until(() -> false, 500);
        assertEquals(5, lv.getSelectedItemPosition());
        // Back from list mode returns to the grid rather than leaving the screen.
        g.onBackPressed();
        assertEquals(View.VISIBLE, grid.getVisibility());

        // A folder picked from the side menu opens a new gallery screen; folder 1 is "Party" with
        // 4 photos, and only its strip button is marked.
        menu(g).onFolderItemClicked(1);
        UserGalleryActivity party = AppFlow.next(UserGalleryActivity.class);
        assertEquals(4, list(party).getAdapter().getCount());
        assertEquals("Party", title(party));
        assertTrue(marked(party, 1));
        assertFalse(marked(party, 0));

        // A product opens a gallery of just the photos picked for it, so the row count equals that
        // product's image count.
        menu(party).onProductItemClicked(0);
        UserGalleryActivity album = AppFlow.next(UserGalleryActivity.class);
        assertEquals("Wedding album", title(album));
        assertEquals(album.userInfo.products.get(0).images.size(), list(album).getAdapter().getCount());
    }

    @Test
    public void switchFolderFromStrip() {
        UserGalleryActivity g = AppFlow.login();
        // Unlike a menu folder, a strip tap reloads the same screen: title, rows and mark all
        // change in g itself, and the bottom share bar hides.
        strip(g, 2).performClick();
        assertEquals("Private", title(g));
        assertEquals(View.GONE, g.findViewById(R.id.lv_bottom_share).getVisibility());
        assertEquals(3, list(g).getAdapter().getCount());
        // Each row's image is tagged with a pair of folder and file index, here folder 2, file 0.
        assertEquals(Pair.create(2, 0), row(g, 0).findViewById(R.id.image).getTag());
        assertTrue(marked(g, 2));

        // In a product view, a folder tap shows the folder and keeps the product's selection.
        menu(g).onProductItemClicked(1);
        UserGalleryActivity album = AppFlow.next(UserGalleryActivity.class);
        // picked holds product 1's count from before the folder switch, to show the switch leaves
        // the product's photos alone.
        int picked = album.userInfo.products.get(1).images.size();
        strip(album, 0).performClick();
        assertEquals("Wedding", title(album));
        assertEquals(6, list(album).getAdapter().getCount());
        assertEquals(picked, album.userInfo.products.get(1).images.size());
    }

    @Test
    public void pickAndShare() throws Exception {
        addShareApps();
        UserGalleryActivity g = AppFlow.login();
        // With nothing picked, bottom share shows a hint carrying the photographer's add-to-share
        // message instead of a chooser.
        g.onClickBottomShare(null);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(g.photoGrapherInfo.txtAddToShareMess, ((TextView) hint.findViewById(R.id.tv_action)).getText().toString());
        hint.findViewById(R.id.btn_close).performClick();

        // Each row's share button picks that photo, so two taps make the counter read 2.
        row(g, 0).findViewById(R.id.btn_share).performClick();
        row(g, 1).findViewById(R.id.btn_share).performClick();
        assertEquals("2", count(g, R.id.tv_pic_count));
        g.onClickBottomShare(null);
        AlertDialog chooser = choose("WhatsApp");
        assertFalse(chooser.isShowing());
        // The multi-photo send is started for a result under request code 5000 and goes to the
        // chosen app's package, each picked photo downloaded to a non-empty local file.
        Intent send = sentForResult(g, 5000);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("app.whatsapp", send.getPackage());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        for (Uri f : files)
            assertTrue(new File(f.getPath()).length() > 0);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text joins share text, print phone and print base path with single spaces; its last
        // word is a link whose page must list both picked photo URLs.
        assertTrue(text, text.startsWith(g.userInfo.shareText + " " + g.photoGrapherInfo.txtToPrintPhone + " " + g.photoGrapherInfo.basePathPrint));
        String page = http(text.substring(text.lastIndexOf(' ') + 1), "");
        assertTrue(page, page.contains(url(g, 0, 0)) && page.contains(url(g, 0, 1)));
        // Reporting RESULT_OK for the send clears the picks, so the counter drops to 0.
        shadowOf(g).receiveResult(send, Activity.RESULT_OK, null);
        assertEquals("0", count(g, R.id.tv_pic_count));

        row(g, 2).findViewById(R.id.btn_share).performClick();
        g.onClickBottomShare(null);
        // For Facebook the pick is uploaded instead of handed to an app, a toast reports the
        // count, and the pick is cleared as well.
        choose("Facebook");
        assertTrue(toast("Shared 1 photos on Facebook"));
        assertEquals("0", count(g, R.id.tv_pic_count));
    }

    @Test
    public void shareOnePhoto() {
        addShareApps();
        UserGalleryActivity g = AppFlow.login();
        // A photo that fails to download opens no chooser.
        g.userInfo.images.get(0).files.set(1, url(g, 0, 1) + "-missing");
        // The suffix makes file 1 fail to download: its share shows a loading dialog that closes
        // without any alert dialog ever being created, so no chooser opened.
        row(g, 1).findViewById(R.id.layout_share).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(Await.until(() -> !loading.isShowing()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The share area of row 0 is kept, as the next three shares all start from it.
        View share = row(g, 0).findViewById(R.id.layout_share);
        share.performClick();
        choose("Facebook");
        // No token yet: the share login page opens.
        assertTrue(Await.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.web_fblogin) != null));
        Dialog login = ShadowDialog.getLatestDialog();
        WebView web = login.findViewById(R.id.web_fblogin);
        // The login dialog's web view must have loaded exactly the share login page.
        assertEquals("https://www.photo-albums.example/api/share/login.php", shadowOf(web).getLastLoadedUrl());
        login.dismiss();

        // The page's alert has stored its token: the photo goes to a Facebook album.
        g.getSharedPreferences("SolroVia", Context.MODE_PRIVATE).edit().putString("token", "page-token").commit();
        share.performClick();
        choose("Facebook");
        assertTrue(toast("Success - Image uploaded to facebook "));
        // The upload leaves an album key starting "album-key-" in the user data.
        assertTrue(g.userInfo.getfacebookAlbumKey().startsWith("album-key-"));

        share.performClick();
        AlertDialog chooser = choose("WhatsApp");
        // A single photo to another app goes through plain startActivity, not for a result, so it
        // is found by action; its text is the share text alone, without a link.
        Intent send = sent(Intent.ACTION_SEND);
        assertFalse(chooser.isShowing());
        assertEquals("app.whatsapp", send.getPackage());
        assertEquals(g.userInfo.shareText, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(file.getPath()).length() > 0);
    }

    @Test
    public void addRemovePhotoInAlbumProduct() {
        UserGalleryActivity g = AppFlow.login();
        // before is product 0's photo count, the base for the add and the later removal.
        int before = g.userInfo.products.get(0).images.size();
        assertFalse(serverAlbum(0).contains("IMG 0002.jpg"));
        // In each row, the button tagged with product index 0 toggles that row's photo in product
        // 0; row 1 holds "IMG 0002.jpg".
        row(g, 1).findViewWithTag(0).performClick();
        assertEquals(before + 1, g.userInfo.products.get(0).images.size());
        // The local count changes at once, the server copy later, hence polling.
        assertTrue(Await.until(() -> serverAlbum(0).contains("IMG 0002.jpg")));
        View button = row(g, 1).findViewWithTag(0);
        // The button, read from a freshly laid-out row, shows the new count and makes it visible.
        assertEquals(String.valueOf(before + 1), ((TextView) button.findViewById(R.id.tv_product_count)).getText().toString());
        assertEquals(View.VISIBLE, button.findViewById(R.id.tv_product_count).getVisibility());

        // The side menu's product row counts it.
        menu(g).onProductGroupClicked();
        ListView rows = menu(g).getView().findViewById(R.id.lv_menus);
        shadowOf(rows).populateItems();
        boolean counted = false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_menu_title), n = rows.getChildAt(i).findViewById(R.id.tv_menu_count);
            if (name != null && "Wedding album".equals(name.getText().toString()))
                counted = n.getText().toString().equals((before + 1) + " / 10");
        }
        assertTrue(counted);

        // A second tap on the same button takes the photo out again, locally and on the server.
        row(g, 1).findViewWithTag(0).performClick();
        assertEquals(before, g.userInfo.products.get(0).images.size());
        assertTrue(Await.until(() -> !serverAlbum(0).contains("IMG 0002.jpg")));
    }

    @Test
    public void printAndCartButtons() throws Exception {
        // The server cart is emptied first so the badge can be expected to read 0.
        emptyCart();
        UserGalleryActivity g = AppFlow.login();
        row(g, 0).findViewById(R.id.btn_cart).performClick();
        Intent shop = AppFlow.started(UserShopPrintActivity.class);
        assertEquals(url(g, 0, 0), shop.getStringExtra("image"));
        // The shop gets the photo's full URL and its file name with the space encoded, "IMG
        // 0001.jpg" as "IMG%200001.jpg".
        assertEquals("IMG%200001.jpg", shop.getStringExtra("pictureName"));

        assertTrue(Await.until(() -> "0".equals(count(g, R.id.tv_cart_count))));
        // With an empty cart, the cart button shows a hint with the add-to-cart message instead of
        // opening the cart.
        g.onClickCart(null);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(g.photoGrapherInfo.txtAddToCartMess, ((TextView) hint.findViewById(R.id.tv_action)).getText().toString());
        hint.findViewById(R.id.btn_close).performClick();
        assertFalse(hint.isShowing());
        // Tapping the hint's action text hands its mode to the listener and closes it.
        int[] mode = {-1};
        // A hint built by hand with a listener that records the mode it receives; mode starts at
        // -1 so a missed call shows up.
        HintShareDlg tapped = new HintShareDlg(g, HintShareDlg.HINT_ADD_CART_TYPE, t -> mode[0] = t);
        tapped.show();
        tapped.findViewById(R.id.tv_action).performClick();
        assertEquals(HintShareDlg.HINT_ADD_CART_TYPE, mode[0]);
        assertFalse(tapped.isShowing());

        addToCart();
        // onResume is called by hand so the screen rereads the server count after a row was added
        // outside the app.
        g.onResume();
        assertTrue(Await.until(() -> "1".equals(count(g, R.id.tv_cart_count))));
        g.onClickCart(null);
        assertNotNull(AppFlow.started(UserCartActivity.class));
        // Restores the empty server cart this job started from.
        emptyCart();
    }

    @Test
    public void slideShow() {
        addShareApps();
        UserGalleryActivity g = AppFlow.login();
        // Tapping a row's image opens the slideshow on that row's position, here page 1.
        row(g, 1).findViewById(R.id.image).performClick();
        UserSlideShowActivity s = AppFlow.next(UserSlideShowActivity.class);
        // Both lookups default to true, so false proves each extra was sent as false.
        assertFalse(s.getIntent().getBooleanExtra("IsPhotographer", true));
        assertFalse(s.getIntent().getBooleanExtra("isHideShare", true));
        ViewPager pager = s.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());

        // Add to a product: one photo more, once, on the server too.
        int before = s.userInfo.products.get(0).images.size();
        // Add-to-product opens a panel; choosing product 0 and confirming toggles the shown photo,
        // "IMG 0002.jpg", into it and closes the panel.
        s.onAddProduct(s.findViewById(R.id.btn_add_product));
        assertEquals(View.VISIBLE, s.findViewById(R.id.rv_add_product).getVisibility());
        ListView products = s.findViewById(R.id.button_list);
        shadowOf(products).populateItems();
        products.performItemClick(products.getChildAt(0), 0, 0);
        s.onConfirmAdding(null);
        assertEquals(View.GONE, s.findViewById(R.id.rv_add_product).getVisibility());
        assertEquals(before + 1, s.userInfo.products.get(0).images.size());
        assertTrue(Await.until(() -> serverAlbum(0).contains("IMG 0002.jpg")));
        // Cancel keeps the products as they were.
        String parents = serverAlbum(1);
        s.onAddProduct(null);
        shadowOf(products).populateItems();
        products.performItemClick(products.getChildAt(1), 1, 1);
        s.onCancelAdding(null);
        // After the cancel, product 1 still holds its single photo.
        assertEquals(1, s.userInfo.products.get(1).images.size());
        // And a second toggle removes the photo again.
        s.onAddProduct(null);
        shadowOf(products).populateItems();
        products.performItemClick(products.getChildAt(0), 0, 0);
        s.onConfirmAdding(null);
        assertEquals(before, s.userInfo.products.get(0).images.size());
        assertTrue(Await.until(() -> !serverAlbum(0).contains("IMG 0002.jpg")));
        assertEquals(parents, serverAlbum(1));

        // Page 2 shows the third file, whose name, ending "0003.jpg", the label displays.
        pager.setCurrentItem(2);
        assertTrue(((TextView) s.findViewById(R.id.tv_add_product_txt)).getText().toString().endsWith("0003.jpg"));
        // Rotating keeps the page and redraws its bitmap turned, which turned polls for.
        s.onRotate90(null);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(Await.until(() -> turned(pager)));

        // Slideshow share sends only the shown photo, whose URL the link page must list.
        s.onShare(s.findViewById(R.id.btn_share));
        choose("WhatsApp");
        Intent send = sentForResult(s, 5000);
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(http(text.substring(text.lastIndexOf(' ') + 1), "").contains(url(g, 0, 2)));
        s.onShare(s.findViewById(R.id.btn_share));
        choose("Facebook");
        assertTrue(toast("Shared 1 photos on Facebook"));

        // Add-to-cart opens the shop for the shown photo, file 2 of folder 0.
        s.onAddCart(s.findViewById(R.id.btn_add_cart));
        assertEquals(url(g, 0, 2), AppFlow.started(UserShopPrintActivity.class).getStringExtra("image"));
    }

    /** A page shows its 64x48 photo turned upright, 48x64. */
    static boolean turned(ViewPager pager) {
        // Each pager child is cast to ImageView; only a BitmapDrawable of width 48 and height 64
        // counts, which a 64x48 photo turned by 90 degrees gives.
        for (int i = 0; i < pager.getChildCount(); i++) {
            Drawable d = ((ImageView) pager.getChildAt(i)).getDrawable();
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 48 && ((BitmapDrawable) d).getBitmap().getHeight() == 64)
                return true;
        }
        return false;
    }

    @Test
    public void ratingPrompt() {
        UserGalleryActivity g = AppFlow.login();
        ListView lv = list(g);
        // Scrolling the list far enough asks for a rating.
        for (int i = 0; i < 6; i++) {
            // Each pass rebinds the rows and lays the list out again; six passes reach the prompt
            // in this data.
            g.userListAdapter.notifyDataSetChanged();
            shadowOf(lv).populateItems();
        }
        assertNotNull(AppFlow.started(RatingActivity.class));
        // The prompt opens with the move_in_fade enter animation.
        assertEquals(R.anim.move_in_fade, shadowOf(g).getPendingTransitionEnterAnimationResourceId());

        // Turned off by the user, or not asked for by the photographer: no prompt.
        PrefManager.savePrefBoolean(g, "showFacebookReview", true);
        g.onFacebookReview();
        PrefManager.savePrefBoolean(g, "showFacebookReview", false);
        g.photoGrapherInfo.showReviewPopup = 0;
        g.onFacebookReview();
        // The one check after both calls expects no further started activity from either.
        assertNull(shadowOf(AppFlow.app()).getNextStartedActivity());
    }

    @Test
    public void cropForPrint() {
        // GalleryRulesTest.crop opens the cropping screen from the logged-in gallery.
        ImageCroppingActivity crop = GalleryRulesTest.crop(AppFlow.login());
        Spinner ratios = crop.findViewById(R.id.spinnerCropping);
        // The ratio spinner fills asynchronously and must offer two choices.
        assertTrue(Await.until(() -> ratios.getAdapter() != null && ratios.getAdapter().getCount() == 2));
        // Add-to-cart finishes the screen with RESULT_OK and puts the chosen frame in the result
        // extras.
        crop.findViewById(R.id.buttonAddToCart).performClick();
        assertTrue(Await.until(crop::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        // Product 11 asks for option 1, 5x7: the largest 5:7 frame of the 64x48 photo, centred.
        assertEquals(34, result.getIntExtra("width", 0));
        assertEquals(48, result.getIntExtra("height", 0));
        assertEquals(15, result.getIntExtra("fromX", -1));
        assertEquals(0, result.getIntExtra("fromY", -1));
    }

    @Test
    public void albumStyle() throws Exception {
        UserGalleryActivity g = AppFlow.login();
        menu(g).onAlbumStyleClicked();
        AlbumStyleActivity a = AppFlow.next(AlbumStyleActivity.class);
        ListView lv = a.findViewById(R.id.lv_albums);
        // The style list loads asynchronously and must hold three styles.
        assertTrue(Await.until(() -> lv.getAdapter().getCount() == 3));
        shadowOf(lv).populateItems();
        // Takes the first style unless it is already selected, then the second, so the tap always
        // changes the selection.
        int pick = a.photoGrapherInfo.albumInfos.get(0).selected ? 1 : 0;
        AlbumStyleInfo style = a.photoGrapherInfo.albumInfos.get(pick);
        // The tick selects the style, shows a toast and saves it, so the same index in the
        // server's facebookImages array reads selected.
        lv.getChildAt(pick).findViewById(R.id.iv_selected).performClick();
        assertTrue(style.selected);
        assertTrue(toast("Album style saved"));
        JSONArray styles = json("http://api.server.example/api/getAlbumStyle.php?g=" + TestData.CLIENT_UGUID, "").getJSONArray("facebookImages");
        assertTrue(styles.getJSONObject(pick).getBoolean("selected"));

        // A row tap opens the slideshow in photographer mode (the lookup defaults to false) and
        // hands over the style's image list itself through the static photosArray.
        lv.performItemClick(lv.getChildAt(pick), pick, pick);
        assertTrue(AppFlow.started(SlideShowActivity.class).getBooleanExtra("IsPhotographer", false));
        assertSame(style.images, SlideShowActivity.photosArray);
    }

    @Test
    public void finishSelection() {
        UserGalleryActivity g = AppFlow.login();
        // The finally block resets the server done flag even if an assertion fails, so later
        // logins see the selection not yet finished.
        try {
            // Before finishing, rows show their action buttons.
            assertEquals(View.VISIBLE, row(g, 0).findViewById(R.id.layout_buttons).getVisibility());
            ListView rows = menu(g).getView().findViewById(R.id.lv_menus);
            shadowOf(rows).populateItems();
            // The finish button lives inside the menu list; once the server records done, rows
            // hide their buttons and the rebuilt menu drops the finish button.
            rows.findViewById(R.id.btn_finish_selection).performClick();
            assertTrue(Await.until(() -> serverDone() == 1));
            assertEquals(View.GONE, row(g, 0).findViewById(R.id.layout_buttons).getVisibility());
            ListView after = menu(g).getView().findViewById(R.id.lv_menus);
            shadowOf(after).populateItems();
            assertNull(after.findViewById(R.id.btn_finish_selection));
        } finally {
            http("http://api.server.example/api/done.php", "done=0&uguid=" + TestData.CLIENT_UGUID);
        }
    }

    static int serverDone() {
        try {
            // doneGallery is read from a fresh login profile each time, so polling sees the
            // server's current value.
            return json("http://api.example/api/user.php?android=true&sapakID=7&password=" + TestData.PASSWORD, "").getInt("doneGallery");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void myVideos() {
        // Registers a text/plain app labelled "Messages" so the video share has a target.
        addApp(Intent.ACTION_SEND, "text/plain", "Messages");
        UserGalleryActivity g = AppFlow.login();
        menu(g).onMyVideoClicked();
        UserVideosActivity v = AppFlow.next(UserVideosActivity.class);
        GridView grid = v.findViewById(R.id.grid_videos);
        shadowOf(grid).populateItems();
        // The user's videos grid shows two entries.
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).findViewById(R.id.iv_thumb).performClick();
        // A thumbnail tap plays the video as a user video, its URL with the space encoded as %20.
        Intent play = AppFlow.started(VideoPlayerActivity.class);
        assertTrue(play.getBooleanExtra("is_user_video", false));
        assertEquals("http://api.example/videos/c1001/first%20dance.mp4", play.getStringExtra("VideoURL"));

        grid.getChildAt(1).findViewById(R.id.iv_share_video).performClick();
        // Video share goes through the system chooser; the wrapped intent names the registered
        // package as its component and carries the video URL as text.
        Intent chooser = sent(Intent.ACTION_CHOOSER);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("app.messages", share.getComponent().getPackageName());
        assertEquals("http://api.example/videos/c1001/first%20dance.mp4", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cartBadge() throws Exception {
        UserGalleryActivity g = AppFlow.login();
        // The badge is compared with the count read from the server here, not with a fixed number.
        int before = json(STORE + "getCountCart", "uguid=" + TestData.CLIENT_UGUID).getInt("count");
        assertTrue(Await.until(() -> String.valueOf(before).equals(count(g, R.id.tv_cart_count))));
        row(g, 0).findViewById(R.id.btn_cart).performClick();
        UserShopPrintActivity shop = AppFlow.next(UserShopPrintActivity.class);
        // Selecting product 12 in the shop adds it to the cart and finishes the shop.
        shopRow(shop, 12).findViewById(R.id.iv_select).performClick();
        assertTrue(Await.until(shop::isFinishing));
        // onResume by hand makes the gallery refresh its badge, which should then read one more.
        g.onResume();
        assertTrue(Await.until(() -> String.valueOf(before + 1).equals(count(g, R.id.tv_cart_count))));
    }
}
