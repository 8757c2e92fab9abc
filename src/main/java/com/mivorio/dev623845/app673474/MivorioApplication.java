/*
 * Records itself in a static field when the process creates it, so static helpers can reach
 * resources and system services without being handed a Context.
 */
package com.mivorio.dev623845.app673474;

import android.app.Application;

/**
 * The app's Application; gives code without a Context of its own (providers' messages, display and
 * device queries) the application context.
 */
public class MivorioApplication extends Application {

	/**
	 * Null until onCreate runs; set once for the life of the process.
	 */
	private static MivorioApplication instance;

	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
