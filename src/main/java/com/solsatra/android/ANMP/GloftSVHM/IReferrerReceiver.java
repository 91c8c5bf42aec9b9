package com.solsatra.android.ANMP.GloftSVHM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's install referrer and keeps it for the tracking requests.
 */
public class IReferrerReceiver extends BroadcastReceiver
{
	private static final String	PREFS	= "IReferrerPrefs";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String referrer = intent.getStringExtra("referrer");
		if (referrer != null)
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("referrer", referrer).commit();
	}

	/**
	 * Returns null until a referrer has been received.
	 */
	static String getReferrer(Context context)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("referrer", null);
	}
}
