/*
 * Robolectric tests check that sharing from the index and from the pager starts a chooser wrapping
 * ACTION_SEND, and that the content URI it carries gives a receiving app the exact bytes of the
 * bundled asset. The index shares the asset in place, under a URI whose path is the asset path.
 * The pager shares a copy under the ".provider" authority with a read grant. One resolver plays
 * the receiving app, and expected bytes always come fresh from the assets through photo(). Two
 * more tests cover a path that names no asset and a copy that cannot be written.
 */
package com.mivorio.dev623845.app673474;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Asset path relative to the assets root; the same string is the path of the expected content
	 * URI, so the provider maps URI path to asset path one to one.
	 */
	private static final String PHOTO = "Gallery104821/gallery_673474_623845_104821/kitten_blue.jpg";
	/**
	 * Reads go through the application's resolver, not the activity, the way another app would
	 * open the URI.
	 */
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Closes whatever stream it is handed, so callers can open one inline; an empty stream gives
	 * an empty array.
	 */
	private static byte[] read(InputStream in) throws Exception {
		try (InputStream stream = in) {
			return stream.readAllBytes();
		}
	}

	/**
	 * Opens the asset again on each call, so expected bytes and length never depend on the
	 * provider under test.
	 */
	private static byte[] photo() throws Exception {
		return read(RuntimeEnvironment.getApplication().getAssets().open(PHOTO));
	}

	/** The ACTION_SEND that the started chooser wraps. */
	private static Intent sent(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void indexLongPressSharesTheAssetThroughFileAssetProvider() throws Exception {
		Gallery104821 index = Screens.launchIndex().get();
		// Adapter position 2 is expected to be kitten_blue.jpg, the asset named in PHOTO.
		Screens.chooseFromLongPressMenu(index.recyclerView.findViewHolderForAdapterPosition(2).itemView, "Share");
		// getNextStartedActivity takes the queued intent off the shadow, so each started intent is
		// checked once.
		Intent send = sent(shadowOf(index).getNextStartedActivity());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.mivorio.dev623845.app673474.provider.FileAssetProvider/" + PHOTO, stream.toString());

		// What a receiving app sees.
		assertEquals("image/jpeg", resolver.getType(stream));
		assertArrayEquals(photo(), read(resolver.openInputStream(stream)));
		AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(stream, "image/*", null);
		assertArrayEquals(photo(), read(typed.createInputStream()));
		try (Cursor row = resolver.query(stream, null, null, null, null)) {
			// DISPLAY_NAME is the last path segment and SIZE the asset's byte length.
			row.moveToFirst();
			assertEquals("kitten_blue.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(photo().length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
		}
	}

	@Test
	public void fileAssetProviderRefusesAPathThatNamesNoAsset() throws Exception {
		Uri missing = Uri.parse("content://com.mivorio.dev623845.app673474.provider.FileAssetProvider/Gallery104821/none.jpg");
		try {
			resolver.openInputStream(missing);
			fail();
		} catch (FileNotFoundException e) {
			// The test pins the exact message text, which includes the full URI.
			assertEquals("Unable to open " + missing, e.getMessage());
		}
		try (Cursor row = resolver.query(missing, null, null, null, null)) {
			// With no asset behind the path there is no SIZE column, yet a row still comes back
			// with the name taken from the path alone.
			assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
			row.moveToFirst();
			assertEquals("none.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		}
	}

	@Test
	public void pagerSharesACopyOfThePhotoThroughFileProviderWrapper() throws Exception {
		Gallery104821_Content pager = Screens.openPager(2).get();
		pager.onOptionsItemSelected(new RoboMenuItem(R.id.share));
		// The menu item and the photo's long press must each start their own chooser; the first
		// check consumes the first intent, so the second sees only the long press.
		assertSharedCopy(shadowOf(pager).getNextStartedActivity());

		Screens.chooseFromLongPressMenu(PhotoPagerTest.page(pager, 2).findViewById(R.id.photo), "Share");
		assertSharedCopy(shadowOf(pager).getNextStartedActivity());
	}

	@Test
	public void pagerShareStartsNothingWhenThePhotoCannotBeCopied() throws Exception {
		Gallery104821_Content pager = Screens.openPager(2).get();
		// A files folder that can't take the copy: it is a plain file.
		File files = pager.getFilesDir();
		// The files folder is replaced by a regular file, and both steps must succeed, so writing
		// the copy into it fails.
		assertTrue(files.delete() && files.createNewFile());
		// The item still counts as handled (true) even though no chooser is started.
		assertTrue(pager.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
		assertNull(shadowOf(pager).getNextStartedActivity());
	}

	private void assertSharedCopy(Intent chooser) throws Exception {
		Intent send = sent(chooser);
		// The read grant has to be on the ACTION_SEND itself for the receiver to open the copy.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Only the authority is pinned, not the copy's name; equal bytes are what show it is a
		// copy of the photo.
		assertEquals("com.mivorio.dev623845.app673474.provider", stream.getAuthority());
		assertArrayEquals(photo(), read(resolver.openInputStream(stream)));
	}
}
