package com.solsatra.android.ANMP.GloftSVHM;

import android.text.InputFilter;
import android.text.Spanned;

final class UnicodeCharFilter implements InputFilter
{
	private GL2JNIActivity	activity	= null;

	UnicodeCharFilter(GL2JNIActivity activity)
	{
		this.activity	= activity;
	}

	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		// Only the inserted range start..end is checked, not text already in dest. Returning ""
		// drops the whole insertion, so pasting "abĀ" inserts nothing, while null keeps the source
		// as typed.
		for (int i=start; i < end; i++)
		{
			if (source.charAt(i) == '\ufffd' || source.charAt(i) == '\ufffd' || source.charAt(i) == '\ufffd'
			|| source.charAt(i) == '\ufffd' || source.charAt(i) == '\ufffd' || source.charAt(i) == '\ufffd'
			|| source.charAt(i) == '\ufffd' || source.charAt(i) == '\ufffd' || source.charAt(i) == '\ufffd'
			|| source.charAt(i) == '\ufffd' || source.charAt(i) == '\ufffd' || source.charAt(i) == '\ufffd'
			|| (source.charAt(i) >= '\u0100' && source.charAt(i) <= '\uffff'))
			{
				// Reject the whole input if it contains any unsupported character
				return "";
			}
		}
		return null;
	}
}
