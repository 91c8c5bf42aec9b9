/*
 * Runs GL2JNILib's data and device helpers after a launch: copying assets to the SD folder,
 * install checks, disk space, time parsing, URL templates, language codes, GPU and resource
 * lookups, and the Wi-Fi check.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.solsatra.android.ANMP.GloftSVHM.GLUtils.Encrypter;
import com.solsatra.android.ANMP.GloftSVHM.GLUtils.SUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import stubs.GameRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import stubs.GameStart;

@RunWith(GameRunner.class)
public class GameDataTest {
  @Test
  public void installsGameDataAndAnswersDeviceFacts() throws Exception {
    GameStart.launch();
    File dir = new File(GL2JNILib.getSDFolder());
    String[] assets = GL2JNILib.activity.getAssets().list("Files");
    assertTrue(assets.length > 0);
    // Every asset under Files must be copied byte for byte into the SD folder.
    GL2JNILib.CopyAssets("");
    for (String name : assets) {
      try (InputStream in = GL2JNILib.activity.getAssets().open("Files/" + name)) {
        assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(dir, name).toPath()));
      }
    }
    File first = new File(dir, assets[0]);
    Files.write(first.toPath(), "changed".getBytes());
    // A second copy must leave an existing file alone, so the changed content stays.
    GL2JNILib.CopyAssets("");
    assertEquals("changed", new String(Files.readAllBytes(first.toPath())));
    assertTrue(GL2JNILib.isGameInstalled());
    GL2JNILib.chekNomedia();
    assertTrue(new File(dir, ".nomedia").isFile());
    // Deleting one game file makes the game count as not installed and removes the whole folder.
    GL2JNILib.deleteFile(first.getPath());
    assertFalse(GL2JNILib.isGameInstalled());
    assertFalse(dir.exists());

    ShadowStatFs.registerStats(SUtils.getSaveFolder(), 8192, 4096, 4096);
    // With these registered stats, 16384 is accepted and one more is refused.
    assertTrue(GL2JNILib.hasEnoughDiskSpace(16384, false));
    assertFalse(GL2JNILib.hasEnoughDiskSpace(16385, false));

    long start = Long.parseLong(GL2JNILib.CurrentTime("2024-01-01 00:00:00"));
    // One second later gives 1000 more, so the result is in milliseconds; text that does not parse
    // gives "0".
    assertEquals(start + 1000, Long.parseLong(GL2JNILib.CurrentTime("2024-01-01 00:00:01")));
    assertEquals("0", GL2JNILib.CurrentTime("soon"));

    Uri url = Uri.parse(GL2JNILib.buildURL("http://t.example/?g=#GAME#&c=#COUNTRY#&l=#LANG#&v=#VERSION#"
        + "&d=#DEVICE#&f=#FIRMWARE#&id=#ID#&a=#ANDROID_ID#&i=#IGP_VERSION#&n=#LINE_NUMBER# "));
    // Every #NAME# placeholder is replaced and spaces are removed. The id parameter decrypts to
    // getIdentifier, and d is the device info without spaces.
    assertFalse(url.toString(), url.toString().contains("#") || url.toString().contains(" "));
    assertEquals(GL2JNILib.getIdentifier(), Encrypter.decrypt(url.getQueryParameter("id")));
    assertEquals(GL2JNILib.getDeviceInfo().replace(" ", ""), url.getQueryParameter("d"));

    Locale saved = Locale.getDefault();
    Locale.setDefault(Locale.FRANCE);
    // French gives 1, and Dutch, which has no code of its own, gives 0. The default locale is
    // global, so it is restored afterwards.
    assertEquals(1, GL2JNILib.getDeviceLanguage());
    Locale.setDefault(new Locale("nl"));
    assertEquals(0, GL2JNILib.getDeviceLanguage());
    Locale.setDefault(saved);

    assertEquals("Stand-in GPU", GL2JNILib.getGPUInformation());
    // A resource that does not exist gives null.
    assertNull(GL2JNILib.getResource("./no/such/resource"));

    // a weak Wi-Fi signal counts as offline until the next check, 1.5 s later
    WifiManager wifi = (WifiManager) GL2JNILib.activity.getSystemService(Context.WIFI_SERVICE);
    wifi.setWifiEnabled(true);
    ShadowWifiManager.setSignalLevelInPercent(0.1f);
    // The second call falls within the interval after the first, so it must give the same answer.
    ReflectionHelpers.setStaticField(GL2JNILib.class, "lastWifiCheckTime", -1L); // no check made yet
    assertEquals(0, GL2JNILib.IsWifiEnabled());
    assertEquals(0, GL2JNILib.IsWifiEnabled());
  }
}
