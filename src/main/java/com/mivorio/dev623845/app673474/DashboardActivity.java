/*
 * Abstract base activity for dashboard screens. In onCreate it either hides the action bar or
 * finds this activity's position in getActivityClasses(), then attaches a content ad if the
 * subclass asks for one. Its options menu adds a share action that starts the intent from
 * ShareIntentFactory and passes other items to MenuActionHandler before the default handling.
 */
package com.mivorio.dev623845.app673474;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioActivity {

	private ImageView backgroundImage;
	/**
	 * -1 means not looked up yet, or not found in getActivityClasses().
	 */
	int currentIndex = -1;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);

		// With the action bar hidden, the index lookup is skipped and currentIndex stays -1.
		if (shouldHideActionBar()) {
			ActionBar bar = getSupportActionBar();
			if (bar != null) {
				bar.hide();
			}
		} else if (currentIndex == -1) {
			final String currentActivityFullClassName = this.getClass().getName();
			final String[] activities = getActivityClasses();
			// Entries are names relative to the app package, so an entry "Foo" matches the class
			// getPackageName() + ".Foo".
			final String activityPrefix = getPackageName() + ".";
			int activityIndex = -1;
			for (int i = 0, len = activities.length; i < len; ++i) {
				final String nextActivity = activities[i];
				if (currentActivityFullClassName.equals( activityPrefix + nextActivity)) {
					activityIndex = i;
					break;
				}
			}
			currentIndex = activityIndex;
		}
		if (shouldShowContentAd()) {
			AdBanner.attach( this, (LinearLayout) findViewById( R.id.contentAdLayout), AdSettings.Slot.CONTENT);
		}
		// Runs whether or not a content ad was attached.
		AdBanner.onActivityCreated();
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (inflater != null) {
			inflater.inflate( R.menu.dashboard_options_menu, menu);
		}
		// The share item is added after the inflated menu and is always shown as an action icon.
		MenuItem item = menu.add( 0, R.id.share, 0, R.string.options_menu_share);
		if (item != null) {
			item.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setIcon( R.drawable.ic_share_black_24dp);
		}
		return super.onCreateOptionsMenu( menu);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears both drawables so the view no longer references the images after the activity is
		// gone.
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable( null);
			backgroundImage.setBackgroundDrawable( null);
			backgroundImage = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item) {
		// True is returned when share ran or MenuActionHandler consumed the item; otherwise the
		// superclass decides.
		if (item.getItemId() == R.id.share) {
			Intent share = ShareIntentFactory.createShareIntent( this);
			startActivity( share);
		} else if (!MenuActionHandler.handleOptionsItem( this, item)) {
			return super.onOptionsItemSelected( item);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	protected abstract boolean shouldHideActionBar();

	protected abstract boolean shouldShowContentAd();
}
