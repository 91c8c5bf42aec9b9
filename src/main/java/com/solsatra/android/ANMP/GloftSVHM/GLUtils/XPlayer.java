package com.solsatra.android.ANMP.GloftSVHM.GLUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one GET request for a device. The last request's error code is 0 when it was answered
 * with 200, the HTTP status otherwise, and -1 when no answer came.
 */
public final class XPlayer
{
	private static int	lastErrorCode	= 0;
	private Device		device;
	private boolean		requestDone		= false;

	public XPlayer(Device device)
	{
		this.device		= device;
	}

	public void sendRequest(String url)
	{
		int code = -1;
		try
		{
			HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setRequestProperty("User-Agent", device.info);
			code = connection.getResponseCode();
			connection.disconnect();
			if (code == HttpURLConnection.HTTP_OK)
				code = 0;
		}
		catch (Exception e)
		{
		}
		lastErrorCode	= code;
		requestDone		= true;
	}

	public boolean isRequestDone()
	{
		return requestDone;
	}

	public static int getLastErrorCode()
	{
		return lastErrorCode;
	}
}
