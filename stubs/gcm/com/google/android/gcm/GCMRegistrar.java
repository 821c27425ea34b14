// Stand-in for the GCM client library's GCMRegistrar: a local push-service stand-in, not Google's.
// register() makes a registration id once, keeps it in SharedPreferences and hands it to the app's
// <package>.GCMIntentService in a registration intent. No network is used.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";

    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** Every device can use the stand-in service. */
    public static void checkDevice(Context context) {
    }

    /** Throws IllegalStateException if the manifest does not declare <package>.GCMIntentService. */
    public static void checkManifest(Context context) {
        try {
            context.getPackageManager().getServiceInfo(serviceComponent(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("No service " + serviceComponent(context).getClassName() + " in the manifest");
        }
    }

    /** The kept registration id, or "" before register(). */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        String regId = getRegistrationId(context);
        if (regId.length() == 0) {
            regId = UUID.randomUUID().toString();
            prefs(context).edit().putString(KEY_REG_ID, regId).apply();
        }
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setComponent(serviceComponent(context));
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        context.startService(intent);
    }

    private static ComponentName serviceComponent(Context context) {
        return new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
