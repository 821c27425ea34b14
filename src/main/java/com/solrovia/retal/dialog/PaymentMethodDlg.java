/*
 * Shows a full-screen web view that loads a payment page from the URL passed in, and watches each
 * finished page to detect the outcome. A progress dialog shows while a page loads and hides when
 * it finishes or fails. A finished URL containing "success.php" calls the listener and then closes
 * the dialog. A URL containing "payment-cancel.php" closes it with no callback.
 */
package com.solrovia.retal.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.WZApplication;
import com.solrovia.retal.utils.ResolutionSet;

import im.delight.android.webview.AdvancedWebView;

public class PaymentMethodDlg extends BaseDialog {

    Context mContext;
    WZApplication application;
    AdvancedWebView mWebview;
    String mIFrameUrl;
    ProgressDialog pd;

    OnPaymentSuccessListner listner;
    WebSettings webSettings;


    public PaymentMethodDlg(Context context, String iFrameUrl, OnPaymentSuccessListner listner) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        this.listner = listner;
        mIFrameUrl = iFrameUrl;
        application = ((WZApplication) mContext.getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView, because
        // window features must be requested before content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);

        super.onCreate(savedInstanceState);

        if(application.getPhotographerInfo().isLTR())
            setContentView(R.layout.dlg_payment_method);
        else
            setContentView(R.layout.dlg_payment_method_rtl);

        LinearLayout rootView = (LinearLayout)findViewById(R.id.rootView);
        ResolutionSet._instance.iterateChild(rootView);
        initLayout();
    }

    public void initLayout() {
        mWebview = (AdvancedWebView) findViewById(R.id.webView);
        webSettings = mWebview.getSettings();
        // JavaScript and multiple-window support are on so the payment page can run its scripts
        // and open popups.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        pd = new ProgressDialog(mContext);

        // The context is cast to Activity, so this dialog must be built with an Activity context
        // or this line throws ClassCastException.
        mWebview.setListener((Activity)mContext, new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                pd.show();
            }

            @Override
            public void onPageFinished(String url) {
                pd.dismiss();
                Log.d("onPageFinished", url);
                // This is a substring match on the whole URL, so a query string or path that
                // contains "success.php" also counts as success.
                if (url.contains("success.php")) {
                    listner.onSucces();
                    dismiss();
                } else if(url.contains("payment-cancel.php")) {
                    dismiss();
                }
            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
                pd.dismiss();
            }

            @Override
            public void onDownloadRequested(String url, String s1, String s2, String s3, long l) {
            }

            @Override
            public void  onExternalPageRequest(String url ) {
            }
        });

        // The listener is set before loading so that the first page's start and finish events are
        // caught.
        mWebview.loadUrl(mIFrameUrl);
        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText(application.getPhotographerInfo().txtSelectPaymentMethod);
    }

    /**
     * Receives no data; it only signals that the success page was reached.
     */
    public interface OnPaymentSuccessListner{
        public void onSucces();
    }
}
