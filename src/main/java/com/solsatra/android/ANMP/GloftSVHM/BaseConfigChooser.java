/*
 * Picks an EGL config for a GLSurfaceView in two stages: eglChooseConfig filters by an attribute
 * list fixed at construction, then a subclass's chooseMatchingConfig selects one of the matches.
 * When the view asks for a client version 2 context, the constructor widens the list so only
 * configs renderable with OpenGL ES 2 come back. Each failure is thrown as an
 * IllegalArgumentException.
 */
package com.solsatra.android.ANMP.GloftSVHM;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class BaseConfigChooser implements EglConfigChooser
{
	private int[] configSpec;
	
	private GLSurfaceView view;

	public BaseConfigChooser(GLSurfaceView v, int[] spec)
	{
		view = v;
		// spec must end with EGL_NONE: its last entry is dropped and three are appended, so
		// {RED,8,NONE} becomes {RED,8,RENDERABLE_TYPE,ES2_BIT,NONE}; an empty spec throws.
		if (v.eglContextClientVersion != 2)
		{
			configSpec = spec;
		}
		else
		{
			int len = spec.length;
			int[] newSpec = new int[len + 2];
			System.arraycopy(spec, 0, newSpec, 0, len - 1);
			newSpec[len - 1] = EGL10.EGL_RENDERABLE_TYPE;
			newSpec[len] = EGL14.EGL_OPENGL_ES2_BIT;
			newSpec[len + 1] = EGL10.EGL_NONE;
			configSpec = newSpec;
		}
	}

	private int[] expandConfigSpec(int[] spec)
	{
		int[] config_spec;
		if (view.eglContextClientVersion != 2)
		{
			config_spec = spec;
		}
		else
		{
			int len = spec.length;
			int[] newSpec = new int[len + 2];
			System.arraycopy(spec, 0, newSpec, 0, len - 1);
			newSpec[len - 1] = EGL10.EGL_RENDERABLE_TYPE;
			newSpec[len] = EGL14.EGL_OPENGL_ES2_BIT;
			newSpec[len + 1] = EGL10.EGL_NONE;
			config_spec = newSpec;
		}

		return config_spec;
	}

	@Override
	public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
	{
		// The first call passes no array, so EGL only reports the match count, which sizes the
		// array for the second call.
		int[] num_config = new int[1];

		if (!egl.eglChooseConfig(display, configSpec, null, 0, num_config))
			throw new IllegalArgumentException("eglChooseConfig failed");

		int numConfigs = num_config[0];
		if (numConfigs <= 0)
			throw new IllegalArgumentException("No configs match configSpec");

		EGLConfig[] configsAux = new EGLConfig[numConfigs];
		if (!egl.eglChooseConfig(display, configSpec, configsAux, numConfigs, num_config))
			throw new IllegalArgumentException("eglChooseConfig#2 failed");

		EGLConfig config = chooseMatchingConfig(egl, display, configsAux);
		if (config == null)
		{
			throw new IllegalArgumentException("No config chosen");
		}
		return config;
	}

	abstract EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs);
}
