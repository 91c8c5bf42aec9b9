package com.solsatra.android.ANMP.GloftSVHM;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
  private IGPFreemiumActivity activity;

  CallStateListener(IGPFreemiumActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCallStateChanged(int state, String incomingNumber) {
    switch (state) {
      case TelephonyManager.CALL_STATE_RINGING:
        IGPFreemiumActivity.interruptedByCall = IGPFreemiumActivity.windowFocused;
        break;
      case TelephonyManager.CALL_STATE_IDLE:
        if (!IGPFreemiumActivity.interruptedByCall) {
          break;
        }
        IGPFreemiumActivity.interruptedByCall = false;
        // A call has ended: go back to the game if the previous state was ringing or off-hook
        // It is started 3 s later from the main looper, so this callback's thread is not held up.
        if ((IGPFreemiumActivity.callState == TelephonyManager.CALL_STATE_RINGING) || (IGPFreemiumActivity.callState == TelephonyManager.CALL_STATE_OFFHOOK)) {
          Intent intent = new Intent(this.activity, GL2JNIActivity.class);
          new Handler(Looper.getMainLooper()).postDelayed(() -> this.activity.startActivity(intent), 3000L);
        }

        break;
    }
    IGPFreemiumActivity.callState = state;
    super.onCallStateChanged(state, incomingNumber);
  }
}
