/*
 * Shows a read-only summary of one cart item: its picture, its name, and one list row per option
 * in the form "key : value". onCreate picks the left-to-right or right-to-left layout from the
 * photographer info, scales the view tree through ResolutionSet, then calls initLayout. initLayout
 * copies the item's options into mList, and the inner adapter reads that list to build its rows.
 * The OK and close buttons both only dismiss the dialog.
 */
package com.solrovia.retal.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.WZApplication;
import com.solrovia.retal.entity.CartItem;
import com.solrovia.retal.entity.ShipAddressInfo;
import com.solrovia.retal.utils.PicassoLoader;
import com.solrovia.retal.utils.ResolutionSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Dialog that previews a cart item and its chosen options; the item is fixed when the dialog is
 * constructed.
 */
public class OrderReviewEditDlg extends BaseDialog implements View.OnClickListener {

    Button btnClose;
    TextView tvPictureName;
    TextView tvSelectedPicture;
    Button mBtnOk;
    ListView listView;
    OrderReviewEditAdapter adapter;
    CartItem mCartItem;

    /**
     * Backing data for the adapter; each entry is a map holding exactly one option name and its
     * value.
     */
    ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();

    Context mContext;
    WZApplication application;

    ImageView ivSelectedImage;

    OnShipMethodSuccessListner listner;

    /**
     * Set by row taps, but nothing in this class reads it.
     */
    int selectedIndex;

    public OrderReviewEditDlg(Context context, CartItem cartItem) {
        super(context);
        mContext = context;
        mCartItem = cartItem;
        application = ((WZApplication) mContext.getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(application.getPhotographerInfo().isLTR())
            setContentView(R.layout.dlg_order_review_edit);
        else
            setContentView(R.layout.dlg_order_review_edit_rtl);

        LinearLayout rootView = (LinearLayout)findViewById(R.id.rootView);
        // Scaling runs after setContentView so the inflated children exist, and before initLayout
        // looks views up.
        ResolutionSet._instance.iterateChild(rootView);
        initLayout();
    }

    public void initLayout() {
        mBtnOk = (Button) findViewById(R.id.button_ok);
        tvSelectedPicture = (TextView) findViewById(R.id.tv_selected_pic);
        tvPictureName  = (TextView)findViewById(R.id.tv_pic_name);
        ivSelectedImage  = (ImageView)findViewById(R.id.iv_selected_image);

        if(mCartItem.picture != null && !mCartItem.picture.isEmpty()) {
            // Double-quote characters are stripped from the stored picture string before loading,
            // so a value stored as "img.jpg" with its quotes loads as img.jpg.
            PicassoLoader.loadImage(mContext, ivSelectedImage, mCartItem.picture.replace("\"", ""));
            Log.d("cart picture", mCartItem.picture);
        }

        tvSelectedPicture.setText(String.format("%s :", application.getPhotographerInfo().txtSelectedProduct));
        tvPictureName.setText(mCartItem.name);
        mBtnOk.setText(application.getPhotographerInfo().txtClosePrview);

        listView = (ListView) findViewById(R.id.lv_ship_method);
        adapter = new OrderReviewEditAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
            }
        });

        mBtnOk.setOnClickListener(this);

        // Each option key becomes its own single-entry map, so the list keeps one row per option
        // in the iterator's order.
        Iterator<String> iter = mCartItem.options.keys();

        while (iter.hasNext()) {
            String key = iter.next();
            // If reading one value throws, only that option is left out; the remaining keys still
            // load.
            try {
                String value = mCartItem.options.getString(key);
                HashMap<String, String> dic = new HashMap<String, String>();
                dic.put(key, value);
                mList.add(dic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The adapter was attached before mList was filled, so it must be told to redraw once the
        // rows exist.
        adapter.notifyDataSetChanged();

        btnClose = (Button)findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, because both buttons share this one listener.
        if(v == mBtnOk) {
            onDone();
        }
        else if( v == btnClose)
            dismiss();
    }

    public void onDone()
    {
        dismiss();
    }

    public interface OnShipMethodSuccessListner{
        public void onSucces(ShipAddressInfo shipAddressInfo);
    }

    /**
     * Builds one row per entry of the enclosing dialog's mList, reading that list directly rather
     * than keeping a copy.
     */
    class OrderReviewEditAdapter extends BaseAdapter {

        Context mContext;
        private LayoutInflater inflater=null;

        public OrderReviewEditAdapter(Context context){
            mContext = context;
            inflater =  (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mList!=null ? mList.size() : 0;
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
            // A recycled row view is reused as it is; only a new row is inflated in the current
            // text direction and scaled.
            if(vi==null)
            {
                if(application.getPhotographerInfo().isLTR())
                    vi = inflater.inflate(R.layout.item_preview, null);
                else
                    vi = inflater.inflate(R.layout.item_preview_rtl, null);
                ResolutionSet._instance.iterateChild(vi);
            }

            HashMap<String, String> dict = mList.get(position);
            TextView tvName = (TextView) vi.findViewById(R.id.tv_title);
            Iterator<String> keyIterator = dict.keySet().iterator();
            String txtName = "";

            // Each map holds one entry, so this loop runs once; if a map had several, only the
            // last pair would show.
            while(keyIterator.hasNext()) {
                String key=keyIterator.next();
                String value=dict.get(key);
                txtName = String.format("%s : %s", key, value);
            }

            tvName.setText(txtName);

            TextView tvPrice = (TextView) vi.findViewById(R.id.tv_price);
            // Option rows carry no price, so the price field of the shared row layout is hidden.
            tvPrice.setVisibility(View.GONE);

            return vi;
        }
    }
}
