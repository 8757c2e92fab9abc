/*
 * Serves as the base activity: onCreate applies the theme from getThemeStyle before the platform
 * creates the window, then lets the subclass set its layout. onResume asks checkAdGate on every
 * resume and calls reloadAds only when it passes. Subclasses provide the title, type, class list,
 * gate and layout through the abstract hooks.
 */
package com.mivorio.dev623845.app673474;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: theme, content layout, title and ads come from the hooks that each
 * screen overrides.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Decides whether a screen may show ads of a given type; "none" allows none.
	 */
	public static class AdGate {
		/**
		 * Any other type passes, null included, because "none".equals(null) is false.
		 */
		public boolean check(Activity activity, String adType) {
			return !"none".equals(adType);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be applied before super.onCreate and before any layout is inflated, or
		// views are built with the manifest theme.
		setTheme(getThemeStyle());
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the window and the theme are in place when the subclass
		// inflates its content.
		setContentLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked again on every resume, so a gate that changes while the screen is paused takes
		// effect on return.
		if (checkAdGate()) {
			reloadAds();
		}
	}

	protected void initViews() {
		setTitle(getActivityTitle());
	}

	protected boolean isSplashActivity() {
		return false;
	}

	protected boolean isDetailActivity() {
		return false;
	}

	/**
	 * Detail screens start from the unpinned detail style; the others use the app theme.
	 */
	protected int getThemeStyle() {
		// Called from onCreate, so an override of isDetailActivity must not depend on state that
		// is set later.
		return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
	}

	/**
	 * Does nothing by default; screens that show ads override it.
	 */
	public void reloadAds() {
	}

	public abstract String[] getActivityClasses();

	protected abstract String getActivityType();

	protected abstract String getActivityTitle();

	protected abstract boolean checkAdGate();

	protected abstract void setContentLayout();
}
