/*
 * Launches the photo index and checks its grid: square thumbnails filling the width, each showing
 * its photo, a recycled holder that keeps the photo it was last bound to, and a tap that opens the
 * pager on the tapped page. Photos are recognised by the colour at their centre. NATIVE graphics
 * mode makes decoded bitmaps hold real pixels.
 */
package com.mivorio.dev623845.app673474;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoIndexTest {

	/** Centre colours of the placeholder photos, in the order of Gallery104821_photo_index_files. */
	static final int[] PHOTO_COLOURS = {0xD32F2F, 0x388E3C, 0x1976D2, 0xFBC02D};

	/**
	 * Compares each 8-bit colour channel of the centre pixel with the expected colour, allowing a
	 * difference of up to 7, and ignores alpha.
	 */
	static void assertShowsPhoto(ImageView view, int photo) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// Shifts 0, 8 and 16 select the blue, green and red bytes.
		for (int shift = 0; shift < 24; shift += 8) {
			int expected = (PHOTO_COLOURS[photo] >> shift) & 0xFF;
			assertTrue("photo " + photo, Math.abs(((pixel >> shift) & 0xFF) - expected) < 8);
		}
	}

	@Test
	public void launcherShowsASquareThumbnailOfEachPhotoInColumnsThatFillTheWidth() throws Exception {
		Gallery104821 index = Screens.launchIndex().get();
		RecyclerView recycler = index.findViewById(R.id.recycler);
		assertTrue(recycler instanceof DetachingRecyclerView);
		// The four entries of the index are all on screen at once.
		assertEquals(4, recycler.getChildCount());
		// Waits for the last thumbnail, since photos load off the main thread.
		Screens.idleUntil(() -> ((ImageView) recycler.getChildAt(3).findViewById(R.id.thumbnail)).getDrawable() != null);
		int columns = ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount();
		for (int i = 0; i < 4; i++) {
			ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
			// Each thumbnail is as tall as it is wide.
			assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
			// Columns times thumbnail width must equal the recycler width exactly, leaving no gap
			// at the side.
			assertEquals(recycler.getWidth(), thumbnail.getWidth() * columns);
			assertShowsPhoto(thumbnail, i);
		}
	}

	@Test
	public void aRecycledThumbnailShowsOnlyThePhotoItWasLastBoundTo() throws Exception {
		Gallery104821 index = Screens.launchIndex().get();
		// A separate adapter gives direct control over binding and rebinding one holder.
		Gallery104821.PhotoAdapter adapter = new Gallery104821.PhotoAdapter(index, 100, index);
		RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(index.recyclerView, 0);
		ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
		adapter.onBindViewHolder(holder, 2);
		// A null tag means photo 2 is showing, so it is now available when bound again.
		Screens.idleUntil(() -> thumbnail.getTag() == null);
		// Photo 0 is still loading when the holder is bound again, to the cached photo 2.
		adapter.onBindViewHolder(holder, 0);
		// Rebinding to photo 2 takes the immediate path, while the load for photo 0 is still
		// running.
		adapter.onBindViewHolder(holder, 2);
		RecyclerView.ViewHolder later = adapter.onCreateViewHolder(index.recyclerView, 0);
		adapter.onBindViewHolder(later, 0);
		// Waiting for a second holder's photo 0 gives the first holder's pending load time to come
		// back.
		Screens.idleUntil(() -> later.itemView.findViewById(R.id.thumbnail).getTag() == null);
		// The late result for photo 0 must not have replaced photo 2.
		assertShowsPhoto(thumbnail, 2);
	}

	@Test
	public void tappingThumbnailNOpensThePagerOnPageN() {
		Gallery104821 index = Screens.launchIndex().get();
		// The click goes through the holder's item view, as a tap would.
		index.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
		Intent started = shadowOf(index).getNextStartedActivity();
		assertEquals(Gallery104821_Content.class.getName(), started.getComponent().getClassName());
		// The pager is built from the very intent the index started, so the page number travels in
		// that intent.
		assertEquals(2, Robolectric.buildActivity(Gallery104821_Content.class, started).setup().get().pager.getCurrentItem());
	}
}
