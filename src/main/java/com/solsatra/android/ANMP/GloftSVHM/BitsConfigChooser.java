/*
 * Selects an EGL config by bit sizes. The constructor passes the six asked sizes to
 * BaseConfigChooser as an attribute list. chooseMatchingConfig then walks the configs it is given
 * and keeps the first whose red, green, blue and alpha sizes equal the asked ones and whose depth
 * and stencil sizes reach at least the asked ones.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the first config with exactly the asked colour sizes and at least the asked depth and
 * stencil sizes.
 */
class BitsConfigChooser extends BaseConfigChooser
{
	private final int redSize;
	private final int greenSize;
	private final int blueSize;
	private final int alphaSize;
	private final int depthSize;
	private final int stencilSize;

	BitsConfigChooser(GLSurfaceView view, int r, int g, int b, int a, int depth, int stencil)
	{
		// Pairs of attribute name and asked size, ended by EGL_NONE as EGL attribute lists
		// require.
		super(view, new int[] { EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE, g, EGL10.EGL_BLUE_SIZE, b,
				EGL10.EGL_ALPHA_SIZE, a, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil, EGL10.EGL_NONE });
		redSize = r;
		greenSize = g;
		blueSize = b;
		alphaSize = a;
		depthSize = depth;
		stencilSize = stencil;
	}

	@Override
	EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs)
	{
		// Asked 5,6,5,0 with depth 16, a 5,6,5,0 config with depth 24 passes, while an 8,8,8,8
		// config fails on red.
		for (EGLConfig config : configs)
		{
			if (attribute(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= depthSize
					&& attribute(egl, display, config, EGL10.EGL_STENCIL_SIZE) >= stencilSize
					&& attribute(egl, display, config, EGL10.EGL_RED_SIZE) == redSize
					&& attribute(egl, display, config, EGL10.EGL_GREEN_SIZE) == greenSize
					&& attribute(egl, display, config, EGL10.EGL_BLUE_SIZE) == blueSize
					&& attribute(egl, display, config, EGL10.EGL_ALPHA_SIZE) == alphaSize)
				return config;
		}
		// Null when no config fits, including when the array is empty.
		return null;
	}

	private static int attribute(EGL10 egl, EGLDisplay display, EGLConfig config, int name)
	{
		int[] value = new int[1];
		// A failed query reads as 0, so that config passes only a minimum of 0 or an exact size of
		// 0.
		return egl.eglGetConfigAttrib(display, config, name, value) ? value[0] : 0;
	}
}
