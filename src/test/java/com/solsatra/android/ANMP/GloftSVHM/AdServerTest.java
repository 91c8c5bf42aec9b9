/*
 * Drives the ad banner and the free-cash offer through the GL2JNILib calls the engine makes,
 * against StubServer. Each step checks the views added to the game's layout, the request URLs the
 * server received, and the activities that were started.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import stubs.GameRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.GameStart;
import stubs.StubServer;

@RunWith(GameRunner.class)
public class AdServerTest {
  @Test
  public void bannerShownClickedAndHiddenAndFreeCashLoaded() throws Exception {
    StubServer.start();
    GL2JNIActivity activity = GameStart.launch().get();
    ShadowActivity shadow = shadowOf(activity);
    while (shadow.getNextStartedActivity() != null);
    ViewGroup layout = (ViewGroup) GL2JNIActivity.glSurfaceView.getParent();

    GL2JNILib.showAds(2);
    // The banner appears only after a request on another thread has finished, so the test polls
    // for it.
    View banner = await(() -> find(layout, "New game out now: tap to play!"));
    assertEquals(View.VISIBLE, banner.getVisibility());
    // The argument of showAds comes back as the location query parameter: showAds(2) gives
    // location=2.
    assertTrue(StubServer.requests().toString(),
        StubServer.requests().stream().anyMatch(r -> r.contains("/ads/banner.php?from=SVHM&") && r.endsWith("&type=3&location=2")));
    banner.performClick();
    assertEquals(Intent.ACTION_VIEW, shadow.peekNextStartedActivity().getAction());
    assertEquals("http://promo.vendor.example/newgame", shadow.getNextStartedActivity().getDataString());
    GL2JNILib.hideAds();
    // The banner's removal is seen only after the main looper has run its pending tasks.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(banner.getParent());

    GL2JNILib.loadFreeCash(4);
    await(() -> "Free cash available.".equals(ShadowToast.getTextOfLatestToast()) ? "" : null);
    View freeCash = find(layout, "Free cash");
    assertEquals(View.VISIBLE, freeCash.getVisibility());
    assertTrue(StubServer.requests().stream().anyMatch(r -> r.contains("/ads/freecash.php?from=SVHM&") && r.endsWith("&location=4")));
    GL2JNILib.showFreeCash();
    assertEquals("http://ads.example/ads/offers.html", shadow.getNextStartedActivity().getDataString());

    // Once the server answers offers=0, the button is hidden and showFreeCash starts nothing.
    StubServer.put("ads.example/ads/freecash.php", "offers=0");
    GL2JNILib.loadFreeCash(4);
    await(() -> "No free cash available.".equals(ShadowToast.getTextOfLatestToast()) ? "" : null);
    assertEquals(View.GONE, freeCash.getVisibility());
    GL2JNILib.showFreeCash();
    assertNull(shadow.getNextStartedActivity());
  }

  private static View find(ViewGroup layout, String text) {
    for (int i = 0; i < layout.getChildCount(); i++)
      if (layout.getChildAt(i) instanceof TextView && text.equals(((TextView) layout.getChildAt(i)).getText().toString()))
        return layout.getChildAt(i);
    return null;
  }

  /**
   * Checks up to 500 times, sleeping 10 ms each round (about 5 s plus idle time). Running the main
   * looper between checks lets posted UI work take effect. The assertion fails if the value is
   * still null.
   */
  private static <T> T await(Supplier<T> found) throws InterruptedException {
    for (int i = 0; i < 500 && found.get() == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(found.get() != null);
    return found.get();
  }
}
