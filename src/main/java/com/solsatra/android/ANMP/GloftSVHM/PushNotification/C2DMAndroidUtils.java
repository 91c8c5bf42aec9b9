package com.solsatra.android.ANMP.GloftSVHM.PushNotification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solsatra.android.ANMP.GloftSVHM.GL2JNILib;

/**
 * Registers the game with the push service, and shows the message of a notification that
 * brought the game to the front.
 */
public final class C2DMAndroidUtils
{
	static final String	SENDER			= "push@svhm.example";
	static final String	EXTRA_MESSAGE	= "message";

	public static void Init(Context context)
	{
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		intent.putExtra("sender", SENDER);
		context.startService(intent);
	}

	/**
	 * Intents without a push message are not the push service's and are left alone.
	 */
	public static void onNewIntent(Intent intent)
	{
		String message = intent.getStringExtra(EXTRA_MESSAGE);
		if (message != null)
			GL2JNILib.Toast(message);
	}
}
