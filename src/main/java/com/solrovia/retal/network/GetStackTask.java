/*
 * Posts a "getStuck" request with the user's uguid as form parameters and returns the strings
 * found in result.path to the listener.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.solrovia.retal.entity.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStackTask extends RequestTask {

	public interface OnGetStackListner {
		void OnGetStackListner(ArrayList<String> images);
	};

	OnGetStackListner listener = null;

	public GetStackTask(Context context, String imageurl, boolean bShowDlg, OnGetStackListner listener) {
		super(context, null, bShowDlg);
		mContext = context;
		UserInfo info = application.getUserInfo();
		strUrl = "http://api.example/api/api-for-facebook-php/api.php";
		this.listener = listener;
		params.putString("request", "getStuck");
		params.putString("uguid", info.uguid);
	}

	@Override
	void sendResult(boolean bResult, JSONObject result) {
		// Never null; the listener gets an empty list when there is no response or result.path is
		// missing, and otherwise the entries read before any parse error.
		ArrayList<String> images = new ArrayList<String>();
		if (result != null) {
			try {
				JSONArray path = result.getJSONObject("result").getJSONArray("path");
				for (int i = 0; i < path.length(); ++i) {
					images.add(path.getString(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (listener != null)
			listener.OnGetStackListner(images);
	}

}
