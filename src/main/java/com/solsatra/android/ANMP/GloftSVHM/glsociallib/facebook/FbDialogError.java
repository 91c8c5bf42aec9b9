package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

/**
 * A page of FbDialog that could not be loaded.
 */
public class FbDialogError extends Exception
{
	public FbDialogError(String message) {
		super(message);
	}
}
