// Stand-in for the Facebook SDK's LoginResult (not the real Facebook sign-in service): handed to
// FacebookCallback.onSuccess; the new token is AccessToken.getCurrentAccessToken().
package com.facebook.login;

public class LoginResult {

    LoginResult() {
    }
}
