/*
 * Requests the product categories for the logged-in client's uguid and converts each element of
 * the "det" array into a CategoryInfo with Gson. The constructor reads application.getUserInfo(),
 * so user info must be loaded before the task is created.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.retal.entity.CategoryInfo;
import com.solrovia.retal.entity.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductCategroiesTask extends RequestTask {

	public interface OnGetProductCategoriesListner {
		void onResponse(ArrayList<CategoryInfo> categories);
	};
	
	OnGetProductCategoriesListner listener = null;
	
	public GetProductCategroiesTask(Context context, boolean bShowDlg, OnGetProductCategoriesListner listener) {
		super(context, null, bShowDlg);
		mContext = context;
		UserInfo info = application.getUserInfo();
		strUrl = String.format("http://api.example/api/store/index.php?clientguid=%s&method=getProductCategoriesByGuidAndroid&format=json",
				info.uguid);
		this.listener = listener;
	}

	@Override
	void sendResult(boolean bResult, JSONObject result) {
		// Created up front so the listener always gets a non-null list: empty when there is no
		// response, and holding only the items parsed before the first failure when "det" is
		// malformed.
		ArrayList<CategoryInfo> categories = new ArrayList<CategoryInfo>();
		if (result != null) {
			try {
				JSONArray array = result.getJSONArray("det");
				for (int i = 0; i < array.length(); ++i) {
					JSONObject item = array.getJSONObject(i);
					CategoryInfo category = new Gson().fromJson(item.toString(), CategoryInfo.class);
					categories.add(category);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(listener != null)
			listener.onResponse(categories);
	}
}
