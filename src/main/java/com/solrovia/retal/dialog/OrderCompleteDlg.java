/*
 * Shows the order-complete message with a congratulation, the completion text and a button labeled
 * for going back to product selection, all taken from the photographer info. Pressing the button
 * tells the listener and then dismisses the dialog. The listener gets no arguments, so it only
 * learns that the button was pressed.
 */
package com.solrovia.retal.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.WZApplication;
import com.solrovia.retal.utils.ResolutionSet;

public class OrderCompleteDlg extends BaseDialog implements View.OnClickListener {

    Button mBtnApply;
    TextView tvCongratulation, tvOrderComplete;

    Context mContext;
    OnOrderCompleteListener listner;
    WZApplication application;

    public OrderCompleteDlg(Context context, OnOrderCompleteListener listner) {
        super(context);

        mContext = context;
        this.listner = listner;
        application = (WZApplication) mContext.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(application.getPhotographerInfo().isLTR())
            setContentView(R.layout.dlg_complete_order);
        else
            setContentView(R.layout.dlg_complete_order);

        LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
        // Scales the views for the screen before initLayout looks them up and sets their text.
        ResolutionSet._instance.iterateChild(rootView);

        initLayout();
    }

    public void initLayout() {

        mBtnApply       = (Button) findViewById(R.id.button_ok);
        mBtnApply.setText(application.getPhotographerInfo().txtGoToProductSelection);

        tvCongratulation = (TextView) findViewById(R.id.tv_congratulation);
        tvCongratulation.setText(application.getPhotographerInfo().txtCongratulation);

        tvOrderComplete = (TextView) findViewById(R.id.tv_order_completed);
        tvOrderComplete.setText(application.getPhotographerInfo().txtOrderComplete);

        // onClick compares the clicked view with mBtnApply, so other views routed to this handler
        // do nothing.
        mBtnApply.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if(v == mBtnApply){
            onApply();
        }
    }

    public void onApply(){

        // The listener must be non-null, since it is called before the dialog is dismissed.
        listner.onSucces();
        dismiss();
    }

    public interface OnOrderCompleteListener{
        void onSucces();
    }
}
