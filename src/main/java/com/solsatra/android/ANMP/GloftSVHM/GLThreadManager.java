/*
 * Tracks which GLThread owns the GL context and wakes threads waiting on this object's monitor
 * whenever ownership or driver status changes. acquire grants ownership when it is free or already
 * held, release and exitThread give it up, and checkGlDriver runs its check only once.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

final class GLThreadManager
{
	private static final int GLES_20 = 131072;

	private int glesVersion;
	private int mode;
	private boolean versionChecked;
	private boolean driverChecked;
	private boolean multipleContextsAllowed;
	private GLThread owner;

	private void checkGlesVersion()
	{
		if (!versionChecked)
		{
			glesVersion = 0;
			// glesVersion was just set to 0, so this test fails and multipleContextsAllowed is
			// left unchanged.
			if (glesVersion >= GLES_20)
				multipleContextsAllowed = true;
			versionChecked = true;
		}
	}

	public final synchronized void exitThread(GLThread thread)
	{
		Log.i("GLGame", "exiting tid=" + thread.getId());
		thread.exited = true;
		if (owner == thread)
			owner = null;
		notifyAll();
	}
	
	public final synchronized void checkGlDriver(GL10 gl)
	{
		if (!driverChecked)
		{
			checkGlesVersion();
			if (glesVersion < GLES_20)
			{
				gl.glGetString(GL10.GL_RENDERER);
				multipleContextsAllowed = false;
				notifyAll();
			}
			driverChecked = true;
		}
	}

	/**
	 * acquire and release call notifyAll, so callers must already hold this object's monitor or
	 * Java throws IllegalMonitorStateException.
	 */
	public final boolean acquire(GLThread thread)
	{
		if (owner == thread || owner == null)
		{
			owner = thread;
			notifyAll();
			return true;
		}
		checkGlesVersion();
		return multipleContextsAllowed;
	}
	
	public final void release(GLThread thread)
	{
		if (owner == thread)
			owner = null;
		notifyAll();
	}
}
