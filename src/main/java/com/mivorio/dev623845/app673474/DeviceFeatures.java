/*
 * Reports whether this device lets the app set the wallpaper, asking WallpaperManager through the
 * application context that MivorioApplication keeps.
 */
package com.mivorio.dev623845.app673474;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What this device lets the app do.
 */
public final class DeviceFeatures {

	private DeviceFeatures() {
	}

	/**
	 * True when the wallpaper may not be set, as WallpaperManager answers from API 24 on (device
	 * policy or a user restriction); earlier platforms have no such restriction.
	 */
	static boolean isWallpaperRestricted() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return false;
		}
		// Needs MivorioApplication.onCreate to have run, since getInstance is null before that.
		return !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
	}
}
