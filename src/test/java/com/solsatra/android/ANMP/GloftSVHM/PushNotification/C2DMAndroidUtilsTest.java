/*
 * Follows a push message from registration to display. Launching the game starts a C2DM REGISTER
 * service intent, and a RECEIVE broadcast posts a notification carrying the message text. Opening
 * the game through that notification's content intent shows the same text as a toast, while a
 * plain launch intent shows none.
 */
package com.solsatra.android.ANMP.GloftSVHM.PushNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solsatra.android.ANMP.GloftSVHM.GL2JNIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import stubs.GameRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.GameStart;

@RunWith(GameRunner.class)
public class C2DMAndroidUtilsTest {
  @Test
  public void registersAtLaunchAndShowsTheMessageOfANotificationThatOpensTheGame() throws Exception {
    ActivityController<GL2JNIActivity> controller = GameStart.launch();
    Application app = RuntimeEnvironment.getApplication();
    Intent register = null;
    // Drains every started service and keeps the last REGISTER one, skipping any others started at
    // launch.
    for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
      if ("com.google.android.c2dm.intent.REGISTER".equals(i.getAction()))
        register = i;
    assertEquals("com.google.android.gsf", register.getPackage());
    assertEquals("push@svhm.example", register.getStringExtra("sender"));
    // The app extra is a PendingIntent whose creator package identifies the registering app.
    assertEquals(app.getPackageName(), ((PendingIntent) register.getParcelableExtra("app")).getCreatorPackage());

    app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
        .addCategory(app.getPackageName()).putExtra("message", "Your harvest is ready"));
    // Idling lets the receiver run on the main looper before the notification is read.
    shadowOf(Looper.getMainLooper()).idle();
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = shadowOf(manager).getAllNotifications().get(0);
    assertEquals("Your harvest is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

    // A plain launch intent carries no message, so after 100 ms there is still no toast.
    controller.newIntent(new Intent(app, GL2JNIActivity.class));
    Thread.sleep(100);
    assertNull(ShadowToast.getLatestToast());
    controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
    // The toast appears off the calling thread, so the loop polls for up to about three seconds.
    for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++)
      Thread.sleep(10);
    assertEquals("Your harvest is ready", ShadowToast.getTextOfLatestToast());
  }
}
