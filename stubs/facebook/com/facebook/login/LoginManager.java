// Stand-in for the Facebook SDK's LoginManager. This is NOT the real Facebook sign-in service: a
// login asks no one and succeeds at once. It makes a new AccessToken holding the asked permissions
// (publish permissions are added to those of the current token), makes it current, and calls the
// callback's onSuccess, posted to the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    private static LoginManager sInstance;

    private FacebookCallback<LoginResult> mCallback;

    public static LoginManager getInstance() {
        if (sInstance == null)
            sInstance = new LoginManager();
        return sInstance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Replaces the callback of logins started here. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions, true, mCallback);
    }

    /** Also used by widget.LoginButton, which passes its own callback. */
    public void logIn(Collection<String> permissions, boolean keepCurrent, final FacebookCallback<LoginResult> callback) {
        Set<String> granted = new HashSet<String>(permissions);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (keepCurrent && current != null)
            granted.addAll(current.getPermissions());
        AccessToken.setCurrentAccessToken(new AccessToken(granted));
        if (callback == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new LoginResult());
            }
        });
    }
}
