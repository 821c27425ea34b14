/*
 * Posts a new item count for one cart row, whose id goes into the address, and reports only
 * success or failure to the listener.
 */
package com.solrovia.retal.network;

import android.content.Context;

import java.util.Locale;

import org.json.JSONObject;

public class UpdateCartNumTask extends RequestTask {
	
	OnUpdateCartListener listener = null;
	
	public UpdateCartNumTask(Context context, int id, int count, boolean bshowdlg, OnUpdateCartListener listener) {
		super(context, null, bshowdlg);
        this.mContext = context;

        // Locale.US keeps the id in ASCII digits; for example, id 7 ends the address with &id=7.
        strUrl = String.format(Locale.US, ServerInfo.UPDATE_CART_NUM_ITEMS, id);

        params.putString("count", String.format(Locale.US, "%d", count));
        this.listener = listener;
	}
	
    @Override
    void sendResult(boolean success, JSONObject result) {
    	
    	// Reports false when no usable response came back.
    	if (listener !=  null)
        	listener.onResponse(success);
    }
    
    public interface OnUpdateCartListener {
    	void onResponse(boolean success);
    }
}
