// Stand-in for the Facebook SDK's FacebookCallback (not the real Facebook sign-in service):
// the outcome listener of a stand-in login.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
