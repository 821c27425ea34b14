/*
 * Fetches the countries along with their shipping methods for the signed-in user and maps each
 * entry of the "det" array to a CountryInfo with Gson. The listener always receives the list,
 * which is empty for a null response.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.retal.entity.CountryInfo;
import com.solrovia.retal.entity.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCountriesTask extends RequestTask
{
    OnGetCountriesListner listener = null;

    public GetCountriesTask( Context context, boolean isShowing, OnGetCountriesListner listener )
    {
        super( context, null, isShowing );

        this.mContext = context;

        UserInfo userInfo = application.getUserInfo();
        strUrl = "http://api.server.example/api/store/index.php?format=json&method=getCountriesWithShippingMethodAndroid&uguid=" + userInfo.uguid;

        this.listener = listener;
    }

    @Override
    void sendResult( boolean bSuccess, JSONObject response )
    {
        ArrayList<CountryInfo> countries = new ArrayList<CountryInfo>();

        if( response != null )
        {
            try
            {
                JSONArray jsonArray = response.getJSONArray( "det" );

                // If one entry fails to parse, the loop stops, but the countries already added are
                // still passed on.
                for( int n = 0; n < jsonArray.length(); n++ )
                {
                    JSONObject jsonItem = jsonArray.getJSONObject( n );
                    // A new Gson instance is created for each entry. Fields of the entry that
                    // CountryInfo lacks are ignored by Gson.
                    CountryInfo country = new Gson().fromJson( jsonItem.toString(), CountryInfo.class );

                    countries.add( country );
                }
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }

        // There is no error dialog here, unlike the image tasks, so a failure shows up only as a
        // short or empty list.
        if( listener != null )
            listener.onGetCountries( countries );
    }

    public interface OnGetCountriesListner
    {
        void onGetCountries( ArrayList<CountryInfo> countries );
    }
}
