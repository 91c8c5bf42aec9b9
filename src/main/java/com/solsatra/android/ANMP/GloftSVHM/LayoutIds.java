/*
 * Holds ten private static int fields with consecutive values, from layoutId1 = 2130903040 up to
 * layoutId10 = 2130903049.
 */
package com.solsatra.android.ANMP.GloftSVHM;

public final class LayoutIds
{
	private static int layoutId1 = 2130903040;
	private static int layoutId2 = 2130903041;
	private static int layoutId3 = 2130903042;
	private static int layoutId4 = 2130903043;
	private static int layoutId5 = 2130903044;
	private static int layoutId6 = 2130903045;
	private static int layoutId7 = 2130903046;
	private static int layoutId8 = 2130903047;
	private static int layoutId9 = 2130903048;
	private static int layoutId10 = 2130903049;
}
