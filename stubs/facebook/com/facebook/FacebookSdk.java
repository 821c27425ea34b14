// Stand-in for the Facebook SDK's FacebookSdk. This is NOT the real Facebook sign-in service:
// logins complete at once on the device with a made-up access token (see login.LoginManager).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** The stand-in needs no set-up: no app id, no token cache, no network. */
    public static void sdkInitialize(Context applicationContext) {
    }
}
