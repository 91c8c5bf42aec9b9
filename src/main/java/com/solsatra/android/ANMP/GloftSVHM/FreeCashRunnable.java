/*
 * Reports free-cash availability from the activity's offers with a short toast, and shows or hides
 * the free-cash view. Android allows view changes only on the thread that created the views.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.view.View;
import android.widget.Toast;

final class FreeCashRunnable implements Runnable
{
	private FreeCashHolder holder;
		
	FreeCashRunnable(FreeCashHolder h)
	{
		holder = h;
	}
	
	@Override
	public final void run()
	{
		if (holder.activity.offers.hasFreeCash)
		{
			Toast.makeText(holder.activity, "Free cash available.", Toast.LENGTH_SHORT).show();
			holder.freeCashView.setVisibility(View.VISIBLE);
		}
		else
		{
			Toast.makeText(holder.activity,"No free cash available.", Toast.LENGTH_SHORT).show();
			holder.freeCashView.setVisibility(View.GONE);
		}
	}
}
