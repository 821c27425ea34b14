/*
 * Asks how many items are in the signed-in user's cart and passes the number to the listener.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.solrovia.retal.entity.UserInfo;

import org.json.JSONObject;

public class GetCountCartTask extends RequestTask
{
    OnGetCountCartListner listener = null;

    public GetCountCartTask( Context context, boolean isShowing, OnGetCountCartListner listener )
    {
        super( context, null, isShowing );

        this.mContext = context;

        UserInfo userInfo = application.getUserInfo();
        strUrl = "http://api.server.example/api/store/index.php?method=getCountCart&format=json&uguid=" + userInfo.uguid;

        this.listener = listener;
    }

    @Override
    void sendResult( boolean bSuccess, JSONObject response )
    {
        int count = 0;

        if( response != null )
        {
            try
            {
                count = response.getInt( "count" );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }

        // The count is 0 for a null response or a missing "count", so the listener cannot tell an
        // empty cart from a failed request.
        if( listener != null )
            listener.onGetCountCart( count );
    }

    public interface OnGetCountCartListner
    {
        void onGetCountCart( int count );
    }
}
