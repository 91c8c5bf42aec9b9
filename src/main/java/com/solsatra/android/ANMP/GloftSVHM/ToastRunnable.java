/*
 * Shows a short toast with the given message and schedules a ToastDismisser for it 250 ms later.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

final class ToastRunnable implements Runnable
{
	private String message;
	
	ToastRunnable(String message)
	{
		this.message = message;
	}
		
    @Override
    public final void run()
    {
        // The running thread needs its own looper for the Toast and Handler, and loop then blocks
        // it until that looper quits.
        Looper.prepare();
		Toast toast = Toast.makeText(GL2JNILib.activity.getApplicationContext(), this.message, Toast.LENGTH_SHORT);
		toast.show();
		new Handler().postDelayed(new ToastDismisser(this, toast), 250L);
		Looper.loop();
    }
}
