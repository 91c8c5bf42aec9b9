/*
 * Holds four fixed integer values in private static fields of this class.
 */
package com.solsatra.android.ANMP.GloftSVHM;

public final class ResourceIdsExtra {
  private static int resId1 = 2131099650;
  private static int resId2 = 2131099649;
  private static int resId3 = 2131099648;
  private static int resId4 = 2131099651;
}
