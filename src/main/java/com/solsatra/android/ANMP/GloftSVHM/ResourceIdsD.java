/*
 * Holds three private static int fields with consecutive values starting at 2131296256.
 */
package com.solsatra.android.ANMP.GloftSVHM;

public final class ResourceIdsD
{
	private static int resourceId1 = 2131296256;
	private static int resourceId2 = 2131296257;
	private static int resourceId3 = 2131296258;
}
