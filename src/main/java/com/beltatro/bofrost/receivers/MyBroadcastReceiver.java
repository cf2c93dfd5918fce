/*
 * Reacts to two broadcasts: after device boot it asks the application object to set all alarms
 * again, and on the app's alarm action it opens the item list activity, passing on the alarm's ID,
 * and posts a notification.
 */
package com.beltatro.bofrost.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltatro.bofrost.BoFrostApp;
import com.beltatro.bofrost.R;
import com.beltatro.bofrost.activities.ActivityList;

public class MyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			BoFrostApp.getApp().setAllAlarms();
		}
		else if(intent.getAction().equals(BoFrostApp.INTENT_ACTION_ALARM)) {
			Intent activityToBeOpenedIntent = new Intent(context, ActivityList.class);     
			// NEW_TASK is needed because the activity is started from a receiver context rather
			// than from an activity.
			activityToBeOpenedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A missing ID in the alarm intent is forwarded as -1.
			activityToBeOpenedIntent.putExtra("ID", intent.getIntExtra("ID", -1));
			context.startActivity(activityToBeOpenedIntent);
			showNotification(context);
		}
	}
	
	private void showNotification(Context context) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notification = new Notification.Builder(context)
		.setSmallIcon(R.drawable.fridge_icon)
		.setContentTitle("FrigoOK - Prodotto in scadenza")
		.setAutoCancel(true)
		.setDefaults(Notification.DEFAULT_LIGHTS|Notification.DEFAULT_SOUND)
		.build();
		
		Intent notificationIntent = new Intent(context, ActivityList.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		notification.contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		
		// The fixed ID 0 means each new alarm notification replaces the previous one instead of
		// stacking.
		mNotificationManager.notify(0, notification);
	}

}
