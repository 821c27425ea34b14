package com.solrovia.retal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.widget.TextView;

import com.solrovia.retal.activity.LoginActivity;
import com.solrovia.retal.activity.MainActivity;
import com.solrovia.retal.activity.SplashActivity;
import com.solrovia.retal.activity.UserGalleryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Walks the app from its start as the host would: every screen is the one the app asked to start. */
public final class AppFlow {
    private AppFlow() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The intent of the next started activity of that class (others started meanwhile are passed over). */
    public static Intent started(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        assertTrue("not started: " + screen.getSimpleName(), Await.until(() -> {
            for (Intent i = shadowOf(app()).getNextStartedActivity(); i != null; i = shadowOf(app()).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    /** Shows the next started activity of that class. */
    public static <T extends Activity> T next(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, started(screen)).setup().get();
        Await.until(() -> false, 300);
        return activity;
    }

    /** Launches the manifest's launcher activity and follows it through the splash to the home screen. */
    public static MainActivity startHome() {
        // An installed app is signed; the gallery screen logs its signature's key hash.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[] {new Signature("30820122")};
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull(launch);
        try {
            Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        next(SplashActivity.class);
        return next(MainActivity.class);
    }

    /** From the home screen's login button, logs in with the seeded gallery password. */
    public static UserGalleryActivity login() {
        MainActivity home = startHome();
        home.onTopRightClick(home.findViewById(R.id.btn_top_right));
        LoginActivity login = next(LoginActivity.class);
        ((TextView) login.findViewById(R.id.edt_password)).setText(TestData.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        return next(UserGalleryActivity.class);
    }
}
