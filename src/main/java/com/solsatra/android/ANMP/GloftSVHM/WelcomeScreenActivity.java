/*
 * Shows a downloaded HTML welcome page in a centered web view. downloadWelcomeScreen builds the
 * request URL from a template, the locale, device data and the display size, then starts an
 * HtmlDownloadThread that stores its downloader in a static field. onCreate lays out the web view
 * and runs loadWelcomePage on a new thread, which either loads the saved file or closes the
 * screen. Because state passes through static fields, downloadWelcomeScreen must run first. Pause
 * and resume are forwarded to the game activity.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftSVHM.GLUtils.SUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WelcomeScreenActivity extends Activity{
	private static RelativeLayout 	rootLayout;
	private static WebView 			webView;
	private static Display 			display;
	private static int 			viewHeight;
	private static int			viewWidth;

	private static int languageIndex = 0;
	/**
	 * True from the end of onCreate until closeWelcome; onPause pauses the game only while it is
	 * set.
	 */
	public static boolean isShowing = false;
	
	private static int screenWidth 	= 800;
	private static int screenHeight = 480;
	
	/**
	 * The upper-case tokens in this template are replaced in downloadWelcomeScreen, and width and
	 * height are appended after it.
	 */
	private static String urlTemplate = "http://ads.example/redir/ads/splashscreen_view.php?from=FROM&country=COUNTRY&lg=LANG&udid=UDIDPHONE&d=DEVICE&f=FIRMWARE&game_ver=VERSION&type=android";
	public static String url  = "";
	public static String htmlDir;
	public static HTMLResourceDownloader downloader = null;
	
	/**
	 * Indexed by languageIndex; an index outside 0 to 9 falls back to 0.
	 */
	private static String[] languages = new String[]{"EN","FR","DE","IT","SP","JP","KR","CN","BR","RU"}; 
		
	public WelcomeScreenActivity()
	{
		SUtils.setContext(this);
	}		
	
	/**
	 * Opens the link in any app that accepts it. If none does, a vnd.youtube: prefix is stripped
	 * and the rest becomes the v parameter of a web watch URL, so vnd.youtube:abc123 gives
	 * watch?v=abc123.
	 */
	void openVideoLink(final String videoLink)
	{
		Uri uri = Uri.parse(videoLink);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);		
		final PackageManager packageManager 		= this.getPackageManager();
		final List<ResolveInfo> activitiesAvailable = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (activitiesAvailable.size() == 0) 
		{		
			final String uniqueId 		= videoLink.replace("vnd.youtube:","");
			final String url 			= "http://www.youtube.com/watch?v=" + uniqueId;
			final Intent webintent 		= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent 						= webintent; 
		}
		this.startActivity(intent);		 
	}
	
	/**
	 * Returns the first id found, in this order: the telephony device id, Build.SERIAL on API 9 or
	 * higher, the ro.serialno property, the Wi-Fi MAC without colons, then ANDROID_ID. Each step
	 * that yields null moves on to the next, and the result can still be null.
	 */
	private String getUniqueId()
	{
		String uniqueId = this.getDeviceId2();
		if (uniqueId == null)
		{
			uniqueId = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? Build.SERIAL : null);
			if (Build.UNKNOWN.equals(uniqueId))
				uniqueId = null;
			
			if (uniqueId == null)
			{
				uniqueId = getSerialNo();
				
				if (uniqueId == null)
				{
					uniqueId = this.getMacAddress2();
					if (uniqueId == null)
					{
						uniqueId = this.getAndroidId();
					}
				}
			}
		}
		
		return uniqueId;
	}
	
	private String getAndroidId()
	{
		String androidId = Settings.Secure.getString(this.getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
		if (androidId.length() <= 0)
			return null;
		
		return androidId;
	}
	
	/**
	 * Any exception, such as a missing telephony service or permission, gives null, and so does an
	 * empty id.
	 */
	private String getDeviceId2()
	{
		try
		{
			TelephonyManager teleManager = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = teleManager.getDeviceId();
			if (deviceId.length() <= 0)
				return null;
			return deviceId;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	private String getMacAddress2()
	{
		try
		{
			final WifiManager wifiManager 	= (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			final WifiInfo connection 		= wifiManager.getConnectionInfo();
			String macAddress 				= connection.getMacAddress();
			// Colons are removed, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff; any failure gives
			// null.
			if ((macAddress == null) || (macAddress.length() <= 0))
				return null;
			else
				macAddress = macAddress.replaceAll(":", "");
			
			return macAddress;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
		
	/**
	 * Performs a blocking GET and joins the body's lines without their line breaks, so a body of
	 * a, newline, b returns ab. Any failure returns null, and the finally block closes the reader
	 * on every path.
	 */
	private static String getHttpResponse(final String url_param)
	{
		BufferedReader in 	= null;
		try 
		{
			HttpClient client = new DefaultHttpClient ();
			HttpGet request = new HttpGet (url_param);
			HttpResponse response = client.execute (request);
			in = new BufferedReader(new InputStreamReader (response.getEntity ().getContent ()));
			StringBuffer sb = new StringBuffer("");
			String line="";
			while ( (line = in.readLine()) != null) 
			{
				sb.append(line);
			}
			
			in.close();
			return sb.toString();
		}
		catch(Exception ex)
		{
			return null;
		}
		finally
		{
			try 
			{
				if( in != null)
					in.close();
			}
			catch(Exception ex)
			{
				
			}
		}
	}	

	private static String getSerial()
	{
		String serialNo = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) ? Build.SERIAL : null;
		if (Build.UNKNOWN.equals(serialNo))
			serialNo = null;
		return serialNo;
	}	

    /**
     * Reads the ro.serialno property by reflection on the hidden SystemProperties class. A missing
     * class or method, an empty value or Build.UNKNOWN all give null.
     */
    private static String getSerialNo() {
        String serialNo = null;
         
        try {
             Class<?> c =Class.forName("android.os.SystemProperties");
             Method get =c.getMethod("get", String.class);
             serialNo = (String)get.invoke(c, "ro.serialno");
             if( serialNo != null && serialNo.length() >0 && !serialNo.equals(Build.UNKNOWN))
            	 return serialNo;
        } catch (Exception e) {
        }
         return null;
    }


	/**
	 * Fills url and htmlDir, then returns once the download thread has started, without waiting
	 * for it.
	 */
	public static void downloadWelcomeScreen(int langIndex)
	{
		if (langIndex < 0 || langIndex >= languages.length)
			langIndex = 0;
		
		languageIndex = langIndex;
		
		String udid = GL2JNILib.getIdentifier(); 
		// Without an identifier from GL2JNILib, a fixed placeholder id is sent.
		if( udid == null)
			udid = "APP_EMU_001";
		
		display   = ((WindowManager) GL2JNIActivity.getActivityContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();  
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();		
			 
		// The view is 83.5% of the screen height, with width 1.6 times that. A 480-pixel screen
		// gives 400 by 640, because 480 × 0.835 = 400.8 is truncated.
		viewHeight = (int)(screenHeight * 0.835);
		viewWidth  = (int)(viewHeight * 1.6);
		
		Locale locale 	= Locale.getDefault();
		String country 	= locale.getCountry();
		String device 	= android.os.Build.MANUFACTURER + "_"+ android.os.Build.MODEL;
		String firmware = android.os.Build.VERSION.RELEASE;  
		
		url = urlTemplate;
		url = url.replace("VERSION", "1.0.0");
		url = url.replace("LANG", languages[languageIndex]);
		url = url.replace("COUNTRY", country);
		url = url.replace("FROM", "SVHM");
		url = url.replace("DEVICE", device);
		url = url.replace("FIRMWARE", firmware);
		url = url.replace("UDIDPHONE", udid);
		
		url+="&width="+viewWidth;
		url+="&height="+viewHeight;

		// Every space is removed, so a model such as Tab 2 is sent as Tab2.
		url = url.replaceAll(" ", "");

		htmlDir = GL2JNILib.getSDFolder()+"/html";
		
		// The thread sets the static downloader, which loadWelcomePage reads later.
		new HtmlDownloadThread().start();
	}
	
	/**
	 * Called from the thread started in onCreate, not from the UI thread. downloader must already
	 * be set, and on failure the screen closes instead of loading the saved file.
	 */
	final void loadWelcomePage()
	{
		if ( ! downloader.isFailed())
		{
			webView.loadUrl("file:///"+htmlDir+"/welcome.html");
		}
		else
		{
			Log.i("WELCOME", "Algun problema no abriremos welcomescreen");
			closeWelcome();
		}
		
	}
	
	/**
	 * If the package has no launch intent, getLaunchIntentForPackage returns null. The exception
	 * that follows is swallowed, as is any other.
	 */
	public final void launchPackage(final String gameMarketPackage )
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_MAIN);
			PackageManager pm = this.getPackageManager();
			intent = pm.getLaunchIntentForPackage(gameMarketPackage);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			this.startActivity(intent);
		} 
		catch (final Exception e)
		{
			return;
		}
	}
	
	/**
	 * isShowing is cleared before finish, so the onPause that finishing brings does not pause the
	 * game.
	 */
	final void closeWelcome()
	{
		try
		{
			isShowing = false;
			finish();
		}
		catch(Exception ex)
		{

		}
	}

	@Override
	public void onBackPressed()
	{
		// Back closes through closeWelcome rather than the default handling, which keeps isShowing
		// in step.
		closeWelcome();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// With no game activity, the screen closes before any view is built.
		if (GL2JNIActivity.activityInstance == null)
		{
			this.closeWelcome();
			return;
		}
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();      
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		
		rootLayout 		= new RelativeLayout(this);
        webView 		= new WebView(this);
        
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(0x00000000);
        webView.setInitialScale(100);
        
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        
        webView.setWebViewClient(new WelcomeWebViewClient(this));
        
        // Uses the same sizing as downloadWelcomeScreen, so the view matches the width and height
        // sent with the request.
        viewHeight = (int)(screenHeight * 0.835);
        viewWidth  = (int)(viewHeight * 1.6);
        RelativeLayout.LayoutParams params =
        	new RelativeLayout.LayoutParams(viewWidth, viewHeight);
        
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(webView, params);
        setContentView(rootLayout);
        // The page is loaded from a new thread through LoadPageRunnable, so onCreate does not wait
        // for it.
        new Thread(new LoadPageRunnable(this)).start();
        isShowing = true;
    }

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Pauses the game only while the welcome screen is showing; after closeWelcome the flag is
		// false.
		if (isShowing)
			GL2JNIActivity.getActivityContext().onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The game is resumed each time this activity resumes, whether or not this activity paused
		// it.
		GL2JNIActivity.getActivityContext().resumeGame();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
    
}
