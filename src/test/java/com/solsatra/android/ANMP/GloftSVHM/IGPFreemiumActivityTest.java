/*
 * Opens IGPFreemiumActivity through GL2JNILib.OpenIGPFreemium and checks the page URL it loads,
 * igpState and audio suspension, the game restart after a phone call, how page links are routed,
 * and the three ways of closing the page.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTelephonyManager;
import stubs.GameRunner;

import stubs.EngineLog;
import stubs.GameStart;

@RunWith(GameRunner.class)
public class IGPFreemiumActivityTest {
	private GL2JNIActivity game;

	/**
	 * Builds the activity from the intent the game started, so the extras set by OpenIGPFreemium
	 * reach it.
	 */
	private IGPFreemiumActivity open(int language) {
		GL2JNILib.OpenIGPFreemium(language);
		Intent started = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(IGPFreemiumActivity.class, started).setup().get();
	}

	@Test
	public void pageOpensRoutesLinksAndCloses() {
		game = GameStart.launch().get();
		IGPFreemiumActivity igp = open(1);
		WebView web = IGPFreemiumActivity.webView;
		String url = shadowOf(web).getLastLoadedUrl();
		// Language 1 gives lg=FR; the country comes from the default locale and udid is the plain
		// identifier.
		assertTrue(url, url.startsWith("http://ads.example/redir/freemium/hdfreemium.php?from=SVHM&country="
				+ Locale.getDefault().getCountry() + "&lg=FR&udid=" + GL2JNILib.getIdentifier() + "&"));
		// d is manufacturer and model joined by an underscore, with spaces removed.
		assertTrue(url, url.contains("&d=" + (Build.MANUFACTURER + "_" + Build.MODEL).replace(" ", "") + "&"));
		assertTrue(url, url.matches(".*&type=GOOGLEMP&width=\\d+"));
		// While the page is open igpState is 1 and the game's audio is suspended.
		assertEquals(1, GL2JNILib.igpState);
		assertTrue(EngineLog.calls().contains("nativeSuspendAudio()"));

		// a call ends: the game is started again three seconds later, and the page is not held up
		ShadowTelephonyManager phone = shadowOf(igp.getSystemService(TelephonyManager.class));
		// Nothing is started while the call ends. idleFor moves the main looper's clock forward,
		// so the delayed start runs without real waiting.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertNull(shadowOf(igp).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(GL2JNIActivity.class.getName(), shadowOf(igp).getNextStartedActivity().getComponent().getClassName());

		// links in the page
		WebViewClient client = shadowOf(web).getWebViewClient();
		String play = "http://promo.vendor.example/redir/?from=SVHM&t=bundle&ctg=PLAY";
		// An http link loads in the same web view.
		client.shouldOverrideUrlLoading(web, play);
		assertEquals(play, shadowOf(web).getLastLoadedUrl());
		// A play: link to a package that is not installed starts a browser redirect whose type
		// becomes game and whose category becomes FRINSTALL, keeping the old category.
		client.shouldOverrideUrlLoading(web, "play:com.example.notinstalled?ref=1");
		assertEquals("http://promo.vendor.example/redir/?from=SVHM&t=game&ctg=FRINSTALL&old_ctg=PLAY",
				shadowOf(igp).getNextStartedActivity().getDataString());
		// With no app for vnd.youtube, the web watch URL for the id is started; once a player
		// resolves the intent, the original vnd.youtube URI is started instead.
		client.shouldOverrideUrlLoading(web, "vnd.youtube:abc");
		assertEquals("http://www.youtube.com/watch?v=abc", shadowOf(igp).getNextStartedActivity().getDataString());
		Intent video = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:abc"));
		ResolveInfo player = new ResolveInfo();
		player.activityInfo = new ActivityInfo();
		player.activityInfo.packageName = "com.example.video";
		player.activityInfo.name = "com.example.video.Player";
		shadowOf(igp.getPackageManager()).addResolveInfoForIntent(video, player);
		client.shouldOverrideUrlLoading(web, "vnd.youtube:abc");
		assertEquals("vnd.youtube:abc", shadowOf(igp).getNextStartedActivity().getDataString());
		// A link to signalBackUrl followed by /close finishes the page.
		client.shouldOverrideUrlLoading(web, IGPFreemiumActivity.signalBackUrl + "/close");
		assertTrue(igp.isFinishing());

		// the close button: pressed and released inside it
		igp = open(1);
		EngineLog.clear();
		// The close button is the last child of the page's layout.
		ViewGroup page = (ViewGroup) ((ViewGroup) igp.findViewById(android.R.id.content)).getChildAt(0);
		View button = page.getChildAt(page.getChildCount() - 1);
		// Down and up both land inside the button. Closing returns igpState to 0 and resumes the
		// audio.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(igp.isFinishing());
		assertEquals(0, GL2JNILib.igpState);
		assertTrue(EngineLog.calls().contains("nativeResumeAudio()"));

		// an unknown language shows English; Back closes the page
		igp = open(12);
		// Language 12 has no code of its own, so the page shows English.
		assertTrue(shadowOf(IGPFreemiumActivity.webView).getLastLoadedUrl().contains("&lg=EN&"));
		// Back, pressed and released, closes the page and resets igpState as well.
		igp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		igp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(igp.isFinishing());
		assertEquals(0, GL2JNILib.igpState);
	}
}
