/*
 * Posts request=reset with the user's uguid to the shared API address; the empty sendResult
 * override means the reply is dropped and no listener is called.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.solrovia.retal.entity.UserInfo;

import org.json.JSONObject;

public class ResetStackTask extends RequestTask {

	public ResetStackTask(Context context, boolean bshowdlg) {
		super(context, null, bshowdlg);
		this.mContext = context;

        UserInfo userInfo = application.getUserInfo();

        strUrl = ServerInfo.FACEBOOK_SHARE_API;
		params.putString("request", "reset");
        params.putString("uguid", userInfo.uguid);
	}

    @Override
    void sendResult(boolean success, JSONObject result) {

    }
}
