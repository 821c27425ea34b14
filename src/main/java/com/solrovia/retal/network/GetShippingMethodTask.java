/*
 * Retrieves the shipment pricing options for a country and the current user's uguid, turning each
 * "det" entry into a ShipMethodInfo with Gson. The user info is read in the constructor, so it
 * must exist before the task is created.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.retal.entity.ShipMethodInfo;
import com.solrovia.retal.entity.UserInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetShippingMethodTask extends RequestTask {

	public interface OnGetShipMethodListner {
		void onGetShippingMethods(ArrayList<ShipMethodInfo> infos);
	};

	OnGetShipMethodListner listener = null;

	public GetShippingMethodTask(Context context, boolean bShowDlg, long countryID, OnGetShipMethodListner listener) {
		super(context, null, bShowDlg);
		mContext = context;
		UserInfo info = application.getUserInfo();
		strUrl = String.format(Locale.US,
				"http://api.example/api/store/index.php?countryID=%d&format=json&method=getShipmentPricingByCountryAndroid&uguid=%s",
				countryID, info.uguid);
		this.listener = listener;
	}

	@Override
	void sendResult(boolean bResult, JSONObject result) {
		// Always non-null: empty when no response arrived, and cut short at the first element that
		// fails to parse because the loop sits in one try block.
		ArrayList<ShipMethodInfo> infos = new ArrayList<ShipMethodInfo>();
		if (result != null) {
			try {
				JSONArray array = result.getJSONArray("det");
				for (int i = 0; i < array.length(); ++i) {
					JSONObject jsonMethod = array.getJSONObject(i);
					ShipMethodInfo info = new Gson().fromJson(jsonMethod.toString(), ShipMethodInfo.class);
					infos.add(info);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (listener != null)
			listener.onGetShippingMethods(infos);
	}
}
