package com.solsatra.android.ANMP.GloftSVHM;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * The game's text field. InputEventHandler attaches the keyboard it edits, the layout that holds
 * it, and the keyboard that receives the typed text and the Enter key.
 */
public class gEditText extends EditText
{
	Keyboard		keyboard;
	FrameLayout		parentLayout;
	Keyboard		inputListener;

	public gEditText(Context context)
	{
		super(context);
	}
}
