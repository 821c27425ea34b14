/*
 * Lets the user choose a shipping method for an address and then saves the address together with
 * that choice. On startup it fetches the methods for the address's country. The list stays hidden
 * and Apply stays disabled until the results arrive. Tapping a row moves selectedIndex, and the
 * adapter redraws the selection markers. Apply writes the chosen method's ids into the address,
 * serializes it with Gson, adds the user's uguid, and posts it. The listener fires and the dialog
 * closes only when the save returns a non-null address.
 */
package com.solrovia.retal.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solrovia.retal.R;
import com.solrovia.retal.WZApplication;
import com.solrovia.retal.entity.ShipAddressInfo;
import com.solrovia.retal.entity.ShipMethodInfo;
import com.solrovia.retal.network.GetShippingMethodTask;
import com.solrovia.retal.network.SaveShipAddressTask;
import com.solrovia.retal.utils.ResolutionSet;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShipMethodDlg extends BaseDialog implements View.OnClickListener {

    Button mBtnApply;
    Context mContext;
    ListView listView;
    ShipMethodListAdapter adapter;
    ShipAddressInfo shipAddress;

    ArrayList<ShipMethodInfo> mShipMethodList = new ArrayList<>();
    WZApplication application;

    OnShipMethodSuccessListner listner;
    /**
     * Starts at 0, so the first method is preselected as soon as the list loads.
     */
    int selectedIndex = 0;

    public ShipMethodDlg(Context context, ShipAddressInfo shipAddress, OnShipMethodSuccessListner listner) {
        super(context);
        mContext = context;
        this.listner = listner;
        this.shipAddress = shipAddress;
        application = ((WZApplication) mContext.getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(application.getPhotographerInfo().isLTR())
            setContentView(R.layout.dlg_shipping_method);
        else
            setContentView(R.layout.dlg_shipping_method_rtl);

        LinearLayout rootView = (LinearLayout)findViewById(R.id.rootView);
        ResolutionSet._instance.iterateChild(rootView);
        initLayout();
    }

    public void initLayout() {
        mBtnApply = (Button) findViewById(R.id.button_apply);
        listView = (ListView)findViewById(R.id.lv_ship_method);
        final ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);

        adapter = new ShipMethodListAdapter(mContext);
        listView.setAdapter(adapter);

        listView.setVisibility(View.GONE);

        // Apply stays disabled and grey until at least one method has loaded, which keeps onApply
        // from indexing an empty list.
        mBtnApply.setEnabled(false);
        mBtnApply.setBackgroundResource(R.drawable.light_grey_rectangle);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                // A full redraw is needed because two rows change: the one losing the filled
                // marker and the one gaining it.
                adapter.notifyDataSetChanged();
            }
        });

        mBtnApply.setOnClickListener(this);
        mBtnApply.setText(application.getPhotographerInfo().txtApply);

        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText(application.getPhotographerInfo().txtEnterShippingMethod);

        GetShippingMethodTask task = new GetShippingMethodTask(mContext, true, shipAddress.countryID, new
                GetShippingMethodTask.OnGetShipMethodListner() {
            @Override
            public void onGetShippingMethods(ArrayList<ShipMethodInfo> shippingMethods) {
                // The existing list is cleared and refilled rather than replaced, because the
                // adapter reads this same list object.
                mShipMethodList.clear();
                for(int i = 0; i < shippingMethods.size(); i++) {
                    mShipMethodList.add(shippingMethods.get(i));
                }
                adapter.notifyDataSetChanged();
                // An empty result keeps Apply disabled, yet the list is still shown below, just
                // with no rows.
                if(!mShipMethodList.isEmpty()) {
                    mBtnApply.setEnabled(true);
                    mBtnApply.setBackgroundResource(R.drawable.procced_checkout_button);
                }
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        });

        task.execute();
    }

    @Override
    public void onClick(View v) {
        if(v == mBtnApply) {
            onApply();
        }
    }


    public void onApply() {
        try {
            // This is safe from an empty list only because Apply is enabled after a non-empty
            // load; selectedIndex always comes from a row position.
            ShipMethodInfo shipMethod = mShipMethodList.get(selectedIndex);
            // These ids are written into the caller's own ShipAddressInfo object, so the caller
            // sees them even if the save fails.
            shipAddress.shipmentPricingID = shipMethod.id;
            shipAddress.shippingMethodID = shipMethod.shippingMethodID;

            // The address is turned into JSON through Gson so the uguid field can be added before
            // sending.
            JSONObject jsonAddress = new JSONObject(new Gson().toJson(shipAddress));
            jsonAddress.put("uguid", application.getUserInfo().uguid);

            SaveShipAddressTask task = new SaveShipAddressTask(mContext, jsonAddress, true, new SaveShipAddressTask.OnSaveShipAddressListner() {
                @Override
                public void OnSaveShipAddress(ShipAddressInfo result) {
                    // A null result leaves the dialog open with no callback, so the user can try
                    // Apply again.
                    if (result != null) {
                        listner.onSucces(result);
                        dismiss();
                    }
                }
            });
            task.execute();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface OnShipMethodSuccessListner{
        public void onSucces(ShipAddressInfo shipAddressInfo);
    }

    /**
     * Renders the enclosing dialog's mShipMethodList, marking the row at selectedIndex with the
     * filled circle.
     */
    class ShipMethodListAdapter extends BaseAdapter {

        Context mContext;
        private LayoutInflater inflater=null;

        public ShipMethodListAdapter(Context context){
            mContext = context;
            inflater =  (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mShipMethodList!=null ? mShipMethodList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {

            View vi=v;
            // A recycled view keeps its inflated layout and scaling, so only a new view is
            // inflated and scaled.
            if(vi==null)
            {
                if(application.getPhotographerInfo().isLTR())
                    vi = inflater.inflate(R.layout.item_ship_method, null);
                else
                    vi = inflater.inflate(R.layout.item_ship_method_rtl, null);
                ResolutionSet._instance.iterateChild(vi);
            }

            ShipMethodInfo shipMethodInfo = mShipMethodList.get(position);
            ImageView ivSelect = (ImageView)vi.findViewById(R.id.iv_select);

            // Both branches set the marker because recycled rows may still carry the previous
            // state.
            if(position == selectedIndex)
                ivSelect.setBackgroundResource(R.drawable.circle_grey_on);
            else
                ivSelect.setBackgroundResource(R.drawable.circle_grey);

            TextView tvName  = (TextView)vi.findViewById(R.id.tv_name);
            tvName.setText(shipMethodInfo.shippingMethodName);

            TextView tvPrice  = (TextView)vi.findViewById(R.id.tv_price);
            TextView tvDescription = (TextView)vi.findViewById(R.id.tv_description);
            // The user's currency text is prefixed to the price rounded to two decimals; for
            // example "$" with 4.5 shows "$4.50".
            tvPrice.setText(String.format("%s%.2f", application.getUserInfo().txtCurrencyUser, shipMethodInfo.price));
            tvDescription.setText(shipMethodInfo.shippingMethodDescription);
            return vi;
        }
    }
}
