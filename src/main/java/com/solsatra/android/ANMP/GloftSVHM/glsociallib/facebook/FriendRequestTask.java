package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

/**
 * Defers SendRequestToFriends, with both strings in the same order, to whichever thread runs this
 * task.
 */
final class FriendRequestTask implements Runnable
{
 private String mystring;
 private String mystring2;
 
 FriendRequestTask(String string1, String string2)
 {
  mystring = string1;
  mystring2 = string2;
 }
 @Override
 public final void run()
 {
  FacebookAndroidGLSocialLib.SendRequestToFriends(mystring, mystring2);
 }
}
