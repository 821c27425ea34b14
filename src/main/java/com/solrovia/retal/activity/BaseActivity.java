package com.solrovia.retal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.solrovia.retal.GCMIntentService;
import com.solrovia.retal.R;
import com.solrovia.retal.WZApplication;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.entity.UserInfo;
import com.solrovia.retal.fragment.MenuListFragment;
import com.solrovia.retal.network.CompleteProductTask;
import com.solrovia.retal.network.RegisterPushTokenTask;
import com.solrovia.retal.utils.PrefManager;
import com.solrovia.retal.utils.ResolutionSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of every screen. It holds the application state, scales each content view for the 720 px
 * design and wraps it in a DrawerLayout whose start drawer (menu_frame) holds the side menu.
 */
public class BaseActivity extends FragmentActivity {

    public WZApplication application;
    /**
     * Snapshots taken in onCreate. They are not updated when the application's objects are
     * replaced later, e.g. by a login in another screen.
     */
    public PhotographerInfo photoGrapherInfo;
    public UserInfo userInfo;
    /**
     * Set when product counts changed; the menu rows are rebuilt when the menu opens (the menu
     * fragment rebuilds them on every resume too).
     */
    public boolean isMenuRefresh = false;

    DrawerLayout mDrawerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the subclass body runs, which reads these fields right after super.onCreate.
        application = (WZApplication) getApplication();
        photoGrapherInfo = application.getPhotographerInfo();
        userInfo = application.getUserInfo();

        // Scaling must exist before the first inflation.
        if (ResolutionSet._instance == null)
            new ResolutionSet(this);
    }

    // ===========================
    // Content and side menu
    // ===========================
    @Override
    public void setContentView(int layoutResID) {
        DrawerLayout drawer = inflateDrawer();
        // Inflating against the drawer keeps the root's own layout attributes.
        setDrawerContent(drawer, getLayoutInflater().inflate(layoutResID, drawer, false));
    }

    @Override
    public void setContentView(View view) {
        setDrawerContent(inflateDrawer(), view);
    }

    DrawerLayout inflateDrawer() {
        DrawerLayout drawer = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
        // Scales the menu width; the menu fragment scales its own view.
        ResolutionSet._instance.iterateChild(drawer);
        return drawer;
    }

    void setDrawerContent(DrawerLayout drawer, View content) {
        // The content must be the drawer's first child. A view without layout params gets
        // MATCH_PARENT from the drawer.
        drawer.addView(content, 0);
        ResolutionSet._instance.iterateChild(content);
        super.setContentView(drawer);
        mDrawerLayout = drawer;

        // After a re-creation the fragment manager has already restored the menu.
        if (getSupportFragmentManager().findFragmentById(R.id.menu_frame) == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuListFragment()).commit();
    }

    /**
     * Rebuilds the rows of the current menu when isMenuRefresh is set, then clears the flag.
     */
    void refreshMenuItems() {
        if (!isMenuRefresh)
            return;
        ((MenuListFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame)).setMenuItems();
        isMenuRefresh = false;
    }

    /**
     * Puts a new menu fragment in place. MenuListFragment keeps the UserInfo it read when its view
     * was created, so a replaced or changed user needs a new fragment.
     */
    void reloadMenu() {
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuListFragment()).commit();
    }

    void toggleMenu() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            showContent();
        } else {
            refreshMenuItems();
            // Opens and closes at once, without the slide animation, so the state is settled when
            // the call returns; the animation would only advance while frames are drawn.
            mDrawerLayout.openDrawer(GravityCompat.START, false);
        }
    }

    /**
     * Closes the side menu and shows the content.
     */
    public void showContent() {
        mDrawerLayout.closeDrawer(GravityCompat.START, false);
    }

    /**
     * Left button of the navigation bars (XML onClick). The argument is not used, so null is
     * allowed.
     */
    public void onTopLeftClick(View v) {
        toggleMenu();
    }

    /**
     * Right button of the navigation bars (XML onClick). Its default image is menu_button, so by
     * default it toggles the menu as well.
     */
    public void onTopRightClick(View v) {
        toggleMenu();
    }

    // ===========================
    // Menu row handlers (XML onClick)
    // ===========================
    public void onMenuLogin(View v) {
        showContent();
        startActivity(new Intent(this, LoginActivity.class));
    }

    public void onMenuLogout(View v) {
        // The token is cleared while the old user is still set, so the server drops that user's
        // entry.
        RegisterPushTokenTask.clear(this);
        PrefManager.savePrefString(this, "UserPassword", "");
        application.setUserInfo(new UserInfo());
        userInfo = application.getUserInfo();
        reloadMenu();
    }

    public void onMenuFinishSelection(View v) {
        new CompleteProductTask(this, true).execute();
        application.getUserInfo().setDoneGallery(true);
        reloadMenu();
    }

    /**
     * The "my corner" entry: the user's gallery when logged in, the login screen otherwise.
     */
    public void onMyCorner(View v) {
        if (application.getUserInfo().isLogined())
            startActivity(new Intent(this, UserGalleryActivity.class));
        else
            startActivity(new Intent(this, LoginActivity.class));
    }

    // ===========================
    // Helpers
    // ===========================
    public Activity getActivity() {
        return this;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showInformDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    // Does nothing when the id is absent or is not a TextView.
    public void setTextOfView(int resId, String text) {
        View view = findViewById(resId);
        if (view instanceof TextView)
            ((TextView) view).setText(text);
    }

    public String getTextOfView(int resId) {
        View view = findViewById(resId);
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        return "";
    }

    // A hidden view is GONE, so it takes no space.
    public void setVisibleView(int resId, boolean visible) {
        findViewById(resId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A chooser over the activities that handle prototype, leaving out those whose package is in
     * blackList.
     */
    public Intent generateCustomChooserIntent(Intent prototype, String[] blackList) {
        List<String> blocked = Arrays.asList(blackList);
        List<Intent> targets = new ArrayList<Intent>();

        List<ResolveInfo> infos = getPackageManager().queryIntentActivities(prototype, 0);
        for (ResolveInfo info : infos) {
            String packageName = info.activityInfo.packageName;
            if (blocked.contains(packageName))
                continue;
            Intent target = new Intent(prototype);
            target.setClassName(packageName, info.activityInfo.name);
            targets.add(target);
        }

        // With no target left, the chooser gets an intent that nothing handles and shows as empty.
        if (targets.isEmpty())
            return Intent.createChooser(new Intent(), "Share with...");

        Intent chooser = Intent.createChooser(targets.remove(targets.size() - 1), "Share with...");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[targets.size()]));
        return chooser;
    }

    /**
     * Registers with GCM when no registration id is stored. GCMIntentService.onRegistered then
     * sends the token to the server.
     */
    public void doGCMRegister() {
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        if (TextUtils.isEmpty(GCMRegistrar.getRegistrationId(this)))
            GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
    }

    /**
     * Returns to UnderActivity, which acts on moveTo: 1 closes, 2 opens the splash, 3 opens login.
     */
    public void moveToActivity(int moveTo) {
        Intent intent = new Intent(this, UnderActivity.class);
        intent.putExtra("MoveTo", moveTo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
