package com.solrovia.retal.network;

import android.content.Context;

import com.solrovia.retal.entity.UserInfo;

import java.util.Locale;

/**
 * Tells the share API that the user shared photos to another app. No dialogs and no listener;
 * the reply is ignored.
 */
public class putImageTaskWhatsup extends RequestTask {

    /**
     * One photo.
     */
    public putImageTaskWhatsup(Context context, String appLabel) {
        this(context, appLabel, 1);
    }

    public putImageTaskWhatsup(Context context, String appLabel, int count) {
        super(context, null, false);
        mContext = context;
        UserInfo userInfo = application.getUserInfo();

        strUrl = ServerInfo.PUT_IMAGEWHATSUP;

        params.putString("uguid", userInfo.uguid);
        params.putString("app", appLabel);
        params.putString("count", String.format(Locale.US, "%d", count));
    }
}
