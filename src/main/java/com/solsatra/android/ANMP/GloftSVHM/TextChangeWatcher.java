/*
 * Mirrors the watched field into GL2JNILib.keyboard.text. After every change the whole current
 * text is copied, not only the changed range, and the before and after hooks do nothing.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.text.Editable;
import android.text.TextWatcher;

final class TextChangeWatcher implements TextWatcher
{
	private InputEventHandler controller;
	
	TextChangeWatcher(InputEventHandler ieh)
	{
		controller = ieh;
	}
	
	@Override
	public final void afterTextChanged(Editable s)
	{

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		GL2JNILib.keyboard.text = s.toString();
	}
}
