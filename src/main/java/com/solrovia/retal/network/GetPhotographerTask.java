/*
 * Loads the photographer profile from a fixed URL carrying the supplier GUID and builds a
 * PhotographerInfo from the whole response object for the listener.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.solrovia.retal.entity.PhotographerInfo;

import org.json.JSONObject;

public class GetPhotographerTask extends RequestTask {

	public interface onGetInfoListener {
		void onGetInfo(PhotographerInfo info);
	}
	onGetInfoListener listener = null;
	public GetPhotographerTask(Context context, onGetInfoListener listener) {
		super(context, null, false);
		strUrl = "http://api.example/api/photographerApp.php?android=true&g=YOUR_SUPPLIER_GUID";
		this.listener = listener;
	}
	@Override
	void sendResult(boolean bResult, JSONObject result) {
		// Null reaches the listener both when no response arrived and when the PhotographerInfo
		// constructor throws.
		PhotographerInfo info = null;
		if (result != null) {
			try {
				info = new PhotographerInfo(result);
			} catch (Exception e) {
				showUnknownFormat(context);
				e.printStackTrace();
			}
		}
		if(listener != null)
			listener.onGetInfo(info);
	}

}
