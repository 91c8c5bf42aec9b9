/*
 * Handles the soft keyboard's editor action on the shared text field: on Done it copies the
 * field's text to its input listener and sends an Enter key press.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener
{
	private InputEventHandler controller;
	
	EditorActionListener(InputEventHandler ieh)
	{
		controller = ieh;
	}
	
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// The activity's input filter is reapplied on every action, whichever action it is.
		v.setFilters(new InputFilter[] { controller.activity.inputFilter });
		if (actionId == EditorInfo.IME_ACTION_DONE)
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
		// Returning false lets default handling run as well.
		return false;
	}
}
