package com.solsatra.android.ANMP.GloftSVHM;

import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

final class GLThreadManager
{
	private static final int MAX_COUNT = 131072;

	private int count;
	private int mode;
	private boolean initialized;
	private boolean glChecked;
	private boolean glSupported;
	private GLThread owner;

	private void initialize()
	{
		if (!initialized)
		{
			count = 0;
			if (count >= MAX_COUNT)
				glSupported = true;
			initialized = true;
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
	
	public final synchronized void checkGlVersion(GL10 gl)
	{
		if (!glChecked)
		{
			initialize();
			if (count < MAX_COUNT)
			{
				gl.glGetString(GL10.GL_RENDERER);
				glSupported = false;
				notifyAll();
			}
			glChecked = true;
		}
	}

	public final boolean acquire(GLThread thread)
	{
		if (owner == thread || owner == null)
		{
			owner = thread;
			notifyAll();
			return true;
		}
		initialize();
		return glSupported;
	}
	
	public final void release(GLThread thread)
	{
		if (owner == thread)
			owner = null;
		notifyAll();
	}
}
