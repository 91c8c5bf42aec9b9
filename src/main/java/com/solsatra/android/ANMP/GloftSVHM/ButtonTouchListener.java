/*
 * Makes an ImageButton act as a close control for the IGPFreemiumActivity. Pressing tints it dark,
 * dragging off clears the tint and dragging back on restores it, and releasing inside the button's
 * bounds calls the activity's close.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

final class ButtonTouchListener implements View.OnTouchListener
{
	private IGPFreemiumActivity activity;
	
	ButtonTouchListener(IGPFreemiumActivity a)
	{
		activity = a;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		boolean handled = false;
		float w = v.getWidth();
		float h = v.getHeight();
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				handled = true;
				((ImageButton)v).setColorFilter(Color.argb(100, 0, 0, 0),PorterDuff.Mode.SRC_ATOP);
				break;

			case MotionEvent.ACTION_UP:
				handled = true;
				// A release outside the view's bounds only clears the tint, so dragging away
				// abandons the press.
				if ((x < 0.f) || (x > w) || (y < 0.f) || (y > h))
					((ImageButton)v).setColorFilter(Color.argb(0, 0, 0, 0),PorterDuff.Mode.SRC_ATOP);
				else
					this.activity.close();
				break;

			case MotionEvent.ACTION_MOVE:
				handled = true;
				if ((x < 0.f) || (x > w) || (y < 0.f) || (y > h))
					((ImageButton)v).setColorFilter(Color.argb(0, 0, 0, 0),PorterDuff.Mode.SRC_ATOP);
				else
					((ImageButton)v).setColorFilter(Color.argb(100, 0, 0, 0),PorterDuff.Mode.SRC_ATOP);
				break;
		}

		// Other actions, such as cancel, return false and leave the tint as it was.
		return handled;
	}
}
