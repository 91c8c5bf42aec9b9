/*
 * Shows a full-screen promotional web page over the game. onCreate reads the language, orientation
 * and game code from the launching intent, measures the display, creates the views and then calls
 * showFreemiumPage. showFreemiumPage fills in the URL template, lays out a scaled background
 * frame, the web view and a close button, and loads the page. The views and layout values live in
 * static fields, so every onCreate replaces the ones held by the previous instance. A call-state
 * listener is registered in onCreate and removed in onDestroy, and leaving goes through close(),
 * which notifies the native side before finishing.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftSVHM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftSVHM.GLUtils.SUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class IGPFreemiumActivity extends Activity {

    /**
     * The static fields are shared with other classes; isShowing is true from the end of onCreate
     * until close(), and ScreenLock reads it to decide whether to suspend audio.
     */
    public static WebView webView = null;
    public static boolean isShowing = false;
    /**
     * This class only reads it, in onKeyUp: when true, Back moves through the web view's history
     * instead of closing.
     */
    public static boolean canGoBack = false;
    /**
     * Index into the parallel tables below (codes, loading strings, landscape and portrait
     * backgrounds), all ordered EN, FR, DE, IT, SP, JP, KR, CN, BR, RU, so valid values are 0 to
     * 9.
     */
    public static int languageIndex = 0;
    public static boolean windowFocused = false;

    private static TelephonyManager telephonyManager = null;
    /**
     * These are defaults; onCreate overwrites both from the display before showFreemiumPage reads
     * them.
     */
    private static int screenWidth = 800;
    private static int screenHeight = 480;
    private static ImageButton closeButton;
    /**
     * The placeholders are plain uppercase tokens replaced literally in showFreemiumPage; VERSION
     * appears twice, for ver and game_ver, and both occurrences get the same value.
     */
    private static String freemiumUrlTemplate = "http://ads.example/redir/freemium/hdfreemium.php?from=GAME_CODE&country=COUNTRY_DETECTED&lg=LANG&udid=UDIDPHONE&ver=VERSION&d=DEVICE&f=FIRMWARE&game_ver=VERSION";
    private static String currentUrl = "";
    public static String signalBackUrl = "http://signal-back.com";
    public static String gameInfoUrl = "http://ads.example/redir/android/index.php?page=gameinformation";
    public static String adRedirectUrl = "http://ads.example/redir/?from=";
    public static String pendingUrl = null;

    public static int loadingTextIds[] = new int[] {
        R.string.IGP_LOADING_EN,
        R.string.IGP_LOADING_FR,
        R.string.IGP_LOADING_DE,
        R.string.IGP_LOADING_IT,
        R.string.IGP_LOADING_SP,
        R.string.IGP_LOADING_JP,
        R.string.IGP_LOADING_KR,
        R.string.IGP_LOADING_CN,
        R.string.IGP_LOADING_BR,
        R.string.IGP_LOADING_RU
    };

    private static RelativeLayout containerLayout;
    private static RelativeLayout backgroundLayout;

    private Display display;

    private static int windowBackgroundIds[] = new int[] {
        R.drawable.window_en,
        R.drawable.window_fr,
        R.drawable.window_de,
        R.drawable.window_it,
        R.drawable.window_sp,
        R.drawable.window_jp,
        R.drawable.window_kr,
        R.drawable.window_cn,
        R.drawable.window_br,
        R.drawable.window_ru
    };

    private static int portraitWindowBackgroundIds[] = new int[] {
        R.drawable.window_portrait_en,
        R.drawable.window_portrait_fr,
        R.drawable.window_portrait_de,
        R.drawable.window_portrait_it,
        R.drawable.window_portrait_sp,
        R.drawable.window_portrait_jp,
        R.drawable.window_portrait_kr,
        R.drawable.window_portrait_cn,
        R.drawable.window_portrait_br,
        R.drawable.window_portrait_ru
    };

    private static String languageCodes[] = new String[] {"EN", "FR", "DE", "IT", "SP", "JP", "KR", "CN", "BR", "RU"};

    static boolean interruptedByCall = false;
    /**
     * Static and idle at start; onWindowFocusChanged and onResume compare it against
     * CALL_STATE_OFFHOOK.
     */
    static int callState = TelephonyManager.CALL_STATE_IDLE;

    private boolean isPortrait = false;
    /**
     * Ratios of the real screen to an 800x480 reference layout (480x800 in portrait); every pixel
     * offset in showFreemiumPage is a reference value multiplied by one of these.
     */
    private static float scaleX;
    private static float scaleY;

    /**
     * Registers this activity with SUtils at construction, before onCreate runs.
     */
    public IGPFreemiumActivity() {
        SUtils.setContext(this);
    }

    /**
     * Must run after onCreate has created the views and set screenWidth, screenHeight and
     * isPortrait, because it reads all of them and attaches the views to containerLayout.
     */
    private void showFreemiumPage(int languageId, String gameCode) {
        windowFocused = true;
        languageIndex = languageId;

        getSystemService(Context.TELEPHONY_SERVICE);
        String udid = Device.getDeviceId();
        String country = Locale.getDefault().getCountry();
        String deviceName = Build.MANUFACTURER + "_" + Build.MODEL;
        String firmware = Build.VERSION.RELEASE;
        // Each replace swaps a literal substring across the whole string, so order matters: if a
        // later token appears inside an earlier inserted value, that text is rewritten too.
        currentUrl = freemiumUrlTemplate;
        currentUrl = currentUrl.replace("LANG", languageCodes[languageIndex]);
        currentUrl = currentUrl.replace("GAME_CODE", gameCode);
        currentUrl = currentUrl.replace("COUNTRY_DETECTED", country);
        currentUrl = currentUrl.replace("UDIDPHONE", udid);
        currentUrl = currentUrl.replace("DEVICE", deviceName);
        currentUrl = currentUrl.replace("FIRMWARE", firmware);
        currentUrl = currentUrl.replace("VERSION", "1.0.0");
        // Removes every space, so a device named My Phone is sent as MyPhone.
        currentUrl = currentUrl.replaceAll(" ", "");
        currentUrl += "&type=GOOGLEMP";

        // API levels 11 and 12 lose 48 pixels of height, and devices whose lowercased name
        // contains the tested substring lose 20. This changes the static field before the scale
        // factors are computed from it.
        if ((android.os.Build.VERSION.SDK_INT == 11) || (android.os.Build.VERSION.SDK_INT == 12))
            screenHeight -= 48;
        else
        if (deviceName.toLowerCase().contains("kindle"))
            screenHeight -= 20;

        // For a 1280x720 landscape screen, scaleX = 1280/800 = 1.6 and scaleY = 720/480 = 1.5.
        scaleX = (float) screenWidth / (isPortrait ? 480.0f : 800.0f);
        scaleY = (float) screenHeight / (isPortrait ? 800.0f : 480.0f);

        if (isPortrait) {
            backgroundLayout.setBackgroundResource(portraitWindowBackgroundIds[languageIndex]);
        }
        else {
            backgroundLayout.setBackgroundResource(windowBackgroundIds[languageIndex]);
        }

        // The background frame is inset by 40 reference pixels in total on each axis and centred;
        // in the example it is 1280 - 64 = 1216 wide and 720 - 60 = 660 high.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - (int) (40 * scaleX), screenHeight - (int) (40 * scaleY));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        containerLayout.addView(backgroundLayout, params);

        params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        // The same scaled insets are used as both margins and padding; portrait adds 10 reference
        // pixels at the top and 3 at the bottom.
        params.setMargins(
            (int) (48 * scaleX), (int) ((90 + (isPortrait ? 10 : 0)) * scaleY),
            (int) (28 * scaleX), (int) ((35 + (isPortrait ? 3 : 0)) * scaleY));
        webView.setPadding(
            (int) (48 * scaleX), (int) ((90 + (isPortrait ? 10 : 0)) * scaleY),
            (int) (28 * scaleX), (int) ((35 + (isPortrait ? 3 : 0)) * scaleY));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        containerLayout.addView(this.webView, params);

        // Each inset is truncated separately before subtracting, so the example gives 1280 - 76 -
        // 44 = 1160; the width is appended before loadUrl, so the request includes it.
        int webWidth = screenWidth - (int) (48 * scaleX) - (int) (28 * scaleX);
        currentUrl += "&width=" + webWidth;

        closeButton.setBackgroundColor(0x0);
        closeButton.setImageResource(R.drawable.close_but);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setPadding(0, 0, 0, 0);
        closeButton.setOnTouchListener(new ButtonTouchListener(this));
        // The close button is 65x58 reference pixels in landscape and 52x50 in portrait, pinned to
        // the top-right corner; the example gives 104 by 87 pixels.
        params = new RelativeLayout.LayoutParams((int) ((52 + (isPortrait ? 0 : 13)) * scaleX), (int) ((50 + (isPortrait ? 0 : 8)) * scaleY));
        params.setMargins(
            (int) (0 * scaleX), (int) ((25 + (isPortrait ? 8 : 0)) * scaleY),
            (int) ((27 + (isPortrait ? 0 : 3)) * scaleX), (int) (0 * scaleY));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        containerLayout.addView(closeButton, params);

        webView.loadUrl(currentUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When there is no game activity instance, close() runs and the method returns before any
        // view or listener is set up.
        if (GL2JNIActivity.activityInstance == null) {
            close();
            return;
        }

        display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Intent intent = getIntent();

        // With no extras, the language falls back to the last static languageIndex and the game
        // code stays TEST. With extras, an out-of-range language becomes 0 and a missing gamecode
        // becomes SVHM.
        int languageId = languageIndex;
        String gameCode = "TEST";
        if (intent.getExtras() != null) {
            languageId = intent.getExtras().getInt("language");
            if (languageId < 0 || languageId > 9) {
                languageId = 0;
            }

            isPortrait = intent.getExtras().getBoolean("isPortrait");
            gameCode = intent.getExtras().getString("gamecode");
            if (gameCode == null)
                gameCode = "SVHM";
            // Both branches read the same display size; the orientation only decides which
            // reference size the scale factors use later.
            if (isPortrait) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                screenHeight = display.getHeight();
                screenWidth = display.getWidth();
            }
            else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                screenHeight = display.getHeight();
                screenWidth = display.getWidth();
            }
        }
        else {
            isPortrait = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            screenHeight = display.getHeight();
            screenWidth = display.getWidth();
        }

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Removed with LISTEN_NONE in onDestroy; phoneStateListener is an instance field
        // initialized at construction, so it already exists here.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        containerLayout = new RelativeLayout(this);
        webView = new WebView(this);
        backgroundLayout = new RelativeLayout(this);
        closeButton = new ImageButton(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setWebViewClient(new FreemiumWebViewClient(this));
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        // The transparent background lets the frame image show through, because backgroundLayout
        // is added to containerLayout before the web view and sits behind it.
        webView.setBackgroundColor(0x0);

        // containerLayout is still empty at this point; showFreemiumPage adds the frame, web view
        // and button.
        setContentView(containerLayout);

        if (languageId < 0 || languageId > languageCodes.length)
            languageId = 0;

        showFreemiumPage(languageId, gameCode);

        isShowing = true;
    }

    public static native void nativeInit();

    private PhoneStateListener phoneStateListener = new CallStateListener(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the call listener and clears the static reference; any exception is
        // swallowed.
        try {
            if (telephonyManager != null)
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
        }
        catch (Exception e) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Close the activity
    public final void close() {
        // isShowing and GL2JNILib.igpState are reset before the native close callback and
        // finish(); an exception skips whatever steps remain.
        try {
            isShowing = false;
            GL2JNILib.igpState = 0;
            GL2JNILib.onIGPClose();
            finish();
        }
        catch (Exception e) {

            return;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Gaining focus always suspends native audio. During an off-hook call the method returns
        // early, so windowFocused keeps its previous value; losing focus stores false.
        if (hasFocus) {
            GL2JNILib.nativeSuspendAudio();

            if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                return;
            }
        }

        windowFocused = hasFocus;
    }

    void openExternalUrl(String extUrl) {
        Intent externalUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(extUrl));

        PackageManager packageManager = getPackageManager();

        // retrieving the list of activities that can handle url intents
        List<ResolveInfo> intentActivities = packageManager.queryIntentActivities(externalUrlIntent, PackageManager.MATCH_DEFAULT_ONLY);

        if(intentActivities.size() == 0) {
            // no app handles the URL: open the video on the YouTube web site instead
            externalUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="+extUrl.replace("vnd.youtube:","")));
            startActivity(externalUrlIntent);
        }
        else {
            startActivity(externalUrlIntent);
        }
    }

    /**
     * Blocks the calling thread on a GET request and returns the body joined without line breaks,
     * since readLine drops them; any failure returns null.
     */
    private static String getHttpResponse(String url) {
        BufferedReader in = null;
        String page = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);

            HttpResponse response = client.execute(request);
            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            StringBuffer sb = new StringBuffer("");
            String line = "";
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }

            in.close();
            page = sb.toString();
        }
        catch (Exception e) {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }

            page = null;
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }

        return page;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming Menu with startTracking lets the framework deliver onKeyLongPress for it;
        // other keys are left unhandled.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            event.startTracking();
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A Menu long press returns false, and every other key's long press is consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        }

        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back returns false after going back or closing, while the release of every other key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack == true) {
                webView.goBack();
            }
            else {
                close();
            }
        }
        else {
            return true;
        }

        return false;
    }
}
