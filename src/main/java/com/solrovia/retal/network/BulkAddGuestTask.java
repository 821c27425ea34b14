/*
 * Sends a batch of visitors for the signed-in user in one request. sendResult toasts the server's
 * "message" when it can read one, then calls the listener with no arguments, on success or failure
 * alike.
 */
package com.solrovia.retal.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.retal.entity.UserInfo;

import java.util.Locale;

import org.json.JSONObject;

public class BulkAddGuestTask extends RequestTask {
    OnBulkAddGuestListner listener = null;

    public BulkAddGuestTask( Context context, String visitors, boolean isShowing, OnBulkAddGuestListner listener )
    {
        super( context, null, isShowing );

        this.mContext = context;

        UserInfo userInfo = application.getUserInfo();

        strUrl = "https://api.server.example/metronic6/api/server/api.php?request=BulkAddVisitors";

        this.listener = listener;

        // The visitors string is sent exactly as the caller builds it; this class neither creates
        // nor checks its format.
        params.putString( "visitors", visitors );
        params.putString( "user_id", String.format( Locale.US, "%d", userInfo.id ) );
    }

    @Override
    void sendResult( boolean bSuccess, JSONObject response )
    {
        if( response != null )
        {
            try
            {
                String message = response.getString( "message" );

                Toast.makeText( mContext, message, Toast.LENGTH_LONG ).show();
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }

        // The listener runs even when the response is null or has no message.
        if( listener != null )
            listener.onBulkAddGuest();
    }

    public interface OnBulkAddGuestListner
    {
        void onBulkAddGuest();
    }
}
