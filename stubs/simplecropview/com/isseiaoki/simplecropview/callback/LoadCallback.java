// Stand-in for SimpleCropView's LoadCallback: the load-result listener the crop screen declares.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError();
}
