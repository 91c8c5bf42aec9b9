package com.solsatra.android.ANMP.GloftSVHM.GLUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the current context for code that has none, the save folder, and typed values kept in
 * the preference file that each call names.
 */
public final class SUtils
{
	private static Context context;

	public static void setContext(Context c)
	{
		context = c;
	}

	public static Context getContext()
	{
		return context;
	}

	public static String getSaveFolder()
	{
		return context.getFilesDir().getAbsolutePath();
	}

	private static SharedPreferences getPreferences(String file)
	{
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * Strings, booleans and ints are stored as their own type. Any other value is stored as its
	 * text.
	 */
	public static void setPreference(String key, Object value, String file)
	{
		SharedPreferences.Editor editor = getPreferences(file).edit();
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else
			editor.putString(key, value != null ? value.toString() : null);
		editor.commit();
	}

	/**
	 * Returns null when nothing, or something other than a string, is stored under the key.
	 */
	public static String getPreferenceString(String key, String file)
	{
		try
		{
			return getPreferences(file).getString(key, null);
		}
		catch (ClassCastException e)
		{
			return null;
		}
	}

	public static boolean getPreferenceBoolean(String key, boolean defaultValue, String file)
	{
		try
		{
			return getPreferences(file).getBoolean(key, defaultValue);
		}
		catch (ClassCastException e)
		{
			return defaultValue;
		}
	}

	public static int getPreferenceInt(String key, int defaultValue, String file)
	{
		try
		{
			return getPreferences(file).getInt(key, defaultValue);
		}
		catch (ClassCastException e)
		{
			return defaultValue;
		}
	}
}
