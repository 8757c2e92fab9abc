/*
 * Builds a plain-text send intent whose subject is the app's name and whose text is that name
 * followed by the app's store page address.
 */
package com.mivorio.dev623845.app673474;

import android.app.Activity;
import android.content.Intent;

/**
 * Builds the intent that recommends the app: its name and its store link, as text.
 */
public final class ShareIntentFactory {

	/**
	 * Followed directly by the package name, it gives the store page of this app.
	 */
	private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

	private ShareIntentFactory() {
	}

	static Intent createShareIntent(Activity activity) {
		String appName = activity.getString(R.string.app_name);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, appName);
		// The package name comes from the running activity, so the link follows the installed
		// package.
		intent.putExtra(Intent.EXTRA_TEXT, appName + " " + STORE_LINK + activity.getPackageName());
		return intent;
	}
}
