/*
 * Sends a JSON request to the store's setDynamoLinkMess method with the user's uguid as
 * reference_client_guid, then reports the returned urlID together with the package name given at
 * construction.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.solrovia.retal.entity.UserInfo;

import org.json.JSONObject;

public class GetWhatsappShareShopTask extends RequestTask {

	public interface OnAddShareShopListner {
		void OnAddShareShopListner(String urlID, String pkName);
	};
	
	OnAddShareShopListner listener = null;
	/**
	 * Used only to be passed back in the callback, so the caller gets back the pkName it supplied
	 * alongside the urlID.
	 */
	String packageName = "";
	public GetWhatsappShareShopTask(Context context, JSONObject jsonRequest, String pkName, boolean bShowDlg, OnAddShareShopListner listener) {
		super(context, null, bShowDlg, jsonRequest);
		mContext = context;
		this.packageName = pkName;
		UserInfo info = application.getUserInfo();
		strUrl = "http://api.example/api/store/index.php?format=json&method=setDynamoLinkMess&reference_client_guid=" + info.uguid;
		this.listener = listener;
	}

	@Override
	void sendResult(boolean bResult, JSONObject result) {
		String urlID = "";
		if (result != null) {
			try {
				urlID = result.getString("urlID");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(listener != null)
			listener.OnAddShareShopListner(urlID, packageName);
	}

}
