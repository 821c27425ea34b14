/*
 * Posts a JSON body describing a cart item to the saveProductInCart address for the current user
 * and reports only success or failure to the listener.
 */
package com.solrovia.retal.network;

import android.content.Context;

import org.json.JSONObject;

public class SaveProductInCartTask extends RequestTask {
	
	OnSaveProductInCartListner listener = null;
	
	public SaveProductInCartTask(Context context, JSONObject jsonRequest, boolean bshowdlg, OnSaveProductInCartListner listener) {
		super(context, null, bshowdlg, jsonRequest);
        this.mContext = context;

        // The user's uguid fills the single %s, so it travels in the query string rather than in
        // params.
        strUrl = String.format(ServerInfo.SAVE_PRODUCT_IN_CART, application.getUserInfo().uguid);
        this.listener = listener;
	}
	
    @Override
    void sendResult(boolean success, JSONObject result) {
    	
    	// Reports false when no usable response came back.
    	if (listener !=  null)
        	listener.OnSaveProductInCart(success);
    }
    
	public interface OnSaveProductInCartListner {
		void OnSaveProductInCart(boolean success);
	}
}
