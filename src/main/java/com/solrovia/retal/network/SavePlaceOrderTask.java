/*
 * Posts an order, given as a ready JSON object, to the saveOrder address. Once any reply or
 * failure is in, it calls the listener with no result data.
 */
package com.solrovia.retal.network;

import android.content.Context;

import org.json.JSONObject;

public class SavePlaceOrderTask extends RequestTask {
	
	OnSavePlaceOrderListner listener = null;
	
	public SavePlaceOrderTask(Context context, JSONObject jsonRequest,  boolean bshowdlg, OnSavePlaceOrderListner listener) {
		super(context, null, bshowdlg, jsonRequest);
        this.mContext = context;

        strUrl = ServerInfo.SAVE_ORDER_API;
        this.listener = listener;
	}
	
    @Override
    void sendResult(boolean success, JSONObject result) {
    	
    	if (listener !=  null)
        	listener.OnSavePlaceOrder();
    }
    
	public interface OnSavePlaceOrderListner {
		void OnSavePlaceOrder();
	}
}
