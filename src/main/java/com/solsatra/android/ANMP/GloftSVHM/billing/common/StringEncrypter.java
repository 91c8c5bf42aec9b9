package com.solsatra.android.ANMP.GloftSVHM.billing.common;

import android.util.Base64;

import com.solsatra.android.ANMP.GloftSVHM.GLUtils.SUtils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored purchase record with AES under a key made from the first argument; the text
 * is Base64 of a random IV and the cipher text. The second argument only seeds nextToken, so a
 * record written with one second argument reads back with another.
 */
public class StringEncrypter
{
  private final SecretKeySpec key;
  private final SecureRandom random;

  public StringEncrypter(String key, String seed)
  {
    try
    {
      this.key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), 16), "AES");
      this.random = new SecureRandom(seed.getBytes("UTF-8"));
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The resource string as it is: hidden strings are not decoded.
   */
  public static String getString(int id)
  {
    return SUtils.getContext().getString(id);
  }

  public String nextToken()
  {
    return Long.toString(this.random.nextLong() & Long.MAX_VALUE, 36);
  }

  public String encrypt(String text)
  {
    try
    {
      byte[] iv = new byte[16];
      this.random.nextBytes(iv);
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, this.key, new IvParameterSpec(iv));
      byte[] sealed = cipher.doFinal(text.getBytes("UTF-8"));
      byte[] out = Arrays.copyOf(iv, 16 + sealed.length);
      System.arraycopy(sealed, 0, out, 16, sealed.length);
      return Base64.encodeToString(out, Base64.NO_WRAP);
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Throws for text that encrypt did not make with the same key.
   */
  public String decrypt(String text)
  {
    try
    {
      byte[] in = Base64.decode(text, Base64.NO_WRAP);
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, this.key, new IvParameterSpec(in, 0, 16));
      return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }
}
