/*
 * Keeps the activity in landscape, following the system auto-rotate setting. Each orientation
 * event rereads the setting, and only a change from the last value seen requests a new
 * orientation.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.OrientationEventListener;

final class OrientationListener extends OrientationEventListener
{
	private GL2JNIActivity activity;
	/**
	 * Starts at 3, which the 0-or-1 setting never equals, so the first event always applies a
	 * request.
	 */
	private int lastSetting = 3;

	OrientationListener(GL2JNIActivity activity, Context context)
	{
		super(context);
		this.activity = activity;
		enable();
	}

	@Override
	public final void onOrientationChanged(int orientation)
	{
		try
		{
			int newSetting = Settings.System.getInt(GL2JNIActivity.activityInstance.getContentResolver(), 
													Settings.System.ACCELEROMETER_ROTATION);
			if (lastSetting != newSetting)
			{
				lastSetting = newSetting;
				// Sensor landscape is used only when auto-rotate is on and the API level is 9 or
				// above. Any failure reading the setting is ignored.
				if (newSetting != 1 || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
					this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				else
					this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
		catch (Exception e)
		{
			
		}
	}
}
