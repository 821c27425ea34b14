// Stand-in for the Facebook SDK's CallbackManager (not the real Facebook sign-in service).
// Stand-in logins start no sign-in activity and finish at once, so no activity result belongs to
// them: onActivityResult handles nothing and returns false.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
