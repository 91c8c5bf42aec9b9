/*
 * Drives the game's text-entry path under Robolectric. Engine-side calls on GL2JNILib create and
 * show a field, the soft keyboard types through the field's InputConnection, and either the Done
 * action or finishUsingKeyboard hides the layout. After that, the text can be read as bytes
 * through getKeyboardText. Each step that touches the view is posted to the main looper, so the
 * test idles it after every such call before checking visibility or text.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import stubs.GameRunner;

import stubs.EngineLog;
import stubs.GameStart;

@RunWith(GameRunner.class)
public class KeyboardTest {
	@Test
	public void typedTextIsFilteredSubmittedAndCommitted() {
		GameStart.launch();
		// the engine asks for an 8-character password field and shows it
		GL2JNILib.createTextField(2, "", 8, 10, 20, 300, 40);
		GL2JNILib.setKeyboard();
		shadowOf(Looper.getMainLooper()).idle();
		gEditText field = GL2JNILib.textField;
		assertEquals(View.VISIBLE, GL2JNILib.textFieldLayout.getVisibility());
		assertEquals(300, field.getLayoutParams().width);
		assertEquals(40, field.getLayoutParams().height);
		assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(1, GL2JNILib.isKeyboardRequired());

		// the soft keyboard types through the field's input connection
		InputConnection ime = field.onCreateInputConnection(new EditorInfo());
		ime.commitText("Hello 4", 1);
		// This character is dropped by the field, so the text stays at the seven characters of
		// "Hello 4".
		ime.commitText("\u0100", 1);
		// Only the "2" fits: seven characters plus one reach the limit of 8, so "xyz" is cut and
		// the text reads "Hello 42".
		ime.commitText("2xyz", 1);
		assertEquals("Hello 42", field.getText().toString());
		assertEquals(0, GL2JNILib.isReturnkeyboard());
		// Done sets the return flag and hides the layout only once the main looper runs, hence the
		// idle before the checks.
		ime.performEditorAction(EditorInfo.IME_ACTION_DONE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, GL2JNILib.isReturnkeyboard());
		assertArrayEquals("Hello 42".getBytes(), GL2JNILib.getKeyboardText());
		assertEquals(View.GONE, GL2JNILib.textFieldLayout.getVisibility());

		// a second use: the game fills the field, then commits and hides it
		GL2JNILib.setKeyboard();
		// This call both reports to the engine, logged as updateCityName, and fills the same field
		// object used above rather than a new one.
		GL2JNILib.setKeyboardText("Paris");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(EngineLog.calls().contains("updateCityName(Paris)"));
		assertEquals(View.VISIBLE, GL2JNILib.textFieldLayout.getVisibility());
		assertEquals("Paris", field.getText().toString());
		GL2JNILib.finishUsingKeyboard();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, GL2JNILib.textFieldLayout.getVisibility());
		assertArrayEquals("Paris".getBytes(), GL2JNILib.getKeyboardText());
	}
}
