/*
 * Checks through the package manager whether any installed app handles the intents that set a
 * wallpaper, and can open the system picker.
 */
package com.mivorio.dev623845.app673474;

import android.app.Activity;
import android.content.Intent;

/**
 * What the device offers for setting a wallpaper through other apps.
 */
public final class PermissionHelper {

	private PermissionHelper() {
	}

	/**
	 * True when an app takes a photo through "set as" (ATTACH_DATA).
	 */
	static boolean supportsSetAsChooser() {
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		// The type is part of intent resolution, so only apps that accept image data count.
		intent.setType("image/*");
		return handled(intent);
	}

	/**
	 * True when an app offers the system wallpaper picker.
	 */
	static boolean hasWallpaperFallback() {
		return handled(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	static void openWallpaperFallback(Activity activity) {
		// Call it only after hasWallpaperFallback returns true; startActivity throws
		// ActivityNotFoundException when nothing handles the intent.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	private static boolean handled(Intent intent) {
		// resolveActivity returns null when no activity matches the intent.
		return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}
}
