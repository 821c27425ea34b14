// Stand-in for the Facebook SDK's AccessToken (not the real Facebook sign-in service): a made-up
// token string with the permissions asked for, valid for 60 days. The current token lives in memory
// only and is set and cleared by login.LoginManager.
package com.facebook;

import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public final class AccessToken {

    private static AccessToken sCurrent;

    private final String mToken;
    private final Set<String> mPermissions;
    private final Date mExpires;

    public AccessToken(Set<String> permissions) {
        mToken = "standin-" + UUID.randomUUID();
        mPermissions = Collections.unmodifiableSet(new TreeSet<String>(permissions));
        mExpires = new Date(System.currentTimeMillis() + 60L * 24 * 60 * 60 * 1000);
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getToken() {
        return mToken;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    public boolean isExpired() {
        return new Date().after(mExpires);
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + mToken + " permissions:" + mPermissions + "}";
    }
}
