/*
 * Treats Enter, Back, Menu and Search on the watched view as a submit: the shared text field's
 * text goes to its input listener, followed by an Enter key press.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.view.KeyEvent;
import android.view.View;

final class InputKeyListener implements View.OnKeyListener
{
	private InputEventHandler controller;
	
	InputKeyListener(InputEventHandler ieh)
	{
		controller = ieh;
	}
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event)
	{
	  // on the key's down event only, so that one press submits once
	  if (event.getAction() == KeyEvent.ACTION_DOWN && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_SEARCH)))
	  {
		if (GL2JNILib.textField != null)
		{
		    if (GL2JNILib.textField.inputListener != null)
		    {
		      GL2JNILib.textField.inputListener.setText(GL2JNILib.textField.getText().toString());
		      GL2JNILib.textField.inputListener.sendKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
		    }
		}
	  }
	  // Returning false means the key is not consumed, so normal key handling still runs.
	  return false;
	}
}
