/*
 * Reads screen facts from the application context's display metrics, so callers need no Context of
 * their own.
 */
package com.mivorio.dev623845.app673474;

import android.util.DisplayMetrics;

/**
 * Facts about the screen the app runs on.
 */
public final class DisplayHelper {

	private DisplayHelper() {
	}

	/**
	 * The screen's longer side in pixels: no photo needs to be decoded larger than that.
	 */
	static int getImageSize() {
		DisplayMetrics metrics = MivorioApplication.getInstance().getResources().getDisplayMetrics();
		// Takes the larger side so the answer is the same in either orientation; 1080x1920 and
		// 1920x1080 both give 1920.
		return Math.max(metrics.widthPixels, metrics.heightPixels);
	}
}
