/*
 * Carries out the text-entry steps for an on-screen keyboard on the handler's thread, keyed by
 * msg.what: 6 builds the shared text field once, 2 shows it, 4 refreshes its text, 5 commits the
 * typed text back to the keyboard and hides it, and 3 hides it without committing. All state lives
 * in static GL2JNILib fields (textField, textFieldLayout, keyboard, shownKeyboardText) plus the
 * activity's scaleFactor and textFieldSetUp. The field is added to its layout and given its
 * listeners only in case 6. Null messages and other codes are ignored.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

final class InputEventHandler extends Handler
{
	final GL2JNIActivity	activity;

	InputEventHandler(final GL2JNIActivity activity)
	{
		this.activity		= activity;
	}

	public final void handleMessage(final Message msg)
	{
		if (msg == null)
		{
			return;
		}

		switch (msg.what)
		{
			case 2:		// Bring up keyboard
			{
				// Every guard also requires keyboard.text to be non-null, so a keyboard with no
				// text is not shown.
				if (GL2JNILib.textFieldLayout != null &&
					GL2JNILib.textField != null &&
					GL2JNILib.keyboard != null &&
					GL2JNILib.keyboard.text != null)
				{
					// The padding moves the field's top-left corner to the keyboard's posX, posY
					// inside the layout.
					GL2JNILib.textFieldLayout.setPadding(GL2JNILib.keyboard.posX, GL2JNILib.keyboard.posY, 0, 0);
					// Integer division: an 800-pixel display gives 1, 1280 gives 2, and anything
					// under 480 gives 0.
					activity.scaleFactor	= activity.getWindowManager().getDefaultDisplay().getHeight() / 480;
					GL2JNILib.textField.setGravity(Gravity.CENTER);

					// The text field stays invisible; only the soft keyboard is shown
					AlphaAnimation alphaAnimation	= new AlphaAnimation(1.0f, 0.0f);
					// Zero duration with fillAfter keeps the field at alpha 0 from the first frame
					// on, while it can still take focus and input.
					alphaAnimation.setDuration(0);
					alphaAnimation.setFillAfter(true);
					GL2JNILib.textField.startAnimation(alphaAnimation);
					GL2JNILib.textField.setImeOptions(EditorInfo.IME_ACTION_DONE);

					// Secure input uses a password input type and masks characters; otherwise the
					// field is single-line plain text.
					if (GL2JNILib.keyboard.isSecure)
					{
						GL2JNILib.textField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						GL2JNILib.textField.setTransformationMethod(PasswordTransformationMethod.getInstance());
					}
					else
					{
						GL2JNILib.textField.setInputType(InputType.TYPE_CLASS_TEXT);
						GL2JNILib.textField.setTransformationMethod(new SingleLineTransformationMethod());
					}

					// setFilters replaces any filters set before, so both are given together: the
					// length cap from keyboard.maxLength and the activity's own filter.
					GL2JNILib.textField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(GL2JNILib.keyboard.maxLength), activity.inputFilter });
					GL2JNILib.textField.setEnabled(true);

					if (GL2JNILib.keyboard.text != null)
					{
						// Records which text was put in the field when it was shown.
						GL2JNILib.shownKeyboardText	= GL2JNILib.keyboard.text;
					}

					GL2JNILib.textField.setText(GL2JNILib.keyboard.text, TextView.BufferType.NORMAL);
					// Puts the cursor after the last character so typing appends.
					GL2JNILib.textField.setSelection(GL2JNILib.textField.getText().length());

					GL2JNILib.textFieldLayout.setVisibility(View.VISIBLE);
					// Focus goes to the layout and then to the field, so the field ends up holding
					// it.
					GL2JNILib.textFieldLayout.requestFocus();
					GL2JNILib.textField.requestFocus();
				}
			}
			break;
			case 3:		// Hide keyboard
			{
				if (GL2JNILib.textFieldLayout != null &&
					GL2JNILib.textField != null &&
					GL2JNILib.keyboard != null &&
					GL2JNILib.keyboard.text != null)
				{
					// Only the layout is hidden; the soft input is not dismissed here and the
					// typed text is not copied back.
					GL2JNILib.textFieldLayout.setVisibility(View.GONE);
				}
			}
			break;
			case 4:		// Refresh the field text from the keyboard
			{
				if (GL2JNILib.textField != null &&
					GL2JNILib.keyboard != null &&
					GL2JNILib.keyboard.text != null)
				{
					// Unlike message 2, the text is set as EDITABLE, and visibility, filters and
					// focus are left as they are.
					GL2JNILib.textField.setText(GL2JNILib.keyboard.text, TextView.BufferType.EDITABLE);
				}
			}
			break;
			case 5:		// Commit the entered text and hide keyboard
			{
				if (GL2JNILib.textFieldLayout != null &&
					GL2JNILib.textField != null &&
					GL2JNILib.keyboard != null &&
					GL2JNILib.keyboard.text != null)
				{
					// Copies the field's current text back into the keyboard object attached in
					// message 6, before anything is hidden.
					GL2JNILib.textField.keyboard.setText(GL2JNILib.textField.getText().toString());

					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The soft input is hidden before the layout, using the field's window token.
					imm.hideSoftInputFromWindow(GL2JNILib.textField.getWindowToken(), 0);

					GL2JNILib.textFieldLayout.setVisibility(View.GONE);
				}
			}
			break;
			case 6:		// Set up the text field once, then refresh its text
			{
				// Setup runs only on the first message 6. textFieldSetUp is never cleared in this
				// handler, so the field is never added to its layout twice.
				if (!activity.textFieldSetUp)
				{
					activity.textFieldSetUp	= true;
					activity.scaleFactor	= activity.getWindowManager().getDefaultDisplay().getHeight() / 480;

					// The field's size comes from keyboard.width and keyboard.height.
					final LinearLayout.LayoutParams layoutParams	= new LinearLayout.LayoutParams(GL2JNILib.keyboard.width, GL2JNILib.keyboard.height);
					GL2JNILib.textFieldLayout.addView(GL2JNILib.textField, layoutParams);
					gEditText editText		= GL2JNILib.textField;
					FrameLayout layout		= GL2JNILib.textFieldLayout;
					// The keyboard wired into the field comes from the GL surface view and also
					// becomes the field's inputListener.
					Keyboard keyboard		= GL2JNIActivity.glSurfaceView.getKeyboard();
					editText.parentLayout	= layout;
					editText.keyboard		= keyboard;
					editText.inputListener	= keyboard;
					// Each listener is built with this handler.
					GL2JNILib.textField.setOnKeyListener(new InputKeyListener(this));
					GL2JNILib.textField.setOnFocusChangeListener(new FocusChangeListener(this));
					GL2JNILib.textField.setOnEditorActionListener(new EditorActionListener(this));
					GL2JNILib.textField.addTextChangedListener(new TextChangeWatcher(this));
					GL2JNILib.textField.setImeOptions(EditorInfo.IME_ACTION_DONE);
					// The layout starts out hidden; message 2 makes it visible.
					GL2JNILib.textFieldLayout.setVisibility(View.GONE);
				}

				// Runs on every message 6, including repeats after setup, so a repeat acts as a
				// text refresh.
				GL2JNILib.textField.setText(GL2JNILib.keyboard.text, TextView.BufferType.NORMAL);
			}
			break;
		}
	}
}
