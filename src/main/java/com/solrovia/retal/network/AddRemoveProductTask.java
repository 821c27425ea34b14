/*
 * Builds a request that adds an image to an album for the signed-in user, or removes it from one;
 * this class sets only the URL and parameters.
 */
package com.solrovia.retal.network;

import android.content.Context;

public class AddRemoveProductTask extends RequestTask
{
    public AddRemoveProductTask( Context context, boolean is_add, String image_url, long category_id )
    {
        super( context, null, false );

        strUrl = "http://api.server.example/api/galHandlerAlbum.php";

        params.putLong( "id", application.getUserInfo().id );
        // true sends "add", false sends "remove".
        params.putString( "action", ( is_add ) ? "add" : "remove" );
        params.putString( "uguid", application.getUserInfo().uguid );
        params.putString( "fileName", image_url );
        params.putLong( "albumkey", category_id );
    }
}
