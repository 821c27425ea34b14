/*
 * Posts nine text fields of the event as given (CoupleNames, DateWed, Text, Place, Address,
 * CerTime, RecTime, BrideParent, GroomParent) with the user's id to the event update address. It
 * then toasts the server's message and calls the listener.
 */
package com.solrovia.retal.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.retal.entity.UserInfo;

import java.util.Locale;

import org.json.JSONObject;

public class UpdateEventTask extends RequestTask {
	
	OnUpdateEventListner listener = null;
	
	public UpdateEventTask(Context context, String Couple, String DateW, String Text, String Place,
			String Address, String CerTime, String RecTime, String BrideParent, String GroomParent, boolean bshowdlg, OnUpdateEventListner listener) {
		super(context, null, bshowdlg);
        this.mContext = context;
        UserInfo userInfo = application.getUserInfo();

        strUrl = ServerInfo.UPDATE_EVENT;
        this.listener = listener;
		
		// Values pass through unchanged, so date and time formats are whatever the caller
		// supplies.
		params.putString("CoupleNames", Couple);
		params.putString("DateWed", DateW);
		params.putString("Text", Text);
		params.putString("Place", Place);
		params.putString("Address", Address);
		params.putString("CerTime", CerTime);
		params.putString("RecTime", RecTime);
		params.putString("BrideParent", BrideParent);
		params.putString("GroomParent", GroomParent);
		// Formatted with Locale.US so the id is sent as ASCII digits.
		params.putString("user_id", String.format(Locale.US, "%d", userInfo.id));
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
    	// onDone runs whether or not a usable reply arrived.
    	if (listener !=  null)
        	listener.onDone();
    }
    
	public interface OnUpdateEventListner {
		void onDone();
	}
}
