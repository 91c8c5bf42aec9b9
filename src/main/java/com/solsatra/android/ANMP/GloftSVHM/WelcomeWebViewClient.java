/*
 * Drives the welcome-screen WebView: links with the play:, link:, exit: and goto: prefixes act on
 * the activity and close the welcome screen, and a page that reported a load error closes it once
 * loading finishes. shouldOverrideUrlLoading always returns true and loads any other URL itself.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WelcomeWebViewClient extends WebViewClient
{
	private WelcomeScreenActivity	activity					= null;
	private boolean					loadFailed					= false;

	WelcomeWebViewClient(WelcomeScreenActivity activity)
	{
		this.activity		= activity;
	}

	private void openExternalUrl(String url)
	{
		if (url != null && url.length() > 0)
		{
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(intent);
			}
			catch (Exception exception)
			{
			}
		}
	}

	public final void onPageFinished(WebView webview, String url)
	{
		// The loadFailed flag set by onReceivedError is checked here and then reset for the next
		// page.
		if (loadFailed == true)
		{
			activity.closeWelcome();
		}
		loadFailed	= false;
	}

	public final void onPageStarted(WebView webview, String url, Bitmap favicon)
	{
	}

	public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
	{
		loadFailed	= true;
	}

	public final boolean shouldOverrideUrlLoading(WebView webview, String url)
	{
		if (url.startsWith("play:"))
		{
			activity.launchPackage(url.replace("play:", ""));
			activity.closeWelcome();
		}
		else if (url.startsWith("link:"))
		{
			openExternalUrl(url.replace("link:", ""));
			activity.closeWelcome();
		}
		else if (url.startsWith("exit:"))
		{
			activity.closeWelcome();
		}
		else if (url.startsWith("goto:"))
		{
			try
			{
				// The text after "goto:" goes to splashScreenFunc; if it throws, the welcome
				// screen still closes.
				GL2JNIActivity.splashScreenFunc(url.replace("goto:", ""));
			}
			catch (Exception exception)
			{
			}
			activity.closeWelcome();
		}
		else if (url.startsWith("http://promo.vendor.example/redir/ads/splashscreen_click.php"))
		{
			webview.loadUrl(url);
		}
		else if (url.startsWith("http://promo.vendor.example/redir/?from")
			&& url.indexOf("ctg=PLAY") == -1)
		{
			// Only redirect links without ctg=PLAY open outside; PLAY redirects reach the final
			// branch and load in the view.
			openExternalUrl(url);
			activity.closeWelcome();
		}
		else if (url.startsWith("vnd.youtube:"))
		{
			activity.openVideoLink(url);
		}
		else
		{
			webview.loadUrl(url);
		}
		return true;
	}
}
