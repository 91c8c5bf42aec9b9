/*
 * Singleton broadcast receiver for screen-off, screen-on and user-present (unlock) events.
 * Screen-on suspends native audio while the promotional activity is showing, and user-present
 * clears the screen-off flag and calls the game activity's onResume if it is marked resumed.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenLock extends BroadcastReceiver {
    private Context context;
    private static ScreenLock instance;
    private GL2JNIActivity activity;
    private boolean screenOff = false;

    private ScreenLock(Context context) {
        this.context = context;
        activity = GL2JNIActivity.getActivityContext();
    }

    public static ScreenLock getInstance(Context context) {

        // Only the first caller's context is kept; later contexts are ignored.
        instance = (instance == null) ? new ScreenLock(context) : instance;
        return instance;
    }

    public final boolean isKeyguardLocked() {
        KeyguardManager kgMgr = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);

        return kgMgr.inKeyguardRestrictedInputMode();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            
            screenOff = true;

        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            
            if(IGPFreemiumActivity.isShowing)
                GL2JNILib.nativeSuspendAudio();
            
        }
        else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {

            screenOff = false;

            // onResume is called directly here, outside the normal lifecycle.
            if (GL2JNIActivity.resumed)
                GL2JNIActivity.getActivityContext().onResume();

        }
    }
}
