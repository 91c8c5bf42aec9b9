/*
 * Verifies the tracking requests the game sends over HTTP to StubServer. A launch and an install
 * event both carry the stored referrer and a URL base built from game, version and default locale.
 * The installer event is re-sent until one send gets an answer, after which it is not sent again.
 * Requests run on worker threads, so the test either polls the recorded requests or joins any
 * TrackerQueryThread before counting.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import stubs.GameRunner;

import stubs.GameStart;
import stubs.StubServer;

@RunWith(GameRunner.class)
public class TrackingTest {
  @Test
  public void requestsReachTheServerAndASentInstallerRequestIsNotRepeated() throws Exception {
    StubServer.start();
    GL2JNIActivity activity = GameStart.launch().get();
    activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
        .setPackage(activity.getPackageName()).putExtra("referrer", "utm_source=test"));
    // Idling runs the referrer receiver so utm_source=test is stored before the tracked calls;
    // clearing then drops requests made during launch.
    shadowOf(Looper.getMainLooper()).idle();
    StubServer.clearRequests();

    GL2JNILib.trackingOnLaunchGame();
    GL2JNILib.sendInstallReferrer();
    List<String> sent = await(2);
    Locale locale = Locale.getDefault();
    String base = "GET http://tracking.example/track.php?game=SVHM&ver=100&country="
        + locale.getCountry() + "&lang=" + locale.getLanguage() + "&id=";
    for (String request : sent) {
      assertTrue(request, request.startsWith(base));
      // substring(4) skips the "GET " prefix, so any space or # left in the URL means a value went
      // out unencoded.
      assertFalse(request, request.contains("#") || request.substring(4).contains(" "));
    }
    assertTrue(sent.toString(), sent.stream().anyMatch(r -> r.endsWith("&event=launch&check=1&utm_source=test&enc=1")));
    assertTrue(sent.toString(), sent.stream().anyMatch(r -> r.endsWith("&event=install&check=2&utm_source=test&enc=1")));

    // Unanswered: not marked, so sent again; answered: marked and not sent a third time.
    StubServer.stop();
    // With the server down this send gets no answer, so nothing is marked.
    installerTracker();
    StubServer.start();
    StubServer.clearRequests();
    installerTracker();
    installerTracker();
    sent = tracking();
    // Of the two sends made with the server up, only the first goes out; the second finds the mark
    // already set.
    assertEquals(sent.toString(), 1, sent.size());
    assertTrue(sent.get(0), sent.get(0).startsWith(base) && sent.get(0).endsWith("&event=installer&mode=0&enc=1"));
  }

  private static void installerTracker() throws InterruptedException {
    GL2JNILib.sendInstallerTracker();
    // Joins each live TrackerQueryThread, for at most ten seconds each, so the send has finished
    // before the next step.
    for (Thread thread : Thread.getAllStackTraces().keySet())
      if (thread instanceof TrackerQueryThread)
        thread.join(10000);
  }

  private static List<String> tracking() {
    return StubServer.requests().stream().filter(r -> r.contains("//tracking.example/")).collect(Collectors.toList());
  }

  /**
   * Polls about five seconds for at least count requests, then requires exactly count, so an extra
   * request also fails.
   */
  private static List<String> await(int count) throws InterruptedException {
    for (int i = 0; i < 500 && tracking().size() < count; i++)
      Thread.sleep(10);
    List<String> sent = tracking();
    assertEquals(sent.toString(), count, sent.size());
    return sent;
  }
}
