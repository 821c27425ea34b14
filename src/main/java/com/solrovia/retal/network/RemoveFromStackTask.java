/*
 * Posts request=RemoveFromStack with the user's uguid and an image name to the shared API address.
 * It then toasts the server's message and passes the returned total to the listener. The request
 * itself runs through RequestTask; only the parameters and the handling of the reply live here.
 */
package com.solrovia.retal.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.retal.entity.UserInfo;

import org.json.JSONObject;

public class RemoveFromStackTask extends RequestTask {
	
	/**
	 * Shadows the inherited listener field, which stays null because the super constructor
	 * receives null, so only sendResult below reaches this one.
	 */
	OnRemoveFromStackListner listener = null;
	
	public RemoveFromStackTask(Context context, String image, boolean bshowdlg, OnRemoveFromStackListner listener) {
		super(context, null, bshowdlg);
		this.mContext = context;

        UserInfo userInfo = application.getUserInfo();

        strUrl = ServerInfo.FACEBOOK_SHARE_API;
        this.listener = listener;
		params.putString("request", "RemoveFromStack");
        params.putString("uguid", userInfo.uguid);
        params.putString("image", image);
	}
	
    @Override
    void sendResult(boolean success, JSONObject result) {
    	// Stays 0 if the result is null or total is missing; a missing message also skips the
    	// getInt, leaving 0.
    	int total = 0;
    	if (result != null) {
    		try {
    			String message = result.getString("message");
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                total = result.getInt("total");
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}

  	
    	if (listener !=  null)
        	listener.onRemoveFromStackListner(total);
    }
    
	public interface OnRemoveFromStackListner {
		void onRemoveFromStackListner(int total);
	}
}
