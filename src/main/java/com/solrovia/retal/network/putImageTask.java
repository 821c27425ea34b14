package com.solrovia.retal.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.retal.entity.ShareImageInfo;
import com.solrovia.retal.entity.UserInfo;
import com.solrovia.retal.utils.GlobalFunc;

import java.io.File;

import org.json.JSONObject;

/**
 * Uploads one image to the user's Facebook album through the share API. albumID "0" asks for a
 * new album; the reply names the album in facebookAlbumKey.
 */
public class putImageTask extends RequestTask {

    public interface onGetInfoListener2 {
        void onGetInfo(ShareImageInfo info);
    }

    onGetInfoListener2 listener = null;

    /**
     * sharefile is the image URL, or a local path that GlobalFunc.getDownloadFilePath gave. A URL
     * is sent as it is; a local file is sent as its Base64 bytes.
     */
    public putImageTask(Context context, String token, String sharefile, String albumID, onGetInfoListener2 listener) {
        super(context, null, false);
        mContext = context;
        UserInfo userInfo = application.getUserInfo();

        strUrl = ServerInfo.PUT_IMAGE;
        this.listener = listener;

        String image = sharefile;
        if (sharefile.startsWith("/"))
            image = GlobalFunc.get64StringFromImage(new File(sharefile));

        params.putString("token", token);
        params.putString("image", image);
        params.putString("albumID", albumID);
        params.putString("uguid", userInfo.uguid);
    }

    /**
     * The listener gets null when there is no usable response; otherwise result ("success" or
     * "failure"), message and facebookAlbumKey, each "" when missing.
     */
    @Override
    void sendResult(boolean success, JSONObject result) {
        ShareImageInfo info = null;
        if (result != null) {
            try {
                info = new Gson().fromJson(result.toString(), ShareImageInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null)
            listener.onGetInfo(info);
    }
}
