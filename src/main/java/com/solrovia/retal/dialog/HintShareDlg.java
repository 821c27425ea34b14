/*
 * Shows a hint dialog for sharing or for adding to the cart, chosen by the type given to the
 * constructor. initLayout sets the action text, its color and the hint picture for that type.
 * Tapping the action reports the type to the listener and closes the dialog, while the close
 * button only closes it.
 */
package com.solrovia.retal.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.WZApplication;
import com.solrovia.retal.utils.ResolutionSet;

public class HintShareDlg extends BaseDialog implements View.OnClickListener {

    /**
     * The two type values handled; initLayout leaves the action text, color and picture untouched
     * for any other value.
     */
    public static final int HINT_SHARE_TYPE = 0;
    public static final int HINT_ADD_CART_TYPE = 1;

    TextView mBtnAdd;
    ImageView ivHint;
    Button btnClose;
    /**
     * Set from the constructor argument and passed back unchanged through onSucces, so the caller
     * knows which hint was acted on.
     */
    int dialogType = HINT_SHARE_TYPE;

    Context mContext;
    OnHintShareListener listner;
    WZApplication application;

    public HintShareDlg(Context context, int type, OnHintShareListener listner) {
        super(context);

        mContext = context;
        this.listner = listner;
        dialogType = type;
        application = (WZApplication) mContext.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(application.getPhotographerInfo().isLTR())
            setContentView(R.layout.dlg_hint_share_addcart);
        else
            setContentView(R.layout.dlg_hint_share_addcart);

        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootView);
        // Scales the inflated views for the screen before initLayout looks them up.
        ResolutionSet._instance.iterateChild(rootView);

        initLayout();
    }

    public void initLayout() {

        mBtnAdd = (TextView) findViewById(R.id.tv_action);
        ivHint = (ImageView) findViewById(R.id.iv_hint);
        btnClose = (Button) findViewById(R.id.btn_close);

        mBtnAdd.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        if(dialogType == HINT_SHARE_TYPE) {
            mBtnAdd.setText(application.getPhotographerInfo().txtAddToShareMess);
            mBtnAdd.setTextColor(mContext.getResources().getColor(R.color.hint_share_color));
            ivHint.setBackgroundResource(R.drawable.ic_hint_share);
        }else if(dialogType == HINT_ADD_CART_TYPE){
            mBtnAdd.setText(application.getPhotographerInfo().txtAddToCartMess);
            mBtnAdd.setTextColor(mContext.getResources().getColor(R.color.hint_add_cart_color));
            ivHint.setBackgroundResource(R.drawable.ic_hint_add_cart);
        }


    }


    @Override
    public void onClick(View v) {

        if(v == mBtnAdd){
            onApply();
        } else if(v == btnClose){
            this.dismiss();
        }
    }

    public void onApply(){

        // The listener must be non-null; it is told the type before the dialog is dismissed.
        listner.onSucces(dialogType);
        dismiss();
    }

    public interface OnHintShareListener{
        void onSucces(int type);
    }
}
