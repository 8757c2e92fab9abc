/*
 * Groups the four playback states in a nested enum.
 */
package com.mivorio.dev623845.app673474;

public final class PlaybackStates {
	enum PlaybackState {
		Stopped, Preparing, Playing, Paused
	}
}
