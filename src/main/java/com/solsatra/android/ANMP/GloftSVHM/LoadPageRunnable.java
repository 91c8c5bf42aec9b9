/*
 * Runnable that calls loadWelcomePage on its activity; onCreate runs it on a new thread.
 */
package com.solsatra.android.ANMP.GloftSVHM;

final class LoadPageRunnable implements Runnable {
  private WelcomeScreenActivity activity;

  LoadPageRunnable(WelcomeScreenActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    this.activity.loadWelcomePage();
  }
}
