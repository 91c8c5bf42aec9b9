/*
 * Holds one private static string naming this package's C2D_MESSAGE permission.
 */
package com.solsatra.android.ANMP.GloftSVHM;

public final class PermissionNames
{
	private static String permissionC2dMessage = "com.solsatra.android.ANMP.GloftSVHM.permission.C2D_MESSAGE";
}
