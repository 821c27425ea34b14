/*
 * Sends a JSON request to the store's getPaymentIframe method and passes the returned iframe URL
 * to a listener. The request body goes through the four-argument RequestTask constructor.
 */
package com.solrovia.retal.network;

import android.content.Context;

import org.json.JSONObject;

public class GetPaymentIFrameTask extends RequestTask {

	public interface OnGetPaymentIframeListener {
		void onResponse(String strUrl);
	};

	OnGetPaymentIframeListener listener = null;

	public GetPaymentIFrameTask(Context context, JSONObject jsonRequest, boolean bShowDlg, OnGetPaymentIframeListener listener) {
		super(context, null, bShowDlg, jsonRequest);
		mContext = context;
		strUrl = "https://api.example/api/store/index.php?method=getPaymentIframe&format=json";
		this.listener = listener;
	}

	@Override
	void sendResult(boolean bResult, JSONObject result) {
		// An empty string, not null, reaches the listener when there is no response or
		// det.iframeUrl is missing.
		String strUrl = "";
		if (result != null) {
			try {
				JSONObject jsonDet = result.getJSONObject("det");
				strUrl = jsonDet.getString("iframeUrl");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(listener != null)
			listener.onResponse(strUrl);
	}

}
