package com.solsatra.android.ANMP.GloftSVHM;

import javax.microedition.khronos.opengles.GL;

/**
 * A single method that returns a GL instance. Implementations decide which one.
 */
public interface GlProvider {
    GL getGL();
}
