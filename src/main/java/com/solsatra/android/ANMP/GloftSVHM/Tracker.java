package com.solsatra.android.ANMP.GloftSVHM;

import com.solsatra.android.ANMP.GloftSVHM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftSVHM.GLUtils.XPlayer;

/**
 * State shared by the tracker requests that TrackerQueryThread sends one at a time.
 */
final class Tracker
{
	static final Object	lock		= new Object();
	static Device		device;
	static String		deviceInfo	= GL2JNILib.getDeviceInfo();
	static XPlayer		player;

	private static final String[]	REQUEST_TYPES	= { "installer" };
	private static final int		INSTALLER		= 0;

	/**
	 * The request's URL, which also keys its "sent" mark. The network state is left out, so a
	 * request marked sent stays marked when the network changes.
	 */
	static String getQryRequestType(int requestType, int queryMode, boolean useCache, boolean forceRefresh)
	{
		return Tracking.buildURL(Tracking.serverUrl) + "&event=" + REQUEST_TYPES[requestType] + "&mode=" + queryMode + "&enc=1";
	}

	/**
	 * Mode 0 sends the installer request until one succeeds.
	 */
	static void launchInstallerTracker(int queryMode, boolean wifi)
	{
		new TrackerQueryThread(INSTALLER, queryMode, wifi, true).start();
	}
}
