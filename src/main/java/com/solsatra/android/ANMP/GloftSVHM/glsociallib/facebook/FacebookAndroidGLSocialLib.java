/*
 * Bridges the native game to Facebook. The constructor must run before any static method: it loads
 * the saved token and expiry into a new Facebook client and publishes itself in s_instance, which
 * every static entry point dereferences. Calls that open a sign-in or dialog are moved to the UI
 * thread first, graph requests run on Facebook's own threads, and SaveAuth and ClearAuth write the
 * same preferences file the constructor reads.
 */
package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

/**
 * The game's Facebook side. The native code calls the static methods and hears the outcome
 * through the four native callbacks. The session is saved in the activity's preferences, so a
 * later Login needs no dialog.
 */
public class FacebookAndroidGLSocialLib
{
	// The game's Facebook application id; the first commit does not give it.
	private static final String APP_ID = "0";
	private static final String PREFS = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "access_expires";

	static FacebookAndroidGLSocialLib s_instance;
	Facebook m_facebook;
	Activity m_activity;

	public FacebookAndroidGLSocialLib(Activity activity, Context context) {
		m_activity = activity;
		m_facebook = new Facebook(APP_ID);
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		m_facebook.setAccessToken(prefs.getString(TOKEN, null));
		m_facebook.setAccessExpires(prefs.getLong(EXPIRES, 0));
		// Set last, once the client holds the saved session; a later construction replaces the
		// instance every static method uses.
		s_instance = this;
	}

	private static boolean onUiThread() {
		// Compares loopers because authorize and dialog start an activity or show a dialog, which
		// need the main thread.
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static void Login() {
		if (!onUiThread()) {
			s_instance.m_activity.runOnUiThread(new LoginTask());
			return;
		}
		// A saved, still valid session skips sign-in and only fetches the player's profile;
		// otherwise authorize signs in first.
		if (s_instance.m_facebook.isSessionValid())
			s_instance.m_facebook.request("me", null, new DialogCompleteCallback());
		else
			s_instance.m_facebook.authorize(s_instance.m_activity, new TokenAuthListener());
	}

	public static void Logout() {
		// Facebook.logout does blocking network work, so it runs on a thread of its own.
		new Thread(new LogoutTask()).start();
	}

	public static void getMyInfo() {
		s_instance.m_facebook.request("me", null, new MyInfoCallback());
	}

	public static void GetPicture() {
		s_instance.m_facebook.request("me", fields("picture"), new PictureCallback());
	}

	public static void GetUid() {
		s_instance.m_facebook.request("me", fields("id"), new UidCallback());
	}

	/**
	 * Limits the graph answer to the named fields, e.g. fields("id") makes the request ask for me
	 * with fields=id.
	 */
	private static Bundle fields(String fields) {
		Bundle params = new Bundle();
		params.putString("fields", fields);
		return params;
	}

	/** Opens Facebook's request dialog with the message for the friends given by id (comma separated). */
	public static void SendRequestToFriends(String message, String friends) {
		if (!onUiThread()) {
			s_instance.m_activity.runOnUiThread(new FriendRequestTask(message, friends));
			return;
		}
		Bundle params = new Bundle();
		params.putString("message", message);
		params.putString("to", friends);
		s_instance.m_facebook.dialog(s_instance.m_activity, "apprequests", params, new AuthListener());
	}

	public static void AuthorizeSSOCallback(int requestCode, int resultCode, Intent data) {
		s_instance.m_facebook.authorizeCallback(requestCode, resultCode, data);
	}

	public static boolean SaveAuth() {
		// Stores the token and expiry the client holds now; a null token is stored as absent, so
		// the next constructor starts signed out. Returns whether commit succeeded.
		return prefs().edit()
				.putString(TOKEN, s_instance.m_facebook.getAccessToken())
				.putLong(EXPIRES, s_instance.m_facebook.getAccessExpires())
				.commit();
	}

	public static void ClearAuth() {
		// Empties the whole preferences file; the client in memory keeps its token until logout or
		// a new instance.
		prefs().edit().clear().commit();
	}

	private static SharedPreferences prefs() {
		return s_instance.m_activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static native void nativeOnFBDataLoad(String data);

	public static native void nativeOnFBDialogDidComplete();

	public static native void nativeOnFBDialogDidNotComplete();

	public static native void nativeOnFBFailWithError();
}
