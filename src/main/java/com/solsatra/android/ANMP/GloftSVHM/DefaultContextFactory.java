package com.solsatra.android.ANMP.GloftSVHM;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class DefaultContextFactory implements EglContextFactory
{
	private int contextClientVersion;
	private GLSurfaceView view;
	
	DefaultContextFactory(GLSurfaceView v)
	{
		view = v;
		contextClientVersion = 12440;
	}
	
	@Override
	public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
	{
		int[] attrib_list = { contextClientVersion, view.renderModeSetting, 12344 };

		return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, (view.renderModeSetting == 0) ? null : attrib_list);
	}

	@Override
	public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
	{
		egl.eglDestroyContext(display, context);
	}
}
