package com.solrovia.retal.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.retal.entity.UserInfo;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Uploads the couple picture of the invitation as Base64 JPEG text.
 */
public class UploadImageTask extends RequestTask {

    OnUploadImageListner listener = null;

    public UploadImageTask(Context context, String base64, boolean bshowdlg, OnUploadImageListner listener) {
        super(context, null, bshowdlg);
        this.mContext = context;
        UserInfo userInfo = application.getUserInfo();

        strUrl = ServerInfo.UPDATE_IMAGE;
        this.listener = listener;

        params.putString("user_id", String.format(Locale.US, "%d", userInfo.id));
        params.putString("image", base64);
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        // A toast appears only if the response has a "message".
        if (result != null) {
            try {
                String message = result.getString("message");
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on success and on failure alike.
        if (listener != null)
            listener.onDone();
    }

    public interface OnUploadImageListner {
        void onDone();
    }
}
