/*
 * On every broadcast it receives, calls the static GL2JNILib.pauseOnLowBattery; the intent is not
 * inspected, so the receiver's registration decides which broadcasts trigger the pause.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LowBatteryReceiver extends BroadcastReceiver
{
	private GL2JNIActivity	activity		= null;

	LowBatteryReceiver(GL2JNIActivity activity)
	{
		this.activity		= activity;
	}

	public final void onReceive(Context context, Intent intent)
	{
		GL2JNILib.pauseOnLowBattery();
	}
}
