package com.solsatra.android.ANMP.GloftSVHM.GLiveHTML;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftSVHM.GLUtils.Encrypter;
import com.solsatra.android.ANMP.GloftSVHM.GLUtils.SUtils;

/**
 * The game account screen: the account server's page in a WebView. The page signs the player in
 * through a glive://login?username=..&password=.. link, whose credentials are kept encrypted in
 * GLPrefsFile, and closes through glive://exit.
 */
public class GLLiveActivity extends Activity
{
	public static boolean isActive = false;

	private static final String PREFS = "GLPrefsFile";
	private static final String ACCOUNT_URL = "http://glive.example/account.php";
	private static final int WELCOME_MS = 3000;

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		isActive = true;
		Intent intent = getIntent();
		String user = intent.getStringExtra("username");
		String pass = intent.getStringExtra("password");
		String trophies = intent.getStringExtra("trophies");
		// A missing user or password extra is encoded as empty text, a missing trophies extra
		// becomes empty, and a missing createaccount flag becomes false.
		String url = Uri.parse(ACCOUNT_URL).buildUpon()
				.appendQueryParameter("gginame", intent.getStringExtra("gginame"))
				.appendQueryParameter("user", Encrypter.crypt(user != null ? user : ""))
				.appendQueryParameter("pass", Encrypter.crypt(pass != null ? pass : ""))
				.appendQueryParameter("trophies", trophies != null ? trophies : "")
				.appendQueryParameter("createaccount", String.valueOf(intent.getBooleanExtra("createaccount", false)))
				.build().toString();
		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link)
			{
				Uri uri = Uri.parse(link);
				// Returning false lets the WebView load links of any other scheme itself.
				if (!"glive".equals(uri.getScheme()))
					return false;
				if ("login".equals(uri.getHost()))
					saveLogin(GLLiveActivity.this, uri.getQueryParameter("username"), uri.getQueryParameter("password"));
				else if ("exit".equals(uri.getHost()))
					close();
				// Every glive link is consumed, including unknown hosts, which do nothing.
				return true;
			}
		});
		setContentView(webView);
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed()
	{
		// Back goes through close, so isActive is cleared as well as the activity finished.
		close();
	}

	private void close()
	{
		isActive = false;
		finish();
	}

	private static void saveLogin(Context context, String user, String pass)
	{
		// Missing parameters are stored as the encoding of empty text. commit writes before
		// returning.
		context.getSharedPreferences(PREFS, 0).edit()
				.putString("username", Encrypter.crypt(user != null ? user : ""))
				.putString("password", Encrypter.crypt(pass != null ? pass : ""))
				.commit();
	}

	/**
	 * The stored value decrypted, or "" when there is none.
	 */
	private static String read(Context context, String key)
	{
		String value = context.getSharedPreferences(PREFS, 0).getString(key, null);
		// trim drops surrounding whitespace from the decoded value.
		return value != null ? Encrypter.decrypt(value).trim() : "";
	}

	public static String getUsername(Context context)
	{
		return read(context, "username");
	}

	public static String getPassword(Context context)
	{
		return read(context, "password");
	}

	public static void setMPLogout()
	{
		// Uses the context that SUtils holds, so SUtils.setContext must have run before this call.
		SharedPreferences.Editor editor = SUtils.getContext().getSharedPreferences(PREFS, 0).edit();
		editor.remove("username").remove("password").commit();
	}

	/**
	 * Shows the player's name over the game's layout for a few seconds. Safe to call from any
	 * thread.
	 */
	public static void popupWelcomeUser(final Activity activity, final RelativeLayout layout)
	{
		// Read on the caller's thread, before the view work is posted to the UI thread.
		final String name = getUsername(activity);
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				final TextView popup = new TextView(activity);
				popup.setText("Welcome back, " + name);
				popup.setTextColor(Color.WHITE);
				popup.setBackgroundColor(0xCC202040);
				popup.setPadding(24, 12, 24, 12);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layout.addView(popup, params);
				// Queues the popup's removal on the layout 3000 ms later.
				layout.postDelayed(new Runnable()
				{
					public void run()
					{
						layout.removeView(popup);
					}
				}, WELCOME_MS);
			}
		});
	}
}
