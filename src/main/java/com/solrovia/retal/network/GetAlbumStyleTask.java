/*
 * Fetches the album styles for the signed-in user and turns each entry of the "facebookImages"
 * array into an AlbumStyleInfo with Gson. The listener always receives the list, which may be
 * empty or cut short.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.retal.entity.AlbumStyleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAlbumStyleTask extends RequestTask
{
    OnGetAlbumsInfoListner listener = null;

    public GetAlbumStyleTask( Context context, OnGetAlbumsInfoListner listener )
    {
        super( context, null, true );

        strUrl = "http://api.server.example/api/getAlbumStyle.php?g=" + application.getUserInfo().uguid;

        this.listener = listener;
    }

    @Override
    void sendResult( boolean bSuccess, JSONObject response )
    {
        ArrayList<AlbumStyleInfo> albumStyles = new ArrayList<>();

        // A null response, a missing "facebookImages" key or a bad entry all fall into the catch.
        // It reports an unknown format and keeps the styles parsed before the failure.
        try
        {
            JSONArray jsonImages = response.getJSONArray( "facebookImages" );

            if( jsonImages != null )
            {
                for( int n = 0; n < jsonImages.length(); n++ )
                {
                    JSONObject jsonImage = jsonImages.getJSONObject( n );

                    AlbumStyleInfo albumStyle = new Gson().fromJson( jsonImage.toString(), AlbumStyleInfo.class );

                    albumStyles.add( albumStyle );
                }
            }
        }
        catch( Exception e )
        {
            showUnknownFormat( context );
            e.printStackTrace();
        }

        // The listener runs after a parse error too, so it gets whatever was collected.
        if( listener != null )
            listener.OnGetAlbumsInfo( albumStyles );
    }

    public interface OnGetAlbumsInfoListner
    {
        void OnGetAlbumsInfo( ArrayList<AlbumStyleInfo> albumStyles );
    }
}
