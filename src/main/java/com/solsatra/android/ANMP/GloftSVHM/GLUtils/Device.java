/*
 * Holds the text that init sets, which XPlayer sends as the User-Agent, and reads the device id
 * from GL2JNILib.
 */
package com.solsatra.android.ANMP.GloftSVHM.GLUtils;

import com.solsatra.android.ANMP.GloftSVHM.GL2JNILib;

/**
 * The device a request comes from.
 */
public final class Device
{
	String	info;

	public void init(String info)
	{
		this.info	= info;
	}

	public static String getDeviceId()
	{
		return GL2JNILib.getIdentifier();
	}
}
