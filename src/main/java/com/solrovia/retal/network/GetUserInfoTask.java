/*
 * Looks up user info by password and the current photographer's id, and hands the resulting
 * UserInfo to the listener.
 */
package com.solrovia.retal.network;

import android.content.Context;
import android.net.Uri;

import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.entity.UserInfo;

import java.util.Locale;

import org.json.JSONObject;

public class GetUserInfoTask extends RequestTask {

	public interface onGetInfoListener {
		void onGetInfo(UserInfo info);
	}
	onGetInfoListener listener = null;
	public GetUserInfoTask(Context context, String password, boolean bShowDlg, onGetInfoListener listener) {
		super(context, null, bShowDlg);
		PhotographerInfo photoInfo = application.getPhotographerInfo();
		// Uri.encode escapes characters such as & or spaces in the password so they cannot split
		// the query string.
		strUrl = String.format(Locale.US, "https://api.example/api/user.php?android=true&password=%s&sapakID=%d", Uri.encode(password), photoInfo.id);
		this.listener = listener;
	}
	@Override
	void sendResult(boolean bResult, JSONObject result) {
		// Null means no response arrived; a response that the UserInfo constructor rejects yields
		// an empty UserInfo() instead.
		UserInfo info = null;
		if (result != null) {
			try {
				info = new UserInfo(result);
			} catch (Exception e) {
				info = new UserInfo();
				e.printStackTrace();
			}
		}
		if(listener != null)
			listener.onGetInfo(info);
	}
}
