/*
 * Adds an image URL to the signed-in user's stack and reports the new stack size. The constructor
 * fills the request parameters. sendResult toasts the server message, reads "total", then always
 * calls the listener with that count or 0.
 */
package com.solrovia.retal.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.retal.entity.UserInfo;

import org.json.JSONObject;

public class AddToStackTask extends RequestTask
{
    OnAddToStackListner listener = null;

    public AddToStackTask(Context context, String url_image, boolean isShowing, OnAddToStackListner listener )
    {
        super( context, null, isShowing );

        mContext = context;

        UserInfo userInfo = application.getUserInfo();

        strUrl = "http://api.server.example/api/api-for-facebook-php/api.php";

        this.listener = listener;

        params.putString( "request", "AddToStack" );
        params.putString( "uguid", userInfo.uguid );
        params.putString( "image", url_image );
    }

    @Override
    void sendResult( boolean bSuccess, JSONObject response )
    {
        int total_stack = 0;

        if( response != null )
        {
            try
            {
                String message = response.getString( "message" );

                Toast.makeText( mContext, message, Toast.LENGTH_LONG ).show();

                // This is read after "message". If "message" is missing, getString throws first
                // and total_stack stays 0 even when "total" is present.
                total_stack = response.getInt( "total" );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }

        // The listener gets 0 for a null response or any parse failure, so it cannot tell an empty
        // stack from an error.
        if( listener != null )
            listener.onAddToStackListner( total_stack );
    }

    public interface OnAddToStackListner
    {
        void onAddToStackListner( int count_stack );
    }
}
