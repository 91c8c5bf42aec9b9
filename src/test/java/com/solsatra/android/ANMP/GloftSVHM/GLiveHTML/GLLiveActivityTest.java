package com.solsatra.android.ANMP.GloftSVHM.GLiveHTML;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftSVHM.GL2JNIActivity;
import com.solsatra.android.ANMP.GloftSVHM.GL2JNILib;
import com.solsatra.android.ANMP.GloftSVHM.GLUtils.Encrypter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import stubs.GameRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import stubs.GameStart;

@RunWith(GameRunner.class)
public class GLLiveActivityTest {
  @Test
  public void openSignInRememberWelcomeBackAndLogOut() throws Exception {
    ActivityController<GL2JNIActivity> game = GameStart.launch();
    GL2JNILib.OpenGLive(0, "ann", "pw1");
    Intent open = shadowOf(game.get()).getNextStartedActivity();
    assertEquals(GLLiveActivity.class.getName(), open.getComponent().getClassName());
    assertEquals("ann", open.getStringExtra("username"));
    assertEquals("pw1", open.getStringExtra("password"));
    assertTrue(open.hasExtra("gginame") && open.hasExtra("trophies"));
    // Opening with 0 must not ask for account creation.
    assertFalse(open.getBooleanExtra("createaccount", true));

    GLLiveActivity live = Robolectric.buildActivity(GLLiveActivity.class, open).setup().get();
    assertTrue(GL2JNILib.isGlLiveActive());
    ShadowWebView page = shadowOf(live.webView);
    assertTrue(page.getLastLoadedUrl().startsWith("http://glive.example/account.php?gginame="));
    // The user name goes into the URL only in the form Encrypter.crypt produces.
    assertTrue(page.getLastLoadedUrl().contains("user=" + Encrypter.crypt("ann")));

    // the player signs in on the account page
    assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(live.webView,
        "glive://login?username=Zo%C3%AB%20B&password=s%26cret"));
    String stored = game.get().getSharedPreferences("GLPrefsFile", 0).getString("username", "");
    assertFalse(stored.contains("Zo"));
    assertEquals("Zoë B", GL2JNILib.getUser());
    assertEquals("s&cret", GL2JNILib.getPass());
    // The byte forms must equal getBytes of the same decoded strings.
    assertArrayEquals("Zoë B".getBytes(), GL2JNILib.getUsername());
    assertArrayEquals("s&cret".getBytes(), GL2JNILib.getPassword());

    // the game coming back while the screen is active opens it again with the kept credentials
    game.pause().resume();
    // Pausing and resuming the game while GLive is active opens it again with the credentials
    // received at sign-in, not the ones it was first opened with.
    Intent again = shadowOf(game.get()).getNextStartedActivity();
    assertEquals("Zoë B", again.getStringExtra("username"));
    assertEquals("s&cret", again.getStringExtra("password"));

    GL2JNILib.displayWelcomeBackUser();
    shadowOf(Looper.getMainLooper()).idle();
    ViewGroup root = (ViewGroup) GL2JNIActivity.glSurfaceView.getParent();
    // The welcome popup is the last child added to the game's layout and must contain the
    // signed-in name.
    View popup = root.getChildAt(root.getChildCount() - 1);
    assertTrue(((TextView) popup).getText().toString().contains("Zoë B"));

    GL2JNILib.logoutGLLive();
    // After logoutGLLive both getters return empty strings.
    assertEquals("", GL2JNILib.getUser());
    assertEquals("", GL2JNILib.getPass());

    page.getWebViewClient().shouldOverrideUrlLoading(live.webView, "glive://exit");
    assertFalse(GL2JNILib.isGlLiveActive());
    assertTrue(live.isFinishing());
  }
}
