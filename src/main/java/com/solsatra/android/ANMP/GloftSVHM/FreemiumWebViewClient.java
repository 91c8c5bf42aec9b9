/*
 * Steers navigation in the freemium WebView: every link passes through shouldOverrideUrlLoading,
 * which launches installed games for play: links, opens some redirect and store links in outside
 * apps, closes the activity on the signal-back URL and loads everything else in the same view. It
 * shares static state with IGPFreemiumActivity, setting canGoBack as pages start and keeping
 * pendingUrl between a PLAY redirect and the later play: link. A spinner dialog is shown from page
 * start to page finish.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FreemiumWebViewClient extends WebViewClient
{
	private IGPFreemiumActivity		activity			= null;
	private ProgressDialog			progressDialog		= null;

	FreemiumWebViewClient(IGPFreemiumActivity activity)
	{
		this.activity		= activity;
	}

	/**
	 * Starts an ACTION_VIEW intent for a non-empty URL and then reloads the shared WebView; any
	 * failure, such as no app handling the URL, is dropped silently and skips the reload.
	 */
	private void openExternalUrl(String urlToOpen)
	{
		if (urlToOpen != null && urlToOpen.length() > 0)
		{
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
				activity.startActivity(intent);
				IGPFreemiumActivity.webView.reload();
			}
			catch (Exception exception)
			{
			}
		}
	}

	public final void onPageFinished(WebView webview, String url)
	{
		if (progressDialog != null)
		{
			try
			{
				progressDialog.dismiss();
			}
			catch (Exception exception)
			{
			}
			// Cleared even if dismiss threw, so the next page start builds a fresh dialog.
			progressDialog = null;
		}
	}

	public final void onPageStarted(WebView webview, String url, Bitmap favicon)
	{
		// gameInfoUrl pages allow going back; other promo pages outside adRedirectUrl forbid it;
		// any other URL leaves canGoBack as it was.
		if (url.startsWith(IGPFreemiumActivity.gameInfoUrl))
		{
			IGPFreemiumActivity.canGoBack	= true;
		}
		else if (!url.startsWith(IGPFreemiumActivity.adRedirectUrl) && url.indexOf("promo.vendor.example") != -1)
		{
			IGPFreemiumActivity.canGoBack	= false;
		}

		// Only one dialog exists at a time: a redirect that starts a second page before the first
		// finishes reuses the dialog already showing.
		if (progressDialog == null)
		{
			try
			{
				progressDialog = new ProgressDialog(activity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(activity.getString(IGPFreemiumActivity.loadingTextIds[IGPFreemiumActivity.languageIndex], this));
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}
			catch (Exception exception)
			{
			}
		}
	}

	public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error)
	{
		// Cancelling the handler stops the load on any certificate error instead of proceeding.
		handler.cancel();
	}

	public boolean shouldOverrideUrlLoading(WebView webview, String urlToOpen)
	{
		// The method always returns true, so the WebView never navigates on its own; every branch
		// either loads the URL explicitly or hands it elsewhere.
		if (urlToOpen.startsWith("play:") == true)
		{
			try
			{
				// For example "play:com.example.game?x=1" becomes "com.example.game". If that
				// package is not installed, getLaunchIntentForPackage returns null, addCategory
				// throws, and the catch opens pendingUrl instead.
				urlToOpen		= urlToOpen.replace("play:", "");
				urlToOpen		= urlToOpen.split("[?]")[0];
				Intent intent	= activity.getPackageManager().getLaunchIntentForPackage(urlToOpen);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				activity.startActivity(intent);
			}
			catch (Exception e)
			{
				// The game is not installed: open its pending install link instead
				if (IGPFreemiumActivity.pendingUrl != null)
				{
					openExternalUrl(IGPFreemiumActivity.pendingUrl);
					// Cleared after use so a later failed play: link does not reopen the same
					// install link.
					IGPFreemiumActivity.pendingUrl	= null;
				}
			}
		}
		else if (urlToOpen.startsWith("http://promo.vendor.example/redir/?from") || urlToOpen.startsWith("http://promo.vendor.example/redir/index.php?from"))
		{
			if (urlToOpen.indexOf("ctg=PLAY") != -1)
			{
				// Remember the install link in case the game cannot be launched
				IGPFreemiumActivity.pendingUrl	= urlToOpen.replace("t=bundle", "t=game");
				// Example: "...?from=A&t=bundle&ctg=PLAY" is stored as
				// "...?from=A&t=game&ctg=FRINSTALL&old_ctg=PLAY", while the original URL is still
				// loaded in the view.
				IGPFreemiumActivity.pendingUrl	= IGPFreemiumActivity.pendingUrl.replace("ctg=PLAY", "ctg=FRINSTALL&old_ctg=PLAY");
				webview.loadUrl(urlToOpen);
			}
			else
			{
				openExternalUrl(urlToOpen);
			}
		}
		else if (urlToOpen.startsWith(IGPFreemiumActivity.signalBackUrl))
		{
			activity.close();
		}
		else if (urlToOpen.startsWith("vnd.youtube:"))
		{
			activity.openExternalUrl(urlToOpen);
		}
		else if (urlToOpen.startsWith("amzn://"))
		{
			openExternalUrl(urlToOpen);
		}
		else
		{
			webview.loadUrl(urlToOpen);
		}

		return true;
	}
}
