/*
 * Fetches the products of one category by catID, maps each entry of the "det" array to a Product
 * with Gson, and delivers the list to a listener.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.retal.entity.Product;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductsTask extends RequestTask {

	public interface OnGetProductsListner {
		void onResponse(ArrayList<Product> products);
	};
	
	OnGetProductsListner listener = null;
	
	public GetProductsTask(Context context, long catID, boolean bShowDlg, OnGetProductsListner listener) {
		super(context, null, bShowDlg);
		mContext = context;
		// Locale.US keeps %d as ASCII digits; under some default locales String.format would write
		// other digit forms into the URL.
		strUrl = String.format(Locale.US, "http://api.example/api/store/index.php?categoryID=%d&method=getProductsAndroid&format=json", catID);
		this.listener = listener;
	}

	@Override
	void sendResult(boolean bResult, JSONObject result) {
		// Never null; if the third of five elements fails to parse, the shared try block ends the
		// loop and the listener receives the first two products.
		ArrayList<Product> products = new ArrayList<Product>();
		if (result != null) {
			try {
				JSONArray array = result.getJSONArray("det");
				for (int i = 0; i < array.length(); ++i) {
					JSONObject item = array.getJSONObject(i);
					Product product = new Gson().fromJson(item.toString(), Product.class);
					products.add(product);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(listener != null)
			listener.onResponse(products);
	}
}
