package com.solsatra.android.ANMP.GloftSVHM;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * Shows the ad network's banner for a location at the bottom of the game's layout and the
 * free-cash view at its top right. The network answers "key=value" lines: a banner gives its
 * text and url, a free-cash query its number of offers and the url of the offers page.
 */
public class AdServer
{
	private static final String	AD_URL			= "http://ads.example/ads/banner.php?from=#GAME#&country=#COUNTRY#&lg=#LANG#&d=#DEVICE#&f=#FIRMWARE#";
	private static final String	FREE_CASH_URL	= "http://ads.example/ads/freecash.php?from=#GAME#&country=#COUNTRY#&lg=#LANG#&d=#DEVICE#&f=#FIRMWARE#";

	public int					locationId;
	private Activity			activity;
	private AdServerActivity	owner;
	private int					adType;
	private TextView			banner;
	private FreeCashHolder		freeCash;
	private volatile boolean	shown;

	public AdServer(Activity activity, int adType)
	{
		this(activity, adType, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public AdServer(Activity activity, int adType, int width)
	{
		this.activity	= activity;
		this.adType		= adType;
		owner			= new AdServerActivity(activity, this);
		banner			= label(Color.WHITE, 0xff1a237e);
		banner.setOnClickListener(new AdServerClickListener(owner));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		banner.setLayoutParams(params);
	}

	private TextView label(int textColor, int backgroundColor)
	{
		TextView view = new TextView(activity);
		view.setTextColor(textColor);
		view.setBackgroundColor(backgroundColor);
		view.setGravity(Gravity.CENTER);
		view.setPadding(12, 8, 12, 8);
		return view;
	}

	/**
	 * Adds the free-cash view, hidden until offers are loaded.
	 */
	public void attachTo(RelativeLayout layout)
	{
		TextView view = label(Color.BLACK, 0xffffc107);
		view.setText("Free cash");
		view.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(view, params);
		freeCash = new FreeCashHolder(owner, view);
	}

	/**
	 * Loads the ad for locationId and puts its banner in the layout, unless hide came first.
	 */
	public void show(final RelativeLayout layout)
	{
		final String url = GL2JNILib.buildURL(AD_URL) + "&type=" + adType + "&location=" + locationId;
		shown = true;
		new Thread()
		{
			public void run()
			{
				final Properties ad = load(url);
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						if (ad == null || !shown)
							return;
						banner.setText(ad.getProperty("text"));
						owner.adData = ad.getProperty("url");
						if (banner.getParent() == null)
							layout.addView(banner);
					}
				});
			}
		}.start();
	}

	public void hide(final RelativeLayout layout)
	{
		shown = false;
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				layout.removeView(banner);
			}
		});
	}

	/**
	 * Asks the network for locationId's offers, then shows or hides the free-cash view.
	 */
	public void loadFreeCash()
	{
		final String url = GL2JNILib.buildURL(FREE_CASH_URL) + "&location=" + locationId;
		new Thread()
		{
			public void run()
			{
				Properties offers = load(url);
				owner.offers.hasFreeCash = offers != null && !"0".equals(offers.getProperty("offers", "0"));
				owner.offers.url = offers != null ? offers.getProperty("url") : null;
				activity.runOnUiThread(new FreeCashRunnable(freeCash));
			}
		}.start();
	}

	public void showFreeCash()
	{
		if (owner.offers.hasFreeCash)
			handleClick(owner.offers.url);
	}

	/**
	 * Opens the address an ad leads to.
	 */
	void handleClick(String adData)
	{
		if (adData != null)
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adData)));
	}

	/**
	 * Gives null when the network does not answer with 200.
	 */
	private static Properties load(String url)
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			InputStream in = connection.getInputStream();
			Properties properties = new Properties();
			properties.load(in);
			in.close();
			return properties;
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
