/*
 * Loads the signed-in user's most recent shipping address from the "det" object and maps it to a
 * ShipAddressInfo with Gson.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.retal.entity.ShipAddressInfo;
import com.solrovia.retal.entity.UserInfo;

import org.json.JSONObject;

public class GetLastShipAddressTask extends RequestTask
{
    OnGetLastShipAddrListner listener = null;

    public GetLastShipAddressTask( Context context, boolean isShowing, OnGetLastShipAddrListner listener )
    {
        super( context, null, isShowing );

        this.mContext = context;

        UserInfo userInfo = application.getUserInfo();
        strUrl = "http://api.server.example/api/store/index.php?format=json&method=getLastShippingAddress&uguid=" + userInfo.uguid;

        this.listener = listener;
    }

    @Override
    void sendResult( boolean bSuccess, JSONObject response )
    {
        // This stays null when the response is null or "det" is missing or not an object.
        // Listeners must handle a null address.
        ShipAddressInfo shipAddress = null;

        if( response != null )
        {
            try
            {
                JSONObject jsonShipAddr = response.getJSONObject( "det" );
                shipAddress = new Gson().fromJson( jsonShipAddr.toString(), ShipAddressInfo.class );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }

        // The listener runs in every case, so a null address stands for both "no address" and
        // "request failed".
        if( listener != null )
            listener.onGetLastShipAddress( shipAddress );
    }

    public interface OnGetLastShipAddrListner
    {
        void onGetLastShipAddress( ShipAddressInfo shipAddress );
    }
}
