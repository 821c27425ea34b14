/*
 * Shared base for asynchronous network tasks. It keeps the calling Context and shows error or
 * result text in a one-button OK dialog. Its type parameters mean execute takes Boolean arguments,
 * progress is reported as Long, and the background work yields a JSONObject.
 */
package com.solrovia.retal.network;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

public abstract class BaseNetTask extends AsyncTask<Boolean, Long, JSONObject>
{
    /**
     * When false, showResultMsg shows nothing, and so do the two helpers that call it.
     */
    boolean bShowDlg = true;
    Context mContext;

    public BaseNetTask(Context context)
    {
        this.mContext = context;
    }

    public void showNetworkError( Context context )
    {
        showResultMsg( context, "Network Connection Error" );
    }

    public void showUnknownFormat( Context context )
    {
        showResultMsg( context, "Invalid Server Response" );
    }

    public void showResultMsg( Context context, String strMsg )
    {
        if( bShowDlg )
            new AlertDialog.Builder( context )
                    .setMessage( strMsg )
                    .setPositiveButton( "OK", null )
                    .create().show();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

}
