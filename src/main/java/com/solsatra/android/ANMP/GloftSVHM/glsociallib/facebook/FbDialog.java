/*
 * Shows a web page in a dialog, with a blue titled header above a JavaScript-enabled WebView,
 * sized to the screen minus orientation-dependent margins. onCreate builds the spinner, the
 * vertical layout, the title and the WebView, then attaches the layout. Page events go to an
 * FbWebViewClient given this dialog, and the back key reports cancellation to the FbAuthListener
 * before closing.
 */
package com.solsatra.android.ANMP.GloftSVHM.glsociallib.facebook;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftSVHM.GL2JNIActivity;
import com.solsatra.android.ANMP.GloftSVHM.R;

public class FbDialog extends Dialog
{
	private static final int FB_BLUE = 0xFF6D84B4;
	/**
	 * Margins in density-independent units, subtracted from screen width (index 0) and height
	 * (index 1); landscape trims less width than portrait.
	 */
	private static final float[] DIMENSIONS_DIFF_PORTRAIT = { 40, 60 };
	private static final float[] DIMENSIONS_DIFF_LANDSCAPE = { 20, 60 };
	private static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	private static final int MARGIN = 4;
	private static final int PADDING = 2;
	private static final String DISPLAY_STRING = "touch";
	private static final String FB_ICON = "icon.png";

	private String mUrl;
	FbAuthListener mListener;
	ProgressDialog mSpinner;
	WebView mWebView;
	private LinearLayout mContent;
	TextView mTitle;
	GL2JNIActivity mActivity;
	
	public FbDialog(Context context, String url, FbAuthListener listener) {
		super(context);
		// The context must be a GL2JNIActivity; any other Context makes this cast throw
		// ClassCastException.
		this.mActivity = (GL2JNIActivity) context;	
		mUrl = url;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");
		
		mContent = new LinearLayout(getContext());
		mContent.setOrientation(LinearLayout.VERTICAL);
		// setupTitle must run before the content view is added, since it requests a window
		// feature, and before setupWebView so the title sits above the page.
		setupTitle();
		setupWebView();
		Display display = getWindow().getWindowManager()
					.getDefaultDisplay();
		final float scale = getContext().getResources().getDisplayMetrics().density;
		float[] dimensions = (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? DIMENSIONS_DIFF_LANDSCAPE : DIMENSIONS_DIFF_PORTRAIT;
		// Margins scale by density and round half up. In portrait at density 2.0, width loses 40 *
		// 2 + 0.5 = 80.5, cast to 80, so 720 pixels become 640.
		int WIDTH = display.getWidth() - ((int) (dimensions[0] * scale + 0.5f));
		// Narrower dialog on Amazon devices
		if(android.os.Build.MANUFACTURER.toLowerCase().indexOf("amazon") != -1)
		{
		 // This cut is 50 raw pixels, not scaled by density.
		 WIDTH -= 50;	
		}
		addContentView(mContent, new LinearLayout.LayoutParams(
				WIDTH, (display.getHeight() - ((int) (dimensions[1] * scale + 0.5f)))));
	
		// Volume keys pressed while the dialog has focus adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}

	private void setupTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Drawable icon = getContext().getResources().getDrawable(
				R.drawable.facebook_icon);
		mTitle = new TextView(getContext());
		mTitle.setText("Facebook");
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mTitle.setBackgroundColor(FB_BLUE);
		mTitle.setPadding(MARGIN + PADDING, MARGIN, MARGIN, MARGIN);
		mTitle.setCompoundDrawablePadding(MARGIN + PADDING);
		mTitle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		mContent.addView(mTitle);
	}

	private void setupWebView() {
		mWebView = new WebView(getContext());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new FbWebViewClient(this));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(mUrl);
		mWebView.setLayoutParams(FILL);
	
		mContent.addView(mWebView);
	}
	
	@Override
	public void onBackPressed(){
		// With no listener the back key does nothing and the dialog stays open.
		if (mListener != null) {
			if (mActivity != null) {
				mActivity.handleScreenOn();
			}
			mListener.onCancel();
			dismiss();	

		} 
	}
	
	@Override
	public boolean onSearchRequested() { 
        // Returning true without starting a search keeps the search key from opening anything over
        // the dialog.
        return true; 
	}

}
