package com.solsatra.android.ANMP.GloftSVHM;

import android.content.Context;

/**
 * Holds the context of the activity that last resumed the game.
 */
public final class SendInfo
{
	private static Context context;

	public static void setContext(Context c)
	{
		context = c;
	}
}
