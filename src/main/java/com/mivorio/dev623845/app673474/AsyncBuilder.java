/*
 * Receives the photo loader's result for one view and shows it there only if that view is still
 * waiting for the same path.
 */
package com.mivorio.dev623845.app673474;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded photo on its view, unless the view has since been bound to another path.
 */
public class AsyncBuilder implements ImageLoader.LoadCallback {

	private final ImageView imageView;
	private final String path;

	public AsyncBuilder(ImageView imageView, String path) {
		this.imageView = imageView;
		this.path = path;
	}

	@Override
	public void onLoaded(BitmapDrawable result) {
		// The view's tag holds the path it was last bound to; a result that arrives after a rebind
		// finds another path or null and is dropped.
		if (path.equals(imageView.getTag())) {
			imageView.setImageDrawable(result);
			// Clearing the tag marks the view as showing its photo, so any later callback for the
			// same path is ignored too.
			imageView.setTag(null);
		}
	}
}
