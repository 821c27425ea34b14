/*
 * Registers a push token for the current photographer, and for the client when one is known, by
 * sending form parameters to a fixed URL. The static helpers build and execute the task in a
 * single call.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.solrovia.retal.WZApplication;

public class RegisterPushTokenTask extends RequestTask {

	
	public RegisterPushTokenTask(Context context, long photographerID, long clientID, String token, onExecuteListener listener) {
		super(context, listener, false);
		strUrl = "http://api.example/api/addUserNotify.php";
		params.putLong("sapakID", photographerID);
		
		// clientID is sent only when positive, so a value of 0 registers the device for the
		// photographer alone.
		if (clientID > 0) {
			params.putLong("clientID", clientID);
		}
		params.putString("deviceID", token);
		params.putString("device", "android");
	}

	public static void register(Context context){
		register(context, GCMRegistrar.getRegistrationId(context));
	}
	
	public static void register(Context context, String token){
		long photographerID = ((WZApplication)context.getApplicationContext()).getPhotographerInfo().id;
		long clientID = ((WZApplication)context.getApplicationContext()).getUserInfo().id;
		new RegisterPushTokenTask(context, photographerID, clientID, token, null).execute();
	}
	
	public static void clear(Context context){
		// clear sends the same registration with an empty deviceID.
		register(context, "");
	}
}
