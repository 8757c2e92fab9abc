/*
 * Adapts requested grid column counts to the screen: a count is made for a reference width of 360
 * dp, and screens wider than that get adapted counts. The helpers report whether to adapt and give
 * the reference width in this screen's pixels.
 */
package com.mivorio.dev623845.app673474;

import android.content.Context;
import android.util.TypedValue;

/**
 * Column counts are given for a phone-sized screen of BASE_WIDTH_DP; wider screens adapt them.
 */
public final class ScreenUtils {

	static final int BASE_WIDTH_DP = 360;

	private ScreenUtils() {
	}

	/**
	 * Holds on screens wider than the reference width.
	 */
	static boolean shouldAdaptColumns(Context context) {
		// screenWidthDp is the configuration's current width in dp; at 320 dp this is false, and
		// at 800 dp it is true.
		return context.getResources().getConfiguration().screenWidthDp > BASE_WIDTH_DP;
	}

	/**
	 * The reference width, in this screen's pixels, that requested column counts were made for.
	 */
	static int getBaseWidth(Context context) {
		// 360 dp is 360 px at mdpi and 1080 px at density 3.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BASE_WIDTH_DP, context.getResources().getDisplayMetrics());
	}
}
