/*
 * Requests visitor statistics for the current user's numeric id and maps each "data_array" entry
 * to a StatisticsInfo with Gson. It sets isPostRequest to false and carries all of its parameters
 * in the URL itself.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.retal.entity.StatisticsInfo;
import com.solrovia.retal.entity.UserInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStatisticsTask extends RequestTask {

	public interface OnGetStatisticsListner {
		void OnGetStatistics(ArrayList<StatisticsInfo> infos);
	};
	OnGetStatisticsListner listener = null;

	public GetStatisticsTask(Context context, boolean bShowDlg, OnGetStatisticsListner listener) {
		super(context, null, bShowDlg);
		UserInfo info = application.getUserInfo();
		strUrl = String.format(Locale.US, "http://api.example/metronic6/api/server/api.php?request=statistics_visitors&user_id=%d", info.id);
		this.listener = listener;
		isPostRequest = false;
	}

	@Override
	void sendResult(boolean bResult, JSONObject result) {
		// Null when no response arrived or "data_array" is missing. Once the list exists, an error
		// in a later item leaves the items parsed so far, so the listener may get null, a partial
		// list or a full list.
		ArrayList<StatisticsInfo> infos = null;
		if (result != null) {
			try {
				JSONArray jsonItems = result.getJSONArray("data_array");
				infos = new ArrayList<StatisticsInfo>();
				for (int i = 0; i < jsonItems.length(); ++i) {
					JSONObject jsonItem = jsonItems.getJSONObject(i);
					StatisticsInfo item = new Gson().fromJson(jsonItem.toString(), StatisticsInfo.class);
					infos.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (listener != null) {
			listener.OnGetStatistics(infos);
		}
	}

}
