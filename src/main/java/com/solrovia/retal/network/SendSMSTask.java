/*
 * Texts up to ten recipients from the device itself, then reports the batch to the bulk SMS
 * address. The constructor trims the phone and link lists and builds the comma list for the
 * server. doInBackground sends the texts one by one and only calls the inherited HTTP request
 * after its send loop ends.
 */
package com.solrovia.retal.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.solrovia.retal.entity.UserInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class SendSMSTask extends RequestTask {
	
	OnSendSmsListner listener = null;
	ProgressDialog progress;
	
	ArrayList<String> phones = new ArrayList<String>();
	ArrayList<String> urls = new ArrayList<String>();
	String message = "";
	
	public SendSMSTask(Context context, int type, ArrayList<String> aphones, ArrayList<String> aurls, String amessage, boolean bshowdlg, OnSendSmsListner listener) {
		super(context, null, bshowdlg);
		mContext = context;
        UserInfo userInfo = application.getUserInfo();
		
		message = amessage;
		// at most 10 recipients are handled per task
		if (aphones.size() > 10) {
			phones.addAll(aphones.subList(0, 10));
			urls.addAll(aurls.subList(0, 10));
		}
		else {
			phones.addAll(aphones);
			urls.addAll(aurls);
		}
		
		this.listener = listener;
		
		strUrl = ServerInfo.SMS_SEND_BULK;
		// Each phone is followed by a comma, so two phones a and b give "a,b," with a trailing
		// comma.
		String phoneList = "";
		for (int i = 0; i < phones.size(); i++) {
			phoneList += aphones.get(i);
			phoneList += ",";
		}
		
		params.putString("type", String.format(Locale.US, "%d", type));
		params.putString("phones", phoneList);
		params.putString("user_id", String.format(Locale.US, "%d", userInfo.id));
	}
	
	@Override
	protected JSONObject doInBackground(Boolean... arg0) {
		SmsManager smsManager = SmsManager.getDefault();
		
		for (int i = 0; i < phones.size(); i++) {
			String phone = phones.get(i);
			// Links are read by the same index as phones, so the two lists are paired entry by
			// entry.
			String url = urls.get(i);
			
			try {
				if (message.equals("") == false) {
					smsManager.sendTextMessage(phone, null, message, null, null);
					// A one-second pause follows each text, so ten recipients with both a message
					// and a link take about twenty seconds before the HTTP request; an interrupt
					// skips only the rest of the current recipient's texts.
					Thread.sleep(1000);
				}
				
				if (url.equals("") == false) {
					smsManager.sendTextMessage(phone, null, url, null, null);
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return super.doInBackground();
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
    	if (listener !=  null)
        	listener.onDone();
    }
    
	public interface OnSendSmsListner {
		void onDone();
	}
}
