/*
 * Shows each push message as a notification whose tap opens GL2JNIActivity carrying the message
 * under the same extra that C2DMAndroidUtils.onNewIntent reads; broadcasts without a message are
 * ignored.
 */
package com.solsatra.android.ANMP.GloftSVHM.PushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solsatra.android.ANMP.GloftSVHM.GL2JNIActivity;

/**
 * Turns a message from the push service into a notification that opens the game with it.
 */
public class C2DMReceiver extends BroadcastReceiver
{
	private static final String	CHANNEL	= "push";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String message = intent.getStringExtra(C2DMAndroidUtils.EXTRA_MESSAGE);
		if (message == null)
			return;
		Intent open = new Intent(context, GL2JNIActivity.class);
		open.putExtra(C2DMAndroidUtils.EXTRA_MESSAGE, message);
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		// Channels exist only from API 26, where a notification without one is not shown; creating
		// a channel that already exists leaves it as it is.
		if (Build.VERSION.SDK_INT >= 26)
		{
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Game news", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
			.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
			.setContentText(message)
			.setAutoCancel(true)
			.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// With the fixed id 1 and request code 0, each message replaces the previous notification,
		// and FLAG_UPDATE_CURRENT puts the newest message into the one shared pending intent.
		manager.notify(1, builder.build());
	}
}
