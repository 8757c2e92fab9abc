/*
 * Starts a screen by passing the caller's intent straight to Activity.startActivity; it holds no
 * state and adds no flags.
 */
package com.mivorio.dev623845.app673474;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens from another screen.
 */
public final class ActivityStarter {

	private ActivityStarter() {
	}

	public static void start(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
