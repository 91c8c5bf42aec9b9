package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

/**
 * An error that Facebook reported, by name, at the end of a sign-in.
 */
public class FbError extends Exception
{
	public FbError(String message) {
		super(message);
	}
}
