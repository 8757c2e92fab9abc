/*
 * Implemented by whatever reacts when an index entry is tapped; it receives the index of the
 * tapped entry.
 */
package com.mivorio.dev623845.app673474;

/**
 * Told which entry of the photo index was tapped.
 */
public interface IndexClickListener {
	void openContent(int position);
}
