/*
 * Adds a guest with a name and phone number for the signed-in user. The constructor sets the
 * inherited URL and parameters. sendResult shows the server's "message" as a toast when it can
 * read one, then calls the listener with no arguments whether or not the request succeeded.
 */
package com.solrovia.retal.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.retal.entity.UserInfo;

import java.util.Locale;

import org.json.JSONObject;

public class AddGuestTask extends RequestTask
{
    OnAddGuestListner listener = null;

    public AddGuestTask( Context context, String name, String phone, boolean isShowing, OnAddGuestListner listener )
    {
        super( context, null, isShowing );

        this.mContext = context;

        UserInfo userInfo = application.getUserInfo();

        strUrl = "https://api.server.example/metronic6/api/server/api.php?request=add_visitor";

        this.listener = listener;

        params.putString( "Name", name );
        params.putString( "Phone", phone );
        // The id is formatted with Locale.US so its digits stay ASCII in any device locale; an id
        // of 42 is sent as "42".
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

        // The listener gets no success flag, so a caller that needs to know the outcome must
        // refresh its own data.
        if( listener != null )
            listener.onAddGuest();
    }

    public interface OnAddGuestListner
    {
        void onAddGuest();
    }
}
