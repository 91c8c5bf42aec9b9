/*
 * Forwards each click on the view it is attached to into activity.adServer.handleClick, passing
 * that activity's current adData.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.view.View;

final class AdServerClickListener implements View.OnClickListener
{
	private AdServerActivity	activity		= null;

	AdServerClickListener(AdServerActivity activity)
	{
		this.activity		= activity;
	}

	public final void onClick(View view)
	{
		activity.adServer.handleClick(activity.adData);
	}
}
