/*
 * Sends one guest record to the visitor save address, with the guest's name, phone, counts and
 * status plus the user's id. It then toasts the server's message and notifies the listener.
 */
package com.solrovia.retal.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.retal.entity.UserInfo;

import java.util.Locale;

import org.json.JSONObject;

public class SaveGuestTask extends RequestTask {
	
	OnSaveGuestListner listener = null;
	
	public SaveGuestTask(Context context, long status, long single_id, String fname, String phone, long maybe, long comming, boolean bshowdlg, OnSaveGuestListner listener) {
		super(context, null, bshowdlg);
		mContext = context;
		UserInfo userInfo = application.getUserInfo();

        strUrl = ServerInfo.SAVE_GUEST;
		this.listener = listener;
		
		params.putString("FirstName", fname);
		// Numbers are written with Locale.US so the digits stay ASCII on any device locale; for
		// example, single_id 42 becomes "42".
		params.putString("single_id", String.format(Locale.US, "%d", single_id));
		params.putString("Phone", phone);
		params.putString("maybe", String.format(Locale.US, "%d", maybe));
		params.putString("comming", String.format(Locale.US, "%d", comming));
		params.putString("user_id", String.format(Locale.US, "%d", userInfo.id));

		params.putString("status", String.format(Locale.US, "%d", status));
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
	  	
    	// The listener is called whether the request, or reading its message, succeeded or not.
    	if (listener !=  null)
        	listener.OnSaveGuest();
    }
    
	public interface OnSaveGuestListner {
		void OnSaveGuest();
	}
}
