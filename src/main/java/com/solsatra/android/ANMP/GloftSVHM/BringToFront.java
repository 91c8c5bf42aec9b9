package com.solsatra.android.ANMP.GloftSVHM;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by a killed instance of the game: starting it brings the running game's task to the
 * front, and it then closes at once.
 */
public class BringToFront extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		finish();
	}
}
