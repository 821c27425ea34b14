package com.solrovia.retal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.retal.activity.AlbumStyleActivity;
import com.solrovia.retal.activity.LoginActivity;
import com.solrovia.retal.activity.MainActivity;
import com.solrovia.retal.activity.NotificationsActivity;
import com.solrovia.retal.activity.RatingActivity;
import com.solrovia.retal.activity.SplashActivity;
import com.solrovia.retal.activity.StatisticsActivity;
import com.solrovia.retal.activity.UnderActivity;
import com.solrovia.retal.activity.UserCartActivity;
import com.solrovia.retal.activity.UserGalleryActivity;
import com.solrovia.retal.activity.UserVideosActivity;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.entity.UserInfo;
import com.solrovia.retal.fragment.FBImageGalleryFragment;
import com.solrovia.retal.network.GetUserInfoTask;
import com.solrovia.retal.network.HttpWorkClass;
import com.solrovia.retal.utils.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The photographer side (P1-P15) from the app's start, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    static final String API = "http://api.example/api/";

    // ---------- P1-P4: start, login, side menu, home ----------

    @Test
    public void p1StartUpRouting() {
        AppFlow.startHome();
        assertEquals(TestData.PHOTOGRAPHER_ID, app().getPhotographerInfo().id);

        // With a saved password the splash opens login, which logs in by itself.
        PrefManager.savePrefString(app(), "UserPassword", TestData.PASSWORD);
        launch();
        AppFlow.next(SplashActivity.class);
        AppFlow.next(LoginActivity.class);
        AppFlow.next(UserGalleryActivity.class);
        assertEquals(TestData.CLIENT_ID, app().getUserInfo().id);
    }

    @Test
    public void p2LoginWithGalleryPassword() {
        MainActivity home = AppFlow.startHome();
        home.findViewById(R.id.btn_top_right).performClick();
        LoginActivity login = AppFlow.next(LoginActivity.class);
        PhotographerInfo p = app().getPhotographerInfo();

        login.findViewById(R.id.btn_login).performClick();
        assertEquals(p.txtEmpty, dialogMessage());
        type(login, "not-the-password");
        assertTrue(Await.until(() -> p.txtWrong.equals(dialogMessage())));

        String uguid = TestData.CLIENT_UGUID;
        post(API + "addUserNotify.php", "sapakID", "7", "clientID", "1001", "device", "android", "deviceID", "");
        post(API + "api-for-facebook-php/api.php", "request", "AddToStack", "uguid", uguid, "image", "x.jpg");
        type(login, TestData.PASSWORD);
        AppFlow.next(UserGalleryActivity.class);
        assertEquals(TestData.PASSWORD, PrefManager.readPrefString(app(), "UserPassword"));
        assertEquals(TestData.CLIENT_ID, app().getUserInfo().id);
        // The push token is now registered for the client (removing it says so) and the share stack is empty.
        assertTrue(Await.until(() -> post(API + "addUserNotify.php", "sapakID", "7", "clientID", "1001",
                "device", "android", "deviceID", "").contains("Device unregistered")));
        assertTrue(Await.until(() -> post(API + "api-for-facebook-php/api.php", "request", "getStuck", "uguid", uguid)
                .contains("\"total\":0")));
    }

    @Test
    public void p3SideMenu() {
        MainActivity home = AppFlow.startHome();
        home.findViewById(R.id.btn_top_left).performClick();
        assertTrue(menuOpen(home));
        assertEquals(Arrays.asList("Photographer", "Notifications", "Rate us", "My cart", "Login"), rows(home));
        Class<?>[] targets = {null, NotificationsActivity.class, RatingActivity.class, UserCartActivity.class, LoginActivity.class};
        for (int i = 0; i < targets.length; i++) {
            home.onTopLeftClick(null);
            clickRow(home, i);
            assertFalse(menuOpen(home));
            Intent started = shadowOf(app()).getNextStartedActivity();
            assertEquals(targets[i] == null ? null : targets[i].getName(), started == null ? null : started.getComponent().getClassName());
        }

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_browse).performClick();
        assertTrue(menuOpen(login));
        type(login, TestData.PASSWORD);
        UserGalleryActivity gallery = AppFlow.next(UserGalleryActivity.class);
        List<String> rows = rows(gallery);
        assertEquals(Arrays.asList("Folders", "Wedding", "Party", "Private", "All photos", "Products", "My video", "Photographer",
                "Album style", "Notifications", "Rate us", "Wedding guests", "My cart", "Finish selection", "Logout"), rows);
        Object[][] opens = {{"Wedding", UserGalleryActivity.class}, {"My video", UserVideosActivity.class},
                {"Photographer", MainActivity.class}, {"Album style", AlbumStyleActivity.class},
                {"Wedding guests", StatisticsActivity.class}};
        for (Object[] row : opens) {
            clickRow(gallery, rows.indexOf(row[0]));
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
        clickRow(gallery, rows.indexOf("Products"));
        assertTrue(((TextView) row(gallery, rows.indexOf("Products") + 1).findViewById(R.id.tv_menu_count)).getText().toString().matches("\\d+ / 10"));

        // Finish selection sends done.php; the rows then leave out products and the finish row.
        clickRow(gallery, rows(gallery).indexOf("Finish selection"));
        assertTrue(Await.until(() -> post(API + "user.php?password=" + TestData.PASSWORD + "&sapakID=7").contains("\"doneGallery\":1")));
        assertTrue(Await.until(() -> !rows(gallery).contains("Finish selection") && !rows(gallery).contains("Products")));
        post("http://api.server.example/api/done.php", "done", "0", "uguid", TestData.CLIENT_UGUID);

        // Logout clears the saved password and the user; the last row is login again.
        clickRow(gallery, rows(gallery).indexOf("Logout"));
        assertEquals("", PrefManager.readPrefString(app(), "UserPassword"));
        assertFalse(app().getUserInfo().isLogined());
        assertTrue(Await.until(() -> rows(gallery).get(rows(gallery).size() - 1).equals("Login")));
    }

    @Test
    public void p4HomeScreen() {
        MainActivity home = AppFlow.startHome();
        PhotographerInfo p = app().getPhotographerInfo();
        assertTrue(Await.until(() -> loaded(home, R.id.iv_logo) && loaded(home, R.id.iv_design_top)));
        assertEquals(p.generalBackground, ((ColorDrawable) home.findViewById(R.id.lv_general).getBackground()).getColor());
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.gallery_link);
        assertEquals(p.panelbarColor, ((ColorDrawable) strip.getBackground()).getColor());
        assertEquals(p.links.size(), strip.getAdapter().getItemCount());
        assertEquals(p.links.get(0), strip.getChildAt(0).getTag());
        TextView login = (TextView) home.findViewById(R.id.btn_top_right);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(p.txtloginButton, login.getText().toString());
        assertEquals(p.loginColor, login.getCurrentTextColor());

        FBImageGalleryFragment albums = (FBImageGalleryFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        GridView grid = (GridView) albums.getView().findViewById(R.id.grid_photos);
        assertEquals(p.facebookImages.size(), grid.getAdapter().getCount());
        assertEquals("Summer Weddings", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name)).getText().toString());
    }

    // ---------- rules ----------

    @Test
    public void routingFollowsBusinessCardAndSavedPasswordAndFailedLoadCloses() throws Exception {
        launch();
        SplashActivity splash = AppFlow.next(SplashActivity.class);
        AppFlow.started(MainActivity.class);
        Object[][] cases = {{0, "", MainActivity.class}, {0, "pw", LoginActivity.class}, {1, "pw", MainActivity.class},
                {2, "", LoginActivity.class}, {3, "", null}};
        for (Object[] c : cases) {
            PhotographerInfo p = new PhotographerInfo();
            p.isbussinessCard = (Integer) c[0];
            app().setPhotographerInfo(p);
            PrefManager.savePrefString(app(), "UserPassword", (String) c[1]);
            shadowOf(app()).clearNextStartedActivities();
            splash.moveToMain();
            Intent started = shadowOf(app()).getNextStartedActivity();
            assertEquals(c[2] == null ? null : ((Class<?>) c[2]).getName(), started == null ? null : started.getComponent().getClassName());
        }

        // No server reachable: every connection goes to a closed port.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, java.io.IOException ioe) {
            }
        });
        try {
            launch();
            SplashActivity failed = AppFlow.next(SplashActivity.class);
            assertTrue(Await.until(failed::isFinishing));
            assertEquals("Failed to connect server.", ShadowToast.getTextOfLatestToast());
            Intent under = AppFlow.started(UnderActivity.class);
            assertEquals(1, under.getIntExtra("MoveTo", 0));
            assertTrue(Robolectric.buildActivity(UnderActivity.class, under).setup().get().isFinishing());
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    @Test
    public void menuRowsFollowLoginStateAndBusinessCard() {
        AppFlow.startHome();
        PhotographerInfo p = app().getPhotographerInfo();
        p.isbussinessCard = 1;
        assertEquals(Arrays.asList("Photographer", "Notifications", "Rate us", "My cart"), rows(home()));
        p.isbussinessCard = 2;
        assertEquals(Arrays.asList("Notifications", "Rate us", "My cart", "Login"), rows(home()));

        p.isbussinessCard = 0;
        UserInfo user = client();
        user.doneGallery = 1;
        user.movies.clear();
        user.showTheme = 0;
        user.allowInvitation = 0;
        user.showStore = 0;
        app().setUserInfo(user);
        assertEquals(Arrays.asList("Folders", "Photographer", "Notifications", "Rate us", "Logout"), rows(home()));
    }

    // ---------- helpers ----------

    static WZApplication app() {
        return (WZApplication) RuntimeEnvironment.getApplication();
    }

    static void launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Robolectric.buildActivity(UnderActivity.class, intent).setup();
    }

    /** The seeded client as the login call returns it. */
    static UserInfo client() {
        AtomicReference<UserInfo> user = new AtomicReference<>();
        new GetUserInfoTask(app(), TestData.PASSWORD, false, user::set).execute();
        assertTrue(Await.until(() -> user.get() != null));
        return user.get();
    }

    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A call to the server replacement through the app's own HTTP class. */
    static String post(String url, String... keyValues) {
        Bundle params = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2)
            params.putString(keyValues[i], keyValues[i + 1]);
        return new HttpWorkClass(url, params).callHttpPost();
    }

    static void type(LoginActivity login, String password) {
        ((TextView) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    static String dialogMessage() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static boolean loaded(Activity a, int id) {
        return ((ImageView) a.findViewById(id)).getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    static boolean menuOpen(Activity a) {
        return ((DrawerLayout) a.findViewById(R.id.menu_frame).getParent()).isDrawerOpen(GravityCompat.START);
    }

    static View row(Activity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.lv_menus);
        return list.getAdapter().getView(position, null, list);
    }

    static final int[] ROW_TEXTS = {R.id.tv_menu_title, R.id.btn_login, R.id.btn_logout, R.id.btn_finish_selection};

    static List<String> rows(Activity a) {
        Await.until(() -> false, 100);
        List<String> titles = new ArrayList<>();
        int count = ((ListView) a.findViewById(R.id.lv_menus)).getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View row = row(a, i);
            for (int id : ROW_TEXTS)
                if (row.findViewById(id) != null)
                    titles.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return titles;
    }

    /** Taps a menu row as the user does: the row's button when it has one, otherwise the row. */
    static void clickRow(Activity a, int position) {
        View row = row(a, position);
        View button = null;
        for (int id : new int[] {R.id.btn_login, R.id.btn_logout, R.id.btn_finish_selection})
            if (row.findViewById(id) != null)
                button = row.findViewById(id);
        (button != null ? button : row).performClick();
        Await.until(() -> false, 100);
    }
}
