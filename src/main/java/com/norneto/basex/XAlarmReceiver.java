/*
 * Shows an alarm-triggered notification only when the app is not already running. It reads a
 * title, message and index from the broadcast extras, makes sure a high-importance channel exists
 * on O and later, and posts a notification that opens the app's launch activity, using the index
 * as the notification id.
 */
package com.norneto.basex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class XAlarmReceiver extends BroadcastReceiver
{
	private static String TAG = "yygx";

	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A positive result from XUtil.IsAppAlive ends the method at once, so nothing is shown
		// while the app counts as alive.
		int running = XUtil.IsAppAlive(context, context.getPackageName());
		Log.i(TAG, " local receiver begin");
		if(running > 0){
			return;
		}
        Intent launchIntent;
        NotificationManager notificationManager=((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE));

        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("msg");
        int idx = intent.getIntExtra("idx", 0);
        Log.i(TAG, "  local receiver index " + idx + "|title|" + message);
		
		// All three extras are required. An absent "idx" reads as 0 through the default, so a
		// broadcast without it is dropped just like one with a blank title or message.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message) || idx == 0) {
			Log.i(TAG, "  local  receiver notification is valid, " + idx + "|" + title + "|" + message);
			return;
		}

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel =  new NotificationChannel("notification",  "\u6d88\u606f\u8ba2\u9605",   NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(channel);
		}
		launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		PendingIntent resultPendingIntent;
		// Android S and later reject a PendingIntent with no mutability flag, so FLAG_IMMUTABLE is
		// added only there.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			resultPendingIntent = PendingIntent.getActivity(context,0, launchIntent,PendingIntent.FLAG_UPDATE_CURRENT |PendingIntent.FLAG_IMMUTABLE);
		}
		else {
			resultPendingIntent = PendingIntent.getActivity(context,0, launchIntent,PendingIntent.FLAG_UPDATE_CURRENT );
		}
		
		builder = new Notification.Builder(context)
			.setContentIntent(resultPendingIntent)
			.setContentTitle(title)
			.setContentText(message)
			.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
			.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon))
			.setSmallIcon(context.getApplicationInfo().icon)
			.setVibrate(new long[] {1000, 1000})
			.setLights(0xFF00FF00, 3000, 3000)
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder = builder.setChannelId("notification");
		}
		// Posting under idx means a later alarm with the same index replaces the earlier
		// notification rather than adding another.
		notificationManager.notify(idx, builder.build());  
		Log.e(TAG, " local receiver end");
	}


}
