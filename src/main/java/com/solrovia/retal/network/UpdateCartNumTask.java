package com.solrovia.retal.network;

import android.content.Context;

import org.json.JSONObject;

/**
 * Sets the item count of one cart row, identified by id.
 */
public class UpdateCartNumTask extends RequestTask {
	
	OnUpdateCartListener listener = null;
	
	public UpdateCartNumTask(Context context, int id, int count, boolean bshowdlg, OnUpdateCartListener listener) {
		super(context, null, bshowdlg);
        this.mContext = context;

        // The id goes into the URL query and the count is posted as a form value.
        strUrl = String.format(ServerInfo.UPDATE_CART_NUM_ITEMS, id);

        params.putString("count", String.format("%d", count));
        this.listener = listener;
	}
	
    @Override
    void sendResult(boolean success, JSONObject result) {
    	
    	// Always reports true, even after a network error.
    	if (listener !=  null)
        	listener.onResponse(true);
    }
    
    public interface OnUpdateCartListener {
    	void onResponse(boolean success);
    }
}
