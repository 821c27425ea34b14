/*
 * Process-wide application object. On creation it stores itself in a static singleton and
 * configures Universal Image Loader. Screens then use it as a shared holder for the current
 * PhotographerInfo and UserInfo, the common image display options and a lazily created Analytics
 * tracker. The two info objects are read and replaced through plain getters and setters, so every
 * caller sees the latest object set. It also offers small helpers for the device id and the
 * connectivity state.
 */
package com.solrovia.retal;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.entity.UserInfo;

public class WZApplication extends Application {
    /**
     * Null until onCreate runs, so getInstance returns null before the application is created.
     */
    static WZApplication singleton = null;

    public static WZApplication getInstance(){
        return singleton;
    }
    /**
     * Starts as an empty object, so the getter returns non-null until a caller passes null to the
     * setter.
     */
    PhotographerInfo photoGrapherInfo = new PhotographerInfo();
    UserInfo userInfo = new UserInfo();
    DisplayImageOptions displayImageOption;

    @Override
    public void onCreate() {
        super.onCreate();
        singleton = this;
        initImageLoader();
    }



    public void setPhotographerInfo(PhotographerInfo photographerInfo) {
        photoGrapherInfo = photographerInfo;
    }

    public PhotographerInfo getPhotographerInfo() {
        return photoGrapherInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String uniqueId() {
        // Returns the platform's ANDROID_ID for this device and user.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null, which reports false, as does a network that exists but is
        // not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
    private void initImageLoader() {
        // The memory cache is 2 MiB (2 * 1024 * 1024 = 2,097,152 bytes), and the disk cache holds
        // up to 50 MiB or 100 files. Images are decoded as RGB_565 at 2 bytes per pixel.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .writeDebugLogs()
                        .build();

        // DisplayImageOptions is a set of options for image loading and displaying.
        displayImageOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // ImageLoader must be initialised once before any screen asks it to display an image,
        // which is why this runs from onCreate.
        ImageLoader.getInstance().init(config);
    }

    public DisplayImageOptions getDisplayImageOptions() {
        return displayImageOption;
    }


    private Tracker mTracker;
    /**
     * Synchronized so that two threads making the first call at the same time still create only
     * one tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.analyitics);
        }
        return mTracker;
    }


    public void handleScreenTrackingAnalytics(String screenName) {
        Tracker tracker = getDefaultTracker();
        // Produces "<package> - <screen>", e.g. "com.solrovia.retal - About".
        String screenTrackingName = String.format("%s - %s", getPackageName(), screenName);
        tracker.setScreenName(screenTrackingName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Uses the same "<package> - <screen>" name as screen tracking. The screen name set here stays
     * on the tracker for later hits until another call changes it.
     */
    public void handleEventTrackingAnalytics(String screenName, String category, String action) {
        Tracker tracker = getDefaultTracker();
        String screenTrackingName = String.format("%s - %s", getPackageName(), screenName);
        tracker.setScreenName(screenTrackingName);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());

    }
}
