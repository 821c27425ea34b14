/*
 * Receives push messages through the GCM base service and reports each new registration through
 * RegisterPushTokenTask. onMessage reads string extras from the incoming intent. It drops null or
 * empty messages and the literal "Update Data..!!!". Any other message goes to handleMessage,
 * which posts a notification. Tapping the notification opens PhotoDetailActivity with the payload
 * fields, on top of the parent stack declared for UnderActivity. The unregister, deleted-message
 * and error callbacks do nothing, and the recoverable-error callback defers to the base class.
 */
package com.solrovia.retal;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.solrovia.retal.activity.PhotoDetailActivity;
import com.solrovia.retal.activity.UnderActivity;
import com.solrovia.retal.network.RegisterPushTokenTask;

public class GCMIntentService extends GCMBaseIntentService{
    private static final String TAG = "GCMIntentService";
    /**
     * Read once, when the constructor hands it to the base class, so reassigning it later does not
     * affect a service that already exists.
     */
    public static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public GCMIntentService() {
        super(SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.d(TAG, registrationId);
        // Only the context is passed on; the registrationId received here is just logged.
        RegisterPushTokenTask.register(context);


    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {

    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i("GCM Message", intent.getExtras().toString());
        try {
            Bundle gcmData = intent.getExtras();
            String mess = gcmData.getString("message");
            String title = gcmData.getString("title");
            String postkey = gcmData.getString("postkey");
            String notImage = gcmData.getString("notImage");
            String notTitle = gcmData.getString("notTitle");
            String notDescription = gcmData.getString("notDescription");
            String notTime = gcmData.getString("notTime");
            String notLink = gcmData.getString("notLink");
            Log.i("postkey", gcmData.getString("postkey")+ "");

            // The null check runs before mess.length(), so a missing message never reaches
            // length(). For example, a payload with message "Update Data..!!!" passes the first
            // two tests and is then dropped, so no notification is shown.
            if(gcmData.getString("message") != null && mess.length() > 0 &&
                    !mess.equals("Update Data..!!!")) {
                handleMessage(context, title, mess,postkey,notImage,notTitle,notDescription,notTime,notLink);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handleMessage(Context context,String title, String msg,String postkey,String notImage,
                               String notTitle,String notDescription,String notTime,String notLink) {
        // The app logo is decoded as a bitmap to serve as the large icon beside the small icon.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);

        // DEFAULT_ALL sets every default bit, so sound, vibration and lights all apply.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_logo)
                        .setLargeIcon(bm)
                        .setContentTitle(title)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(msg))
                        .setContentText(msg);
// Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(this, PhotoDetailActivity.class);
        // Every payload field except title and message is forwarded to the target activity, and
        // "From" marks the launch as coming from a notification.
        resultIntent.putExtra("postkey", postkey);
        resultIntent.putExtra("notImage", notImage);
        resultIntent.putExtra("notTitle", notTitle);
        resultIntent.putExtra("notDescription", notDescription);
        resultIntent.putExtra("notTime", notTime);
        resultIntent.putExtra("notLink", notLink);
        resultIntent.putExtra("From","Notification");


// The stack builder object will contain an artificial back stack for the
// started Activity.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
// Adds the parent back stack of UnderActivity
        stackBuilder.addParentStack(UnderActivity.class);
// Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT means each new message reuses the same
        // PendingIntent and overwrites its extras with the newest payload.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is fixed, so each new notification replaces the previous one instead of stacking.
        mNotificationManager.notify(3355443, mBuilder.build());
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {

    }

    @Override
    public void onError(Context context, String errorId) {

    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

}
