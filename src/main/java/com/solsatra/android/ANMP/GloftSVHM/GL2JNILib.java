/*
 * Static bridge between native game code and the Android activity: the native methods declared
 * here run in the native library, while the public static methods wrap Android services, storage,
 * networking and UI as plain values and byte arrays. load must run first, because it stores the
 * activity, fetches the Wi-Fi manager, calls init and hands the data, save and cache folders to
 * native code. createView then builds the GL surface, the ad banner and a hidden text-field
 * overlay, and it sets the keyboard that the text-entry methods read. All state sits in static
 * fields that every caller shares, among them the cached Wi-Fi signal result and the toast, IGP
 * and keyboard flags.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftSVHM.GLUtils.Encrypter;
import com.solsatra.android.ANMP.GloftSVHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftSVHM.GLiveHTML.GLLiveActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class GL2JNILib {
	/**
	 * Set only by load; most methods dereference it without a null check, so they need load to
	 * have run first.
	 */
	public static GL2JNIActivity activity;

	/**
	 * Built in createView and passed to the ad server and the welcome popup as their parent view.
	 */
	private static RelativeLayout rootLayout;

	/**
	 * Null until createView, so showAds, hideAds, loadFreeCash and showFreeCash need createView
	 * first.
	 */
	private static AdServer adServer;

	private static GL2JNILib instance;

	public static gEditText textField;

	public static FrameLayout textFieldLayout;

	/**
	 * Taken from the GL surface view at the end of createView; the keyboard query methods return 0
	 * or a single zero byte while it is still null.
	 */
	public static Keyboard keyboard;

	/**
	 * Set in load and read only by getMac; IsWifiEnabled fetches its own manager into the field
	 * wifi.
	 */
	private static WifiManager wifiManager;

	public static String splashScreenText;

	/**
	 * When set before load, setupPaths uses it as the data folder instead of the external files
	 * folder.
	 */
	private static String resourcePath;

	private static int ad = 1;
	private static int addtional = 2;
	private static int payment = 3;
	private static int fressound = 4;
	private static int sdcard = 5;
	private static int otherCode = 6;

	/**
	 * Stored by getTrophies and forwarded by OpenGLive as an intent extra.
	 */
	private static String trophies = "";

	/**
	 * Copies the bundled "Files" assets into the external files folder and never overwrites a file
	 * already there. An argument names a single file after its slashes are removed, so "/data.bin"
	 * copies only "data.bin", while an empty argument copies every listed asset. A failure on one
	 * file is logged and the loop goes on with the next one.
	 */
	public static void CopyAssets(String folderName) {
		String sFolder = folderName;
		sFolder = sFolder.replace("/", "");
		String fileName = null;
		// Creates the target folder first, because FileOutputStream does not create missing parent
		// folders.
		new File(getSDFolder()).mkdirs();
		AssetManager asManager = activity.getAssets();
		String allFiles[] = null;

		try {
			if (!sFolder.equals("")) {
				allFiles = new String[1];
				allFiles[0] = sFolder;
			} else
				allFiles = asManager.list("Files");
		} catch (IOException e) {
		}

		for (int i = 0; i < allFiles.length; i++) {
			fileName = allFiles[i];
			try {

				// IF FILE ALREADY EXISTS IN SAVE FOLDER DONT COPY
				File file = new File(getSDFolder() + "/" + fileName);
				if (file.exists())
					continue;

				// If the first open throws, the same path is tried once more; a second failure
				// reaches the outer catch and skips this file.
				InputStream fIn = null;
				try {
					fIn = asManager.open("Files/" + fileName);
				} catch (Exception e) {
					fIn = asManager.open("Files/" + fileName);
				}

				OutputStream fOut = new FileOutputStream(getSDFolder()
						+ "/" + fileName);
				copyFile(fIn, fOut);
				fIn.close();
				fIn = null;
				fOut.flush();
				fOut.close();
				fOut = null;

			} catch (Exception e) {
				Log.e("GLGame", e.getMessage());
			}
		}

	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string in the default time zone and returns its epoch
	 * milliseconds as a decimal string; an unparseable input such as "abc" returns "0".
	 */
	public static String CurrentTime(String dateToFormat) {
		long epoch = 0;

		String strFormat = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
		try {
			Date d = sdf.parse(dateToFormat);
			epoch = d.getTime();

		} catch (ParseException e) {
			epoch = 0;
		}

		return String.format("%d", epoch);
	}

	/**
	 * Deletes children before their folder, since File.delete fails on a folder that is not empty;
	 * failures are ignored.
	 */
	private static void DeleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				DeleteRecursive(child);
			}
		}
		fileOrDirectory.delete();
	}

	/**
	 * Masks the size bits of screenLayout and returns true for large or xlarge screens, and false
	 * before load; createView uses the result to choose the ad server's constructor.
	 */
	public static boolean IsLargeScreen() {
		if (activity == null) {
			return false;
		}
		return (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
				|| (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * Returns 1 when the network looks usable and 0 otherwise. With the Wi-Fi radio on, the signal
	 * is graded on six levels (0 to 5), and level 2 or more counts; the grade is measured at most
	 * once per wifiCheckIntervalMs and cached in wifiChecked between measurements. Example: the
	 * first call measures, because lastWifiCheckTime starts at -1; level 1 returns 0, and a call
	 * one second later returns the cached 0 without measuring again.
	 */
	public static int IsWifiEnabled() {

		int res = 0;
		{
			if (activity == null) {
				res = 0;
			} else {
				if ((wifi = (WifiManager) activity
						.getSystemService(Context.WIFI_SERVICE)) != null
						&& wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {

					// re-check the signal level at most once per interval
					if (System.currentTimeMillis() - lastWifiCheckTime > wifiCheckIntervalMs) {
						WifiInfo winfo = wifi.getConnectionInfo();
						int lvl = wifi.calculateSignalLevel(winfo.getRssi(), 6);
						lastWifiCheckTime = System.currentTimeMillis();
						// Caching the verdict keeps every answer within the interval the same as
						// the last measurement.
						wifiChecked = lvl >= 2;
						if (lvl < 2)
							res = 0;
						else
							res = 1;
					} else
						res = wifiChecked ? 1 : 0;

				} else {
					// With the Wi-Fi radio off, any connected active network, such as mobile data,
					// counts as usable.
					ConnectivityManager cm = (ConnectivityManager) activity
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo ni = cm.getActiveNetworkInfo();
					res = (ni != null && ni.isConnected()) ? 1 : 0;
				}
			}

		}

		return res;
	}

	/**
	 * Opens the game's store page; when no installed activity handles the market scheme, the
	 * address is rewritten to a web address by dropping the scheme, and the browser opens it
	 * instead.
	 */
	public static void OpenAndroidMarket() {
		// market://details?id=<package_name>
		Intent marketIntent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.solsatra.android.ANMP.GloftSVHM"));
		PackageManager manager = activity.getPackageManager();
		List<ResolveInfo> infos = manager.queryIntentActivities(marketIntent,
				PackageManager.MATCH_DEFAULT_ONLY);

		if (infos.size() == 0) {
			marketIntent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://market.android.com/"
							+ "market://details?id=com.solsatra.android.ANMP.GloftSVHM"
									.replace("market://", "")));
		}
		activity.startActivity(marketIntent);
	}

	/**
	 * Starts GLLiveActivity with the credentials, the stored trophies string and createaccount set
	 * to false; CLEAR_TOP closes any activities above an existing instance of it in the task.
	 */
	public static void OpenGLive(int toastMessage, String username,
			String password) {
		String gginame = "GGI_ID_PLACEHOLDER";
		Intent i = new Intent(activity, GLLiveActivity.class);
		i.putExtra("gginame", gginame);
		i.putExtra("username", username);
		i.putExtra("password", password);
		if (trophies != null || trophies != "") {
			i.putExtra("trophies", trophies);
		}
		i.putExtra("createaccount", false);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
	}

	/**
	 * Starts the IGP activity with request code 1, sets igpState to 1 and suspends native audio;
	 * audio stays suspended until onIGPClose resumes it.
	 */
	public static void OpenIGPFreemium(int language) {

		Context context = GL2JNILib.activity;
		Intent i_igp = new Intent(context, IGPFreemiumActivity.class);
		i_igp.putExtra("language", language);
		activity.startActivityForResult(i_igp, 1);
		GL2JNILib.igpState = 1;
		nativeSuspendAudio();
	}

	static Dialog dialog;

	/**
	 * Any exception, such as having no activity for the URI, is swallowed, so a bad address does
	 * nothing.
	 */
	public static void OpenTwitter(String name) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(name));
			activity.startActivity(intent);
		} catch (Exception e) {

		}
	}

	/**
	 * Behaves like OpenTwitter: it opens the URI with ACTION_VIEW and ignores every failure.
	 */
	public static void OpenURLRequest(String name) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(name));
			activity.startActivity(intent);
		} catch (Exception e) {

		}
	}

	/**
	 * Gives the calling thread its own looper so it can host the dialog; Looper.prepare throws on
	 * a thread that already has one, and Looper.loop blocks this call until that looper quits.
	 */
	public static void ShowPopup(String title, String message) {
		Looper.prepare();
		new AlertDialog.Builder(SUtils.getContext()).setMessage(message)
				.setTitle(title).setCancelable(false)
				.setNeutralButton(android.R.string.ok, new ExitClickListener())
				.show();
		Looper.loop();
	}

	/**
	 * Only one toast thread starts while toastShowing is true; this method sets the flag but never
	 * clears it.
	 */
	public static void Toast(String text) {
		if (toastShowing == false) {
			toastShowing = true;
			Thread t = new Thread(new ToastRunnable(text));
			t.start();
		}

	}

	/**
	 * Fills the URL template's placeholder tokens with locale, build and device values, with the
	 * identifier and phone number passed through Encrypter.crypt first. A missing line number
	 * becomes "00" before encryption, and a missing Android ID becomes the literal "null". Every
	 * space is removed after the substitution, so a device "acme" with model "X 1" gives
	 * "acme_X1".
	 */
	public static String buildURL(String a_sURL) {

		TelephonyManager tMgr = (TelephonyManager) activity
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		String lineNumber = tMgr.getLine1Number();
		if (lineNumber == null) {
			lineNumber = "00";
		}
		String device = getIdentifier();
		String android_id = Secure.getString(SUtils.getContext()
				.getContentResolver(), Secure.ANDROID_ID);

		if (android_id == null) {
			android_id = "null";
		}
		device = Encrypter.crypt(device);
		lineNumber = Encrypter.crypt(lineNumber);
		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		String language = locale.getLanguage();
		String version = String.valueOf(100);
		String deviceinfo = Build.MANUFACTURER + "_" + Build.MODEL;
		String firmware = Build.VERSION.RELEASE;

		a_sURL = a_sURL.replace("#GAME#", "SVHM");
		a_sURL = a_sURL.replace("#COUNTRY#", country);
		a_sURL = a_sURL.replace("#LANG#", language);
		a_sURL = a_sURL.replace("#VERSION#", version);
		a_sURL = a_sURL.replace("#DEVICE#", deviceinfo);
		a_sURL = a_sURL.replace("#FIRMWARE#", firmware);
		a_sURL = a_sURL.replace("#ID#", device);
		a_sURL = a_sURL.replace("#ANDROID_ID#", android_id);
		a_sURL = a_sURL.replace("#IGP_VERSION#", "2.1");
		a_sURL = a_sURL.replace("#LINE_NUMBER#", lineNumber);
		a_sURL = a_sURL.replace(" ", "");

		return a_sURL;

	}

	public static boolean checkFreeCashReady() {

		return true;
	}

	/**
	 * Creates an empty .nomedia file in the external files folder; createNewFile leaves an
	 * existing file alone, and any failure is ignored.
	 */
	public static void chekNomedia() {
		File file = null;
		String path = GL2JNILib.getSDFolder() + "/.nomedia";
		file = new File(path);
		try {
			file.createNewFile();
			file = null;
		} catch (Exception ex) {

		}

	}

	/*****************************************************************************************
	 * Utility functions
	 */
	public static void copyFile(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Type 2 makes the field a password field. Geometry, length limit and secure flag are written
	 * into the shared keyboard before message 6 is posted to the activity's handler. The keyboard
	 * is dereferenced without a check, so createView must have run.
	 */
	public static void createTextField(int type, String placeholder,
			int maxChars, int x, int y, int w, int h) {
		Keyboard keyboard = GL2JNILib.keyboard;
		boolean isPassword = false;

		if (type == 2) {
			isPassword = true;
		} else {
			isPassword = false;
		}

		keyboard.posX = x;
		keyboard.posY = y;
		keyboard.width = w;
		keyboard.height = h;
		keyboard.isSecure = isPassword;
		keyboard.maxLength = maxChars;

		if (activity != null) {
			activity.handler.sendEmptyMessage(6);
		}

	}

	/**
	 * Builds the view tree in order: GL surface with the given colour depths, ad server sized by
	 * screen class, and a root layout where the surface fills and centres. The root becomes the
	 * content view before the ad attaches and before the text-field overlay is added, so the
	 * overlay stacks above the root. The overlay starts hidden, and keyboard is read from the new
	 * surface last.
	 */
	public static void createView(int redbits, int greenbits, int bluebits) {
		GL2JNIActivity.glSurfaceView = new GameGLSurfaceView(
				(activity.getApplication()), true, redbits, greenbits, bluebits);

		if (IsLargeScreen()) {
			adServer = new AdServer(activity,
					3, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			adServer = new AdServer(activity,
					3);
		}

		rootLayout = new RelativeLayout(activity);
		rootLayout.addView(GL2JNIActivity.glSurfaceView,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT) {
					{
						addRule(RelativeLayout.CENTER_VERTICAL);
						addRule(RelativeLayout.CENTER_HORIZONTAL);
					}
				});

		activity.setContentView(rootLayout);

		adServer.attachTo(rootLayout);

		LayoutInflater inflater = activity.getLayoutInflater();
		textFieldLayout = (FrameLayout) inflater
				.inflate(R.layout.textfield, null);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (textFieldLayout != null) {
			activity.addContentView(textFieldLayout, params);
		}

		// Hidden until the handler shows it.
		textFieldLayout.setVisibility(View.GONE);

		textField = new gEditText(activity);

		keyguardManager = (KeyguardManager) activity
				.getSystemService(Context.KEYGUARD_SERVICE);

		keyboard = GL2JNIActivity.glSurfaceView.getKeyboard();

	}

	/**
	 * The result of delete is ignored, so a missing or locked file fails silently.
	 */
	public static void deleteFile(String filename) {
		File file = null;
		file = new File(filename);
		file.delete();
	}

	public static native void destroy();

	/**
	 * Returns true when Build.PRODUCT matches an entry in nonhddevices.xml in the app's external
	 * files folder; a missing file gives false. The parser refuses DOCTYPE declarations, or
	 * disables entity expansion when that feature is unsupported. Any parse or read error is
	 * rethrown as a RuntimeException, so a malformed file makes the caller throw.
	 */
	public static boolean detectNonHD() {
		boolean isnonHD = false;
		String device = Build.PRODUCT;
		javax.xml.parsers.DocumentBuilderFactory dbf;
		javax.xml.parsers.DocumentBuilder db;
		org.w3c.dom.Document docBuilder;
		org.w3c.dom.NodeList OSDevices;
		org.w3c.dom.Element el;
		int size;

		try {
			dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			try {
				// the file lives on shared storage, so refuse doctypes and external entities
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (javax.xml.parsers.ParserConfigurationException e) {
				dbf.setExpandEntityReferences(false);
			}
			db = dbf.newDocumentBuilder();

			File if_xml_exist = new File("/sdcard/Android/data/com.solsatra.android.ANMP.GloftSVHM/files"
					+ "/nonhddevices.xml");

			if (if_xml_exist.exists()) {
				docBuilder = db.parse(new File("/sdcard/Android/data/com.solsatra.android.ANMP.GloftSVHM/files"
						+ "/nonhddevices.xml"));
				OSDevices = docBuilder.getElementsByTagName("nonHDdevice");
				size = OSDevices.getLength();

				for (int i = 0; i < size; i++) {
					// compare each listed device with this one; an entry with no nested name is skipped
					el = (org.w3c.dom.Element) OSDevices.item(i);
					if (el.getElementsByTagName("nonHDdevice").getLength() == 0)
						continue;

					// The device name is the text of the first child of the first nested element.
					String os = el.getElementsByTagName("nonHDdevice").item(0)
							.getChildNodes().item(0).getNodeValue();

					if (os.equals(device)) {
						isnonHD = true;
						break;
					}
				}
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return isnonHD;
	}

	public static void displayWelcomeBackUser() {
		GLLiveActivity.popupWelcomeUser(activity, rootLayout);
	}

	public static void downloadWelcomeScr(int currScrID) {
		WelcomeScreenActivity.downloadWelcomeScreen(currScrID);
	}

	/**
	 * mkdirs is a no-op for a folder that already exists, and errors are only printed.
	 */
	private static void ensurePathExists(String path) {
		try {
			File f = new File(path);
			f.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts message 5 to the activity's handler; before load it does nothing.
	 */
	public static void finishUsingKeyboard() {
		if (activity != null) {
			activity.handler.sendEmptyMessage(5);
		}
	}

	/**
	 * An empty ID is turned into null, so callers can treat it like a missing one.
	 */
	public static String getAndroidID() {
		String android_id = Secure.getString(activity.getApplicationContext()
				.getContentResolver(), Secure.ANDROID_ID);
		if (android_id.length() <= 0)
			android_id = null;

		return android_id;

	}

	/**
	 * Runs cat on /proc/cpuinfo and splits each 1 KB chunk on newlines and colons, so a line
	 * "Serial : 0000abcd" yields the key "Serial" followed by its value. A value made only of
	 * zeros counts as absent and the search goes on; the returned value is not trimmed, so it
	 * keeps its leading space. Any failure yields null.
	 */
	public static String getCPUSerial() {
		String result = null;
		try {
			Process process = null;
			final String[] cmdcpuinfo = {
					"/system/bin/cat", "/proc/cpuinfo" };
			ProcessBuilder processBuilder;
			processBuilder = new ProcessBuilder(cmdcpuinfo);
			process = processBuilder.start();

			InputStream _is = process.getInputStream();
			final byte[] buff = new byte[1024];
			int read;
			while ((read = _is.read(buff)) != -1) {
				String ret = new String(buff, 0, read);
				String[] seq = ret.split("\n|:");
				for (int i = 0; i < seq.length; i++) {
					String s = seq[i].trim();
					if (s.equals("Serial")) {
						if (seq[i + 1] != null)
							result = seq[i + 1];
						// Removing every '0' and trimming leaves nothing for an all-zero serial,
						// which is then discarded.
						if (!result.replace("0", "").trim().equals("")) {
							_is.close();
							process.destroy();
							return result;
						} else
							result = null;
					}
				}
			}
			_is.close();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return result;
	}

	public static String getCountry() {
		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		return country;
	}

	public static String getDeviceInfo() {
		String deviceinfo = Build.MANUFACTURER + "_" + Build.MODEL;
		return deviceinfo;
	}

	/**
	 * Maps the locale's ISO 639-2 language to an index in the table, comparing both codes in each
	 * row and ignoring case. French "fra" gives 1 and Spanish "spa" gives 4, while any language
	 * not listed falls back to 0.
	 */
	public static int getDeviceLanguage() {
		int languageIndex = 0;
		String[][] languages = { { "eng", ""  }, { "fra", "fre"  },
				{ "deu", "ger"  }, { "ita", ""  }, { "esl", "spa"  },
				{ "jpn", ""  }, { "kor", "KOR"  }, { "zho", "CHN"  },
				{ "por", "PRT"  }, { "rus", ""  } };
		Locale locale = Locale.getDefault();
		String language = locale.getISO3Language();
		String country = locale.getISO3Country();
		
		for (int i = 0; i < languages.length; i++)
			for (int j = 0; j < 2; j++)
				if (language.compareToIgnoreCase(languages[i][j]) == 0) {
					return i;
				}
		return languageIndex;
	}

	public static String getFirmware() {
		String firmware = Build.VERSION.RELEASE;
		return firmware;
	}

	/**
	 * GL_RENDERER needs a current GL context on the calling thread.
	 */
	public static String getGPUInformation() {
		String vendor = GLES10.glGetString(GLES10.GL_RENDERER);
		return vendor;
	}

	/**
	 * Reports whether IGPFreemiumActivity is showing; it does not read igpState.
	 */
	public static int getIGPState() {
		return (IGPFreemiumActivity.isShowing ? 1 : 0);
	}

	/**
	 * Returns the telephony device ID, or null when it is empty or any exception is thrown,
	 * including one caused by a null ID or a missing service.
	 */
	public static String getIMEI() {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) activity
					.getApplicationContext().getSystemService(
							Context.TELEPHONY_SERVICE);
			String line;
			line = telephonyManager.getDeviceId();
			if (line.length() > 0)
				return line;

		} catch (Exception ex) {
		}
		return null;
	}

	public static String getISO3DeviceLanguage() {
		Locale locale = Locale.getDefault();
		String language = locale.getISO3Language();
		return language;
	}

	/**
	 * Returns the first non-null value from the IMEI, Build.SERIAL, the ro.serialno property, the
	 * CPU serial, the Wi-Fi MAC and the Android ID, in that order; getMac returns an all-zero
	 * address rather than null.
	 */
	public static String getIdentifier() {
		String id = null;
		if (id == null) {
			id = getIMEI();
			if (id == null) {
				id = getSerial();
				if (id == null) {
					id = getSerialNo();
					if (id == null) {
						id = getCPUSerial();
						if (id == null) {
							id = getMac();
							if (id == null) {
								id = getAndroidID();
							}
						}
					}
				}
			}
		}

		return id;
	}

	/**
	 * Returns the trimmed keyboard text in the platform default charset, or a single zero byte
	 * before createView sets the keyboard.
	 */
	public static byte[] getKeyboardText() {

		byte[] bytes = { 0 };
		String a = "";
		if (keyboard != null) {
			a = keyboard.text;
			a = a.trim();
			bytes = a.getBytes();
		}
		return bytes;
	}

	/**
	 * Falls back to the all-zero address when wifiManager is unset before load, when a call
	 * throws, or when the address is null or empty.
	 */
	public static String getMac() {
		String mac = "00:00:00:00:00:00";
		WifiInfo w_info;
		try {
			w_info = wifiManager.getConnectionInfo();
			mac = w_info.getMacAddress();
			if (mac != null && mac.length() > 0) {
				return mac;
			}
		} catch (Exception ex) {
		}
		return "00:00:00:00:00:00";
	}

	/**
	 * Reads "password" from GLPrefsFile (mode 0 is private), then decrypts and trims it; a missing
	 * key or any failure gives an empty string.
	 */
	public static String getPass() {

		String pass = "";
		try {
			SharedPreferences prefs = activity.getApplicationContext()
					.getSharedPreferences("GLPrefsFile", 0);

			pass = prefs.getString("password", null);
			if (pass != null) {
				pass = Encrypter.decrypt(pass).trim();
			} else {
				pass = "";
			}

		} catch (Exception e) {

		}
		return pass;
	}

	/**
	 * Converts the GL Live password to bytes in the platform default charset.
	 */
	public static byte[] getPassword() {
		String password = GLLiveActivity.getPassword(activity);
		return password.getBytes();
	}

	public static byte[] getResource(String path) {
		byte[] data = { 0 };
		try {
			// Stripping the leading dot turns "./data/a.bin" into "/data/a.bin", which
			// Class.getResource resolves from the classpath root instead of relative to this
			// package.
			if (path.startsWith("."))
				path = path.substring(1);
			// A missing resource or an IOException gives null rather than the one-byte default.
			if (GL2JNILib.class.getResource(path) == null)
				return null;
			DataInputStream mStream = new DataInputStream(GL2JNILib.class
					.getResourceAsStream(path));
			// The whole resource is read in one go, sized by available().
			data = new byte[mStream.available()];
			mStream.readFully(data);
			mStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Returns an empty string when external storage is not mounted, so callers that append "/" +
	 * name then build root-level paths.
	 */
	public static String getSDFolder() {
		String fpath = "";

		if (isSdPresent())
			fpath = activity.getApplicationContext().getExternalFilesDir(null)
					.getAbsolutePath();
		return fpath;
	}

	/**
	 * Build.SERIAL exists from API 9; both the older case and the value "unknown" give null.
	 */
	public static String getSerial() {
		String serial;
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			serial = android.os.Build.SERIAL;
		} else {
			serial = null;
		}
		if (!"unknown".equals(serial)) {
			return serial;
		} else {
			return null;
		}
	}

	/**
	 * Reads the hidden ro.serialno property by reflection; since SystemProperties.get is static,
	 * the target passed to invoke is ignored. An empty value, "unknown" or any failure gives null.
	 */
	public static String getSerialNo() {
		// use reflection to access hidden properties in SystemProperties class
		try {
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Method get = systemProperties.getMethod("get", new Class[] {String.class });
			Object[] args = {
					"ro.serialno" };
			String serial_no = (String) get.invoke(systemProperties, args);
			if (serial_no.length() > 0
					&& !"unknown".equals(serial_no)) {
				return serial_no;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Only stores the string for later OpenGLive calls.
	 */
	public static void getTrophies(String trophies) {
		GL2JNILib.trophies = trophies;
	}

	/**
	 * Same as getPass, but for the "username" key.
	 */
	public static String getUser() {

		String user = "";
		try {
			SharedPreferences prefs = activity.getApplicationContext()
					.getSharedPreferences("GLPrefsFile", 0);

			user = prefs.getString("username", null);
			if (user != null)
				user = Encrypter.decrypt(user).trim();
			else
				user = "";

		} catch (Exception e) {

		}
		return user;
	}

	/**
	 * Converts the GL Live username to bytes in the platform default charset.
	 */
	public static byte[] getUsername() {
		String username = GLLiveActivity.getUsername(activity);
		return username.getBytes();
	}

	/**
	 * size is in KB. A true flag checks external storage, which must be mounted, and a false flag
	 * checks the save folder. Free bytes are computed as long to avoid int overflow. Example: 2000
	 * blocks of 4096 bytes is 8,192,000 bytes, or 8000 KB, so 8000 passes and 8001 fails. On error
	 * availableSize stays -1, and -1/1024 is 0 in integer division, so only a size of 0 or less
	 * passes.
	 */
	public static boolean hasEnoughDiskSpace(int size, boolean deviceStorage) {
		if (deviceStorage) {
			if (!isSdPresent())
				return false;
		}

		long availableSize = -1;

		try {
			StatFs stat = null;

			String path;

			if (deviceStorage)
				path = Environment.getExternalStorageDirectory().getPath();
			else
				path = SUtils.getSaveFolder();

			stat = new StatFs(path);
			availableSize = (long) stat.getAvailableBlocks()
					* (long) stat.getBlockSize();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return size <= (availableSize / 1024);
	}

	public static void hideAds() {
		adServer.hide(rootLayout);
	}

	public static native void init();

	/**
	 * Compared with Build.DEVICE by isNonHd; repeated names do not change the contains check.
	 */
	private static String[] nonHdDevices = { "SHW-M340S", "bravo", "passion",
			"qsd8k_s7", "qsd8k_slim", "ef12s", "SH03C", "SonyEricssonX10a",
			"X10a", "X10i", "SO-01B", "X10a", "tg03", "SonyEricssonX10i",
			"SonyEricssonX10iv", "supersonic", "jmasai", "inc", "M9300",
			"tg03", "marvel", "marvelc", "MSM7x25", "hwu8510", "HWU8652",
			"thunderg", "elini", "thunderc", "GT-S5830", "GT-S5830B",
			"GT-S5830D", "GT-S5830L", "GT-S5830B", "GT-S5830i", "GT-S5830L",
			"SHW-M240S", "SGH-T589R", "roamer", "aloha", "cayman", "blade",
			"P729B", "hwm865", "X500", "GT-S5660", "SPH-M820", "SCH-R720",
			"SCH-R730", "jordan", "umts_jordan", "umts_milestone2", "vision",
			"hwu8800", "hwu8800Pro", "msm7230", "u8800", "N-04C", "speedy",
			"anzu", "LT15a", "LT15i", };

	/**
	 * Treats the game as installed only when every bundled asset name exists in the external files
	 * folder; extra files are allowed. Otherwise the folder is deleted, so the next CopyAssets
	 * starts fresh. Example: assets {a, b} and a folder holding {a, c} give false and remove the
	 * folder. A folder that does not exist lists as null and also gives false.
	 */
	public static boolean isGameInstalled() {

		if (!isSdPresent())
			return false;

		File assetsFolder = new File(getSDFolder());
		String[] instalFiles = null;
		AssetManager asManager = activity.getAssets();
		String[] files = null;
		try {
			files = asManager.list("Files");// bundled files expected in the install folder
		} catch (IOException e1) {
			Log.e("tag", e1.getMessage());
		}

		instalFiles = assetsFolder.list();
		if (instalFiles == null)
			return false;

		Set<String> original_A = new HashSet<String>(Arrays.asList(files));
		Set<String> subset_B = new HashSet<String>(Arrays.asList(instalFiles));

		if (!subset_B.containsAll(original_A)) {
			DeleteRecursive(assetsFolder);
			return false;
		}
		return true;
	}

	public static boolean isGlLiveActive() {
		return GLLiveActivity.isActive;
	}

	public static boolean isGlLiveOpen() {
		return false;
	}

	public static boolean isGoToPressed() {
		return goToPressed;
	}

	public static int isKeyboardRequired() {
		if (keyboard == null) {
			return 0;
		}
		if (keyboard.isOpen) {
			return 1;
		} else
			return 0;
	}

	public static boolean isNonHd() {
		boolean nonHD = false;
		List<String> list = Arrays.asList(nonHdDevices);
		if (list.contains(Build.DEVICE))
			nonHD = true;
		return nonHD;
	}

	public static int isReturnkeyboard() {
		if (keyboard == null) {
			return 0;
		}
		if (keyboard.isSubmitted) {
			return 1;
		} else
			return 0;
	}

	public static boolean isSdPresent() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static boolean isWelcomeScreenOpen() {
		return WelcomeScreenActivity.isShowing;
	}

	public static void launchWelcomeScr(int currScrID) {
		Intent gameTutorial = new Intent(activity, WelcomeScreenActivity.class);
		activity.startActivity(gameTutorial);
	}

	/**
	 * Order matters here: activity is stored first because setupPaths reads it, and init runs
	 * before the native path and texture-scale calls.
	 */
	public static void load(GL2JNIActivity act) {
		activity = act;
		Context context = activity.getApplicationContext();
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		init();
		
		setupPaths();
		setResizedTextureScale(60);
	}

	/**
	 * The location is set before loading, so the ad server uses it for this request.
	 */
	public static void loadFreeCash(int locationID) {
		adServer.locationId = locationID;
		adServer.loadFreeCash();
	}

	public static void logoutGLLive() {
		GLLiveActivity.setMPLogout();
	}

	/**
	 * Only acts once a GL surface exists; finish closes the activity and System.exit(0) ends the
	 * whole process.
	 */
	public static void nativeExit() {
		if (GL2JNIActivity.glSurfaceView != null) {
			System.gc();
			activity.finish();
			System.exit(0);
		}
	}

	public static native boolean nativeIsActiveInAppBilling();

	public static native void nativeResetActiveInAppBilling();

	public static native void nativeResumeAudio();

	public static native void nativeSuspendAudio();

	public static native void nativeinitGame();

	public static void onIGPClose() {

		nativeResumeAudio();
	}

	public static native void openIGPFreemium();

	public static native void orientationChanged(int n);

	public static native void pauseOnLowBattery();

	/**
	 * The result of renameTo is ignored, so a failed rename leaves both names as they were.
	 */
	public static void renameFile(String name1, String name2) {
		File realFile = null;
		File tmpFile = null;
		realFile = new File(name1);
		tmpFile = new File(name2);
		realFile.renameTo(tmpFile);
	}

	public static void resetGoToPressed() {
		goToPressed = false;
	}

	public static native void resize(int width, int height);

	public static void sendAppToBackground() {
		activity.moveTaskToBack(true);
	}

	public static void sendInstallReferrer() {
		Tracking.SendInstallReferrer();
	}

	public static void sendInstallerTracker() {
		// Passes true only when IsWifiEnabled reports the network as usable.
		Tracker.launchInstallerTracker(0, IsWifiEnabled() == 1 );
	}

	/**
	 * Sends plain text with a subject through a chooser, so the user picks the sharing app.
	 */
	public static void sendMessage(String text, String subject) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

		activity.startActivity(Intent.createChooser(emailIntent, "Share via"));
	}

	public static void setIGPState(int state) {
		GL2JNILib.igpState = state;

	}

	public static void setKeyboard() {
		if (keyboard != null) {
			keyboard.show();
		}
	}

	public static void setKeyboardText(String str) {
		if (keyboard != null) {
			keyboard.setText(str);
		}
	}

	public static void setLibName(String value) {
		libName = value;
	}

	public static native void setOnKeyDown(int n);

	public static native void setOnKeyUp(int n);

	public static native void setPaths(String dataPath, String saveFolder,
			String cacheFolder);

	public static native void setResizedTextureScale(int n);

	public static void setResourcePath(String path) {
		resourcePath = path;
	}

	public static String setSplashScreenString() {
		return splashScreenText;
	}

	/**
	 * Uses resourcePath, or the external files folder when it is unset, for data; the internal
	 * files folder for saves; and the cache folder for cache. Each folder is created before all
	 * three are handed to native code.
	 */
	private static void setupPaths() {
		String datPath = ".";
		String filesDirectory;
		String savePath;
		String cachePath;

		Environment.getExternalStorageDirectory();

		datPath = resourcePath;
		if (datPath == null)
			datPath = getSDFolder();

		filesDirectory = activity.getFilesDir().getAbsolutePath();
		cachePath = activity.getCacheDir().getAbsolutePath();
		savePath = filesDirectory;

		ensurePathExists(datPath);
		ensurePathExists(savePath);
		ensurePathExists(cachePath);

		setPaths(datPath, savePath, cachePath);
	}

	/**
	 * Sets the location before showing, so the banner uses it.
	 */
	public static void showAds(int locationID) {
		adServer.locationId = locationID;
		adServer.show(rootLayout);
	}

	public static void showFreeCash() {
		adServer.showFreeCash();
	}
	
	

	public static native void stateChanged(boolean running, boolean focus);

	public static native void step();

	public static native void touchEvent(int action, int n1, int n2,
			int n3);

	/**
	 * Each call starts a new thread for the launch-tracking runnable.
	 */
	public static void trackingOnLaunchGame() {
		Thread t = new Thread(new TrackingRunnable());
		t.start();
	}

	public static native void updateCityName(String cityName);

	/**
	 * Volatile, so a write made on another thread is seen by the next Toast call.
	 */
	static volatile boolean toastShowing = false;
	private static WifiManager wifi;
	/**
	 * Starting at -1 makes the first IsWifiEnabled call always measure the signal.
	 */
	private static long lastWifiCheckTime = -1;
	private static int wifiCheckIntervalMs = 1500;// 1.5s

	/** The result of the last signal check, answered until the next one. */
	private static boolean wifiChecked = false;
	private static boolean loaded = false;
	private static boolean paused = false;

	private static List states = Arrays.asList(new String[] { "8" });
	public static boolean goToPressed = false;
	private static boolean started = false;
	
	private static String libName = "spaceville";
	
	/**
	 * Set to 1 by OpenIGPFreemium and otherwise by setIGPState.
	 */
	public static int igpState = 0;
	private static int pendingAction = 0;

	/**
	 * Obtained in createView; null before that.
	 */
	public static KeyguardManager keyguardManager = null;
	public static String shownKeyboardText = "";
}
