/*
 * Downloads a given list of image URLs to local files named by GlobalFunc.getDownloadFilePath and
 * reports how many downloads failed. No request URL is set; doInBackground runs downloadImages and
 * stores the failure count in mFailedCnt. sendResult later passes that count, with the original
 * URL list, to the listener.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.solrovia.retal.utils.GlobalFunc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStackDownloadTask extends RequestTask {

	public interface OnGetStackDownloadListner {
		void onComplete(ArrayList<String> images, int failedCount);
	}
	OnGetStackDownloadListner listener = null;
	/**
	 * The constructor replaces this with the caller's list, and the same list is handed back in
	 * onComplete, so it holds remote URLs, not local paths.
	 */
	ArrayList<String> mImageUrls = new ArrayList<String>();
	int mFailedCnt = 0;
	public GetStackDownloadTask(Context context, boolean bShowDlg, ArrayList<String> imageUrls, OnGetStackDownloadListner listener) {
		super(context, null, bShowDlg);
		mContext = context;
		this.listener = listener;
		mImageUrls = imageUrls;
	}

	@Override
	protected JSONObject doInBackground(Boolean... arg0) {
		mFailedCnt = downloadImages(mImageUrls);
		// An empty object rather than null; sendResult does not read its result and reports only
		// mFailedCnt.
		return new JSONObject();
	}
	
	private ArrayList<String> getStack(JSONObject result) throws JSONException{
		ArrayList<String> imageUrls = new ArrayList<String>();
		JSONArray path = result.getJSONObject("result").getJSONArray("path");
		for (int i = 0; i < path.length(); ++i) {
			imageUrls.add(path.getString(i));
		}
		return imageUrls;
	}
	
	// Downloads every image not yet cached locally; returns the number of failed downloads.
	private int downloadImages(ArrayList<String> imageUrls){
		int failedCnt = 0;
		for(int i = 0; i < imageUrls.size(); ++i){
			String remoteURL = imageUrls.get(i);
			File file = new File(GlobalFunc.getDownloadFilePath(remoteURL));
			// A file that already exists counts as cached and is skipped without adding to the
			// failure count, so a repeated run only fetches what is missing.
			if(!file.exists()){
				try {
					long startPos = 0;
					URL url = new URL(remoteURL);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				    // Connecting may take up to 5 seconds and each read up to 10 seconds; a
				    // timeout raises an IOException and counts as one failure.
				    conn.setConnectTimeout(5000);
				    conn.setReadTimeout(10 * 1000);
				    if(startPos > 0) {
				    	conn.setRequestProperty("Range", "bytes=" + startPos + "-");
				    }
				    long bytesTotal = conn.getContentLength();
				    InputStream is = conn.getInputStream();
				    byte[] buffer = new byte[16*1024];
					int readCount;
					FileOutputStream fos = new FileOutputStream(file, true);
					while ((readCount = is.read(buffer)) > 0) {
						fos.write(buffer, 0, readCount);
					}
	                // tidy up
	                is.close();
	                fos.close();
					conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
					// Deleting the partial file keeps the exists() check above from taking it for
					// a finished download on the next run.
					file.delete();
					++failedCnt;
				}
			}
		}
		return failedCnt;
	}

	@Override
	void sendResult(boolean bResult, JSONObject result) {
		if(listener != null)
			listener.onComplete(mImageUrls, mFailedCnt);
	}

}
