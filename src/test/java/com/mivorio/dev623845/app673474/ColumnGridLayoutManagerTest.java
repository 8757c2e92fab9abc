/*
 * Checks how ColumnGridLayoutManager turns a requested column count into a count that fits the
 * view's width. The tests run on an 800 dp mdpi screen unless a test overrides it. Helpers lay out
 * a bare RecyclerView at a chosen pixel width before attaching the manager. One test attaches the
 * manager before layout to show that adaptation waits for a width. Another test checks that the
 * app's index recycler drops its adapter on detach.
 */
package com.mivorio.dev623845.app673474;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** At mdpi the reference width of 360 dp is 360 px: 2 requested columns were made for 180 px each. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class ColumnGridLayoutManagerTest {

	/**
	 * Fixed layout params give the recycler an exact width, and idling the main looper lets the
	 * layout pass run, so the width is known on return.
	 */
	private RecyclerView laidOut(int widthPx) {
		Activity activity = Robolectric.setupActivity(Activity.class);
		RecyclerView recycler = new RecyclerView(activity);
		activity.setContentView(recycler, new FrameLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.MATCH_PARENT));
		shadowOf(Looper.getMainLooper()).idle();
		return recycler;
	}

	/**
	 * The manager is attached after layout, so the span count it reports has already been adapted
	 * to widthPx.
	 */
	private int columns(int widthPx, int requested) {
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(RuntimeEnvironment.getApplication(), requested);
		laidOut(widthPx).setLayoutManager(manager);
		return manager.getSpanCount();
	}

	@Test
	public void aWideViewGetsTheColumnCountWhoseWidthIsClosestToTheReference() {
		// 800 px: 4 columns of 200 and 5 of 160 are both 20 px off; the first of them wins.
		assertEquals(4, columns(800, 2));
		// 600 px: 3 of 200 and 4 of 150 are 20 and 30 px off.
		assertEquals(3, columns(600, 2));
		// 300 px: 2 columns of 150 are closest; never fewer than requested.
		assertEquals(2, columns(300, 2));
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp-mdpi")
	public void aScreenNoWiderThanTheReferenceKeepsTheRequestedCount() {
		// On a 320 dp screen no adaptation happens, so even a full-width recycler keeps the 2
		// requested columns.
		assertEquals(2, columns(ViewGroup.LayoutParams.MATCH_PARENT, 2));
	}

	@Test
	public void aViewNotYetLaidOutIsAdaptedOnceItHasItsWidth() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		RecyclerView recycler = new RecyclerView(activity);
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
		// Attached before the recycler has a parent or a size, so there is no width yet to adapt
		// to.
		recycler.setLayoutManager(manager);
		activity.setContentView(recycler);
		// Until layout runs, the requested count stands.
		assertEquals(2, manager.getSpanCount());
		shadowOf(Looper.getMainLooper()).idle();
		// After layout the 800 px width gives 4 columns of 200 px, the same answer as the
		// wide-view test.
		assertEquals(4, manager.getSpanCount());

		// Attached again, it adapts the 2 requested columns once more, not the 4 it shows.
		activity.setContentView(new FrameLayout(activity));
		activity.setContentView(recycler);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, manager.getSpanCount());
	}

	@Test
	public void theIndexRecyclerDropsItsAdapterWhenDetached() {
		// The activity is started through the launcher intent, as a user would start it.
		RecyclerView recycler = Screens.launchIndex().get().recyclerView;
		assertNotNull(recycler.getAdapter());
		((ViewGroup) recycler.getParent()).removeView(recycler);
		assertNull(recycler.getAdapter());
	}
}
