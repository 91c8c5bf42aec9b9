/*
 * Sends one tracker request on its own thread and records successful sends in the preference file
 * "GL2JNIActivityTInfo". Each run holds Tracker.lock, so concurrent threads send one at a time,
 * and each one replaces the shared Tracker.device and Tracker.player.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import com.solsatra.android.ANMP.GloftSVHM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftSVHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftSVHM.GLUtils.XPlayer;

final class TrackerQueryThread extends Thread
{
	private int		requestType;
	private int		queryMode;
	private boolean	useCache;
	private boolean	forceRefresh;

	TrackerQueryThread(int requestType, int queryMode, boolean useCache, boolean forceRefresh)
	{
		this.requestType	= requestType;
		this.queryMode		= queryMode;
		this.useCache		= useCache;
		this.forceRefresh	= forceRefresh;
	}

	public final void run()
	{
		synchronized(Tracker.lock)
		{
			String request			= Tracker.getQryRequestType(requestType, queryMode, useCache, forceRefresh);
			// Skip the request only if it was already sent successfully once
			if (queryMode != 0 || forceRefresh == false || SUtils.getPreferenceBoolean(request, false, "GL2JNIActivityTInfo") == false)
			{
				// Sending happens unless queryMode is 0, forceRefresh is true and the stored flag
				// for this request string is true; for example, mode 0 with forceRefresh false
				// always sends.
				Tracker.device			= new Device();
				Tracker.device.init(Tracker.deviceInfo);
				Tracker.player			= new XPlayer(Tracker.device);
				Tracker.player.sendRequest(request);
				// Polls every 100 ms with no upper limit, keeping the lock until the request
				// finishes.
				while (Tracker.player.isRequestDone() == false)
				{
					try
					{
						Thread.sleep(100);
					}
					catch (Exception exception)
					{
					}
				}
				// The request string itself is the preference key, so identical requests share one
				// flag.
				if (XPlayer.getLastErrorCode() == 0)
				{
					SUtils.setPreference(request, true, "GL2JNIActivityTInfo");
				}
			}
		}
	}
}
