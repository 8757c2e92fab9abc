/*
 * Shows the gallery's bundled asset photos as a grid of square thumbnails, and lets each one be
 * opened, shared or set as wallpaper. onCreate sizes the thumbnails from the display and hands
 * them to PhotoAdapter, whose ThumbnailHolder turns taps into openContent calls and long presses
 * into a context menu whose item id is the adapter position. onContextItemSelected sends the
 * wallpaper group through a storage permission check, keeping the position in pendingPosition
 * until onRequestPermissionsResult resumes it, and sends the share group to a chooser. The
 * wallpaperPending flag lets WallpaperReceiver report success once the system broadcasts the
 * change.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery104821 extends MivorioActivity implements IndexClickListener 
{

	/**
	 * Read by both the holder and the activity, so turning it off removes the share menu entry and
	 * also makes a share selection do nothing.
	 */
	static private boolean shareEnabled = true;
	
	/**
	 * Fixed once, when the class loads, from the device's wallpaper restriction; it gates the menu
	 * entry and every wallpaper path.
	 */
	static private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperRestricted();
	
  /**
   * One gate shared by all instances of this activity, so its state outlives a single activity.
   */
  private static MivorioActivity.AdGate adGate = new MivorioActivity.AdGate();

  /**
   * Binds each entry of the index file array to a square thumbnail cell, loading images through
   * ImageLoader.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter
  {

    private final LayoutInflater inflater;

    Resources resources;

    /**
     * The thumbnails come from this array, while getPhotoPath reads a second array; the same
     * position indexes both.
     */
    int fileListResId = R.array.Gallery104821_photo_index_files;

    String[] photoFiles;

    private ImageLoader imageLoader = null;

    private int thumbnailSize;

    private IndexClickListener listener;

    public PhotoAdapter(Context context, int thumbnailSize, IndexClickListener listener)
    {
      this.inflater = LayoutInflater.from(context);
      this.imageLoader = ImageLoader.create(context);
      this.resources = context.getResources();
      photoFiles = resources.getStringArray(fileListResId);

      this.thumbnailSize = thumbnailSize;

      this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
      // The count is fixed when the adapter is built, since the array is read only in the
      // constructor.
      return photoFiles.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {

      ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;

      if (thumbHolder != null && thumbHolder.thumbnail != null)
      {
        // Builds the asset path for this row and tags the view with it before loading. If the
        // loader hands back a drawable at once, the image is shown and the tag is cleared;
        // otherwise the AsyncBuilder callback gets the view and the path.
        final String photoPath = PHOTO_DIR + photoFiles[position];
        final AsyncBuilder callback = new AsyncBuilder(thumbHolder.thumbnail, photoPath);
        thumbHolder.thumbnail.setTag(photoPath);
        BitmapDrawable thumbnail = imageLoader.load(photoPath, callback);
        if (thumbnail != null)
        {
          thumbHolder.thumbnail.setImageDrawable(thumbnail);
          thumbHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
      View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);

      // Each holder gets the square size computed in onCreate, so every cell in a grid row has the
      // same width.
      return new ThumbnailHolder(view, thumbnailSize, listener);
    }

    /**
     * Holds one thumbnail cell and turns a click into openContent and a long press into the
     * wallpaper or share menu.
     */
    public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
    {

      ImageView thumbnail = null;

      private IndexClickListener clickListener;

      public ThumbnailHolder(View itemView, int thumbnailSize, IndexClickListener listener)
      {
        super(itemView);
        clickListener = listener;
        itemView.setOnClickListener(this);
        // The long-press menu is attached only when at least one of its two actions is enabled, so
        // an empty menu never appears.
        if (wallpaperEnabled || shareEnabled) {
          itemView.setOnCreateContextMenuListener(this);
        }
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null)
        {
          // Forces the image to a square of the given size, in pixels.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }

      }

      @Override
      public void onClick(View v)
      {
        if (clickListener != null)
        {
          // The position is read at click time, not at bind time, so it stays right after the list
          // changes.
          final int position = this.getAdapterPosition();
          clickListener.openContent(position);
        }

      }

      @Override
      public void onCreateContextMenu(ContextMenu menu, View v,
                                      ContextMenu.ContextMenuInfo menuInfo) {
        // The adapter position becomes each menu item's id, and the group id picks the action.
        // onContextItemSelected reads both back, so the two must stay in step.
        int index = this.getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          menu.add(CONTEXT_GROUP_WALLPAPER, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(CONTEXT_GROUP_SHARE, index, Menu.NONE, R.string.photo_context_menu_share);
        }
      }

    }
  }

  @Override
  public void openContent(int position)
  {
    try
    {
      // The detail activity is looked up by name at run time. If that class is absent the
      // exception is swallowed and the tap does nothing.
      Class<?> contentClass = Class.forName("com.mivorio.dev623845.app673474.Gallery104821_Content");
      Intent intent = new Intent(this, contentClass);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The detail screen receives the tapped position under the key "index_position".
      intent.putExtra("index_position", position);
      ActivityStarter.start(this, intent);
    } catch (ClassNotFoundException e)
    {
      // No content activity available
    }
  }
	
	/*
	 * (non-Javadoc)
	 * @see com.mivorio.dev623845.app673474.MivorioActivity#isSplashActivity()
	 */
	@Override
	protected boolean isSplashActivity() {
		return false;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.mivorio.dev623845.app673474.MivorioActivity#getActivityClasses()
	 */
	@Override
	public String[] getActivityClasses() {
		return (this.getResources().getStringArray(R.array.activity_000_classes));
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.mivorio.dev623845.app673474.MivorioActivity#getActivityType()
	 */
	@Override
	protected String getActivityType() {
		return "Photo Index";
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.mivorio.dev623845.app673474.MivorioActivity#getActivityTitle()
	 */
	@Override
	protected String getActivityTitle() {
		return this.getString(R.string.Gallery104821_activity_title);
	}

  /* (non-Javadoc)
   * @see com.mivorio.dev623845.app673474.MivorioActivity#checkAdGate()
   */
  @Override
  protected boolean checkAdGate()
  {
    // Asks the shared gate whether ads may show, using the key "none".
    return adGate.check(this, "none");
  }
	
	/*
	 * (non-Javadoc)
	 * @see com.mivorio.dev623845.app673474.MivorioActivity#setContentLayout()
	 */
	@Override
	protected void setContentLayout() {
          setContentView(R.layout.photo_index_main);
                
	}

  /* (non-Javadoc)
   * @see com.mivorio.dev623845.app673474.MivorioActivity#reloadAds()
   */
  @Override
  public void reloadAds()
  {
    super.reloadAds();

    // Re-attaches the content banner after the superclass reloads ads, because it sits in this
    // layout's own container.
    AdBanner.attach(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Slot.CONTENT);
  }

  /* (non-Javadoc)
   * @see com.mivorio.dev623845.app673474.MivorioActivity#onBackPressed()
   */
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

	

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy, so the receiver lives as long as the
    // activity.
    registerReceiver(wallpaperReceiver, filter);

    // The theme is fetched only while still at its -1 default.
    if (themeId == -1)
    {
      themeId = MenuActionHandler.getThemeId(this);
    }

    initViews();

    recyclerView = (RecyclerView) findViewById(R.id.recycler);

    if (recyclerView != null)
    {

      Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

      // Takes a third of the shorter screen side as a first guess, then fits whole columns across
      // the width. For example, 1000x1600 gives min(333, 533) = 333, and 1000 / 333 = 3 columns.
      thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

      columnCount = display.getWidth() / thumbnailSize;

      if (columnCount < ((double) display.getWidth() / thumbnailSize))
      {
        columnCount++; //Round columnCount up
      }

      thumbnailSize = display.getWidth() / columnCount; //Alter to fill width exactly


      recyclerView.setHasFixedSize(true);

      // layoutMode starts as GRID_LAYOUT and is not changed in this class, so the grid branch is
      // the one normally taken.
      switch (layoutMode)
      {
        case LIST_LAYOUT:
          layoutManager = new LinearLayoutManager(this);
          break;
        case GRID_LAYOUT:
          layoutManager = new GridLayoutManager(this, columnCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
      }

      recyclerView.setLayoutManager(layoutManager);

      adapter = new PhotoAdapter(this, thumbnailSize, this);

      if (layoutMode == GRID_LAYOUT)
      {
        //Add a gutter around each item in the grid
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }

      recyclerView.setAdapter(adapter);
    }

    // The banner is attached after the layout has been inflated by the superclass onCreate.
    AdBanner.attach(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Slot.CONTENT);

  }

  /* (non-Javadoc)
   * @see com.mivorio.dev623845.app673474.MivorioActivity#onCreateOptionsMenu(android.view.Menu)
   */
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Called when the activity is about to be destroyed.
   */
  public void onDestroy()
  {
    super.onDestroy();

    unregisterReceiver(wallpaperReceiver);
  }

  /**
   * Invoked when a menu item has been selected from this activity's options menu.
   *
   * @param item The menu item which was selected.
   * @return true to consume (and do nothing further), false to allow normal
   * menu processing to proceed.
   */
  public boolean onOptionsItemSelected(MenuItem item)
  {

    return super.onOptionsItemSelected(item);
  }

  protected void onPause()
  {
    super.onPause();

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // Results for any other request code go to the superclass untouched.
    if (requestCode != PERMISSION_REQUEST_EXTERNAL_STORAGE_WALLPAPER)
    {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    }

    // An empty result, as when the request is cancelled, or a denial leaves the wallpaper unset
    // without any message.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
    {
      this.setPhotoAsWallpaper(pendingPosition);
    }
  }

  protected void onResume()
  {
    super.onResume();

  }

  protected void onStart()
  {
    super.onStart();

  }

  protected void onStop()
  {
    super.onStop();

  }

  /**
   * Prefix within the app's assets that every photo file name is appended to.
   */
  private final static String PHOTO_DIR = "Gallery104821/gallery_673474_623845_104821/";

  private static final int LIST_LAYOUT = 0;
	
	private static final int GRID_LAYOUT = 1;

  /**
   * Menu group ids; the holder uses them when it builds the menu and onContextItemSelected checks
   * them.
   */
  private static final int CONTEXT_GROUP_WALLPAPER = 1;

  private static final int CONTEXT_GROUP_SHARE = 3;

  /**
   * Remembers which photo was chosen for wallpaper while the permission prompt is showing.
   */
  private int pendingPosition;

  /**
   * Copies the asset photo at a position into a folder under the public Pictures directory and
   * returns a file URI for the copy. It returns null when no unique name can be built. For
   * wallpaper the copy is named "wallpaper" plus the asset's extension, so photo7.png becomes
   * wallpaper.png, or wallpaper1.png if that already exists.
   */
  private Uri exportPhotoToStorage(int position, boolean forWallpaper)
  {

    Uri uri = null;

    String photoPath = getPhotoPath(position);

    if (photoPath != "")
    {
      uri = Uri.parse(photoPath);

      String photoName;
      String extension;

      if (uri != null)
      {

        final String photoNameAndExtension = uri.getLastPathSegment();
        extension = photoNameAndExtension.substring(photoNameAndExtension.lastIndexOf("."));
        if (forWallpaper)
        {
          if (photoNameAndExtension != null && !"".equals(photoNameAndExtension))
          {
            extension = photoNameAndExtension.substring(photoNameAndExtension.lastIndexOf("."));
            photoName = "wallpaper";
          } else
          {
            photoName = "wallpaper";
            extension = ".jpg";
          }
        } else if (photoNameAndExtension == null || "".equals(photoNameAndExtension))
        {
          photoName = "image";
          extension = ".jpg";
        } else
        {
          photoName = photoNameAndExtension;
        }

        File directory = null;

        // Devices from Froyo on use the public Pictures directory API; older ones build the same
        // path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
          directory = new File(Environment.getExternalStoragePublicDirectory(
                  Environment.DIRECTORY_PICTURES), File.separator + "Kitten Wallpaper");
        } else
        {
          directory = new File(
                  Environment.getExternalStorageDirectory() + File.separator
                          + "Pictures" + File.separator + "Kitten Wallpaper");

        }

        if (!directory.exists())
        {
          // Missing parent folders are created as well, so the copy that follows has a directory
          // to write into.
          directory.mkdirs();
        }

        final String directoryPath = directory.getAbsolutePath();


        String absoluteName = null;
        if (directoryPath != null)
        {
          absoluteName = uniqueFileUri(directoryPath, photoName, extension);
        }

        uri = null;
        File f = null;

        if (absoluteName != null)
        {
          uri = Uri.parse(absoluteName);

          if (uri != null)
          {
            f = new File(uri.getPath());
          }
        }

        if (f != null)
        {
          try
          {
            // openFd works only on assets stored uncompressed in the package; otherwise it throws
            // IOException, which is logged here.
            AssetFileDescriptor assetFileDescriptor = this.getResources().getAssets().openFd(photoPath);
            copyAssetToFile(assetFileDescriptor, f);

            // Asks the media scanner to index the new file, so it can appear in the media store
            // and in gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            this.sendBroadcast(intent);

          } catch (IOException e)
          {
            e.printStackTrace();
          }
        }

      }
    }
    // The copy's URI is still returned when the copy throws, because the exception is only logged.
    return uri;
  }

  private String getPhotoPath(int position)
  {
    String photoPath = "";

    // Reads the full photo array on every call; the position must lie within it or the lookup
    // throws.
    String[] photos = this.getResources().getStringArray(R.array.Gallery104821_photo_files);

    if (photos[position] != "")
    {
      photoPath = PHOTO_DIR + photos[position];
    }

    return photoPath;
  }

  /**
   * Finds a file name in the directory that is not taken by adding 1, 2, 3 and so on before the
   * extension. For example, wallpaper.jpg and wallpaper1.jpg both exist, so wallpaper2.jpg is
   * chosen. The result is returned as a file URI string.
   */
  private static final String uniqueFileUri(String directoryPath, String photoName, String extension)
  {
    String absoluteFileName = photoName + extension;
    String localPath = "";
    File f = new File(directoryPath, absoluteFileName);
    boolean unique = !f.exists();

    int i = 0;
    while (!unique)
    {
      i = i + 1;
      absoluteFileName = photoName + i + extension;
      f = new File(directoryPath, absoluteFileName);
      unique = !f.exists();
    }

    localPath = directoryPath + File.separator + absoluteFileName;

    return "file://" + localPath;

  }

  /**
   * Streams the asset into the target file in 8 KB blocks, closes both streams and passes any
   * IOException on to the caller after logging it.
   */
  private static final void copyAssetToFile(AssetFileDescriptor afd, File target) throws IOException
  {
    InputStream is = null;
    OutputStream os = null;

    try
    {
      byte[] buf = new byte[8192];
      is = new BufferedInputStream(afd.createInputStream());
      os = new BufferedOutputStream(new FileOutputStream(target));
      int n;
      while ((n = is.read(buf)) != -1)
      {
        os.write(buf, 0, n);
      }
    } catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    } finally
    {
      try
      {
        if (is != null)
        {
          is.close();
        }
        if (os != null)
        {
          os.close();
        }
      } catch (IOException e)
      {
        e.printStackTrace();
        throw e;
      }
    }
  }

  public boolean onContextItemSelected(MenuItem item)
  {

    // The item id is the adapter position set in onCreateContextMenu. A value of -1, which is what
    // getAdapterPosition returns when the holder has no position, goes to the superclass.
    final int index = item.getItemId();

    if (index == -1)
    {
      return super.onContextItemSelected(item);
    }

    switch (item.getGroupId())
    {
      case CONTEXT_GROUP_WALLPAPER:
        if (wallpaperEnabled)
        {
          // The request code is stored in a field so the rationale dialog's listener, which runs
          // later, can pass it to requestPermissions.
          this.permissionRequestCode = PERMISSION_REQUEST_EXTERNAL_STORAGE_WALLPAPER;
          this.pendingPosition = index;
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
          {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
              String message = this.getString(R.string.file_save_permission_request);
              DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
              {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                  switch (which)
                  {
                    case DialogInterface.BUTTON_POSITIVE:
                      ActivityCompat.requestPermissions(Gallery104821.this,
                              new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                              permissionRequestCode);
                      break;
                    case DialogInterface.BUTTON_NEGATIVE:

                      break;
                  }
                }
              };

              new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();

              // Leaves the switch without setting the wallpaper; onRequestPermissionsResult
              // finishes the job once the permission is granted.
              break;


            } else
            {
              // No explanation needed, we can request the permission.
              ActivityCompat.requestPermissions(this,
                      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                      PERMISSION_REQUEST_EXTERNAL_STORAGE_WALLPAPER);

              break;

            }

          }

          // Reached only when the permission is already granted, so the wallpaper is set straight
          // away.
          this.setPhotoAsWallpaper(pendingPosition);
        }
        break;
      case 2:
        break;
      case CONTEXT_GROUP_SHARE:
        if (shareEnabled)
        {
          Intent shareIntent = null;
          if (shareEnabled)
          {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String photoPath = getPhotoPath(index);
            if (photoPath != "")
            {
              // Shares the photo through a content URI that names the app's asset provider
              // followed by the asset path, so the receiving app never needs storage access.
              shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623845.app673474.provider.FileAssetProvider" + File.separator + photoPath));
              shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            } else
            {
              shareIntent = null;
            }
          }
          if (shareIntent != null)
          {
            startActivity(shareIntent);
          }
        }//end - if sharing enabled
        break;
      default:
        return super.onContextItemSelected(item);
    }

    return true;
  }



  /**
   * Sets the photo at a position as wallpaper. Very old devices without a "set as" chooser get the
   * asset written straight to WallpaperManager. Everything else exports a copy, finds or creates
   * its media store entry and offers it through an ATTACH_DATA chooser. If no app handles that
   * chooser, the helper's fallback is opened or, failing that, the direct write is used.
   */
  private void setPhotoAsWallpaper(int position)
  {
    String photoPath = "";

    if (wallpaperEnabled)
    {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.supportsSetAsChooser())
      {
        photoPath = getPhotoPath(position);

        if (photoPath != "")
        {
          try
          {
            // Set before the write so WallpaperReceiver shows the success toast when the system
            // broadcasts the change; it is cleared again if the write fails.
            wallpaperPending = true;

            InputStream ins = this.getResources().getAssets().open(photoPath);

            WallpaperManager wpManager = WallpaperManager.getInstance(this);

            try
            {
              wpManager.setStream(ins);
            } finally
            {
              ins.close();
            }

          } catch (IOException e)
          {
            wallpaperPending = false;

            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
        return;
      }

      photoPath = getPhotoPath(position);

      if (photoPath != "")
      {

        // Passes wallpaperEnabled as the wallpaper flag, which is always true inside this block,
        // so the copy is named for wallpaper.
        Uri localAssetUri = exportPhotoToStorage(position, wallpaperEnabled);

        File mediaFile = new File(localAssetUri.getPath());

        final String path = mediaFile.getAbsolutePath();

        ContentResolver cr = this.getContentResolver();
        // Looks for an existing media store row whose file path matches the copy, so repeated
        // exports reuse its id rather than adding a new row.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);

        Uri imageUri = null;
        if (cursor != null && cursor.moveToFirst())
        {
          int id = cursor.getInt(cursor
                  .getColumnIndex(MediaStore.MediaColumns._ID));
          imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (mediaFile.exists())
        {
          ContentValues values = new ContentValues();
          values.put(MediaStore.MediaColumns.DATA, path);
          imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        }
        if (cursor != null)
        {
          cursor.close();
        }

        if (imageUri != null)
        {

          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(imageUri, "image/*");
          intent.putExtra("mimeType", "image/*");
          // Lets the chosen app read and write the media store entry it receives.
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

          intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

          try
          {
            startActivity(intent);
            return;
          } catch (ActivityNotFoundException e)
          {
            if (PermissionHelper.hasWallpaperFallback())
            {
              PermissionHelper.openWallpaperFallback(this);
              return;
            }

            try
            {

              if (photoPath != "")
              {
                try
                {
                  wallpaperPending = true;

                  InputStream ins = this.getResources().getAssets().open(photoPath);

                  WallpaperManager wpManager = WallpaperManager.getInstance(this);

                  try
                  {
                    wpManager.setStream(ins);
                  } finally
                  {
                    ins.close();
                  }

                } catch (IOException ioe)
                {
                  wallpaperPending = false;

                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }

              }

            } catch (NullPointerException npe)
            {
              // Ignored
            }
          }
        }
      }
    } //end - if wallpaper enabled

  }

  protected RecyclerView.LayoutManager layoutManager;

  private int thumbnailSize = 0;

  private int columnCount = 0;

  private int layoutMode = GRID_LAYOUT;

  protected RecyclerView recyclerView;

  PhotoAdapter adapter;

  private int selectedIndex = -1;

  private boolean wallpaperPending = false;

  /**
   * The receiver is created once with the activity and used for both register and unregister,
   * which need the same instance.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

  private final class WallpaperReceiver extends BroadcastReceiver
  {

    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Only wallpaper changes started from this screen produce the toast; the flag is cleared so
      // a later change from elsewhere stays silent.
      if (wallpaperPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }


  /**
   * -1 means the theme has not been fetched yet; onCreate fills it in.
   */
  int themeId = -1;

  /**
   * The request code used to identify a request to grant external storage permissions
   */
  int permissionRequestCode;

  /**
   * Request code that onRequestPermissionsResult uses to pick out the wallpaper permission result.
   */
  private static final int PERMISSION_REQUEST_EXTERNAL_STORAGE_WALLPAPER = 2;

}
