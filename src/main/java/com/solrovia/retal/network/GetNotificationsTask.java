/*
 * Fetches the notification list for the current photographer id and hands it to a listener as
 * NotificationInfo objects. The constructor builds the query URL from
 * application.getPhotographerInfo(), so that info must be set before the task is created.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.retal.entity.NotificationInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNotificationsTask extends RequestTask {

	public interface onGetNotificationsListener {
		void onGetInfo(ArrayList<NotificationInfo> notifications);
	}

	onGetNotificationsListener listener = null;

	public GetNotificationsTask(Context context, onGetNotificationsListener listener) {
		super(context, null, true);
		strUrl = "http://api.example/api/notify.php?sapakID=" + application.getPhotographerInfo().id;
		this.listener = listener;
	}

	@Override
	void sendResult(boolean bResult, JSONObject result) {
		// Stays null when no response arrived and is reset to null after any parse error, so the
		// listener gets either the whole list or null, never a partial list.
		ArrayList<NotificationInfo> notifications = null;
		if (result != null) {
			try {
				JSONArray jsonItems = result.getJSONArray("notifications");
				notifications = new ArrayList<NotificationInfo>();
				for (int i = 0; i < jsonItems.length(); ++i) {
					JSONObject jsonItem = jsonItems.getJSONObject(i);
					NotificationInfo item = new Gson().fromJson(jsonItem.toString(), NotificationInfo.class);
					notifications.add(item);
				}
			} catch (Exception e) {
				showUnknownFormat(context);
				e.printStackTrace();
				notifications = null;
			}
		}
		if (listener != null)
			listener.onGetInfo(notifications);
	}

}
