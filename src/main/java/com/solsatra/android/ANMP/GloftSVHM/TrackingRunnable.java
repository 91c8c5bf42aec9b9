package com.solsatra.android.ANMP.GloftSVHM;

/**
 * Sends the launch tracking request.
 */
final class TrackingRunnable implements Runnable
{
	public final void run()
	{
		new TrackingRequest("&event=launch", 1).run();
	}
}
