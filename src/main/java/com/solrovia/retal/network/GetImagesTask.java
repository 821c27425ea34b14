/*
 * Sets the image request URL and stores a listener. Response handling here is empty, so the
 * listener is not called from this class.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.solrovia.retal.entity.MovieInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetImagesTask extends RequestTask
{
    public interface onGetImagesListener
    {
        void onGetImages( ArrayList<MovieInfo> images );
    }

    onGetImagesListener listener = null;

    public GetImagesTask( Context context, onGetImagesListener listener )
    {
        super( context, null, true );

        this.strUrl = "http://api.server.example/api/getImages7.php";

        this.listener = listener;
    }

    @Override
    void sendResult( boolean bSuccess, JSONObject response ) {}
}
