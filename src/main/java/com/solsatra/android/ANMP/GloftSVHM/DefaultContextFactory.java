/*
 * Creates and destroys the EGL context for a GLSurfaceView, asking for the client version stored
 * on that view.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class DefaultContextFactory implements EglContextFactory
{
	private int clientVersionAttribute;
	private GLSurfaceView view;
	
	DefaultContextFactory(GLSurfaceView v)
	{
		view = v;
		clientVersionAttribute = EGL14.EGL_CONTEXT_CLIENT_VERSION;
	}
	
	@Override
	public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
	{
		int[] attrib_list = { clientVersionAttribute, view.eglContextClientVersion, EGL10.EGL_NONE };

		// Version 0 passes no attribute list, which leaves the version to EGL's default, while 2
		// asks for an ES 2 context. EGL_NO_CONTEXT means this context shares with no other.
		return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, (view.eglContextClientVersion == 0) ? null : attrib_list);
	}

	@Override
	public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
	{
		egl.eglDestroyContext(display, context);
	}
}
