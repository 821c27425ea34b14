/*
 * Asks the store for the shipping cost and order total for a chosen shipment pricing id and the
 * current user's uguid, then passes both as strings to the listener.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.solrovia.retal.entity.UserInfo;

import java.util.Locale;

import org.json.JSONObject;

public class GetShipmentPriceTask extends RequestTask {

	public interface OnGetShipmentPriceListener {
		void onResponse(String shipment, String total);
	}
	
	OnGetShipmentPriceListener listener = null;
	
	public GetShipmentPriceTask(Context context, boolean bShowDlg, long shippingID, OnGetShipmentPriceListener listener) {
		super(context, null, bShowDlg);
		mContext = context;
		UserInfo info = application.getUserInfo();
		strUrl = String.format(Locale.US, "http://api.example/api/store/index.php?shipmentPricingID=%d&uguid=%s&method=getShipmentPricingAndTotalByUguidAndroid&format=json", shippingID, info.uguid);
		this.listener = listener;
	}

	@Override
	void sendResult(boolean bResult, JSONObject result) {
		// Both default to empty strings; if "shipment" is read but "total" is missing, the
		// listener gets the shipment value with an empty total.
		String shipment = "";
		String total = "";
		if (result != null) {
			try {
				shipment = result.getString("shipment");
				total = result.getString("total");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(listener != null)
			listener.onResponse(shipment, total);
	}
	
}
