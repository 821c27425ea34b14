/*
 * Removes a product from the cart by handing the caller's JSON body to the four-argument base
 * constructor. It then tells the listener only whether the request succeeded.
 */
package com.solrovia.retal.network;

import android.content.Context;

import org.json.JSONObject;

public class DeleteCartTask extends RequestTask
{
    OnDeleteCartListner listener = null;

    public DeleteCartTask(Context context, JSONObject body, boolean isShowing, OnDeleteCartListner listener )
    {
        super( context, null, isShowing, body );

        this.mContext = context;

        strUrl = "http://api.server.example/api/store/index.php?format=json&method=deleteProductFromCart";
        this.listener = listener;
    }

    @Override
    void sendResult( boolean bSuccess, JSONObject response )
    {
        // The response object is ignored, so any server message is dropped here.
        if ( listener != null )
            listener.onDeleteCart( bSuccess );
    }

    public interface OnDeleteCartListner
    {
        void onDeleteCart(boolean isSuccess);
    }
}
