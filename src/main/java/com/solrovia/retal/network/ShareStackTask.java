/*
 * Posts request=shareImages with the user's uguid, a token and a comma-joined list of image links
 * to the shared API address. It then toasts the server's message and hands it to the listener.
 */
package com.solrovia.retal.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.retal.entity.UserInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShareStackTask extends RequestTask {
	
	OnShareStackListner listener = null;
	
	public ShareStackTask(Context c,  String token, boolean bshowdlg, ArrayList<String> imgUrls, OnShareStackListner listener) {
		super(c, null, bshowdlg);
		mContext = c;
		UserInfo userInfo = application.getUserInfo();

        strUrl = ServerInfo.FACEBOOK_SHARE_API;
		this.listener = listener;
		
		params.putString("request", "shareImages");
        params.putString("uguid", userInfo.uguid);
		params.putString("token", token);
		
		String imgs = "";
		
		// Joins without a trailing comma: [a, b, c] gives "a,b,c" and one link gives "a"; the list
		// needs at least one entry, since the last element is read outside the loop.
		for (int i = 0; i < imgUrls.size() - 1; i++) {
			imgs += imgUrls.get(i);
			imgs += ",";
		}
		imgs += imgUrls.get(imgUrls.size() - 1);
		
		params.putString("images", imgs);
	}
	
    @Override
    void sendResult(boolean success, JSONObject result) {   	
    	// Stays empty when there is no result or no message field.
    	String message = "";
    	if (result != null) {
    		try {
    			message = result.getString("message");
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();

			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	if (listener !=  null)
        	listener.onShareStackListner(message);
    }
    
	public interface OnShareStackListner {
		void onShareStackListner(String message);
	}
}
