/*
 * Sends the done flag for the signed-in user, as "1" when is_done is true and "0" otherwise.
 */
package com.solrovia.retal.network;

import android.content.Context;

public class CompleteProductTask extends RequestTask
{
    public CompleteProductTask( Context context, boolean is_done )
    {
        super( context, null, false );

        strUrl = "http://api.server.example/api/done.php";

        params.putString( "done", ( is_done ) ? "1" : "0" );
        params.putString( "uguid", application.getUserInfo().uguid );
    }
}
