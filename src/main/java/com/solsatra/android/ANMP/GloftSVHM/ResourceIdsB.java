/*
 * Holds four private static int fields with consecutive values starting at 2130968576.
 */
package com.solsatra.android.ANMP.GloftSVHM;

public final class ResourceIdsB
{
	private static int otherId1 = 2130968576;
	private static int otherId2 = 2130968577;
	private static int otherId3 = 2130968578;
	private static int otherId4 = 2130968579;
}
