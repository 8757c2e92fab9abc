/*
 * Shows one pager page built from the values stored in its arguments. newInstance writes those
 * values into the arguments Bundle, onCreateView reads them to fill the title, caption and photo,
 * and setCaptionVisible writes the caption state back there. Because the platform restores
 * arguments when it recreates a fragment, everything except the loader comes back after
 * recreation. The photo is shown either at once, when the loader returns it synchronously, or
 * later through AsyncBuilder, which checks the view's tag.
 */
package com.mivorio.dev623845.app673474;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTION_VISIBLE = "captionVisible";

	/**
	 * Handed in by the activity; a fragment that Android recreates from its saved state gets its own.
	 */
	private ImageLoader imageLoader;
	/**
	 * Null until onCreateView runs; setCaptionVisible only updates the arguments before that.
	 */
	private TextView captionView;

	/**
	 * The only intended way to build a page, because onCreateView expects every argument key to be
	 * set.
	 */
	public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionVisible, ImageLoader imageLoader) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
		fragment.setArguments(args);
		fragment.imageLoader = imageLoader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Present because newInstance sets the arguments and the platform restores them on
		// recreation.
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
		((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		captionView = (TextView) view.findViewById(R.id.caption);
		captionView.setText(args.getString(ARG_CAPTION));
		// Not animated, so a page that comes back with its caption hidden does not fade it out on
		// appearing.
		setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);

		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		// The photo's long-press menu belongs to the activity, which builds and handles it.
		getActivity().registerForContextMenu(photo);
		// A page recreated from saved state has no loader handed in, so it makes its own.
		if (imageLoader == null) {
			imageLoader = ImageLoader.create(getActivity());
		}
		String path = args.getString(ARG_PATH);
		// The tag is set before loading so that AsyncBuilder can tell whether the view still wants
		// this path when the result arrives.
		photo.setTag(path);
		// A non-null return means the photo was available at once; otherwise it arrives later
		// through the callback.
		BitmapDrawable drawable = imageLoader.load(path, new AsyncBuilder(photo, path));
		if (drawable != null) {
			photo.setImageDrawable(drawable);
			// With the photo already shown, clearing the tag makes any callback for it a no-op.
			photo.setTag(null);
		}
		return view;
	}

	public void setCaptionVisible(boolean visible, boolean animated) {
		// Kept in the arguments so that a recreated page comes back in the same state.
		getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
		// Before the view exists, only the stored state changes; onCreateView applies it later.
		if (captionView == null) {
			return;
		}
		// GONE, unlike INVISIBLE, also frees the space the caption takes in the layout.
		captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (animated) {
			AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
			// Uses the platform's short animation duration, so the fade matches system timing.
			fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
			captionView.startAnimation(fade);
		}
	}
}
