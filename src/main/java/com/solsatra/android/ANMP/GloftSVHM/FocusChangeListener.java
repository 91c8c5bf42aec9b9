/*
 * When the watched view gains focus, fills the shared text field with GL2JNILib.shownKeyboardText
 * and asks the input method service to show the soft keyboard for that view. Losing focus does
 * nothing.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class FocusChangeListener implements View.OnFocusChangeListener
{
	private InputEventHandler controller; 
	
	FocusChangeListener(InputEventHandler ieh)
	{
		controller = ieh;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			GL2JNILib.textField.setText(GL2JNILib.shownKeyboardText, TextView.BufferType.NORMAL);
			
			InputMethodManager im = (InputMethodManager) GL2JNIActivity.activityInstance.getSystemService(Context.INPUT_METHOD_SERVICE);    
			im.showSoftInput(v, 0);
		}
	}
	
}
