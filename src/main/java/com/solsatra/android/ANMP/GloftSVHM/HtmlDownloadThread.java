/*
 * Downloads the welcome page from WelcomeScreenActivity.url into htmlDir off the calling thread,
 * storing the downloader in a static field.
 */
package com.solsatra.android.ANMP.GloftSVHM;

final class HtmlDownloadThread extends Thread
{		
	@Override
	public final void run()
	{
		WelcomeScreenActivity.downloader = new HTMLResourceDownloader(WelcomeScreenActivity.url, WelcomeScreenActivity.htmlDir, "welcome.html");
		WelcomeScreenActivity.downloader.download();		
	}
}
