/*
 * Signs the player in and talks to Facebook for the game. authorize tries the Facebook app's
 * sign-in first and falls back to the web oauth dialog; both paths end in setSession, which stores
 * the token and turns expires_in seconds into an absolute expiry time. dialog and openUrl both
 * build their query string through encodeUrl and add the current token, so calls made after a
 * sign-in act as the player.
 */
package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The game's Facebook client. It signs the player in through the Facebook app when one is
 * installed, else through FbDialog, keeps the session token, opens dialogs, and asks the graph
 * over HTTP on a thread of its own.
 */
public class Facebook
{
	/**
	 * A page that redirects to this prefix ends the web dialog; FbWebViewClient watches for it.
	 */
	static final String REDIRECT_URI = "fbconnect://success";
	private static final String DIALOG_URL = "https://m.facebook.com/dialog/";
	private static final String GRAPH_URL = "http://graph.facebook.com/";
	private static final String LOGOUT_URL = "http://api.facebook.com/method/auth.expireSession";
	// Any code but 1: GL2JNIActivity keeps result code 1 for itself.
	private static final int SSO_REQUEST = 0xFB;

	private final String mAppId;
	private String mAccessToken;
	private long mAccessExpires;
	/**
	 * Set only while the Facebook app's sign-in is running, so authorizeCallback can tell its own
	 * result from other activity results.
	 */
	private FbAuthListener mAuthListener;

	public Facebook(String appId) {
		mAppId = appId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	public boolean isSessionValid() {
		// An expiry of 0 counts as no expiry; setSession stores 0 when expires_in is missing or
		// "0".
		return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	public void authorize(Activity activity, FbAuthListener listener) {
		Intent sso = new Intent().setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth")
				.putExtra("client_id", mAppId);
		// resolveActivity is null when the Facebook app or its ProxyAuth activity is absent, and
		// the player then gets the web dialog instead.
		if (activity.getPackageManager().resolveActivity(sso, 0) != null) {
			mAuthListener = listener;
			activity.startActivityForResult(sso, SSO_REQUEST);
			return;
		}
		Bundle params = new Bundle();
		params.putString("client_id", mAppId);
		params.putString("type", "user_agent");
		// SessionListener stores the session before the caller's listener runs, so isSessionValid
		// is already true inside onComplete.
		dialog(activity, "oauth", params, new SessionListener(listener));
	}

	/** The result of the Facebook app's sign-in started by authorize. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		FbAuthListener listener = mAuthListener;
		// Other request codes belong to other parts of the activity; a null listener means no app
		// sign-in is pending or its result was already handled.
		if (requestCode != SSO_REQUEST || listener == null)
			return;
		// Cleared before any callback so a second delivery of the same result is ignored.
		mAuthListener = null;
		// An error extra wins over the result code; a missing intent with no error counts as a
		// cancel.
		String error = data == null ? null : data.getStringExtra("error");
		if (error != null)
			listener.onFacebookError(new FbError(error));
		else if (resultCode != Activity.RESULT_OK || data == null)
			listener.onCancel();
		else {
			setSession(data.getExtras());
			listener.onComplete(data.getExtras());
		}
	}

	public void dialog(Context context, String action, Bundle params, FbAuthListener listener) {
		params.putString("display", "touch");
		params.putString("redirect_uri", REDIRECT_URI);
		// The oauth dialog already carries client_id from authorize and is how a token is
		// obtained, so only other dialogs get app_id and the current token.
		if (!action.equals("oauth")) {
			params.putString("app_id", mAppId);
			if (isSessionValid())
				params.putString("access_token", mAccessToken);
		}
		new FbDialog(context, DIALOG_URL + action + "?" + encodeUrl(params), listener).show();
	}

	/** Asks the graph for graphPath; the listener hears the body, or the failure, on another thread. */
	public void request(final String graphPath, final Bundle params, final FbRequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					// openUrl blocks on this new thread, so every listener callback runs here and
					// not on the caller's thread.
					listener.onResponse(openUrl(GRAPH_URL + graphPath, params));
				} catch (FileNotFoundException e) {
					listener.onFileNotFound();
				} catch (MalformedURLException e) {
					listener.onMalformedUrl();
				} catch (IOException e) {
					listener.onIOException();
				}
			}
		}.start();
	}

	/** Ends the session at Facebook and forgets the token and the dialog's cookies. */
	public void logout(Context context) throws MalformedURLException, IOException {
		CookieSyncManager.createInstance(context);
		// Removing the cookies keeps the next web dialog from reusing the old web sign-in.
		CookieManager.getInstance().removeAllCookie();
		try {
			// This request blocks the calling thread; finally still clears the token and expiry
			// when it throws.
			openUrl(LOGOUT_URL, null);
		} finally {
			setAccessToken(null);
			setAccessExpires(0);
		}
	}

	private String openUrl(String url, Bundle params) throws MalformedURLException, IOException {
		// A copy, so adding format and access_token does not change the caller's bundle.
		Bundle query = params == null ? new Bundle() : new Bundle(params);
		query.putString("format", "json");
		if (mAccessToken != null)
			query.putString("access_token", mAccessToken);
		HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + encodeUrl(query)).openConnection();
		InputStream in;
		try {
			in = conn.getInputStream();
		} catch (IOException e) {
			// Facebook tells its errors in the body of a failed answer.
			in = conn.getErrorStream();
			// With no error body either, the original exception reaches request's catch blocks.
			if (in == null)
				throw e;
		}
		StringBuilder body = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			// Lines are joined without their line breaks; a JSON body stays valid.
			for (String line = reader.readLine(); line != null; line = reader.readLine())
				body.append(line);
		} finally {
			reader.close();
		}
		return body.toString();
	}

	private void setSession(Bundle values) {
		mAccessToken = values.getString("access_token");
		String expires = values.getString("expires_in");
		// Example: expires_in "3600" read at time T gives T + 3,600,000 ms; a non-numeric value
		// throws NumberFormatException out of the sign-in callback.
		mAccessExpires = expires == null || expires.equals("0") ? 0
				: System.currentTimeMillis() + Long.parseLong(expires) * 1000;
	}

	private static String encodeUrl(Bundle params) {
		StringBuilder sb = new StringBuilder();
		// Keys and values are percent-encoded and joined with '&', e.g. a bundle holding only
		// fields=id gives "fields=id"; key order follows the bundle's key set.
		for (String key : params.keySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(Uri.encode(key)).append('=').append(Uri.encode(params.getString(key)));
		}
		return sb.toString();
	}

	/** Takes the new session from the sign-in dialog before its listener hears of it. */
	private final class SessionListener implements FbAuthListener
	{
		private final FbAuthListener mListener;

		SessionListener(FbAuthListener listener) {
			mListener = listener;
		}

		@Override
		public void onComplete(Bundle values) {
			setSession(values);
			mListener.onComplete(values);
		}

		@Override
		public void onFacebookError(FbError e) {
			mListener.onFacebookError(e);
		}

		@Override
		public void onDialogError(FbDialogError e) {
			mListener.onDialogError(e);
		}

		@Override
		public void onCancel() {
			mListener.onCancel();
		}
	}
}
