/*
 * Holds stateless helpers for activities: one handles the shared Up action, and one reads the
 * theme that the package manager records for an activity.
 */
package com.mivorio.dev623845.app673474;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.MenuItem;

/**
 * Options-menu actions that every screen shares.
 */
public final class MenuActionHandler {

	private MenuActionHandler() {
	}

	/**
	 * Up finishes the screen; returns false for items it does not handle.
	 */
	static boolean handleOptionsItem(Activity activity, MenuItem item) {
		// android.R.id.home is the id of the action bar's Up/home item.
		if (item.getItemId() == android.R.id.home) {
			activity.finish();
			return true;
		}
		// Returning false lets the calling screen pass the item on to its superclass.
		return false;
	}

	/**
	 * The theme that the manifest gives the activity, or else the application's; 0 for none.
	 */
	static int getThemeId(Activity activity) {
		try {
			return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
