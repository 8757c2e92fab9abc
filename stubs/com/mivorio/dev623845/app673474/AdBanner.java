/*
 * Stand-in for the ad service, which is not part of this project: it shows no ad. A slot that it is
 * attached to stays empty and is collapsed, so the screen's content takes the room.
 */
package com.mivorio.dev623845.app673474;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdBanner {

	private AdBanner() {
	}

	public static void attach(Activity activity, LinearLayout layout, AdSettings.Slot slot) {
		if (layout != null) {
			layout.removeAllViews();
			layout.setVisibility(View.GONE);
		}
	}

	public static void onActivityCreated() {
	}
}
