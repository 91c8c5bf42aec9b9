/*
 * Runs the game's Facebook flow against StubServer and reads the results from EngineLog, where
 * each native callback lands as a nativeOnFB entry. Sign-in goes through one of three routes: an
 * FbDialog whose WebView redirect is played by hand, a saved session in the facebook-session
 * preferences, or the Facebook app's activity result. Graph requests answer on worker threads.
 * Each expect call waits for one callback, requires it to be the only one, and clears the log, so
 * the steps must run in this order.
 */
package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.solsatra.android.ANMP.GloftSVHM.GL2JNIActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import stubs.GameRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.EngineLog;
import stubs.GameStart;
import stubs.StubServer;

@RunWith(GameRunner.class)
public class FacebookAndroidGLSocialLibTest {
  /** Waits for the engine's next Facebook callback (requests answer on their own thread). */
  private static void expect(String call) throws InterruptedException {
    // Waits up to five seconds for a first callback, then 50 ms more so that a second, unexpected
    // one would also be caught.
    for (int i = 0; i < 100 && EngineLog.count("nativeOnFB") == 0; i++)
      Thread.sleep(50);
    Thread.sleep(50);
    List<String> calls = EngineLog.calls();
    calls.removeIf(c -> !c.startsWith("nativeOnFB"));
    // Requires exactly one callback since the last clear; a missing, extra or different one fails.
    assertEquals(List.of(call), calls);
    EngineLog.clear();
  }

  /** Calls as the game's native side does, from its own thread; the UI work then runs. */
  private static void fromGame(Runnable call) throws InterruptedException {
    // Joins before idling, because the call posts its UI work to the main looper, which runs only
    // on idle.
    Thread game = new Thread(call);
    game.start();
    game.join();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Plays the WebView: the page redirects to the given URL. */
  private static FbDialog redirect(String url) {
    FbDialog dialog = (FbDialog) ShadowDialog.getLatestDialog();
    // Hands the URL to the dialog's WebViewClient as if the page had redirected there.
    shadowOf(dialog.mWebView).getWebViewClient().shouldOverrideUrlLoading(dialog.mWebView, url);
    return dialog;
  }

  @Test
  public void signInRequestsAndSignOutReachTheGame() throws Exception {
    StubServer.start();
    GL2JNIActivity activity = GameStart.launch().get();
    SharedPreferences saved = activity.getSharedPreferences("facebook-session", 0);
    String me = new String(Files.readAllBytes(Paths.get("stubs/www/graph.facebook.com/me"))).trim();
    // Drops entries logged during launch so expect sees only this test's callbacks.
    EngineLog.clear();

    fromGame(FacebookAndroidGLSocialLib::Login);
    // The success redirect carries the token after #; with expires_in=0 the token is still saved
    // and the dialog closes.
    FbDialog login = redirect("fbconnect://success#access_token=T1&expires_in=0");
    assertTrue(shadowOf(login.mWebView).getLastLoadedUrl().contains("/dialog/oauth?"));
    assertFalse(login.isShowing());
    expect("nativeOnFBDialogDidComplete()");
    assertEquals("T1", saved.getString("access_token", null));

    // A later start signs in with the saved session and no dialog.
    new FacebookAndroidGLSocialLib(activity, activity);
    FacebookAndroidGLSocialLib.Login();
    expect("nativeOnFBDialogDidComplete()");
    assertEquals(login, ShadowDialog.getLatestDialog());
    assertTrue(StubServer.requests().toString().matches(".*graph.facebook.com/me\\?[^,]*access_token=T1.*"));

    // All three calls read graph.facebook.com/me and pass its body to the engine unchanged.
    FacebookAndroidGLSocialLib.getMyInfo();
    expect("nativeOnFBDataLoad(" + me + ")");
    FacebookAndroidGLSocialLib.GetPicture();
    expect("nativeOnFBDataLoad(" + me + ")");
    FacebookAndroidGLSocialLib.GetUid();
    expect("nativeOnFBDataLoad(" + me + ")");
    // a body that is not a JSON object fails each request
    StubServer.put("graph.facebook.com/me", "[true]");
    FacebookAndroidGLSocialLib.GetUid();
    expect("nativeOnFBFailWithError()");
    FacebookAndroidGLSocialLib.getMyInfo();
    expect("nativeOnFBFailWithError()");
    FacebookAndroidGLSocialLib.GetPicture();
    expect("nativeOnFBFailWithError()");
    // A body with an error key also fails, as does a refused connection once the server stops.
    StubServer.put("graph.facebook.com/me", "{\"error\":{\"type\":\"OAuthException\"}}");
    FacebookAndroidGLSocialLib.getMyInfo();
    expect("nativeOnFBFailWithError()");
    StubServer.stop();
    FacebookAndroidGLSocialLib.GetPicture();
    expect("nativeOnFBFailWithError()");
    StubServer.start();

    fromGame(() -> FacebookAndroidGLSocialLib.SendRequestToFriends("Come and play", "42"));
    // For the request dialog, the result comes after ? rather than #.
    FbDialog request = redirect("fbconnect://success?request=7&to%5B0%5D=42");
    String asked = shadowOf(request.mWebView).getLastLoadedUrl();
    assertTrue(asked, asked.contains("/dialog/apprequests?") && asked.contains("message=Come%20and%20play"));
    expect("nativeOnFBDialogDidComplete()");

    // Logout forgets the session: the next Login asks again, and Back cancels it.
    FacebookAndroidGLSocialLib.Logout();
    // Logout finishes in the background, so this polls until the token is gone; after that the
    // preferences are empty and an expireSession request was sent.
    for (int i = 0; i < 100 && FacebookAndroidGLSocialLib.s_instance.m_facebook.getAccessToken() != null; i++)
      Thread.sleep(50);
    assertTrue(saved.getAll().isEmpty());
    assertTrue(StubServer.requests().toString().contains("/method/auth.expireSession?"));
    FacebookAndroidGLSocialLib.Login();
    FbDialog again = (FbDialog) ShadowDialog.getLatestDialog();
    assertNotSame(request, again);
    // Back on the sign-in dialog reports DidNotComplete.
    again.onBackPressed();
    expect("nativeOnFBDialogDidNotComplete()");

    // With the Facebook app installed, its sign-in result comes back through the activity.
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
        new ComponentName("com.facebook.katana", "com.facebook.katana.ProxyAuth"));
    FacebookAndroidGLSocialLib.Login();
    int code = shadowOf(activity).getNextStartedActivityForResult().requestCode;
    activity.onActivityResult(code, Activity.RESULT_OK, new Intent().putExtra("access_token", "T2"));
    expect("nativeOnFBDialogDidComplete()");
    assertEquals("T2", saved.getString("access_token", null));
  }
}
