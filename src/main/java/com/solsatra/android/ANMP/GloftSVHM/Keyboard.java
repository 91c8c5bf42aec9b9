/*
 * Holds the state of an on-screen text entry: the text, open and submitted flags, position, size,
 * length limit and a secure flag. Each state change is mirrored by posting a numbered empty
 * message to GL2JNILib.activity's handler, which is skipped when that activity is null while the
 * fields still update. Every closing path ends in finishInput, which marks the input submitted:
 * the editor action, Enter and closeKeyboard.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.view.KeyEvent;

public final class Keyboard {

	private GameGLSurfaceView parent;

	private static String allowedChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz 1234567890.#$&*_-+/\\|";
	private static byte charsetBytes[];
	String text = "";
	boolean isOpen;
	boolean isSubmitted;
	int maxLength;
	int posX, posY;
	int width, height;
	boolean isSecure = false;

	public Keyboard(GameGLSurfaceView parent) {
		this.parent = parent;
		this.isOpen = false;
		this.isSubmitted = false;
		this.maxLength = 250;
		this.posX = 0;
		this.posY = 0;
		this.width = 100;
		this.height = 50;
		// charsetBytes is static, so each new Keyboard overwrites it; allowedChars is ASCII, so it
		// yields one byte per character.
		this.charsetBytes = allowedChars.getBytes();
	}
	
	private static void onResume() {

	}
	
	private void setMaxLength(int length) {
		maxLength = length;
	}

	private void clearText() {
		text = "";
	}

	private void closeKeyboard() {
		finishInput();
	}

	public final void onEditorAction(int actionId, int flags) {
		isSubmitted = true;
		finishInput();
	}

	public final void show() {
		// isSubmitted is reset only when opening from closed, so a repeated show keeps the
		// submitted state; the message is posted either way.
		if(!isOpen) {
			isOpen = true;
			isSubmitted = false;
		}

		if(GL2JNILib.activity != null)
			GL2JNILib.activity.handler.sendEmptyMessage(2);
	}

	public final void configure(int maxLength, boolean isSecure, int posX, int posY, int width, int height) {
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;
		this.isSecure = isSecure;
		this.maxLength = maxLength;

		if(GL2JNILib.activity != null)
			GL2JNILib.activity.handler.sendEmptyMessage(6);
	}

	public final void setText(String txt) {
		text = txt;

		// The new text reaches native code through updateCityName before the handler message is
		// posted.
		GL2JNILib.updateCityName(text);

		if(GL2JNILib.activity != null)
			GL2JNILib.activity.handler.sendEmptyMessage(4);
	}

	public final void sendKey(int action, int keyCode) {

		if(keyCode == KeyEvent.KEYCODE_ENTER) {
			isSubmitted = true;
			finishInput();
		}
	}

	public final void finishInput() {
		isOpen = false;
		isSubmitted = true;

		if(GL2JNILib.activity != null)
			GL2JNILib.activity.handler.sendEmptyMessage(3);
	}

	public final boolean isSubmitted() {
		return isSubmitted;
	}

	public final boolean isOpen() {
		return isOpen;
	}

	public final String getText() {
		return text;
	}
}
