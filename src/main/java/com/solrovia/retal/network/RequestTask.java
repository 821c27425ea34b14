/*
 * Runs one HTTP request in a background task and turns the reply into a JSONObject for a callback.
 * A subclass or caller fills strUrl and params, or jsonRequest, before execute. onPreExecute may
 * show a loading dialog, doInBackground sends the request and parses the body, and onPostExecute
 * closes the dialog and routes the outcome through sendResult. Subclasses override sendResult to
 * read the JSON and call their own listener interfaces.
 */
package com.solrovia.retal.network;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.solrovia.retal.WZApplication;
import com.solrovia.retal.dialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestTask extends BaseNetTask {
	String strUrl = "";
	Bundle params = new Bundle();
	LoadingDialog dlgLoading = null;
	String uploadFile = "";
	
	/**
	 * Chooses POST or GET in doInBackground; with POST, a non-null jsonRequest sends a JSON body
	 * instead of the params bundle.
	 */
	boolean isPostRequest = true;

    public interface onExecuteListener {
        public void onExecute(JSONObject result);
    }

    JSONObject jsonRequest = null;
    onExecuteListener listener;
    Context context;

    WZApplication application;

    /**
     * These three constructors leave strUrl empty and params as a fresh empty Bundle, so the
     * creator must set the address before the task runs.
     */
    public RequestTask(Context context, onExecuteListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.bShowDlg = false;
        application = (WZApplication) context.getApplicationContext();
    }

    public RequestTask(Context context, onExecuteListener listener, boolean showDlg) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.bShowDlg = showDlg;
        application = (WZApplication) context.getApplicationContext();
    }

    public RequestTask(Context context, onExecuteListener listener, boolean showDlg, JSONObject json) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.bShowDlg = showDlg;
        application = (WZApplication) context.getApplicationContext();
        this.jsonRequest = json;
    }

	public RequestTask(Context context, String strUrl, Bundle params, onExecuteListener listener ) {
        this(context, strUrl, params, listener, false);
	}

    /**
     * A null params becomes an empty Bundle, so later putString calls need no null check.
     */
    public RequestTask(Context context, String strUrl, Bundle params, onExecuteListener listener, boolean showDlg){
        super(context);

        this.context = context;
        this.strUrl = strUrl;
        this.params = (params == null) ? new Bundle() : params;
        this.listener = listener;
        this.bShowDlg = showDlg;

        application = (WZApplication) context.getApplicationContext();
    }
	
	@Override
	protected void onPreExecute() {
        if (bShowDlg) {
			dlgLoading = new LoadingDialog(context);
			dlgLoading.show();
		}
		
		super.onPreExecute();
	}
	
	@Override
	protected JSONObject doInBackground(Boolean... arg0) {
        HttpWorkClass hwc = new HttpWorkClass(strUrl, params);

        String response;
        if (isPostRequest) {
            if (jsonRequest == null)
                response = hwc.callHttpPost();
            else
                response = hwc.callHttpPostWithJson(jsonRequest);
        } else {
			response = hwc.callHttpGetWithUrl();
		}

		JSONObject json;
		try {
			 // An empty body, text that does not parse, and a null body all end with json = null.
			 // A null body gets there through the catch.
			 if (response.equals("")) {
	             json = null;
	         }
			 else {
                // The raw body is logged under the tag Response before parsing, so bodies that
                // then fail to parse still show in the log.
                Log.d("Response", response);
                // a bare array response is wrapped so callers always get an object
                if (response.startsWith("[")) {
                    json = new JSONObject();
                    json.put("data_array", new JSONArray(response));
                }
                else
                    json = new JSONObject(response.trim());
	         }
		} catch (Exception e) {
			json = null;
			e.printStackTrace();
		}
		
		return json;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		// The dialog is closed before any callback runs, and the field is cleared so it is not
		// dismissed a second time.
		if (dlgLoading != null && dlgLoading.isShowing()) {
			dlgLoading.dismiss();
			dlgLoading = null;
		}
		
		// Null covers empty, unparseable and failed responses alike; showNetworkError and
		// sendResult(false, null) share one try, so an exception in the first skips the callback.
		if (result == null) {
			try {
                showNetworkError(context);
                sendResult(false, null);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		else {
            sendResult(true, result);
		}
	}

    /**
     * Default dispatch hands the parsed JSON to the onExecuteListener and ignores success;
     * subclasses that pass null as that listener override this instead.
     */
    void sendResult(boolean success, JSONObject result) {
        if (listener != null)
            listener.onExecute(result);
    }
}
