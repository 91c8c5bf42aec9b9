/*
 * Watches FbDialog's web view: the redirect to REDIRECT_URI or a page load error reports to the
 * dialog's listener and then dismisses spinner and dialog. Between those the spinner follows each
 * page load.
 */
package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * FbDialog's pages. The redirect to Facebook.REDIRECT_URI ends the dialog: its query and fragment
 * values go to the listener, or its "error" (a refusal by the player counts as a cancel).
 */
final class FbWebViewClient extends WebViewClient
{
	private final FbDialog mDialog;

	FbWebViewClient(FbDialog dialog) {
		mDialog = dialog;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Other URLs load normally in the web view; returning true below keeps the redirect page
		// itself from loading.
		if (!url.startsWith(Facebook.REDIRECT_URI))
			return false;
		Bundle values = parseUrl(url);
		String error = values.getString("error");
		if (error == null)
			mDialog.mListener.onComplete(values);
		else if (error.equals("access_denied"))
			mDialog.mListener.onCancel();
		else
			mDialog.mListener.onFacebookError(new FbError(error));
		close();
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		mDialog.mListener.onDialogError(new FbDialogError(description + " (" + errorCode + "): " + failingUrl));
		close();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		mDialog.mSpinner.show();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		mDialog.mSpinner.dismiss();
	}

	private void close() {
		mDialog.mSpinner.dismiss();
		mDialog.dismiss();
	}

	private static Bundle parseUrl(String url) {
		Uri uri = Uri.parse(url);
		Bundle values = new Bundle();
		// Values may arrive in the query or the fragment; both are read, fragment second, so a
		// fragment value replaces a query value with the same key.
		for (String part : new String[] { uri.getEncodedQuery(), uri.getEncodedFragment() }) {
			if (part == null)
				continue;
			for (String pair : part.split("&")) {
				int eq = pair.indexOf('=');
				// Pairs without '=' or with an empty key are skipped; e.g. "access_token=abc&x"
				// keeps only access_token, and "a=" gives an empty string.
				if (eq > 0)
					values.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
			}
		}
		return values;
	}
}
