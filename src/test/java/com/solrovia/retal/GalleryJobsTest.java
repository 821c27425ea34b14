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
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import com.facebook.login.LoginManager;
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
import com.solrovia.retal.entity.AlbumStyleInfo;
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

/** The client gallery's jobs G1-G13, each from the app's start against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {
    static final String STORE = "http://api.example/api/store/index.php?format=json&method=";

    @Before
    public void setUp() {
        LoginManager.getInstance().logOut();
    }

    // ---------- helpers ----------

    /** A POST to the server replacement, as a fixture outside the app. */
    static String http(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static JSONObject json(String url, String form) {
        try {
            return new JSONObject(http(url, form));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The files the server holds for an album product, as its login profile lists them. */
    static String serverAlbum(int index) {
        try {
            return json("http://api.example/api/user.php?android=true&sapakID=7&password=" + TestData.PASSWORD, "")
                    .getJSONArray("products").getJSONObject(index).getJSONObject("images").toString();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    static void emptyCart() throws JSONException {
        JSONArray rows = json(STORE + "getCart", "uguid=" + TestData.UGUID).getJSONArray("det");
        for (int i = 0; i < rows.length(); i++)
            http(STORE + "deleteProductFromCart", "uguid=" + TestData.UGUID + "&id=" + rows.getJSONObject(i).getLong("id"));
    }

    static long addToCart() throws JSONException {
        return json(STORE + "saveProductInCart", "uguid=" + TestData.UGUID + "&productID=21&count=1&totalPrice=12").getLong("id");
    }

    /** An app that takes the given share intents, shown under label. */
    static void addApp(String action, String type, String label) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "app." + label.toLowerCase();
        ri.activityInfo.name = ri.activityInfo.packageName + ".Share";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = ri.activityInfo.packageName;
        ri.activityInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(AppFlow.app().getPackageManager()).addResolveInfoForIntent(new Intent(action).setType(type), ri);
    }

    static void addShareApps() {
        for (String label : new String[] {"Facebook", "WhatsApp"}) {
            addApp(Intent.ACTION_SEND, "image/*", label);
            addApp(Intent.ACTION_SEND_MULTIPLE, "image/*", label);
        }
    }

    /** Taps the chooser row of that app label, once the chooser shows. */
    static AlertDialog choose(String label) {
        assertTrue(Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = chooser.getListView();
        ListAdapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, rows);
            if (((TextView) row.findViewById(R.id.shareName)).getText().toString().equals(label)) {
                row.performClick();
                return chooser;
            }
        }
        throw new AssertionError("no chooser row " + label);
    }

    static boolean toast(String text) {
        return Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static ListView list(Activity a) {
        ListView lv = a.findViewById(R.id.lv_photos);
        shadowOf(lv).populateItems();
        return lv;
    }

    static View row(UserGalleryActivity g, int position) {
        ListView lv = list(g);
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
        assertTrue(Await.until(() -> strip.findViewWithTag(String.valueOf(folder)) != null));
        return strip.findViewWithTag(String.valueOf(folder));
    }

    static boolean marked(UserGalleryActivity g, int folder) {
        GradientDrawable back = (GradientDrawable) strip(g, folder).getBackground();
        return shadowOf(back).getLastSetColor() == g.photoGrapherInfo.scrollGalleryBtnSelect;
    }

    static String url(UserGalleryActivity g, int folder, int file) {
        return g.userInfo.images.get(folder).files.get(file);
    }

    /** The next intent the activity started for that request code. */
    static Intent sentForResult(Activity a, int requestCode) {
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

    static String count(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---------- jobs ----------

    @Test
    public void g1BrowseOwnPhotos() {
        UserGalleryActivity g = AppFlow.login();
        ListView lv = list(g);
        GridView grid = g.findViewById(R.id.grid_photos);
        assertEquals(13, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, lv.getVisibility());

        g.onTopRightClick(g.findViewById(R.id.btn_top_right));
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, lv.getVisibility());
        shadowOf(grid).populateItems();
        grid.getChildAt(5).performClick();
        assertEquals(View.VISIBLE, lv.getVisibility());
        Await.until(() -> false, 500);
        assertEquals(5, lv.getSelectedItemPosition());
        g.onBackPressed();
        assertEquals(View.VISIBLE, grid.getVisibility());

        menu(g).onFolderItemClicked(1);
        UserGalleryActivity party = AppFlow.next(UserGalleryActivity.class);
        assertEquals(4, list(party).getAdapter().getCount());
        assertEquals("Party", title(party));
        assertTrue(marked(party, 1));
        assertFalse(marked(party, 0));

        menu(party).onProductItemClicked(0);
        UserGalleryActivity album = AppFlow.next(UserGalleryActivity.class);
        assertEquals("Wedding album", title(album));
        assertEquals(album.userInfo.products.get(0).images.size(), list(album).getAdapter().getCount());
    }

    @Test
    public void g2SwitchFolderFromStrip() {
        UserGalleryActivity g = AppFlow.login();
        strip(g, 2).performClick();
        assertEquals("Private", title(g));
        assertEquals(3, list(g).getAdapter().getCount());
        assertEquals(android.util.Pair.create(2, 0), row(g, 0).findViewById(R.id.image).getTag());
        assertTrue(marked(g, 2));

        // In a product view, a folder tap shows the folder and keeps the product's selection.
        menu(g).onProductItemClicked(1);
        UserGalleryActivity album = AppFlow.next(UserGalleryActivity.class);
        int picked = album.userInfo.products.get(1).images.size();
        strip(album, 0).performClick();
        assertEquals("Wedding", title(album));
        assertEquals(6, list(album).getAdapter().getCount());
        assertEquals(picked, album.userInfo.products.get(1).images.size());
    }

    @Test
    public void g3PickAndShare() throws Exception {
        addShareApps();
        UserGalleryActivity g = AppFlow.login();
        g.onClickBottomShare(null);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(g.photoGrapherInfo.txtAddToShareMess, ((TextView) hint.findViewById(R.id.tv_action)).getText().toString());
        hint.findViewById(R.id.btn_close).performClick();

        row(g, 0).findViewById(R.id.btn_share).performClick();
        row(g, 1).findViewById(R.id.btn_share).performClick();
        assertEquals("2", count(g, R.id.tv_pic_count));
        g.onClickBottomShare(null);
        AlertDialog chooser = choose("WhatsApp");
        assertFalse(chooser.isShowing());
        Intent send = sentForResult(g, 5000);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("app.whatsapp", send.getPackage());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        for (Uri f : files)
            assertTrue(new File(f.getPath()).length() > 0);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(g.userInfo.shareText + " " + g.photoGrapherInfo.txtToPrintPhone + " " + g.photoGrapherInfo.basePathPrint));
        String page = http(text.substring(text.lastIndexOf(' ') + 1), "");
        assertTrue(page, page.contains(url(g, 0, 0)) && page.contains(url(g, 0, 1)));
        shadowOf(g).receiveResult(send, Activity.RESULT_OK, null);
        assertEquals("0", count(g, R.id.tv_pic_count));

        row(g, 2).findViewById(R.id.btn_share).performClick();
        g.onClickBottomShare(null);
        choose("Facebook");
        assertTrue(toast("Shared 1 photos on Facebook"));
        assertEquals("0", count(g, R.id.tv_pic_count));
    }
}
