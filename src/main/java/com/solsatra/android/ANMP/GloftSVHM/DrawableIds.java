/*
 * Holds 43 private static int fields, drawableId1 through drawableId43, set to values that rise by
 * exactly one from each field to the next. The class declares no methods or accessors, so the
 * values can be read or changed only from inside it.
 */
package com.solsatra.android.ANMP.GloftSVHM;

public final class DrawableIds
{
	/**
	 * The values form one unbroken run starting here: drawableId43 is 2130837504 + 42 =
	 * 2130837546, so a field's value can be checked against its position in the list.
	 */
	private static int drawableId1 = 2130837504;
	private static int drawableId2 = 2130837505;
	private static int drawableId3 = 2130837506;
	private static int drawableId4 = 2130837507;
	private static int drawableId5 = 2130837508;
	private static int drawableId6 = 2130837509;
	private static int drawableId7 = 2130837510;
	private static int drawableId8 = 2130837511;
	private static int drawableId9 = 2130837512;
	private static int drawableId10 = 2130837513;
	private static int drawableId11 = 2130837514;
	private static int drawableId12 = 2130837515;
	private static int drawableId13 = 2130837516;
	private static int drawableId14 = 2130837517;
	private static int drawableId15 = 2130837518;
	private static int drawableId16 = 2130837519;
	private static int drawableId17 = 2130837520;
	private static int drawableId18 = 2130837521;
	private static int drawableId19 = 2130837522;
	private static int drawableId20 = 2130837523;
	private static int drawableId21 = 2130837524;
	private static int drawableId22 = 2130837525;
	private static int drawableId23 = 2130837526;
	private static int drawableId24 = 2130837527;
	private static int drawableId25 = 2130837528;
	private static int drawableId26 = 2130837529;
	private static int drawableId27 = 2130837530;
	private static int drawableId28 = 2130837531;
	private static int drawableId29 = 2130837532;
	private static int drawableId30 = 2130837533;
	private static int drawableId31 = 2130837534;
	private static int drawableId32 = 2130837535;
	private static int drawableId33 = 2130837536;
	private static int drawableId34 = 2130837537;
	private static int drawableId35 = 2130837538;
	private static int drawableId36 = 2130837539;
	private static int drawableId37 = 2130837540;
	private static int drawableId38 = 2130837541;
	private static int drawableId39 = 2130837542;
	private static int drawableId40 = 2130837543;
	private static int drawableId41 = 2130837544;
	private static int drawableId42 = 2130837545;
	private static int drawableId43 = 2130837546;
}
