/*
 * Receives push registrations and messages for the app. A new registration id is forwarded to
 * ServerNotification. Each incoming message becomes a status-bar notification whose title and text
 * fall back to fixed strings when missing. Tapping the notification opens the message's url if it
 * has one, otherwise the main menu. The message's push id is reported for tracking before the
 * notification is shown.
 */
package com.lantatra.DressUp.GirlParty;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.lantatra.DressUp.MainMenuActivity;
import com.lantatra.DressUp.ServerNotification;

public class GCMIntentService extends GCMBaseIntentService 
{ 
	public GCMIntentService() 
	{ 
		super("YOUR_GCM_SENDER_ID"); 
	} 

		@Override 
		public void onRegistered(Context context, String registrationId) 
		{ 
			Log.i("GCM-Receiver", "Device registered: regId = " + registrationId); 
			// Hands the id to ServerNotification so the server can address this device.
			ServerNotification.Instance().sendNewRegistration(context, registrationId);
		} 

		@Override 
		public void onUnregistered(Context context, String registrationId) 
		{ 
			Log.i("GCM-Receiver", "unregistered = " + registrationId); 
		} 

		@Override 
		public void onMessage(Context context, Intent intent) 
		{   
			Bundle extras = intent.getExtras();
		    String msg_title = extras.getString("title");
		    if ( msg_title == null )
		    	msg_title = "DressUp Girl Party!";
		    String msg_subtitle = extras.getString("subtitle");
		    if ( msg_subtitle == null )
		    	msg_subtitle = "Try new fashion in girls party!";
		    String url = extras.getString("url");
		    String push_id = extras.getString("pushid");
		    
			Log.i("GCMBaseIntentService","Received message. Extras: " + intent.getExtras());
			
			// A null subtitle was already replaced by the default, so only an explicitly empty
			// subtitle drops the message, with no notification and no tracking call.
			if ( msg_subtitle != null && msg_subtitle.length() == 0 )
				return;
			
			// Because the id is fixed, each new message replaces the previous notification instead
			// of stacking.
			int NOTIFICATION_ID = 1;
			
			NotificationManager mNotManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			@SuppressWarnings("deprecation")
			Notification mNotification = new Notification( R.drawable.ic_launcher, msg_subtitle, System.currentTimeMillis());
			// Auto-cancel removes the notification when it is tapped; show-lights applies the LED timings below.
			mNotification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
			mNotification.defaults |= Notification.DEFAULT_SOUND;
			
			Intent notificationIntent;
			// With no url, the tap opens MainMenuActivity. Otherwise it opens a VIEW intent for
			// the parsed url.
			if ( url == null )
				notificationIntent  = new Intent(context, MainMenuActivity.class);
			else
				notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				
			notificationIntent.putExtra("extendedTitle", msg_title);           
			notificationIntent.putExtra("extendedText", msg_subtitle);
            // FLAG_UPDATE_CURRENT replaces the extras on an existing matching PendingIntent, so
            // the latest title and text reach the opened screen.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.setLatestEventInfo(context, msg_title, msg_subtitle, contentIntent);
           

            mNotification.ledOnMS=200;
            mNotification.ledOffMS=200;
            
			// Tracking is sent before notify, so it happens even if posting the notification later
			// fails.
			ServerNotification.Instance().sendPushTracking(context, push_id);	
			mNotManager.notify(NOTIFICATION_ID, mNotification);			
			Log.i ( "GCM-Receiver", "new message= "); 
		} 

		@Override 
		public void onError(Context context, String errorId) 
		{ 
			Log.i ("GCM-Receiver", "Received error: " + errorId); 
		} 

		@Override 
		public boolean onRecoverableError(Context context, String errorId) 
		{ 
			// Leaves the retry decision to the base class.
			return super.onRecoverableError(context, errorId); 
		} 
}
