/*
 * Fetches the states of a country through the store's getStates method and converts each "det"
 * element to a StateInfo with Gson for the listener.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.retal.entity.StateInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStatesTask extends RequestTask {

	public interface OnGetStatesListner {
		void onGetStates(ArrayList<StateInfo> infos);
	};
	
	OnGetStatesListner listener = null;
	
	public GetStatesTask(Context context, boolean bShowDlg, int countryID, OnGetStatesListner listener) {
		super(context, null, bShowDlg);
		mContext = context;
		application.getUserInfo();
		// Locale.US formatting keeps the countryID digits ASCII in the query string.
		strUrl = String.format(Locale.US, "http://api.example/api/store/index.php?format=json&method=getStates&countryID=%d", countryID);
		this.listener = listener;
	}

	@Override
	void sendResult(boolean bResult, JSONObject result) {
		// Set before parsing so the listener always receives a list, which may be empty or hold
		// only the states parsed before an error.
		ArrayList<StateInfo> infos = new ArrayList<StateInfo>();
		if (result != null) {
			try {
				JSONArray array = result.getJSONArray("det");
				for (int i = 0; i < array.length(); ++i) {
					JSONObject jsonState = array.getJSONObject(i);
					StateInfo info = new Gson().fromJson(jsonState.toString(), StateInfo.class);
					infos.add(info);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(listener != null)
			listener.onGetStates(infos);
	}
}
