/*
 * Posts the chosen theme's tguid with the user's uguid, sent as cguid, to the theme update
 * address. It then toasts the server's message and calls the listener.
 */
package com.solrovia.retal.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.retal.entity.UserInfo;

import org.json.JSONObject;

public class UpdateCurrentThemeTask extends RequestTask {
	
	OnUpdateCurrentThemeListner listener = null;
	
	public UpdateCurrentThemeTask(Context context, String tguid, boolean bshowdlg, OnUpdateCurrentThemeListner listener) {
		super(context, null, bshowdlg);
		this.mContext = context;
        UserInfo userInfo = application.getUserInfo();

        strUrl = ServerInfo.UPDATE_CURRENT_THEME;
		this.listener = listener;

        params.putString("cguid", userInfo.uguid);
        params.putString("tguid", tguid);
	}
	
    @Override
    void sendResult(boolean success, JSONObject result) {
    	if (result != null) {
    		try {
    			String message = result.getString("message");
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}  		
    	// onComplete runs even when the request failed or the reply had no message.
    	if (listener !=  null)
        	listener.onComplete();
    }
    
	public interface OnUpdateCurrentThemeListner {
		void onComplete();
	}
}
