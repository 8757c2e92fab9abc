/*
 * Drives screens as the system would and lets tests wait for background work. launchIndex starts
 * from the manifest's launcher intent, openPager reuses the intent that a thumbnail tap starts,
 * and the long-press helpers read the context menu that Robolectric shows as an AlertDialog list.
 * idleUntil alternates between running the main looper and sleeping, so results posted from loader
 * threads get delivered.
 */
package com.mivorio.dev623845.app673474;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's screens as Android would, and waits for work that the photo loader posts back.
 */
final class Screens {

	private Screens() {
	}

	/** The launcher's start: the manifest's MAIN/LAUNCHER activity. */
	static ActivityController<Gallery104821> launchIndex() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The activity class is fixed here, but the intent comes from the manifest, so a change of
		// launcher activity makes the build mismatch.
		return Robolectric.buildActivity(Gallery104821.class, launch).setup();
	}

	/** The pager as the index starts it: a tap on thumbnail n. */
	static ActivityController<Gallery104821_Content> openPager(int n) {
		Gallery104821 index = launchIndex().get();
		// n must be an adapter position that has a holder on screen, or this lookup returns null.
		index.recyclerView.findViewHolderForAdapterPosition(n).itemView.performClick();
		Intent started = shadowOf(index).getNextStartedActivity();
		return Robolectric.buildActivity(Gallery104821_Content.class, started).setup();
	}

	/** Long-presses the view and returns the titles of the context menu that opens. */
	static List<String> longPressMenu(View view) {
		view.performLongClick();
		// The latest dialog is the one the long press just opened.
		ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < items.getCount(); i++) {
			titles.add(items.getItem(i).toString());
		}
		return titles;
	}

	/** Long-presses the view and picks the context menu item with that title. */
	static void chooseFromLongPressMenu(View view, String title) {
		// The position in the title list matches the list view's row position.
		int position = longPressMenu(view).indexOf(title);
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// performItemClick with the row's view, position and id is what a tap on that row
		// delivers.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 10 ms, about two seconds, before giving up.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			// Runs the main-thread tasks the loader has posted so far.
			shadowOf(Looper.getMainLooper()).idle();
			// Sleeping gives background threads time to finish before the next idle.
			Thread.sleep(10);
		}
		// The condition is checked once more, so a wait that ran out fails with "timed out".
		assertTrue("timed out", done.getAsBoolean());
	}
}
