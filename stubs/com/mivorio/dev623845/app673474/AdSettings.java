/*
 * Stand-in for the ad service's settings, which are not part of this project: only the slot names
 * that the app passes to AdBanner.
 */
package com.mivorio.dev623845.app673474;

public final class AdSettings {

	private AdSettings() {
	}

	public enum Slot {
		CONTENT
	}
}
