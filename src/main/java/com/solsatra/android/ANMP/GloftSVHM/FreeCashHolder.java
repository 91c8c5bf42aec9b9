package com.solsatra.android.ANMP.GloftSVHM;

import android.view.View;

/**
 * What FreeCashRunnable updates once the offers are loaded.
 */
final class FreeCashHolder
{
	AdServerActivity	activity;
	View				freeCashView;

	FreeCashHolder(AdServerActivity activity, View freeCashView)
	{
		this.activity		= activity;
		this.freeCashView	= freeCashView;
	}
}
