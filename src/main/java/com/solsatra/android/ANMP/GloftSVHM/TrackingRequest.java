/*
 * Builds a tracking URL and fires one GET request at it, ignoring the response body and swallowing
 * every exception.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import com.solsatra.android.ANMP.GloftSVHM.GLUtils.SUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

final class TrackingRequest implements Runnable
{
	private  String url=null ;
	private  int checkMode=0 ;

	TrackingRequest(String url, int checkMode)
	{
		this.url		= url;
		this.checkMode	= checkMode;
	}

	public final void run()
	{
		try
		{
			String org_url	= Tracking.buildURL(Tracking.serverUrl);
			// Parts are joined in this order: the server base from buildURL, the caller's suffix,
			// an optional check flag, the referrer if any, then "&enc=1". With checkMode 1 and
			// referrer "r=x" the result is base + url + "&check=1&r=x&enc=1".
			String full_url	= org_url + url;

			switch (checkMode)
			{
				case 1:
				{
					full_url	= full_url + "&check=1";
				}
				break;

				case 2:
				{
					full_url	= full_url + "&check=2";
				}
				break;

				// Any checkMode other than 1 or 2 adds no check parameter.
				default:
				break;
			}
			String referrer	= IReferrerReceiver.getReferrer(SUtils.getContext());
			if (referrer != null)
			{
				full_url	= full_url + '&' + referrer;
			}
			full_url			= full_url + "&enc=1";

			URL targetUrl = new URL(full_url);
			HttpURLConnection connection = (HttpURLConnection)targetUrl.openConnection();
			// The connect timeout comes from Tracking.connectTimeout; the Connection: close header
			// asks the server not to keep the socket open.
			connection.setConnectTimeout(Tracking.connectTimeout);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Connection","close");
			// Reading the response code makes the request go out. The body is never read, and the
			// connection is let go at once.
			connection.getResponseCode();
			connection.disconnect();
		}
		catch (UnknownHostException e)
		{
		}
		catch (Exception e)
		{
		}
	}
}
