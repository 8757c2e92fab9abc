/*
 * Opens the pager as a tap on the index would and checks each page's title, caption and photo,
 * swiping, the photo's long-press menu, and the captions item. It also checks that the captions
 * state survives activity recreation. Pages are reached through the pager adapter's fragments.
 */
package com.mivorio.dev623845.app673474;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPagerTest {

	/**
	 * Returns the view of the fragment for page n; it is null unless that fragment's view has been
	 * created, so only pages the pager keeps alive are asked for.
	 */
	static View page(Gallery104821_Content content, int n) {
		return ((PhotoViewerFragment) content.pagerAdapter.instantiateItem(content.pager, n)).getView();
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void eachPageShowsItsPhotoTitleAndCaptionAndSwipingMovesOn() throws Exception {
		Gallery104821_Content content = Screens.openPager(1).get();
		View page = page(content, 1);
		assertEquals("Green", text(page, R.id.title));
		assertEquals("A green square", text(page, R.id.caption));
		ImageView photo = page.findViewById(R.id.photo);
		// The title and caption are set synchronously, but the photo arrives after a background
		// load.
		Screens.idleUntil(() -> photo.getDrawable() != null);
		PhotoIndexTest.assertShowsPhoto(photo, 1);

		content.pager.setCurrentItem(2);
		// Idling lets the pager settle on page 2 and create its neighbours.
		shadowOf(Looper.getMainLooper()).idle();
		View next = page(content, 2);
		assertEquals("Blue", text(next, R.id.title));
		ImageView nextPhoto = next.findViewById(R.id.photo);
		Screens.idleUntil(() -> nextPhoto.getDrawable() != null);
		PhotoIndexTest.assertShowsPhoto(nextPhoto, 2);

		// The menu comes from the activity, which PhotoViewerFragment registered for the photo
		// view.
		assertEquals(Arrays.asList("Set as wallpaper", "Share"), Screens.longPressMenu(nextPhoto));
	}

	@Test
	public void captionsItemHidesAndShowsCaptionsOfLivePagesAndSurvivesRecreation() throws Exception {
		ActivityController<Gallery104821_Content> controller = Screens.openPager(1);
		Gallery104821_Content content = controller.get();
		// One selection hides captions on every live page, not only the current one.
		content.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
		assertEquals(View.GONE, page(content, 1).findViewById(R.id.caption).getVisibility());
		// Pages 0 and 2 are the neighbours of page 1 that the pager keeps alive.
		assertEquals(View.GONE, page(content, 0).findViewById(R.id.caption).getVisibility());
		assertEquals(View.GONE, page(content, 2).findViewById(R.id.caption).getVisibility());

		// recreate destroys and rebuilds the activity and its fragments from saved state.
		controller.recreate();
		content = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		// The current page survives recreation.
		assertEquals(1, content.pager.getCurrentItem());
		View page = page(content, 1);
		// Hidden because each fragment stored the caption state in its arguments, which come back
		// with it.
		assertEquals(View.GONE, page.findViewById(R.id.caption).getVisibility());
		ImageView photo = page.findViewById(R.id.photo);
		// Waits for the photo so its load cannot interfere with the next toggle.
		Screens.idleUntil(() -> photo.getDrawable() != null);

		content.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
		assertEquals(View.VISIBLE, page.findViewById(R.id.caption).getVisibility());
		// The toggle reaches the neighbour page of the rebuilt activity as well.
		assertEquals(View.VISIBLE, page(content, 2).findViewById(R.id.caption).getVisibility());
	}
}
