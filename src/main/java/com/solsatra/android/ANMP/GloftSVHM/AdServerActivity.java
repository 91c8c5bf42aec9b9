package com.solsatra.android.ANMP.GloftSVHM;

import android.app.Activity;
import android.content.ContextWrapper;

/**
 * The game activity as its ad server works with it: the shown ad's data (the address its click
 * opens) and the free-cash offers last loaded.
 */
final class AdServerActivity extends ContextWrapper
{
	AdServer		adServer;
	String			adData;
	final Offers	offers		= new Offers();

	static final class Offers
	{
		boolean	hasFreeCash;
		String	url;
	}

	AdServerActivity(Activity activity, AdServer adServer)
	{
		super(activity);
		this.adServer	= adServer;
	}
}
