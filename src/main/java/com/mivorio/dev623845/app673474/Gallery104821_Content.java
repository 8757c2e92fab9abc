/*
 * Shows the gallery's photos, which are bundled as assets, in a swipeable pager. Captions can be
 * toggled, a photo can be shared through a content URI, and a photo can be set as the wallpaper.
 * Photo paths come from a string array resource, each prefixed with a fixed asset folder. The
 * adapter builds one fragment per entry and keeps weak references to them, so a caption toggle
 * reaches the pages that are alive. Setting the wallpaper first checks the storage permission. It
 * then either streams the asset straight into WallpaperManager, or exports it to public Pictures,
 * registers it with MediaStore and offers an attach-data chooser. Caption visibility survives
 * recreation through the "CaptionState" bundle key.
 */
package com.mivorio.dev623845.app673474;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery104821_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * When true, onCreate opens the pager at the "index_position" int extra of the launching
	 * intent.
	 */
	private boolean startAtIndex = true;
	/**
	 * Computed once when the activity is constructed. It gates the wallpaper menu items, the
	 * context menu entry and setAsWallpaper itself.
	 */
	private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperRestricted();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a direct setStream call and cleared on IOException or once
	 * WallpaperSetReceiver has shown its success toast. The chooser route never sets it, so
	 * wallpapers applied by another app show no toast.
	 */
	private boolean awaitingWallpaperResult = false;
	/**
	 * Field initializers run in order, so captionsEnabled is already assigned when this copies it.
	 * onCreate may then replace it with the saved state.
	 */
	private boolean captionsVisible = this.captionsEnabled;
	/**
	 * Static, so one gate is shared by every instance of this activity.
	 */
	private static MivorioActivity.AdGate adGate = new MivorioActivity.AdGate();
	private ImageLoader imageLoader = null;
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	/**
	 * Set to 2 by requestStoragePermissionAndSet. Case 2 in onRequestPermissionsResult handles the
	 * answer.
	 */
	private int permissionRequestCode;
	int lastIndex = -1;
	
	private Uri exportPhotoToPictures(final int index, final boolean forWallpaper) {
		final String photoPath = this.getPhotoPath(index);
		if (photoPath != "") {
			final Uri photoUri = Uri.parse(photoPath);
			if (photoUri != null) {
				final String photoFileName = photoUri.getLastPathSegment();
				String fileName = photoFileName;
				// The extension keeps its dot, so "cat.png" gives ".png".
				String fileExtension = photoFileName.substring(photoFileName.lastIndexOf("."));
				// Wallpaper exports replace the base name, so "cat.png" is saved as wallpaper.png,
				// or as wallpaper1.png if that name is taken.
				if (forWallpaper) {
					fileName = "wallpaper";
					if (photoFileName != null && !"".equals(photoFileName)) {
						fileExtension = photoFileName.substring(photoFileName.lastIndexOf("."));
					} else {
						fileName = "wallpaper";
						fileExtension = ".jpg";
					}
				} else {
					if (photoFileName == null || "".equals(photoFileName)) {
						fileName = "image";
						fileExtension = ".jpg";
					}
				}
				File publicPictures;
				
				// From API 8 the platform's public Pictures directory is used. Older versions
				// build the same path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					publicPictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kitten Wallpaper");
				} else {
					publicPictures = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kitten Wallpaper");
				}
				
				// Creates the folder and any missing parents on the first export.
				if (!publicPictures.exists()) {
					publicPictures.mkdirs();
				}
				
				String pictureUri = publicPictures.getAbsolutePath();
				if (pictureUri != null) {
					pictureUri = uniqueFileUri(pictureUri, fileName, fileExtension);
				}
				Uri exportFileUri = null;
				File exportFile = null;
				
				if (pictureUri != null) {
					exportFileUri = Uri.parse(pictureUri);
					if (exportFileUri != null) {
						exportFile = new File(exportFileUri.getPath());
					}
				}
				if (exportFile != null) {
					try {
						AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(photoPath);
						copyAssetToFile(assetFileDescriptor, exportFile);
						// The broadcast lets the media scanner index the new file. setAsWallpaper
						// later looks the file up in MediaStore by its path.
						Intent mediaScanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportFileUri);
						sendBroadcast(mediaScanner);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return exportFileUri;
			}
		}
		return null;
	}
	
	private static String uniqueFileUri(String path, String fileName, String fileExtension) {
		int seq = 0;
		String newFileName = fileName + fileExtension;
		File testFile = new File(path, newFileName);
		while (testFile.exists()) {
			++seq;
			newFileName = fileName + seq + fileExtension;
			testFile = new File(path, newFileName);
		}
		return "file://" + path + File.separator + newFileName;
	}
	
	/**
	 * Copies in 8 KB chunks until read returns -1. Both streams are closed in finally, and any
	 * IOException is printed and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			while (true) {
				final int length = inputStream.read(buffer);
				if (length == -1) {
					break;
				}
				outputStream.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					// Closing the buffered output stream flushes its last partial chunk to the
					// file.
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Copies the asset to an internal file named <current millis><ext>. The file is exposed
	 * through FileProviderWrapper with the authority packageName + ".provider", and the receiver
	 * is granted read access. Returns null when sharing is off, the path is empty, or any step
	 * throws.
	 */
	private Intent buildShareIntent(final int index) {
		if (this.shareEnabled) {
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			final String path = this.getPhotoPath(index);
			if (path != "") {
				final String pathExtension = path.substring(path.lastIndexOf("."));
				final String tempFileName = System.currentTimeMillis() + pathExtension;
				final File internalFile = new File(this.getFilesDir(), tempFileName);
				try {
					final InputStream inputStream = this.getAssets().open(path);
					int size = 1024;
					final byte[] buffer = new byte[size];
					final FileOutputStream fos = new FileOutputStream(internalFile);
					// Reads up to 1024 bytes per pass. The loop ends when read returns 0 or -1.
					while ((size = inputStream.read(buffer, 0, 1024)) > 0) {
						fos.write(buffer, 0, size);
					}
					fos.close();
					inputStream.close();
					final Uri contentUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", internalFile);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, contentUri);
					return intent;
				} catch (Exception ex) {
					return null;
				}
			}
		}
		return null;
	}
	
	/**
	 * Wraps the share intent in a chooser titled share_using. A null intent yields null, so
	 * callers skip startActivity.
	 */
	private Intent createShareChooser(int photoIndex) {
		if (this.shareEnabled) {
			final Intent intent = this.buildShareIntent(photoIndex);
			if (intent != null) {
				return Intent.createChooser(intent, this.getString(R.string.share_using));
			}
		}
		return null;
	}
	
	/**
	 * Out-of-range positions are ignored, so callers may pass the next position on the last page.
	 * instantiateItem returns the existing fragment for a position, or creates one.
	 */
	private void applyCaptionState(final int selection, final boolean enabled, final boolean animated) {
		if (selection >= 0 && selection < this.pagerAdapter.getCount()) {
			// The cast holds because getItem only ever creates PhotoViewerFragment pages.
			final PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, selection);
			if (fragment != null) {
				fragment.setCaptionVisible(enabled, animated);
			}
		}
	}
	
	/**
	 * Builds the asset-relative path under the fixed gallery folder. Returns "" for an index
	 * outside the array, and callers test for that before use.
	 */
	private String getPhotoPath(int index) {
		final String[] photoFiles = this.getResources().getStringArray(R.array.Gallery104821_photo_files);
		if (index >= 0 && index < photoFiles.length && photoFiles[index] != "") {
			return "Gallery104821/gallery_673474_623845_104821/" + photoFiles[index];
		}
		return "";
	}
	
	private void setAsWallpaper(final int index) {
		if (this.wallpaperEnabled) {
			// Old platforms set the wallpaper straight from the asset stream
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.supportsSetAsChooser()) {
				final String photoPath = this.getPhotoPath(index);
				if (photoPath != "") {
					try {
						// Set before setStream because the wallpaper-changed broadcast can arrive
						// afterwards, and the receiver only toasts while this is true.
						this.awaitingWallpaperResult = true;
						final InputStream inputStream = this.getResources().getAssets().open(photoPath);
						try {
							WallpaperManager.getInstance(this).setStream(inputStream);
						} finally {
							inputStream.close();
						}
					} catch (IOException ex) {
						this.awaitingWallpaperResult = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else {
				if (this.wallpaperEnabled) {
					final String photoPath = this.getPhotoPath(index);
					if (photoPath != "") {
						// wallpaperEnabled is true on this path, so the export is written under
						// the "wallpaper" base name.
						final Uri filepath = this.exportPhotoToPictures(index, this.wallpaperEnabled);
						Uri uri = null;
						
						File imagefile = new File(filepath.getPath());
						String imageFilePath = imagefile.getAbsolutePath();
						
						// Check for local content
						ContentResolver cr = getContentResolver();
						
						// Looks up the MediaStore row whose DATA column equals the exported path
						// and builds its content URI from the _ID. If no row is found yet, for
						// example before the scan has run, a row is inserted for the file as long
						// as it exists on disk.
						Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { imageFilePath },
								null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (imagefile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, imageFilePath);
							
							uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}
						
						if (uri != null) {
							// ATTACH_DATA with an image type lets the user pick an app that can
							// use the image. Read and write grants go to the chosen app.
							final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(uri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							final Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								this.startActivity(chooser);
							} catch (ActivityNotFoundException ex2) {
								// ActivityNotFoundException so just try setting is as wallpaper instead
								if (PermissionHelper.hasWallpaperFallback()) {
									PermissionHelper.openWallpaperFallback(this);
								}
								else {
									// This is the same direct setStream route as on old platforms,
									// used when no app can take the chooser intent and no
									// wallpaper fallback exists.
									try {
										if (photoPath != "") {
											try {
												this.awaitingWallpaperResult = true;
												final InputStream inputStream2 = this.getResources().getAssets().open(photoPath);
												try {
													WallpaperManager.getInstance(this).setStream(inputStream2);
												} finally {
													inputStream2.close();
												}
											} catch (IOException ex3) {
												this.awaitingWallpaperResult = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException e) {}
									
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * If WRITE_EXTERNAL_STORAGE is already granted, sets the current page as the wallpaper
	 * immediately. Otherwise it requests the permission with code 2, and
	 * onRequestPermissionsResult continues the work. When a rationale is due, a dialog is shown
	 * first, and only its OK button sends the request.
	 */
	private void requestStoragePermissionAndSet() {
		this.permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				final String message = this.getString(R.string.file_save_permission_request);
				final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						if (which != DialogInterface.BUTTON_POSITIVE) {
							return;
						}
						ActivityCompat.requestPermissions(Gallery104821_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, Gallery104821_Content.this.permissionRequestCode);
					}
				};
				new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
			} else {
				// The literal 2 must match permissionRequestCode and case 2 in
				// onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			}
		} else {
			this.setAsWallpaper(this.pager.getCurrentItem());
		}
	}
	
	@Override
	public final void onPageScrollStateChanged(final int state) {}
	
	/**
	 * Applies the caption state to the page at position and the one after it without animation, so
	 * both pages on screen during a swipe agree.
	 */
	@Override
	public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		this.applyCaptionState(position, this.captionsVisible, false);
		this.applyCaptionState(position + 1, this.captionsVisible, false);
	}
	
	@Override
	protected final boolean isDetailActivity() {
		return true;
	}
	
	@Override
	public final void onPageSelected(final int position) {
		this.pager.activeView = null;
		this.applyCaptionState(position, this.captionsVisible, false);
	}
	
	@Override
	public final String[] getActivityClasses() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected final String getActivityType() {
		return "Photo";
	}
	
	@Override
	protected final String getActivityTitle() {
		return this.getString(R.string.Gallery104821_activity_title);
	}
	
	@Override
	protected final boolean checkAdGate() {
		return Gallery104821_Content.adGate.check(this, "none");
	}
	
	@Override
	protected final void setContentLayout() {
		this.setContentView(R.layout.photo_main);
	}
	
	@Override
	protected final int getThemeStyle() {
		// Swaps the unpinned detail styles for their pinned counterparts. Any other style passes
		// through unchanged.
		int buildStyleResourceId = super.getThemeStyle();
		if (buildStyleResourceId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			buildStyleResourceId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (buildStyleResourceId == R.style.DetailOverrides_UnpinnedNoImage) {
			buildStyleResourceId = R.style.DetailOverrides_PinnedNoImage;
		}
		return buildStyleResourceId;
	}
	
	@Override
	public final void reloadAds() {
		super.reloadAds();
		// Reattaches the content banner after the base class reloads ads.
		AdBanner.attach(this, (LinearLayout) this.findViewById(R.id.contentAdLayout), AdSettings.Slot.CONTENT);
	}
	
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	public boolean onContextItemSelected(final MenuItem menuItem) {
		final int currentItem = this.pager.getCurrentItem();
		if (currentItem == -1) {
			return super.onContextItemSelected(menuItem);
		}
		// Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is consumed
		// with no action, and all other groups go to the superclass.
		switch (menuItem.getGroupId()) {
			default: {
				return super.onContextItemSelected(menuItem);
			}
			case 2: {
				return true;
			}
			case 1: {
				if (this.wallpaperEnabled) {
					this.requestStoragePermissionAndSet();
				}
				return true;
			}
			case 3: {
				if (this.shareEnabled) {
					final Intent chooser = this.createShareChooser(currentItem);
					if (chooser != null) {
						this.startActivity(chooser);
					}
				}
				return true;
			}
		}
	}
	
	public void onCreate(final Bundle bundle) { 
		super.onCreate(bundle);
		this.initViews();
		// Reads the saved caption state, defaulting to true. It is set before the adapter exists,
		// so the first fragments getItem creates get the right visibility.
		this.captionsVisible = ((bundle != null) ? bundle.getBoolean("CaptionState", true) : this.captionsEnabled);
		this.imageLoader = ImageLoader.create(this);
		
		
		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy. The two calls must stay paired, or the
		// receiver leaks or unregistering throws.
		this.registerReceiver(this.wallpaperChangeReceiver, filter);
		this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
		this.pager = (PhotoViewPager) this.findViewById(R.id.pager);
		// The 16 dp page gap is converted to pixels. At density 2.0, this gives 32 px.
		this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, this.getResources().getDisplayMetrics()));
		this.pager.setAdapter(this.pagerAdapter);
		this.pager.setOnPageChangeListener(this);
		
		// Open at the page passed in by the launching screen
		if (this.startAtIndex) {
			final Bundle extras = this.getIntent().getExtras();
			// -1 means no index was passed. In that case no jump happens.
			int pageIndex = -1;
			if (extras != null) {
				pageIndex = extras.getInt("index_position", -1);
			}
			if (pageIndex != -1) {
				this.pager.jumpToPage(pageIndex, false);
			}		
		}

		AdBanner.attach(this, (LinearLayout) this.findViewById(R.id.contentAdLayout), AdSettings.Slot.CONTENT);
	}
	
	@Override
	public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
		super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
		contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
		// These group ids are what onContextItemSelected switches on.
		if (this.wallpaperEnabled) {
			contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (this.shareEnabled) {
			contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	public boolean onCreateOptionsMenu(final Menu menu) {
		this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// Items for disabled features are removed from the inflated menu.
			if (!this.captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!this.wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (this.shareEnabled) {
			// Share is added in code and kept in the action bar.
			final MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		this.unregisterReceiver(this.wallpaperChangeReceiver);
	}
	
	public boolean onOptionsItemSelected(final MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			default: {
				return super.onOptionsItemSelected(menuItem);
			}
			case R.id.set_as_wallpaper: {
				this.requestStoragePermissionAndSet();
				return true;
			}
			case R.id.captions: {
				// The current page fades its caption. Other live fragments switch without
				// animation. Pages created later read captionsVisible in getItem.
				this.captionsVisible = !this.captionsVisible;
				final int currentItem = this.pager.getCurrentItem();
				this.applyCaptionState(currentItem, this.captionsVisible, true);
				for (int i = 0; i < this.pagerAdapter.getCount(); ++i) {
					// A cleared or missing weak reference yields null, and that page is skipped.
					PhotoViewerFragment fragment = this.pagerAdapter.pageFragments.get(i) != null ? (PhotoViewerFragment) this.pagerAdapter.pageFragments.get(i).get() : null;
					if (i != currentItem && fragment != null) {
						fragment.setCaptionVisible(this.captionsVisible, false);
					}
				}
				return true;
			}
			case R.id.share: {
				final Intent chooser = this.createShareChooser(this.pager.getCurrentItem());
				if (chooser != null) {
					this.startActivity(chooser);
				}
				return true;
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		switch (requestCode) {
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
			case 2: {
				// Only a grant continues to set the wallpaper. A denial does nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					this.setAsWallpaper(this.pager.getCurrentItem());
					return;
				}
				break;
			}
		}
	}
	
	protected void onRestoreInstanceState(final Bundle bundle) {
		if (bundle != null) {
			// Uses the same key and default as onCreate.
			this.captionsVisible = bundle.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(bundle);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void onSaveInstanceState(final Bundle bundle) {
		super.onSaveInstanceState(bundle);
		if (bundle != null) {
			// onCreate and onRestoreInstanceState read this key back.
			bundle.putBoolean("CaptionState", this.captionsVisible);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps each position to a weak reference to the fragment last instantiated there. This
		 * lets caption toggles reach live pages without keeping them alive.
		 */
		Map<Integer, WeakReference<Fragment>> pageFragments;
		
		public PhotoPagerAdapter(final FragmentManager fragmentManager) {
			super(fragmentManager);
			this.pageFragments = new HashMap<Integer, WeakReference<Fragment>>();
		}
		
		public final void destroyItem(final ViewGroup viewGroup, final int position, final Object object) {
			super.destroyItem(viewGroup, position, object);
			final WeakReference<Fragment> fragmentReference = this.pageFragments.get(position);
			if (fragmentReference != null) {
				// Clearing the reference makes caption toggles skip a removed page. The map entry
				// stays until that position is instantiated again.
				fragmentReference.clear();
			}
		}
		
		public final int getCount() {
			// Reloads the photo array on each call. The pager has exactly one page per entry.
			return Gallery104821_Content.this.getResources().getStringArray(R.array.Gallery104821_photo_files).length;
		}
		
		/**
		 * The titles and captions arrays are indexed by the same position, so each must be at least
		 * as long as the photo array.
		 */
		public final Fragment getItem(final int position) {
			Fragment fragment = null;
			final Resources resources = Gallery104821_Content.this.getResources();
			if (resources != null) {
				final String[] photoFiles = resources.getStringArray(R.array.Gallery104821_photo_files);
				final String[] photoTitles = resources.getStringArray(R.array.Gallery104821_photo_titles);
				final String[] photoCaptions = resources.getStringArray(R.array.Gallery104821_photo_captions);
				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					// The fragment takes the caption visibility current at creation. Later toggles
					// reach it only through pageFragments.
					fragment = PhotoViewerFragment.newInstance("Gallery104821/gallery_673474_623845_104821/" + photoFiles[position], photoTitles[position], photoCaptions[position], Gallery104821_Content.this.captionsVisible, Gallery104821_Content.this.imageLoader);
				}
			}
			return fragment;
		}
		
		public final Object instantiateItem(final ViewGroup viewGroup, final int position) {
			final Object item = super.instantiateItem(viewGroup, position);
			if (item != null) {
				final PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				final WeakReference<Fragment> fragmentReference = this.pageFragments.get(position);
				if (fragmentReference != null) {
					// Any previous reference for this position is cleared before it is replaced.
					fragmentReference.clear();
				}
				this.pageFragments.put(position, new WeakReference<Fragment>(fragment));
			}
			return item;
		}
	}
	
	/**
	 * Shows the success toast only for wallpapers set through setStream, because only that route
	 * sets awaitingWallpaperResult.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		public final void onReceive(final Context context, final Intent intent) {
			if (Gallery104821_Content.this.awaitingWallpaperResult) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery104821_Content.this.awaitingWallpaperResult = false;
			}
		}
	}
}
