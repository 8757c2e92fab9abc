/*
 * Robolectric tests cover "Set as wallpaper" from the index and the pager. Once
 * WRITE_EXTERNAL_STORAGE is held, the chosen asset is written under Pictures/Kitten Wallpaper and
 * a chooser is started around ATTACH_DATA for the photo's MediaStore URI. The permission may be
 * requested directly, or only after a rationale dialog's OK. With checkActivities(true), intents
 * that nothing resolves cannot start. In that case the index falls back to the
 * ACTION_SET_WALLPAPER picker, and with no picker either, the pager sets the wallpaper through
 * WallpaperManager and toasts once. Where setting a wallpaper is not allowed, the item is absent
 * from both menus.
 */
package com.mivorio.dev623845.app673474;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	private static final String PHOTO = "Gallery104821/gallery_673474_623845_104821/";
	/**
	 * Answers a request for one permission with a grant, in the form onRequestPermissionsResult
	 * takes.
	 */
	private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Where the app is expected to write the export, for example Pictures/Kitten
	 * Wallpaper/wallpaper.jpg.
	 */
	private static File exported(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Kitten Wallpaper/" + name);
	}

	private byte[] asset(String name) throws Exception {
		try (InputStream in = app.getAssets().open(PHOTO + name)) {
			return in.readAllBytes();
		}
	}

	/** The "set as" chooser that the screen started, around ATTACH_DATA for the exported photo's MediaStore row. */
	private static void assertSetAsChooserStarted(ShadowActivity screen) {
		// Takes the next queued intent; the assertions fail if the last start was not this
		// chooser.
		Intent chooser = screen.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		// Only the prefix is checked, since MediaStore assigns the row id.
		assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
		assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void indexLongPressAsksForStorageThenExportsThePhotoAndStartsSetAs() throws Exception {
		Gallery104821 index = Screens.launchIndex().get();
		// Position 1 is expected to export kitten_green.jpg.
		View thumbnail = index.recyclerView.findViewHolderForAdapterPosition(1).itemView;
		Screens.chooseFromLongPressMenu(thumbnail, "Set as wallpaper");
		// The app does not hold the permission by default here, so choosing the item only requests
		// it.
		ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		// Clears any intent already queued, so the assertNull after a denial sees only what the
		// denial started.
		shadowOf(index).getNextStartedActivity();

		// A denial must neither write the file nor start anything.
		index.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(index).getNextStartedActivity());
		assertFalse(exported("wallpaper.jpg").exists());

		// Answering the same request again with a grant carries on with the export and the
		// chooser.
		index.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, GRANTED);
		assertArrayEquals(asset("kitten_green.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
		assertSetAsChooserStarted(shadowOf(index));
	}

	@Test
	public void pagerMenuShowsTheRationaleAndItsOkRequestsThePermission() throws Exception {
		// With the rationale flag set, the pager shows a dialog first instead of requesting at
		// once.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		exported("wallpaper.jpg").getParentFile().mkdirs();
		// An existing wallpaper.jpg makes the export take the next free name, wallpaper1.jpg, as
		// checked below.
		Files.write(exported("wallpaper.jpg").toPath(), new byte[]{1});
		// Page 3 is expected to export kitten_yellow.jpg.
		Gallery104821_Content pager = Screens.openPager(3).get();
		pager.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
		// No request yet while the rationale dialog is showing.
		assertNull(shadowOf(pager).getLastRequestedPermission());

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the OK click posted to the main looper before checking for the request.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.PermissionsRequest request = shadowOf(pager).getLastRequestedPermission();
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		shadowOf(pager).getNextStartedActivity();

		pager.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, GRANTED);
		assertArrayEquals(asset("kitten_yellow.jpg"), Files.readAllBytes(exported("wallpaper1.jpg").toPath()));
		assertSetAsChooserStarted(shadowOf(pager));
	}

	@Test
	public void pagerLongPressWithThePermissionStartsSetAsAtOnce() throws Exception {
		// With the permission already granted, the export and chooser happen during the long press
		// with no request.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Page 0 is expected to export kitten_red.jpg.
		Gallery104821_Content pager = Screens.openPager(0).get();
		View photo = PhotoPagerTest.page(pager, 0).findViewById(R.id.photo);
		Screens.chooseFromLongPressMenu(photo, "Set as wallpaper");
		assertArrayEquals(asset("kitten_red.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
		assertSetAsChooserStarted(shadowOf(pager));
	}

	@Test
	public void withoutSetAsTheIndexOpensTheWallpaperPicker() {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// From here on, starting an intent nothing resolves fails, so the app must pick an action
		// some activity handles; nothing handles ATTACH_DATA here.
		shadowOf(app).checkActivities(true);
		ComponentName picker = new ComponentName("com.example.wallpapers", "com.example.wallpapers.Picker");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// The DEFAULT category is needed for the picker to resolve an implicit
		// ACTION_SET_WALLPAPER start.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
		Gallery104821 index = Screens.launchIndex().get();
		Screens.chooseFromLongPressMenu(index.recyclerView.findViewHolderForAdapterPosition(0).itemView, "Set as wallpaper");
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
	}

	@Test
	public void withNeitherThePagerSetsTheWallpaperItselfAndToastsItsOwnChangeOnce() {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(app).checkActivities(true);
		Gallery104821_Content pager = Screens.openPager(2).get();
		// A change the app did not make shows no toast.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		pager.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
		// A system bitmap on the shadow shows the pager set the wallpaper itself.
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		// Two change broadcasts but one toast: the pager reacts only to the first change after its
		// own set.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pagerOffersNoWallpaperItemWhereSettingItIsRestricted() {
		// Set before the pager is built, since its menus are checked right after creation.
		shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
		// Started directly: the index decides once per process, when its class loads.
		Gallery104821_Content pager = Robolectric.buildActivity(Gallery104821_Content.class).setup().get();
		Menu menu = new RoboMenu(pager);
		// The options menu is built by hand on a RoboMenu so its items can be inspected.
		pager.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(R.id.set_as_wallpaper));
		// The photo's long-press menu drops the wallpaper entry and keeps only Share.
		assertEquals(Arrays.asList("Share"), Screens.longPressMenu(PhotoPagerTest.page(pager, 0).findViewById(R.id.photo)));
	}
}
