/*
 * Runs DashboardActivity through small subclasses that set the two hooks it reads: whether to hide
 * the action bar and whether to show a content ad. The tests check the bar, the index the screen
 * finds in getActivityClasses, the content-ad area, the share action and Up. Flags are set in
 * instance initializers, so they hold before Robolectric drives onCreate.
 */
package com.mivorio.dev623845.app673474;

import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on Robolectric's default device configuration, since no qualifiers are given.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

	/** A dashboard screen as the app's screens would write one. */
	public static class Screen extends DashboardActivity {
		/**
		 * Read through shouldHideActionBar, and set by BarlessScreen.
		 */
		boolean hideBar;
		/**
		 * Read through shouldShowContentAd, and set by AdScreen.
		 */
		boolean showAd;

		@Override
		protected boolean shouldHideActionBar() {
			return hideBar;
		}

		@Override
		protected boolean shouldShowContentAd() {
			return showAd;
		}

		@Override
		public String[] getActivityClasses() {
			// Screen's own name sits at position 1; the names of the subclasses below are absent
			// from the list.
			return new String[]{"Gallery104821", "DashboardActivityTest$Screen"};
		}

		@Override
		protected String getActivityType() {
			return "Dashboard";
		}

		@Override
		protected String getActivityTitle() {
			return "Dashboard";
		}

		@Override
		protected boolean checkAdGate() {
			// False means onResume never calls reloadAds in these tests.
			return false;
		}

		@Override
		protected void setContentLayout() {
			// The index layout is reused here; the content-ad test finds contentAdLayout on
			// screens that use it.
			setContentView(R.layout.photo_index_main);
		}
	}

	public static class AdScreen extends Screen {
		{
			// An instance initializer runs while the object is constructed, before onCreate, so
			// the hooks already see the flag.
			showAd = true;
		}
	}

	public static class BarlessScreen extends Screen {
		{
			hideBar = true;
		}
	}

	@Test
	public void actionBarIsHiddenOrTheScreenFindsItsOwnIndex() {
		BarlessScreen barless = Robolectric.setupActivity(BarlessScreen.class);
		assertFalse(barless.getSupportActionBar().isShowing());
		// The bar is gone, and the index is -1.
		assertEquals(-1, barless.currentIndex);

		Screen screen = Robolectric.setupActivity(Screen.class);
		assertTrue(screen.getSupportActionBar().isShowing());
		// Screen is found at position 1 of its own list.
		assertEquals(1, screen.currentIndex);
		// AdScreen's name is not in the list, so it gets -1.
		assertEquals(-1, Robolectric.setupActivity(AdScreen.class).currentIndex);
	}

	@Test
	public void contentAdIsAttachedOnlyWhenTheScreenShowsOne() {
		// With a content ad, the layout is GONE; without one, it stays VISIBLE.
		assertEquals(View.GONE, Robolectric.setupActivity(AdScreen.class).findViewById(R.id.contentAdLayout).getVisibility());
		assertEquals(View.VISIBLE, Robolectric.setupActivity(Screen.class).findViewById(R.id.contentAdLayout).getVisibility());
	}

	@Test
	public void shareIsAnAlwaysShownActionThatSharesTheApp() {
		Screen screen = Robolectric.setupActivity(Screen.class);
		// A MenuBuilder lets the test read the item flags the screen sets in onCreateOptionsMenu.
		MenuBuilder menu = new MenuBuilder(screen);
		screen.onCreateOptionsMenu(menu);
		MenuItemImpl share = (MenuItemImpl) menu.findItem(R.id.share);
		// requiresActionButton means the item is shown as an action at all times, never moved to
		// the overflow.
		assertTrue(share.requiresActionButton());
		assertNotNull(share.getIcon());

		assertTrue(screen.onOptionsItemSelected(share));
		// Robolectric records the started intent instead of launching anything.
		Intent sent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		String text = sent.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains(screen.getString(R.string.app_name)));
		// The link must end in this app's package name.
		assertTrue(text.contains("https://play.google.com/store/apps/details?id=com.mivorio.dev623845.app673474"));
	}

	@Test
	public void upFinishesTheScreenAndOtherItemsGoToTheSuperclass() {
		Screen screen = Robolectric.setupActivity(Screen.class);
		// The captions item is not a dashboard action, so it is reported unhandled and the screen
		// stays open.
		assertFalse(screen.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
		assertFalse(screen.isFinishing());
		assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertTrue(screen.isFinishing());
	}
}
