package com.solsatra.android.ANMP.GloftSVHM;

/**
 * The default chooser: an RGB 565 config, with a 16-bit depth buffer when asked.
 */
final class GLEventHelper extends BitsConfigChooser
{
	GLEventHelper(GLSurfaceView view, boolean withDepthBuffer)
	{
		super(view, 5, 6, 5, 0, withDepthBuffer ? 16 : 0, 0);
	}
}
