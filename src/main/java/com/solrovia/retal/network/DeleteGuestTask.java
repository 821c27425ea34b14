/*
 * Deletes one visitor for the signed-in user with a GET request whose ids are placed in the query
 * string. sendResult toasts the server's "message" when it can read one, then calls the listener
 * with no arguments.
 */
package com.solrovia.retal.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.retal.entity.UserInfo;

import java.util.Locale;

import org.json.JSONObject;

public class DeleteGuestTask extends RequestTask {
    OnDeleteGuestListner listener = null;

    public DeleteGuestTask( Context context, long del_id, boolean isShowing, OnDeleteGuestListner listener )
    {
        super( context, null, isShowing );

        this.mContext = context;

        UserInfo userInfo = application.getUserInfo();

        // Both ids go into the URL rather than params; user 7 and del_id 42 give
        // "...&user_id=7&del_id=42", with ASCII digits because of Locale.US.
        strUrl = String.format( Locale.US, "http://api.server.example/metronic6/api/server/api.php?request=delete_visitor&user_id=%d&del_id=%d", userInfo.id, del_id );

        this.listener = listener;

        // Switches the inherited request to GET, matching the ids already carried in the URL.
        isPostRequest = false;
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

        if( listener != null )
            listener.OnDeleteGuest();
    }

    public interface OnDeleteGuestListner
    {
        void OnDeleteGuest();
    }
}
