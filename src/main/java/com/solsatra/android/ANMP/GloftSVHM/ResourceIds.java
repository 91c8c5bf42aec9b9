/*
 * Holds six fixed integer values in private static fields, reachable only from inside this class.
 */
package com.solsatra.android.ANMP.GloftSVHM;

public final class ResourceIds {
  private static int resId1 = 2131230721;
  private static int resId2 = 2131230720;
  private static int resId3 = 2131230725;
  private static int resId4 = 2131230722;
  private static int resId5 = 2131230724;
  private static int resId6 = 2131230723;
}
