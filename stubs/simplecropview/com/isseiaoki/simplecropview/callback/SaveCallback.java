// Stand-in for SimpleCropView's SaveCallback: told where CropImageView.startCrop saved the JPEG.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError();
}
