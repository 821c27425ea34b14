/*
 * Writes formatted debug messages to the Android log, all under one shared tag.
 */
package com.solrovia.retal.utils;

import android.util.Log;

public class MyLog {
    static final String TAG = "retal";

    /**
     * Debug log of String.format(format, args).
     */
    public static void d(String format, Object... args) {
        // A format string that does not match its arguments throws before anything is logged.
        Log.d(TAG, String.format(format, args));
    }
}
