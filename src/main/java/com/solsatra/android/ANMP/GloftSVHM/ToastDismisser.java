package com.solsatra.android.ANMP.GloftSVHM;

import android.os.Looper;
import android.widget.Toast;

/**
 * Posted on the toast thread once its toast is up: lets the next GL2JNILib.Toast show and ends
 * the message loop that ToastRunnable started, so the thread finishes.
 */
final class ToastDismisser implements Runnable
{
	ToastDismisser(ToastRunnable owner, Toast toast)
	{
	}

	@Override
	public final void run()
	{
		GL2JNILib.toastShowing = false;
		Looper.myLooper().quit();
	}
}
