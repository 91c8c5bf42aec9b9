package com.solsatra.android.ANMP.GloftSVHM.GLUtils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Reversible encoding of the stored credentials and of the ids sent in URLs: the UTF-8 bytes are
 * mixed with a fixed mask and written as URL-safe Base64, so the result can stand in a query.
 */
public final class Encrypter
{
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte MASK = 0x5A;

	public static String crypt(String text)
	{
		return Base64.encodeToString(mask(text.getBytes(UTF8)), FLAGS);
	}

	public static String decrypt(String text)
	{
		return new String(mask(Base64.decode(text, FLAGS)), UTF8);
	}

	private static byte[] mask(byte[] data)
	{
		for (int i = 0; i < data.length; i++)
			data[i] ^= MASK;
		return data;
	}
}
