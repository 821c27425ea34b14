/*
 * Robolectric tests that start screens the way the app starts them and check views, started
 * intents, preferences, dialogs, notifications and the server's answers. AppFlow follows each
 * started activity in turn, and Await.until lets background tasks and the main looper finish
 * before each check. The helpers at the end do the rest: started() takes the next recorded intent,
 * target() turns it into a short string that is compared with expected text, and rows() and
 * clickRow() read and tap the side menu. Screens read the photographer and user held by
 * WZApplication, so tests change those objects first and then build a screen.
 */
package com.solrovia.retal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.solrovia.retal.activity.*;
import com.solrovia.retal.entity.ImageInfo;
import com.solrovia.retal.entity.LinkInfo;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.entity.UserInfo;
import com.solrovia.retal.entity.VideoInfo;
import com.solrovia.retal.fragment.FBImageGalleryFragment;
import com.solrovia.retal.fragment.ReviewsFragment;
import com.solrovia.retal.network.GetUserInfoTask;
import com.solrovia.retal.network.HttpWorkClass;
import com.solrovia.retal.utils.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.net.*;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Start, login, side menu, home and the photographer side, from the app's start against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * Base URL of the HTTP API; post() uses it to set up and read server state around a test.
     */
    static final String API = "http://api.example/api/";
    /**
     * Chooser title prefix as target() renders it ("title: inner intent"); links opened through a
     * chooser expect this prefix.
     */
    static final String OPEN = "Open Social...: ";

    // ---------- start, login, side menu, home ----------

    @Test
    public void startUpRouting() {
        // startHome has passed the splash, so the photographer has already been fetched into the
        // application.
        AppFlow.startHome();
        assertEquals(TestData.PHOTOGRAPHER_ID, app().getPhotographerInfo().id);

        // With a saved password the splash opens login, which logs in by itself.
        PrefManager.savePrefString(app(), "UserPassword", TestData.PASSWORD);
        // Starting from the launcher intent again, the three next() calls below check the splash,
        // then login, then the gallery, with no typing in between.
        launch();
        AppFlow.next(SplashActivity.class);
        AppFlow.next(LoginActivity.class);
        AppFlow.next(UserGalleryActivity.class);
        assertEquals(TestData.CLIENT_ID, app().getUserInfo().id);
    }

    @Test
    public void loginWithGalleryPassword() {
        MainActivity home = AppFlow.startHome();
        home.findViewById(R.id.btn_top_right).performClick();
        LoginActivity login = AppFlow.next(LoginActivity.class);
        PhotographerInfo p = app().getPhotographerInfo();

        // With an empty field the login button shows the photographer's empty-password text in an
        // alert dialog.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(p.txtEmpty, dialogMessage());
        type(login, "not-the-password");
        // A wrong password is only answered after the server call, so the dialog text is awaited
        // rather than read at once.
        assertTrue(Await.until(() -> p.txtWrong.equals(dialogMessage())));

        String uguid = TestData.CLIENT_UGUID;
        // Puts the server in a known state before the real login: one notify call for the client's
        // device and one queued share entry. The checks after login can then tell what the login
        // itself changed.
        post(API + "addUserNotify.php", "sapakID", "7", "clientID", "1001", "device", "android", "deviceID", "");
        post(API + "api-for-facebook-php/api.php", "request", "AddToStack", "uguid", uguid, "image", "x.jpg");
        type(login, TestData.PASSWORD);
        AppFlow.next(UserGalleryActivity.class);
        // A successful login stores the typed password under UserPassword.
        assertEquals(TestData.PASSWORD, PrefManager.readPrefString(app(), "UserPassword"));
        assertEquals(TestData.CLIENT_ID, app().getUserInfo().id);
        // The push token is now registered for the client (removing it says so) and the share stack is empty.
        assertTrue(Await.until(() -> post(API + "addUserNotify.php", "sapakID", "7", "clientID", "1001",
                "device", "android", "deviceID", "").contains("Device unregistered")));
        assertTrue(Await.until(() -> post(API + "api-for-facebook-php/api.php", "request", "getStuck", "uguid", uguid)
                .contains("\"total\":0")));
    }

    @Test
    public void sideMenu() {
        MainActivity home = AppFlow.startHome();
        home.findViewById(R.id.btn_top_left).performClick();
        assertTrue(menuOpen(home));
        // Logged out and with business-card flag 0, the home menu has exactly these five rows.
        assertEquals(Arrays.asList("Photographer", "Notifications", "Rate us", "My cart", "Login"), rows(home));
        // Expected screen for each row in order; null marks the Photographer row, which starts
        // nothing from the home screen.
        Class<?>[] targets = {null, NotificationsActivity.class, RatingActivity.class, UserCartActivity.class, LoginActivity.class};
        Intent opened = null;
        for (int i = 0; i < targets.length; i++) {
            // The drawer is opened again on each pass because tapping a row closes it, as the next
            // assert checks.
            home.onTopLeftClick(null);
            clickRow(home, i);
            assertFalse(menuOpen(home));
            // Takes the one intent the row started, or null if it started none.
            opened = started();
            assertEquals(targets[i] == null ? null : targets[i].getName(), opened == null ? null : opened.getComponent().getClassName());
        }

        // After the loop, opened holds the Login row's intent, so this login screen is the one the
        // menu asked for.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        // The browse button on the login screen opens the same side drawer.
        login.findViewById(R.id.btn_browse).performClick();
        assertTrue(menuOpen(login));
        // Logging in from here leads to the client's gallery, whose menu rows are read next.
        type(login, TestData.PASSWORD);
        UserGalleryActivity gallery = AppFlow.next(UserGalleryActivity.class);
        List<String> rows = rows(gallery);
        // Logged in, the menu starts with a Folders heading and the folder names, followed by the
        // client's feature rows and Logout.
        assertEquals(Arrays.asList("Folders", "Wedding", "Party", "Private", "All photos", "Products", "My video", "Photographer",
                "Album style", "Notifications", "Rate us", "Wedding guests", "My cart", "Finish selection", "Logout"), rows);
        // Pairs of row title and the activity that tapping it must start.
        Object[][] opens = {{"Wedding", UserGalleryActivity.class}, {"My video", UserVideosActivity.class},
                {"Photographer", MainActivity.class}, {"Album style", AlbumStyleActivity.class},
                {"Wedding guests", StatisticsActivity.class}};
        for (Object[] row : opens) {
            // The row list was read once before the loop; tapping these rows starts screens but
            // does not change the rows, so the indices stay valid.
            clickRow(gallery, rows.indexOf(row[0]));
            assertEquals(((Class<?>) row[1]).getName(), started().getComponent().getClassName());
        }
        // On the videos screen its own row starts nothing.
        UserVideosActivity videos = Robolectric.buildActivity(UserVideosActivity.class).setup().get();
        videos.onTopLeftClick(null);
        clickRow(videos, rows(videos).indexOf("My video"));
        assertFalse(menuOpen(videos));
        assertNull(started());
        // Tapping Products makes the row after it show a count out of ten, e.g. "0 / 10".
        clickRow(gallery, rows.indexOf("Products"));
        assertTrue(text(row(gallery, rows.indexOf("Products") + 1), R.id.tv_menu_count).matches("\\d+ / 10"));

        // Finish selection sends done.php; the rows then leave out products and the finish row.
        clickRow(gallery, rows(gallery).indexOf("Finish selection"));
        // The server's user record must report doneGallery 1 once the finish request has gone
        // through.
        assertTrue(Await.until(() -> post(API + "user.php?password=" + TestData.PASSWORD + "&sapakID=7").contains("\"doneGallery\":1")));
        // The menu is rebuilt after the finish request, so the rows are awaited instead of being
        // read once.
        assertTrue(Await.until(() -> !rows(gallery).contains("Finish selection") && !rows(gallery).contains("Products")));
        // Sets the client's done flag back to 0 on the server so that later tests start with an
        // open selection.
        post("http://api.server.example/api/done.php", "done", "0", "uguid", TestData.CLIENT_UGUID);

        // Logout clears the saved password and the user; the last row is login again.
        clickRow(gallery, rows(gallery).indexOf("Logout"));
        assertEquals("", PrefManager.readPrefString(app(), "UserPassword"));
        // isLogined() turns false once the application's user has been cleared.
        assertFalse(app().getUserInfo().isLogined());
        // The last row changes from Logout back to Login.
        assertTrue(Await.until(() -> rows(gallery).get(rows(gallery).size() - 1).equals("Login")));
    }

    @Test
    public void homeScreen() {
        MainActivity home = AppFlow.startHome();
        PhotographerInfo p = app().getPhotographerInfo();
        // The logo and the top design load in the background; loaded() checks that each ImageView
        // has received the image loader's drawable.
        assertTrue(Await.until(() -> loaded(home, R.id.iv_logo) && loaded(home, R.id.iv_design_top)));
        // Colours come from the photographer record, as ColorDrawable backgrounds.
        assertEquals(p.generalBackground, ((ColorDrawable) home.findViewById(R.id.lv_general).getBackground()).getColor());
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.gallery_link);
        assertEquals(p.panelbarColor, ((ColorDrawable) strip.getBackground()).getColor());
        // The link strip has one cell per photographer link.
        assertEquals(p.links.size(), strip.getAdapter().getItemCount());
        // Each strip cell carries its LinkInfo as its view tag, so the first cell must hold the
        // first link.
        assertEquals(p.links.get(0), strip.getChildAt(0).getTag());
        TextView login = (TextView) home.findViewById(R.id.btn_top_right);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(p.txtloginButton, login.getText().toString());
        assertEquals(p.loginColor, login.getCurrentTextColor());

        // By default the home content frame holds the image gallery fragment.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FBImageGalleryFragment);
        GridView grid = (GridView) content(home, R.id.grid_photos);
        // One grid cell per album in facebookImages, and the first cell shows that album's title.
        assertEquals(p.facebookImages.size(), grid.getAdapter().getCount());
        assertEquals("Summer Weddings", text(grid.getAdapter().getView(0, null, grid), R.id.tv_name));
        // The tinted menu icon leaves the icon's other uses untinted.
        assertNull(home.getResources().getDrawable(R.drawable.menu_button, null).getColorFilter());
    }

    // ---------- the photographer side ----------

    /** What each link type opens (as described by target()); images, videos and information swap the home gallery. */
    static final String[][] LINK_TARGETS = {
            {"browser", "VIEW https://www.example.com/"},
            {"mail", OPEN + "SEND to=studio@example.com"},
            {"facebook", OPEN + "VIEW https://www.facebook.com/lumenstudio"},
            {"phone", OPEN + "DIAL tel:+15550100"},
            {"youtube", OPEN + "VIEW https://www.youtube.com/watch?v=studio-reel @com.google.android.youtube"},
            {"address", OPEN + "VIEW geo:0,0?q=12+Harbour+Road%2C+Springfield"},
            {"whatsapp", OPEN + "SENDTO smsto:+15550100 @com.whatsapp"},
            {"sms", OPEN + "SENDTO smsto:+15550100"},
            {"instagram", OPEN + "VIEW instagram://user?username=lumenstudio"},
            {"share", "Share Application with ...: SEND text=http://gallery-app.example/lumenstudio"},
            {"about", "AboutPhotographerActivity"},
            {"images", "FacebookImageGallery"}, {"videos", "VideoGallery"}, {"information", "ReviewsGallery"}};

    @Test
    public void linkActions() {
        MainActivity home = AppFlow.startHome();
        for (String[] link : LINK_TARGETS) {
            // Clears earlier intents so that started() returns only what this link opened.
            shadowOf(app()).clearNextStartedActivities();
            clickLink(home, link[0]);
            Intent opened = started();
            // A second started() must be null: each link may open at most one screen.
            assertNull("one screen only: " + link[0], started());
            // Links that start no activity are matched by the tag of the fragment now in
            // content_frame, e.g. "VideoGallery" for the videos link.
            assertEquals(link[1], opened != null ? target(opened)
                    : home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getTag());
        }
    }

    @Test
    public void photographerAlbums() {
        MainActivity home = AppFlow.startHome();
        GridView albums = (GridView) content(home, R.id.grid_photos);
        // Position 1 is the second album, whose title is Families.
        albums.performItemClick(null, 1, 1);
        PhotographerGalleryActivity gallery = AppFlow.next(PhotographerGalleryActivity.class);
        ListView list = (ListView) gallery.findViewById(R.id.lv_photos);
        GridView grid = (GridView) gallery.findViewById(R.id.grid_photos);
        assertEquals("Families", text(gallery, R.id.tv_top_title));
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The Families album holds three photos.
        assertEquals(3, grid.getAdapter().getCount());
        // The top-right button switches between grid and list; two taps return to the grid.
        gallery.findViewById(R.id.btn_top_right).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        gallery.findViewById(R.id.btn_top_right).performClick();
        assertEquals(View.GONE, list.getVisibility());

        // A grid tap shows the list at that photo; Back returns to the grid.
        grid.getAdapter().getView(2, null, grid).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list's selection is set after it is shown, so it is polled for up to two seconds.
        assertTrue(Await.until(() -> list.getSelectedItemPosition() == 2, 2000));
        // Back while the list is shown goes to the grid and does not finish the screen.
        gallery.onBackPressed();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertFalse(gallery.isFinishing());

        // Tapping the photo in list row 1 opens the slide show at that index.
        list.getAdapter().getView(1, null, list).findViewById(R.id.image).performClick();
        SlideShowActivity slides = AppFlow.next(SlideShowActivity.class);
        ViewPager pager = (ViewPager) slides.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // The rotate button acts on the current page, index 2.
        slides.findViewById(R.id.btn_rotate).performClick();
        // The placeholder photos are 64 x 48; turned by 90 degrees the page shows 48 x 64.
        assertTrue(Await.until(() -> {
            // FragmentPagerAdapter tags its page fragments "android:switcher:<pager
            // id>:<position>", so this looks up page 2's fragment.
            ImageView page = (ImageView) slides.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewPager + ":2").getView();
            return pager.getCurrentItem() == 2 && page.getDrawable() != null
                    && page.getDrawable().getIntrinsicWidth() == 48 && page.getDrawable().getIntrinsicHeight() == 64;
        }));
    }

    @Test
    public void albumPhotoShareOpensOnlyOnDownloadAndItsLoginPageTakesHostlessLinks() {
        // Registers the share apps that choose() below picks from.
        GalleryJobsTest.addShareApps();
        AppFlow.login();
        // After login a new home screen is built directly, and its second album is opened.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((GridView) content(home, R.id.grid_photos)).performItemClick(null, 1, 1);
        ListView list = AppFlow.next(PhotographerGalleryActivity.class).findViewById(R.id.lv_photos);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.layout_share).performClick();
        GalleryJobsTest.choose("Facebook");
        // Choosing that target opens a dialog holding a login web view, which shows up only after
        // the photo has downloaded.
        assertTrue(Await.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.web_fblogin) != null));
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.web_fblogin);
        // The dialog's WebViewClient must take over a URL without a host such as about:blank
        // (returning true) rather than load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "about:blank"));
        ShadowDialog.getLatestDialog().dismiss();

        ((ImageInfo) list.getAdapter().getItem(0)).url += "-missing";
        // The current chooser is kept so the test can check that the failed download opens no new
        // one.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        row.findViewById(R.id.layout_share).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must close even though the download failed.
        assertTrue(Await.until(() -> !loading.isShowing()));
        assertSame(chooser, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void photographerVideos() {
        MainActivity home = AppFlow.startHome();
        clickLink(home, "videos");
        GridView grid = (GridView) content(home, R.id.grid_photos);
        // The photographer has three movies; cell 0 is a direct video file.
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Wedding Film", text(cell, R.id.tv_name));
        cell.findViewById(R.id.btn_play).performClick();
        VideoPlayerActivity player = AppFlow.next(VideoPlayerActivity.class);
        // A direct video plays in the VideoView with the movie's file URL.
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_view).getVisibility());
        assertEquals("http://api.example/videos/studio/wedding-film.mp4",
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());

        grid.getAdapter().getView(2, null, grid).findViewById(R.id.btn_play).performClick();
        player = AppFlow.next(VideoPlayerActivity.class);
        // The third movie plays in the web view, loaded as HTML data that contains the video's
        // embed URL.
        assertEquals(View.VISIBLE, player.findViewById(R.id.web_view).getVisibility());
        assertTrue(shadowOf((WebView) player.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data
                .contains("src=\"http://player.vimeo.com/video/76979871?portrait=0\""));

        grid.getAdapter().getView(1, null, grid).findViewById(R.id.btn_share).performClick();
        Intent share = started();
        // Sharing the second video opens a chooser titled "Share Video!" around a SEND intent with
        // the watch URL as text and the video title as subject.
        assertEquals("Share Video!: SEND text=https://www.youtube.com/watch?v=reel2026", target(share));
        assertEquals("Studio Reel", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Back to the video grid from a screen above it: each video once; a video without a thumbnail shows the placeholder. */
    @Test
    public void videoGridAgainAndNoThumb() {
        MainActivity home = AppFlow.startHome();
        // Adds a fourth movie with an empty thumbnail URL.
        app().getPhotographerInfo().movies.add(new VideoInfo("9", "", "http://api.example/videos/studio/x.mp4", "direct", "No thumb"));
        clickLink(home, "videos");
        // Puts another fragment above the video grid, so the back press below returns to the grid.
        home.launchFragment(new ReviewsFragment(), "Reviews", false);
        // Commits the pending transaction at once, so the back press acts on the fragment that was
        // just added.
        home.getSupportFragmentManager().executePendingTransactions();
        home.onBackPressed();
        GridView grid = (GridView) content(home, R.id.grid_photos);
        // Four cells after going back: the three seeded movies plus the one added, with none
        // repeated.
        assertEquals(4, grid.getAdapter().getCount());
        ImageView thumb = grid.getAdapter().getView(3, null, grid).findViewById(R.id.iv_back);
        assertEquals(R.drawable.video_thumb, shadowOf(thumb.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void reviews() {
        MainActivity home = AppFlow.startHome();
        clickLink(home, "information");
        ListView list = (ListView) content(home, R.id.list_galleries);
        // One header row followed by three reviews.
        assertEquals(4, list.getAdapter().getCount());
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Lumen Studio", text(header, R.id.tv_name));
        assertEquals("( 3 users)", text(header, R.id.tv_reviewCnt));
        assertEquals("4.5", text(header, R.id.tv_average));
        // The header's average, 4.5, appears both as text and on the rating bar.
        assertEquals(4.5f, ((RatingBar) header.findViewById(R.id.rate)).getRating(), 0.01);
        assertEquals("12 Harbour Road, Springfield", text(header, R.id.tv_address_street));
        assertEquals("Wedding and family photography", text(header, R.id.tv_description));
        View review = list.getAdapter().getView(1, null, list);
        assertEquals("Maya Cohen", text(review, R.id.tv_name));
        assertEquals("2026-01-12", text(review, R.id.tv_time));
        assertEquals("Wonderful photos, thank you!", text(review, R.id.tv_description));
        assertEquals(5f, ((RatingBar) review.findViewById(R.id.rate)).getRating(), 0.01);

        header.findViewById(R.id.btn_add_review).performClick();
        // The add-review button opens the photographer's page by its numeric page id.
        assertEquals("VIEW https://www.facebook.com/100000000000007", target(started()));
    }

    @Test
    public void photographerPage() {
        // Goes from the home login button to the login screen, and from there to the photographer
        // page.
        AppFlow.startHome().onTopRightClick(null);
        AppFlow.next(LoginActivity.class).findViewById(R.id.btn_photographer).performClick();
        PhotographerActivity page = AppFlow.next(PhotographerActivity.class);
        // The logo loads in the background, so the test waits for the loaded image.
        assertTrue(Await.until(() -> loaded(page, R.id.iv_logo)));
        assertEquals("Lumen Studio", text(page, R.id.tv_user_name));
        GridView links = (GridView) page.findViewById(R.id.grid_links);
        // Fourteen link cells, one for each entry in LINK_TARGETS.
        assertEquals(14, links.getAdapter().getCount());
        // Cell 3 is the phone link, which opens a dial chooser.
        links.getAdapter().getView(3, null, links).performClick();
        assertEquals(OPEN + "DIAL tel:+15550100", target(started()));
        page.findViewById(R.id.btn_top_left).performClick();
        // On this page the top-left button shares the app link.
        assertEquals("Share Application with ...: SEND text=http://photoshare.example/lumenstudio", target(started()));
        // While logged out, the top-right button is hidden and the corner shows the login icon and
        // text.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_top_right).getVisibility());
        assertEquals(R.drawable.account_button, shadowOf(((ImageView) page.findViewById(R.id.iv_my_corner)).getDrawable()).getCreatedFromResId());
        assertEquals("Login", text(page, R.id.tv_my_corner));
        page.findViewById(R.id.layout_my_corner).performClick();
        AppFlow.started(LoginActivity.class);
        page.findViewById(R.id.layout_photo).performClick();
        // GalleryKind 0 opens the portfolio on photos and 1 on videos.
        assertEquals(0, AppFlow.started(PortofolioActivity.class).getIntExtra("GalleryKind", -1));
        page.findViewById(R.id.layout_video).performClick();
        assertEquals(1, AppFlow.started(PortofolioActivity.class).getIntExtra("GalleryKind", -1));

        // Logged in, the corner leads to the client's gallery; an empty video list hides its entry.
        app().setUserInfo(client());
        // With no movies the video entry is hidden; the page reads this when it is built, hence
        // the new instance below.
        app().getPhotographerInfo().movies.clear();
        PhotographerActivity again = Robolectric.buildActivity(PhotographerActivity.class).setup().get();
        assertEquals("My corner", text(again, R.id.tv_my_corner));
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_top_right).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.layout_video).getVisibility());
        again.findViewById(R.id.layout_my_corner).performClick();
        AppFlow.started(UserGalleryActivity.class);
    }

    @Test
    public void aboutPage() {
        clickLink(AppFlow.startHome(), "about");
        AboutPhotographerActivity about = AppFlow.next(AboutPhotographerActivity.class);
        PhotographerInfo p = app().getPhotographerInfo();
        TextView aboutText = (TextView) about.findViewById(R.id.aboutText);
        assertEquals(p.applicationAbout, aboutText.getText().toString());
        // The about text is centred.
        assertEquals(Gravity.CENTER, aboutText.getGravity());
        assertEquals("About us", text(about, R.id.aboutTitle));
        assertEquals("Lumen Studio", text(about, R.id.tv_user_name));
        about.findViewById(R.id.layout_photo).performClick();
        // The about screen opens the portfolio with the same GalleryKind values as the
        // photographer page.
        assertEquals(0, AppFlow.started(PortofolioActivity.class).getIntExtra("GalleryKind", -1));
        about.findViewById(R.id.layout_video).performClick();
        assertEquals(1, AppFlow.started(PortofolioActivity.class).getIntExtra("GalleryKind", -1));
    }

    @Test
    public void portfolio() throws Exception {
        clickLink(AppFlow.startHome(), "about");
        AppFlow.next(AboutPhotographerActivity.class).findViewById(R.id.layout_photo).performClick();
        PortofolioActivity portfolio = AppFlow.next(PortofolioActivity.class);
        GridView albums = (GridView) portfolio.findViewById(R.id.grid_photos);
        GridView videos = (GridView) portfolio.findViewById(R.id.grid_videos);
        assertEquals("Portfolio", text(portfolio, R.id.tv_top_title));
        // The portfolio grid has one cell per album, and cell 1 is Families.
        assertEquals(2, albums.getAdapter().getCount());
        View album = albums.getAdapter().getView(1, null, albums);
        assertEquals("Families", text(album, R.id.tv_name));
        album.performClick();
        // Tapping an album cell opens the album gallery with its index as FolderIndex.
        assertEquals(1, AppFlow.started(PhotographerGalleryActivity.class).getIntExtra("FolderIndex", -1));

        // The videos button swaps the two grids and renames the title.
        portfolio.findViewById(R.id.btn_videos).performClick();
        assertEquals(View.VISIBLE, videos.getVisibility());
        assertEquals(View.GONE, albums.getVisibility());
        assertEquals("Videos", text(portfolio, R.id.tv_top_title));
        View movie = videos.getAdapter().getView(1, null, videos);
        // Tapping the second movie's thumbnail plays its embed link in the web view.
        movie.findViewById(R.id.iv_thumb).performClick();
        VideoPlayerActivity player = AppFlow.next(VideoPlayerActivity.class);
        assertTrue(shadowOf((WebView) player.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data
                .contains("src=\"http://www.youtube.com/embed/reel2026?fs=0\""));

        // Sharing offers the apps that take text, except Facebook's.
        installShareApp("com.facebook.katana");
        // Two share apps are installed, one of them from the excluded package, to check the filter
        // described above.
        installShareApp("com.example.share");
        movie.findViewById(R.id.iv_share_video).performClick();
        Intent chooser = started();
        // Only the non-excluded app remains as the chooser's target, and no extra initial intents
        // are added.
        assertEquals("com.example.share", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getComponent().getPackageName());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        assertTrue(target(chooser).endsWith("SEND text=https://www.youtube.com/watch?v=reel2026"));

        // With a single album the portfolio opens it at once.
        app().getPhotographerInfo().facebookImages.remove(1);
        // create() alone is enough, because the single-album case finishes the activity during
        // onCreate and starts the gallery.
        PortofolioActivity single = Robolectric.buildActivity(PortofolioActivity.class).create().get();
        assertTrue(single.isFinishing());
        PhotographerGalleryActivity gallery = AppFlow.next(PhotographerGalleryActivity.class);
        assertEquals("Summer Weddings", text(gallery, R.id.tv_top_title));
    }

    @Test
    public void notificationsListAndDetail() {
        MainActivity home = AppFlow.startHome();
        home.onTopLeftClick(null);
        clickRow(home, rows(home).indexOf("Notifications"));
        NotificationsActivity notifications = AppFlow.next(NotificationsActivity.class);
        ListView list = (ListView) notifications.findViewById(R.id.lv_notifications);
        // Notifications are fetched from the server, so the test waits for all three rows.
        assertTrue(Await.until(() -> list.getAdapter().getCount() == 3));
        // Row 0 is the newest notification.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Studio closed", text(newest, R.id.tv_title));
        assertEquals("The studio is closed on May 1.", text(newest, R.id.tv_description));
        assertEquals("2026-04-28 18:00", text(newest, R.id.tv_time));

        // Position 2, the oldest entry, opens its detail screen.
        list.performItemClick(null, 2, 2);
        PhotoDetailActivity detail = AppFlow.next(PhotoDetailActivity.class);
        assertEquals("Spring offer", text(detail, R.id.txt_title));
        assertEquals("Canvas prints at a special price.", text(detail, R.id.txt_description));
        assertEquals("2026-03-01 10:00", text(detail, R.id.txt_time));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_photo).getVisibility());
        // The link text is trimmed because the label may hold spaces around the URL.
        assertEquals("https://www.example.com/offer", text(detail, R.id.txt_link).trim());
        detail.findViewById(R.id.txt_link).performClick();
        assertEquals("VIEW https://www.example.com/offer", target(started()));
    }

    @Test
    public void pushMessageOpensItsDetail() {
        Intent message = push("New album styles are ready")
                .putExtra("postkey", "32").putExtra("notImage", "http://api.example/images/notify/styles.jpg")
                .putExtra("notTitle", "New album styles").putExtra("notDescription", "Three new album styles are ready.")
                .putExtra("notTime", "2026-04-10 09:30").putExtra("notLink", "https://www.example.com/styles");
        // Hands the message straight to the service, as a push delivery does.
        Robolectric.buildService(GCMIntentService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted after the service has done its work, so the test waits for
        // that notification id.
        assertTrue(Await.until(() -> shadowOf(manager).getNotification(3355443) != null));
        Notification posted = shadowOf(manager).getNotification(3355443);
        assertEquals("Lumen Studio", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New album styles are ready", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A pending intent can hold several intents; the last one saved is the one that opens the
        // detail screen.
        Intent open = shadowOf(posted.contentIntent).getSavedIntents()[shadowOf(posted.contentIntent).getSavedIntents().length - 1];
        assertEquals("Notification", open.getStringExtra("From"));
        PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class, open).setup().get();
        // The detail loads the photographer and the notifications first, then shows the message.
        assertTrue(Await.until(() -> "New album styles".equals(text(detail, R.id.txt_title))));
        assertEquals(TestData.PHOTOGRAPHER_ID, app().getPhotographerInfo().id);
        // The detail screen opened from a push uses the Notifications title.
        assertEquals("Notifications", text(detail, R.id.tv_top_title));
        assertEquals("Three new album styles are ready.", text(detail, R.id.txt_description));
        assertEquals("2026-04-10 09:30", text(detail, R.id.txt_time));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_link).getVisibility());
    }

    @Test
    public void rateThePhotographer() {
        MainActivity home = AppFlow.startHome();
        home.onTopLeftClick(null);
        clickRow(home, rows(home).indexOf("Rate us"));
        RatingActivity rating = AppFlow.next(RatingActivity.class);
        PhotographerInfo p = app().getPhotographerInfo();
        assertEquals(p.name, text(rating, R.id.tv_name));
        assertEquals(p.txtFacebookReview, text(rating, R.id.tv_facebook_review));
        assertEquals(p.txtDontShowAgain, text(rating, R.id.tv_dont_show_message));
        rating.findViewById(R.id.tv_facebook_review).performClick();
        assertEquals("VIEW https://www.facebook.com/100000000000007", target(started()));
        // The checkbox switches the showFacebookReview preference: the first tap sets it to true
        // and the second sets it back to false.
        rating.findViewById(R.id.chk_dont_show).performClick();
        assertTrue(PrefManager.readPrefBoolean(app(), "showFacebookReview"));
        rating.findViewById(R.id.chk_dont_show).performClick();
        assertFalse(PrefManager.readPrefBoolean(app(), "showFacebookReview"));
        rating.findViewById(R.id.tv_sorry_not_now).performClick();
        // "Sorry, not now" closes the rating screen.
        assertTrue(rating.isFinishing());
    }

    @Test
    public void analyticsHitsReachTheTracker() {
        // Each screen's hit is built and sent on the app's own tracker, named for that screen.
        UserGalleryActivity gallery = AppFlow.login();
        // "&cd" is the screen-name field of the analytics tracker; the app sets it to the package
        // name, " - " and the screen name.
        assertEquals("com.solrovia.retal - UserGallery", app().getDefaultTracker().get("&cd"));
        clickRow(gallery, rows(gallery).indexOf("My cart"));
        AppFlow.next(UserCartActivity.class);
        assertEquals("com.solrovia.retal - UserCart", app().getDefaultTracker().get("&cd"));
    }

    // ---------- rules ----------

    @Test
    public void routingFollowsBusinessCardAndSavedPasswordAndFailedLoadCloses() throws Exception {
        // With the seeded photographer and no saved password, the splash first goes to the home
        // screen.
        launch();
        SplashActivity splash = AppFlow.next(SplashActivity.class);
        AppFlow.started(MainActivity.class);
        // Each case is the business-card flag, the saved password and the screen moveToMain must
        // start (null for none). For example, flag 0 with a password opens login, and flag 3
        // starts nothing.
        Object[][] cases = {{0, "", MainActivity.class}, {0, "pw", LoginActivity.class}, {1, "pw", MainActivity.class},
                {2, "", LoginActivity.class}, {3, "", null}};
        for (Object[] c : cases) {
            PhotographerInfo p = new PhotographerInfo();
            p.isbussinessCard = (Integer) c[0];
            app().setPhotographerInfo(p);
            PrefManager.savePrefString(app(), "UserPassword", (String) c[1]);
            shadowOf(app()).clearNextStartedActivities();
            // The same splash instance is reused, and moveToMain reads each case's photographer
            // and saved password.
            splash.moveToMain();
            Intent started = started();
            assertEquals(c[2] == null ? null : ((Class<?>) c[2]).getName(), started == null ? null : started.getComponent().getClassName());
        }

        // No server reachable: every connection goes to a closed port.
        int closed;
        // Binding port 0 gets a free port, which is closed again when the try block ends, so
        // connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        ProxySelector direct = ProxySelector.getDefault();
        // Sends every connection through a proxy on that closed port, so no request can reach a
        // server.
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
            // With the server unreachable, the splash shows the failure toast and finishes.
            assertTrue(Await.until(failed::isFinishing));
            assertEquals("Failed to connect server.", ShadowToast.getTextOfLatestToast());
            // The failure starts UnderActivity with MoveTo 1, and that activity finishes at once.
            Intent under = AppFlow.started(UnderActivity.class);
            assertEquals(1, under.getIntExtra("MoveTo", 0));
            assertTrue(Robolectric.buildActivity(UnderActivity.class, under).setup().get().isFinishing());
        } finally {
            // Puts the default proxy selector back even if an assert failed, so other tests can
            // reach the server.
            ProxySelector.setDefault(direct);
        }
    }

    @Test
    public void menuRowsFollowLoginStateAndBusinessCard() {
        AppFlow.startHome();
        PhotographerInfo p = app().getPhotographerInfo();
        // Flag 1 drops the Login row; flag 2 drops the Photographer row instead.
        p.isbussinessCard = 1;
        assertEquals(Arrays.asList("Photographer", "Notifications", "Rate us", "My cart"), rows(home()));
        p.isbussinessCard = 2;
        assertEquals(Arrays.asList("Notifications", "Rate us", "My cart", "Login"), rows(home()));

        p.isbussinessCard = 0;
        UserInfo user = client();
        // A client who has finished the selection and has no videos, theme, invitations or store
        // gets only these five rows.
        user.doneGallery = 1;
        user.movies.clear();
        user.showTheme = 0;
        user.allowInvitation = 0;
        user.showStore = 0;
        app().setUserInfo(user);
        assertEquals(Arrays.asList("Folders", "Photographer", "Notifications", "Rate us", "Logout"), rows(home()));
    }

    @Test
    public void linkTypesFromThePhotographerGridAndTheFacebookApp() throws Exception {
        AppFlow.startHome();
        PhotographerActivity page = Robolectric.buildActivity(PhotographerActivity.class).setup().get();
        GridView grid = (GridView) page.findViewById(R.id.grid_links);
        List<LinkInfo> links = app().getPhotographerInfo().links;
        for (String[] link : LINK_TARGETS) {
            // These four types do not start an activity from the page grid the way they do from
            // the home strip, so their expected strings do not apply here.
            if (Arrays.asList("share", "images", "videos", "information").contains(link[0]))
                continue;
            shadowOf(app()).clearNextStartedActivities();
            grid.getAdapter().getView(indexOf(link[0]), null, grid).performClick();
            assertEquals(link[1], target(started()));
        }
        // With the Facebook app installed the link opens the page there; without a page id, the web link.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        // Installing the app's package changes how the facebook link opens.
        shadowOf(app().getPackageManager()).installPackage(facebook);
        grid.getAdapter().getView(indexOf("facebook"), null, grid).performClick();
        assertEquals(OPEN + "VIEW fb://page/100000000000007", target(started()));
        // With an empty content the link falls back to the web page address.
        links.get(indexOf("facebook")).content = "";
        grid.getAdapter().getView(indexOf("facebook"), null, grid).performClick();
        assertEquals(OPEN + "VIEW https://www.facebook.com/lumenstudio", target(started()));
    }

    @Test
    public void videoTypesPickThePlayer() {
        AppFlow.startHome();
        // A youtube type hides the VideoView and loads the embed page for the given id.
        VideoPlayerActivity youtube = player(new Intent().putExtra("VideoURL", "u").putExtra("type", "youtube").putExtra("id", "abc"));
        assertEquals(View.GONE, youtube.findViewById(R.id.video_view).getVisibility());
        assertTrue(shadowOf((WebView) youtube.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("youtube.com/embed/abc?fs=0"));
        // A client's own video always plays directly, whatever its type.
        VideoPlayerActivity own = player(new Intent().putExtra("VideoURL", "http://api.example/v.mp4")
                .putExtra("is_user_video", true).putExtra("type", "vimeo"));
        assertEquals(View.VISIBLE, own.findViewById(R.id.video_view).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.web_view).getVisibility());
        assertEquals("http://api.example/v.mp4", shadowOf((VideoView) own.findViewById(R.id.video_view)).getVideoURIString());
        // An unknown type loads nothing.
        VideoPlayerActivity unknown = player(new Intent().putExtra("VideoURL", "u").putExtra("type", "flash").putExtra("id", "x"));
        // Neither player gets a source: the web view loads no data and the VideoView has no URI.
        assertNull(shadowOf((WebView) unknown.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL());
        assertNull(shadowOf((VideoView) unknown.findViewById(R.id.video_view)).getVideoURIString());
    }

    @Test
    public void instagramLinksGiveTheUserNameInAnyForm() {
        MainActivity home = AppFlow.startHome();
        PhotographerActivity page = Robolectric.buildActivity(PhotographerActivity.class).setup().get();
        GridView grid = (GridView) page.findViewById(R.id.grid_links);
        // A full profile URL and a bare user name must give the same app link, both from the home
        // strip and from the page grid.
        for (String content : new String[] {"https://www.instagram.com/lumenstudio/", "lumenstudio"}) {
            app().getPhotographerInfo().links.get(indexOf("instagram")).content = content;
            clickLink(home, "instagram");
            assertEquals(OPEN + "VIEW instagram://user?username=lumenstudio", target(started()));
            grid.getAdapter().getView(indexOf("instagram"), null, grid).performClick();
            assertEquals(OPEN + "VIEW instagram://user?username=lumenstudio", target(started()));
        }
    }

    /** Back from a pause (home key, a call) the direct video is opened and played again, and a web video resumes. */
    @Test
    public void playerPlaysAgainAfterPause() {
        AppFlow.startHome();
        for (String type : new String[] {"direct", "vimeo"}) {
            ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class,
                    new Intent(app(), VideoPlayerActivity.class).putExtra("VideoURL", "http://api.example/v.mp4").putExtra("type", type).putExtra("id", "7")).setup();
            // Pauses and resumes through the controller, as leaving and returning to the app does.
            player.pause().resume();
            VideoView video = (VideoView) player.get().findViewById(R.id.video_view);
            if (type.equals("direct"))
                assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
            else
                assertTrue(shadowOf((WebView) player.get().findViewById(R.id.web_view)).wasOnResumeCalled());
        }
    }

    @Test
    public void pushMessagesEmptyOrUpdateDataPostNothing() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Three messages that must post nothing: an empty one, the update-data text and a missing
        // one.
        for (String text : new String[] {"", "Update Data..!!!", null}) {
            Robolectric.buildService(GCMIntentService.class, push(text)).create().startCommand(0, 1);
        }
        Robolectric.buildService(GCMIntentService.class, push("Hello")).create().startCommand(0, 1);
        assertTrue(Await.until(() -> shadowOf(manager).size() == 1));
        // Waits a further 300 ms so that a late notification from the earlier messages would show
        // up before the count is checked again.
        Await.until(() -> false, 300);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Hello", shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    // ---------- helpers ----------

    static WZApplication app() {
        // The test application is the app's WZApplication, which holds the photographer and the
        // user.
        return (WZApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Builds UnderActivity with the launcher intent; the tests then follow the screens it starts.
     */
    static void launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Robolectric.buildActivity(UnderActivity.class, intent).setup();
    }

    /** The seeded client as the login call returns it. */
    static UserInfo client() {
        AtomicReference<UserInfo> user = new AtomicReference<>();
        // The task calls user::set with the result on completion, so the caller waits until the
        // reference is filled.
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
        // keyValues are key-value pairs; an odd count fails on the last key with
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2)
            params.putString(keyValues[i], keyValues[i + 1]);
        // Returns the response body as a string, which the tests search with contains().
        return new HttpWorkClass(url, params).callHttpPost();
    }

    static void type(LoginActivity login, String password) {
        ((TextView) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    static int indexOf(String type) {
        List<LinkInfo> links = app().getPhotographerInfo().links;
        // Gives the position of the first link of that type, or fails the test if there is none.
        for (int i = 0; i < links.size(); i++)
            if (links.get(i).type.equals(type))
                return i;
        throw new AssertionError("no link " + type);
    }

    /** Taps the home strip's cell for that link type, as the strip builds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void clickLink(MainActivity home, String type) {
        RecyclerView strip = (RecyclerView) home.findViewById(R.id.gallery_link);
        RecyclerView.Adapter adapter = strip.getAdapter();
        // Creates a fresh holder of view type 0 and binds it at the link's position, so a link can
        // be tapped even if its cell is not laid out.
        RecyclerView.ViewHolder cell = adapter.createViewHolder(strip, 0);
        adapter.bindViewHolder(cell, indexOf(type));
        cell.itemView.performClick();
        // Gives the tap's background work and fragment changes 200 ms to settle.
        Await.until(() -> false, 200);
    }

    /** A started intent in short: a chooser as "title: target", an own screen by class, others by action, data, package and text. */
    static String target(Intent i) {
        if (Intent.ACTION_CHOOSER.equals(i.getAction()))
            return i.getCharSequenceExtra(Intent.EXTRA_TITLE) + ": " + target(i.<Intent>getParcelableExtra(Intent.EXTRA_INTENT));
        if (i.getComponent() != null && i.getComponent().getPackageName().equals(app().getPackageName()))
            return i.getComponent().getClassName().substring(i.getComponent().getClassName().lastIndexOf('.') + 1);
        // String.valueOf makes a missing action read "null"; a dial intent comes out as "DIAL
        // tel:<number>".
        String s = String.valueOf(i.getAction()).replace("android.intent.action.", "");
        if (i.getData() != null)
            s += " " + i.getData();
        if (i.getPackage() != null)
            s += " @" + i.getPackage();
        if (i.getStringArrayExtra(Intent.EXTRA_EMAIL) != null)
            s += " to=" + String.join(",", i.getStringArrayExtra(Intent.EXTRA_EMAIL));
        if (i.getStringExtra(Intent.EXTRA_TEXT) != null)
            s += " text=" + i.getStringExtra(Intent.EXTRA_TEXT);
        return s;
    }

    /** A view of the gallery fragment the home screen shows. */
    static View content(MainActivity home, int id) {
        // Looks up the view inside whichever fragment content_frame holds now.
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(id);
    }

    static Intent started() {
        // Takes one recorded intent, or null when none are left, so repeated calls see each
        // started activity once.
        return shadowOf(app()).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        // Searches the whole window, so any view id on the screen can be read.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static VideoPlayerActivity player(Intent intent) {
        // setClass makes the intent explicit for the player screen, whatever extras it carries.
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent.setClass(app(), VideoPlayerActivity.class)).setup().get();
    }

    /** A push message as the GCM stand-in hands it to the app's service. */
    static Intent push(String message) {
        // A RECEIVE intent addressed to the app's push service, with the text as "message" and a
        // fixed title.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app(), GCMIntentService.class)
                .putExtra("message", message).putExtra("title", "Lumen Studio");
    }

    /** Installs an app whose activity takes shared text. */
    static void installShareApp(String packageName) throws Exception {
        // A fake activity named <package>.Send whose filter accepts SEND with text/plain in the
        // default category, so intent queries for shared text find it.
        ComponentName send = new ComponentName(packageName, packageName + ".Send");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(send);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(send, filter);
    }

    static String dialogMessage() {
        // Returns null until an alert dialog has been shown.
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static boolean loaded(Activity a, int id) {
        // The image counts as loaded once its drawable class is the image loader's, compared by
        // simple name.
        return ((ImageView) a.findViewById(id)).getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    static boolean menuOpen(Activity a) {
        // menu_frame sits directly inside the DrawerLayout, whose start drawer is the side menu.
        return ((DrawerLayout) a.findViewById(R.id.menu_frame).getParent()).isDrawerOpen(GravityCompat.START);
    }

    static View row(Activity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.lv_menus);
        // Builds the row view fresh from the adapter instead of reading a laid-out child.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The text views a menu row may hold: an ordinary title or one of the three action buttons.
     */
    static final int[] ROW_TEXTS = {R.id.tv_menu_title, R.id.btn_login, R.id.btn_logout, R.id.btn_finish_selection};

    static List<String> rows(Activity a) {
        // Lets pending menu updates run before the rows are read.
        Await.until(() -> false, 100);
        List<String> titles = new ArrayList<>();
        int count = ((ListView) a.findViewById(R.id.lv_menus)).getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View row = row(a, i);
            // Every matching text in a row is added, so a row holding two of these views gives two
            // entries.
            for (int id : ROW_TEXTS)
                if (row.findViewById(id) != null)
                    titles.add(text(row, id));
        }
        return titles;
    }

    /** Taps a menu row as the user does: the row's button when it has one, otherwise the row. */
    static void clickRow(Activity a, int position) {
        View row = row(a, position);
        View button = null;
        // If a row had several of these buttons, the last one found would be tapped.
        for (int id : new int[] {R.id.btn_login, R.id.btn_logout, R.id.btn_finish_selection})
            if (row.findViewById(id) != null)
                button = row.findViewById(id);
        (button != null ? button : row).performClick();
        // Gives the tap's work 100 ms to settle before the caller checks the result.
        Await.until(() -> false, 100);
    }
}
