/*
 * Fetches a fixed set of images from the "facebookImages" array and maps each entry to an
 * FBImageInfo with Gson. Parse failures show the unknown-format message. The listener is called in
 * every case.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.retal.entity.FBImageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFacebookImageTask extends RequestTask
{
    OnGetFBImageInfoListner listener = null;

    public GetFacebookImageTask( Context context, OnGetFBImageInfoListner listener )
    {
        super( context, null, true );

        strUrl = "http://api.server.example/api/facebookDet.php?g=00000000-0000-0000-0000-000000000000";

        this.listener = listener;
    }

    @Override
    void sendResult( boolean bSuccess, JSONObject response )
    {
        ArrayList<FBImageInfo> fbImages = new ArrayList<FBImageInfo>();

        // A null response or a missing key throws inside the try. The catch reports an unknown
        // format and keeps any images parsed before the failure.
        try
        {
            JSONArray jsonImages = response.getJSONArray( "facebookImages" );

            if( jsonImages != null )
            {
                for( int n = 0; n < jsonImages.length(); n++ )
                {
                    JSONObject jsonImage = jsonImages.getJSONObject( n );

                    FBImageInfo imageInfo = new Gson().fromJson( jsonImage.toString(), FBImageInfo.class );

                    fbImages.add( imageInfo );
                }
            }
        }
        catch( Exception e )
        {
            showUnknownFormat( context );
            e.printStackTrace();
        }

        // The listener runs after an error as well, with an empty or partial list.
        if( listener != null )
            listener.OnGetFBImageInfo( fbImages );
    }

    public interface OnGetFBImageInfoListner
    {
        void OnGetFBImageInfo( ArrayList<FBImageInfo> listImage );
    }
}
