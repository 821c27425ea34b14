/*
 * Posts a shipping address as a JSON body to the save address. It reads the stored address back
 * from the det object of the reply, mapping it with Gson into a ShipAddressInfo for the listener.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.retal.entity.ShipAddressInfo;

import org.json.JSONObject;

public class SaveShipAddressTask extends RequestTask {

    OnSaveShipAddressListner listener = null;

    public SaveShipAddressTask(Context context, JSONObject jsonRequest, boolean bshowdlg, OnSaveShipAddressListner listener) {
        super(context, null, bshowdlg, jsonRequest);
        this.mContext = context;

        strUrl = ServerInfo.SAVE_SHIP_ADDRESS;
        this.listener = listener;
    }

    @Override
    void sendResult(boolean success, JSONObject result) {
        // Reaches the listener as null when there is no result or no det object, or when the
        // mapping throws.
        ShipAddressInfo shipAddress = null;

        if (result != null) {
            try {
                JSONObject jsonShipAddr = result.getJSONObject("det");

                shipAddress = new Gson().fromJson(jsonShipAddr.toString(), ShipAddressInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (listener !=  null)
            listener.OnSaveShipAddress(shipAddress);
    }

    public interface OnSaveShipAddressListner {
        void OnSaveShipAddress(final ShipAddressInfo shipAddress);
    }
}
