/*
 * Reads the device contacts with GlobalFunc.getContacts and passes them to a listener, optionally
 * behind a LoadingDialog. onPreExecute shows the dialog, doInBackground stores the contacts in
 * mContacts, and onPostExecute dismisses the dialog before calling the listener.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.solrovia.retal.WZApplication;
import com.solrovia.retal.dialog.LoadingDialog;
import com.solrovia.retal.entity.ContactInfo;
import com.solrovia.retal.utils.GlobalFunc;

import java.util.ArrayList;

import org.json.JSONObject;

public class ImportContactsTask extends BaseNetTask {

	public interface OnImportContactsListner {
		void onDone(ArrayList<ContactInfo> infos);
	};
	OnImportContactsListner listener = null;
	ArrayList<ContactInfo> mContacts = null;
	LoadingDialog dlgLoading = null;
	WZApplication application;
	
	public ImportContactsTask(Context context, boolean bShowDlg, OnImportContactsListner listener) {
		super(context);
		this.listener = listener;
		this.bShowDlg = bShowDlg;
		application = (WZApplication)context.getApplicationContext();
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		if (bShowDlg) {
			dlgLoading = new LoadingDialog(mContext);
			dlgLoading.show();
		}
		super.onPreExecute();
	}
	
	@Override
	protected JSONObject doInBackground(Boolean... arg0) {
		mContacts = GlobalFunc.getContacts(mContext);
		// Returning null is fine because the contacts travel through mContacts, not through the
		// result.
		return null;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		// The isShowing() check skips dismiss when the dialog is already closed; clearing bShowDlg
		// and dlgLoading afterwards prevents a second dismiss.
		if (dlgLoading != null && dlgLoading.isShowing()) {
			dlgLoading.dismiss();
			bShowDlg = false;
			dlgLoading = null;
		}
		if (listener != null)
			listener.onDone(mContacts);
		super.onPostExecute(result);
	}

}
