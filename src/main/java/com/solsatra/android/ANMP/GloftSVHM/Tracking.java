package com.solsatra.android.ANMP.GloftSVHM;

/**
 * The tracking server's address, with the tokens that buildURL fills, and the install referrer
 * request.
 */
final class Tracking
{
	static String	serverUrl		= "http://tracking.example/track.php?game=#GAME#&ver=#VERSION#&country=#COUNTRY#&lang=#LANG#&id=#ID#&android_id=#ANDROID_ID#&d=#DEVICE#&f=#FIRMWARE#&line=#LINE_NUMBER#";
	static int		connectTimeout	= 10000;

	static String buildURL(String url)
	{
		return GL2JNILib.buildURL(url);
	}

	static void SendInstallReferrer()
	{
		new Thread(new TrackingRequest("&event=install", 2)).start();
	}
}
