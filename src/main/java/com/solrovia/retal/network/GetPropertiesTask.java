/*
 * Loads one product's details by productID and reports three values to the listener: its options
 * from det.properties.options, its colors from det.colors, and det.price. All three are read in
 * that order inside one try block.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.retal.entity.ColorItem;
import com.solrovia.retal.entity.OptionInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPropertiesTask extends RequestTask {

	public interface OnGetPropertieslistener {
		void onResponse(ArrayList<OptionInfo> props, ColorItem colors, double price);
	}
	OnGetPropertieslistener listener = null;
	
	public GetPropertiesTask(Context context, long productID, boolean bShowDlg, OnGetPropertieslistener listener) {
		super(context, null, bShowDlg);
		strUrl = String.format(Locale.US, "http://api.example/api/store/index.php?format=json&id=%d&method=getProduct&sapakguid=YOUR_SUPPLIER_GUID", productID);
		this.listener = listener;
	}

	@Override
	void sendResult(boolean bResult, JSONObject result) {
		// These defaults survive any failure: an empty list, a fresh ColorItem and price 0.
		// Because parsing runs in order, an error while reading colors still delivers the parsed
		// options but leaves the default colors and a price of 0.
		ArrayList<OptionInfo> infos = new ArrayList<OptionInfo>();
		ColorItem colors = new ColorItem();
		double price = 0;
		if (result != null) {
			try {
				JSONObject jsonDet = result.getJSONObject("det");
				JSONArray array = jsonDet.getJSONObject("properties").getJSONArray("options");
				for (int i = 0; i < array.length(); ++i) {
					JSONObject item = array.getJSONObject(i);
					OptionInfo info = new Gson().fromJson(item.toString(), OptionInfo.class);
					infos.add(info);
				}
				
				JSONObject jsonColors = jsonDet.getJSONObject("colors");
				colors = new Gson().fromJson(jsonColors.toString(), ColorItem.class);
				price = jsonDet.getDouble("price");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(listener != null)
			listener.onResponse(infos, colors, price);
	}
}
