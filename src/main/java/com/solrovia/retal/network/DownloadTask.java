/*
 * Downloads a remote file to the local path that GlobalFunc derives from its URL, with a loading
 * dialog shown for the whole run. doInBackground skips the download if the file already exists.
 * Otherwise it streams the body to disk in 16384-byte reads until the stream ends or isRunning
 * turns false. cancelTask stops the loop from the UI thread. The listener hears onComplete with a
 * success flag, or onCancel after a cancel.
 */
package com.solrovia.retal.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solrovia.retal.dialog.LoadingDialog;
import com.solrovia.retal.utils.GlobalFunc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Long, Boolean>
{
    Context context;
    String remoteURL;
    LoadingDialog dlgLoading;

    onDownloadListener listener;

    /**
     * Marked volatile because cancelTask writes it on the calling thread while the read loop
     * checks it on the background thread.
     */
    volatile boolean isRunning = true;

    public DownloadTask( Context context, String remoteURL, onDownloadListener listener )
    {
        this.context = context;
        this.remoteURL = remoteURL;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        dlgLoading = new LoadingDialog( context );
        dlgLoading.show();
    }

    @Override
    protected Boolean doInBackground( String... params )
    {
        try
        {
            File file = new File( GlobalFunc.getDownloadFilePath( remoteURL ) );

            // An existing file counts as a finished download, with no network call and no check of
            // its size or content.
            if( file.exists() )
                return true;

            long downloadedLength = 0;

            URL url = new URL( remoteURL );
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            // Connecting fails after 5 seconds, and any single read that stalls fails after 10
            // seconds. Either failure lands in the Exception handler.
            conn.setConnectTimeout( 5000 );
            conn.setReadTimeout( 10000 );

            if( downloadedLength > 0 )
                conn.setRequestProperty( "Range", "bytes=" + downloadedLength + "-" );

            long remainSize = conn.getContentLength();
            InputStream is = conn.getInputStream();

            byte[] buffer = new byte[16384];
            int readCount;

            // The file is opened in append mode. This writes into a new file, because an existing
            // one already returned above.
            FileOutputStream fos = new FileOutputStream( file, true );

            while( isRunning )
            {
                readCount = is.read( buffer );

                // read returns -1 at the end of the stream, which ends the loop normally.
                if( readCount <= 0 )
                    break;

                fos.write( buffer, 0, readCount );
            }

            is.close();
            fos.close();
            conn.disconnect();

            // A stopped loop leaves only part of the file, so it is deleted. Otherwise the next
            // run would find the file and treat it as complete.
            if( !isRunning )
                file.delete();
        }
        catch( Exception e )
        {
            e.printStackTrace();
            // Any exception removes whatever was written so far, so a failed download is fetched
            // again next time.
            new File( GlobalFunc.getDownloadFilePath( remoteURL ) ).delete();
            return false;
        }
        catch( OutOfMemoryError error )
        {
            error.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Clearing isRunning stops the read loop at its next check. cancel(true) also interrupts the
     * thread, and it makes AsyncTask call onCancelled instead of onPostExecute.
     */
    public void cancelTask()
    {
        Log.d( "STOP PDF", "Trying to cancel.." );
        isRunning = false;
        boolean result = cancel( true );
        Log.d( "STOP PDF", "Result = " + result );
    }

    @Override
    protected void onPostExecute( Boolean success )
    {
        if( dlgLoading != null )
            dlgLoading.dismiss();

        if( listener != null )
            listener.onComplete( remoteURL, success );
    }

    @Override
    protected void onCancelled()
    {
        if( dlgLoading != null )
            dlgLoading.dismiss();

        // Only remoteURL is passed; no success flag is sent on this path.
        if( listener != null )
            listener.onCancel( remoteURL );
    }

    public interface onDownloadListener
    {
        void onComplete( String remoteURL, boolean success );

        void onCancel( String remoteURL );
    }
}
