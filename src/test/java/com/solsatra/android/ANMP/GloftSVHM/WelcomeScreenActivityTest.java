/*
 * Exercises the welcome-screen flow. downloadWelcomeScr fetches a page and its assets into the
 * external html folder on an HtmlDownloadThread. launchWelcomeScr then starts
 * WelcomeScreenActivity, which loads the saved page in a WebView whose client handles the page's
 * own link schemes. The game field must be set first because launch reads the intent that
 * launchWelcomeScr started from it. A failed download is recorded on the static downloader, and a
 * screen launched after it finishes itself.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import stubs.GameRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.GameStart;
import stubs.StubServer;

@RunWith(GameRunner.class)
public class WelcomeScreenActivityTest {
	private GL2JNIActivity game;

	/**
	 * Polls every 25 ms for up to about ten seconds, then asserts so a timeout fails.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++)
			Thread.sleep(25);
		assertTrue(done.getAsBoolean());
	}

	private void download(int language) throws InterruptedException {
		GL2JNILib.downloadWelcomeScr(language);
		// The download counts as done once no HtmlDownloadThread is alive.
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof HtmlDownloadThread));
	}

	private WelcomeScreenActivity launch() {
		GL2JNILib.launchWelcomeScr(0);
		// Builds the activity from the exact intent the game started, so its extras reach
		// onCreate.
		Intent started = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(WelcomeScreenActivity.class, started).setup().get();
	}

	private static WebView webView(WelcomeScreenActivity a) {
		// Relies on the WebView being the first child of the content view's first child.
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		return (WebView) root.getChildAt(0);
	}

	@Test
	public void downloadsThePageThenShowsIt() throws Exception {
		// The download writes to external storage, so storage must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		game = GameStart.launch().get();
		StubServer.start();
		StubServer.clearRequests();
		// Language 1 is sent as lg=FR, as the check below shows.
		download(1);
		String request = StubServer.requests().get(0);
		assertTrue(request, request.startsWith("GET http://ads.example/redir/ads/splashscreen_view.php?from=SVHM&"));
		String device = (Build.MANUFACTURER + "_" + Build.MODEL).replace(" ", "");
		// Each part is matched with its surrounding ampersands so a value cannot match inside
		// another parameter; spaces are removed from the device name first.
		for (String part : new String[] {"&lg=FR&", "&d=" + device + "&", "&f=" + Build.VERSION.RELEASE + "&", "&width=", "&height="})
			assertTrue(request, request.contains(part));
		File html = new File(game.getExternalFilesDir(null), "html");
		String page = new String(Files.readAllBytes(new File(html, "welcome.html").toPath()));
		// The saved page refers to its assets by relative name and has a script appended that
		// shows the news element.
		assertTrue(page, page.contains("src=\"welcome.js\"") && page.contains("src=\"banner.png\""));
		assertTrue(page, page.contains("<script>document.getElementById('news').className='shown';</script>"));
		// Each asset must equal the server's file byte for byte.
		for (String f : new String[] {"welcome.js", "banner.png"})
			assertArrayEquals(Files.readAllBytes(new File("stubs/www/ads.example/welcome", f).toPath()),
					Files.readAllBytes(new File(html, f).toPath()));

		WelcomeScreenActivity welcome = launch();
		WebView web = webView(welcome);
		await(() -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("file:///"));
		assertEquals(new File(html, "welcome.html"), new File(url.substring(7)));
		assertTrue(GL2JNILib.isWelcomeScreenOpen());

		// links in the page
		WebViewClient client = shadowOf(web).getWebViewClient();
		// goto: stores the text after the colon for the engine, sets the pressed flag and closes
		// the screen.
		client.shouldOverrideUrlLoading(web, "goto:Level2");
		assertEquals("Level2", GL2JNILib.setSplashScreenString());
		assertTrue(GL2JNILib.isGoToPressed());
		assertTrue(welcome.isFinishing());
		// link: starts another activity on the URL after the colon.
		client.shouldOverrideUrlLoading(web, "link:http://news.example/today");
		assertEquals("http://news.example/today", shadowOf(welcome).getNextStartedActivity().getDataString());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game");
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.game";
		app.activityInfo.name = "com.example.game.Main";
		// play: starts the named package's launcher activity, so the package manager must resolve
		// its MAIN/LAUNCHER intent.
		shadowOf(welcome.getPackageManager()).addResolveInfoForIntent(launcher, app);
		client.shouldOverrideUrlLoading(web, "play:com.example.game");
		assertEquals("com.example.game", shadowOf(welcome).getNextStartedActivity().getComponent().getPackageName());

		welcome = launch();
		// exit: closes the screen and clears the open flag.
		shadowOf(webView(welcome)).getWebViewClient().shouldOverrideUrlLoading(webView(welcome), "exit:");
		assertTrue(welcome.isFinishing());
		assertTrue(!GL2JNILib.isWelcomeScreenOpen());

		// with the server down the download fails and the screen closes itself
		StubServer.stop();
		download(1);
		assertTrue(WelcomeScreenActivity.downloader.isFailed());
		WelcomeScreenActivity failed = launch();
		// After a failed download the screen finishes only later, hence the wait.
		await(failed::isFinishing);
	}
}
