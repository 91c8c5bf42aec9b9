/*
 * Holds a message and a friends string until run, then passes both unchanged to
 * SendRequestToFriends on whichever thread executes it.
 */
package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

final class FriendRequestTask implements Runnable
{
 private String message;
 private String friends;
 
 FriendRequestTask(String message, String friends)
 {
  this.message = message;
  this.friends = friends;
 }
 @Override
 public final void run()
 {
  FacebookAndroidGLSocialLib.SendRequestToFriends(message, friends);
 }
}
