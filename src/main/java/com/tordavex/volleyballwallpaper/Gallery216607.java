/*
 * Shows a grid of square photo thumbnails read from the app's assets, opens a detail screen when
 * one is tapped, and offers set-as-wallpaper and share actions from a long-press menu. The adapter
 * maps each position to an asset path taken from a string array and loads it through an image
 * cache. The wallpaper action first checks storage write permission, keeping the position in
 * pendingPosition so that onRequestPermissionsResult can resume it. setAsWallpaper then either
 * streams the asset straight into WallpaperManager or copies it to the Pictures folder and hands a
 * MediaStore URI to an ATTACH_DATA chooser. A receiver registered in onCreate and unregistered in
 * onDestroy shows a success toast when a direct wallpaper set is pending.
 */
package com.tordavex.volleyballwallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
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

/**
 * This activity displays an image grid with the photo thumbnails stored in the app's assets.
 **/
public class Gallery216607 extends AndromoActivity implements ItemClickListener {

  /**
   * Static so that the static nested view holder can read these flags when it decides whether to
   * attach a context menu and which entries to add.
   */
  private static boolean shareEnabled      = true;
  /**
   * The wallpaper action is off whenever AppUtils.isPro() returns true, which removes its menu
   * entry and makes setAsWallpaper do nothing.
   */
  private static boolean setWallpaperEnabled = !AppUtils.isPro();
  
    @Override
    public String[] getActivityClassNames()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }     
    
    
  @Override
  protected String getScreenName() {
    return "Photo Index";
  }

  @Override
  protected String getTitleText() {
    return getString(R.string.Gallery216607_activity_title);
  }

  @Override
  protected boolean isAdSupported() {
    return false;
  }

  protected RecyclerView.LayoutManager layoutManager;

  protected RecyclerView recyclerView;

  PhotoAdapter photoAdapter;

  /**
   * Toasts only when wallpaperSetPending was set by a direct WallpaperManager.setStream call, then
   * clears the flag so later wallpaper changes made elsewhere stay silent.
   */
  private final class WallpaperChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      if (wallpaperSetPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperSetPending = false;
      }
    }
  }

  /**
   * -1 marks the value as not yet computed; onCreate fills it once from ColumnHelper.
   */
  int cachedColumnSetting = -1;

  /**
   * Width in pixels of each square thumbnail cell, derived from the display size in onCreate and
   * passed to the adapter.
   */
  private int columnWidth = 0;

  private int spanCount = 0;

  /**
   * Fixed at VERTICAL, so onCreate builds a grid and adds spacing between cells.
   */
  private int layoutMode = GridLayoutManager.VERTICAL;

  /**
   * Static, so all instances of this screen share one rating helper.
   */
  private static AndromoActivity.RatingHelper helper = new AndromoActivity.RatingHelper();

  @SuppressWarnings("unused")
  private int lastIndex = -1;

  /**
   * True from just before a direct WallpaperManager.setStream call until the change broadcast
   * arrives or the call fails.
   */
  private boolean wallpaperSetPending = false;

  private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

  @Override
  protected boolean shouldShowRating()
  {
    return helper.shouldShow(this, "none");
  }

  @Override
  protected void initLayout() {
    setContentView(R.layout.photo_index_main);  
  }
  
  @Override
  public void loadAds() {
    super.loadAds();
    LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    AdHelper.showBanner(this, contentAdLayout);
  }
  
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  /**
   * The menu item id carries the adapter position and the group id selects the action: 1 sets the
   * wallpaper, 3 shares, and 2 is consumed with no action. Other groups go to the superclass.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    int menuItemId = item.getItemId();
    if (menuItemId == RecyclerView.NO_POSITION) {
      return super.onContextItemSelected(item);
    }

    switch (item.getGroupId())
    {
      case 1:
        if (setWallpaperEnabled)
        {
          // Request code 2 matches the case handled in onRequestPermissionsResult, and the saved
          // position tells that callback which photo to use once permission is granted.
          pendingRequestCode = 2;
          pendingPosition = menuItemId;
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
          {
            // When the rationale dialog is shown, the positive button requests the permission and
            // the negative button drops the action; either way true is returned and the wallpaper
            // waits for the permission result.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
              String message = getString(R.string.file_save_permission_request);
              DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
              {
                public final void onClick(DialogInterface dialog, int which)
                {
                  switch (which)
                  {
                    case DialogInterface.BUTTON_NEGATIVE:
                      break;
                    case DialogInterface.BUTTON_POSITIVE:
                      ActivityCompat.requestPermissions(Gallery216607.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
                      break;
                  }
                }
              };

              AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
              alertDialogBuilder.setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
              return true;
            }
            else
            {
              // Uses the literal 2, the same value stored in pendingRequestCode above.
              ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
              return true;
            }
          }
          else
          {
            // The permission is already held, so the wallpaper is set right away.
            setAsWallpaper(pendingPosition);
          }
        }
        break;

      case 3:
        if (shareEnabled)
        {
          // getShareIntent returns null when the photo has no asset path; the code then reaches
          // the break and the item is still reported as handled.
          Intent intent = getShareIntent(menuItemId);
          if (intent != null)
          {
            startActivity(intent);
            return true;
          }
        }
        break;

      case 2:
        break;

      default:
        return super.onContextItemSelected(item);
    }
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Must stay paired with unregisterReceiver in onDestroy; the receiver is what turns a pending
    // direct set into a success toast.
    registerReceiver(wallpaperChangeReceiver, wallpaperChangeFilter); 
    
    if (cachedColumnSetting == -1)
    {
      cachedColumnSetting = ColumnHelper.computeColumnCount(this);
    }
    
    setToolbarTitle(R.string.Gallery216607_activity_title);
    
    recyclerView = (RecyclerView)findViewById(R.id.recycler);
    
    if (null != recyclerView)
    {
      // Get a reference to the WindowManager
      WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

      // Get the Display object used to check dimensions
      Display display = wm.getDefaultDisplay();

      // Select the number of rows or columns for horizontal and vertical layouts
      int columns = 3;
      int rows = 3;

      // Picks the smaller of a third of the width and a third of the height, so cells stay square
      // in either orientation. For 1080x1920: min(360, 640) = 360, spanCount = 3, and 3 < 3.0 is
      // false, so the width stays 360.
      columnWidth = Math.min(display.getWidth() / columns, display.getHeight() / rows);
      spanCount = display.getWidth() / columnWidth;

      if (spanCount < ((double)display.getWidth() / columnWidth))
      {
        spanCount++;
      }

      // Narrows the cells so spanCount of them fill the display width, with integer division
      // dropping any remainder.
      columnWidth = display.getWidth() / spanCount;
      
      // Use this setting to improve performance if you know that changes in content do not change the layout size of the RecyclerView
      recyclerView.setHasFixedSize(true);

      // layoutMode is VERTICAL, so only that branch builds a grid; any other mode falls back to a
      // single-column list.
      switch (layoutMode)
      {
        case GridLayoutManager.HORIZONTAL:
          layoutManager = new LinearLayoutManager(this);
          break;
        case GridLayoutManager.VERTICAL:
          layoutManager = new GridLayoutManager(this, spanCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
          break;
      }
      recyclerView.setLayoutManager(layoutManager);

      // The adapter receives columnWidth so that each holder can make its thumbnail a columnWidth
      // by columnWidth square.
      photoAdapter = new PhotoAdapter(this, columnWidth, this);
      
      if (layoutMode == GridLayoutManager.VERTICAL)
      {
        // Spacing only makes sense between grid cells, so it is added for the vertical grid mode
        // alone.
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(this, 4.0f);
        recyclerView.addItemDecoration(spacingItemDecoration);
      }
      
      recyclerView.setAdapter(photoAdapter);
    }
    
    LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    AdHelper.showBanner(this, contentAdLayout);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregisters the receiver registered in onCreate; leaving it registered would leak it past
    // the activity.
    unregisterReceiver(wallpaperChangeReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }

  /**
   * Thumbnail names come from Gallery216607_photo_index_files, while full images for the same
   * position come from Gallery216607_photo_files through getPhotoPath, so the two arrays must line
   * up by index.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>
  {

    Resources resources;

    String[] photoFiles;

    int photoArrayRes = R.array.Gallery216607_photo_index_files;

    private final LayoutInflater inflater;
    
    private ItemClickListener clickListener;

    private int columnWidth;
    
    private ImageCache imageCache = null;

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
    {

      ImageView thumbnail = null;

      private ItemClickListener clickListener;

      public PhotoViewHolder(View v, int columnWidth, ItemClickListener clickListener) 
      {
        super(v);
        this.clickListener = clickListener;

        // handle tap events
        v.setOnClickListener(this);
        // The long-press menu is attached only when at least one of its two actions is enabled, so
        // no empty menu can appear.
        if (setWallpaperEnabled || shareEnabled)
        {
          v.setOnCreateContextMenuListener(this);
        }

        thumbnail = v.findViewById(R.id.thumbnail);
        if (null != thumbnail)
        {
          // Makes the thumbnail a square sized to one grid column.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
        }
      }

      public final void onClick(View v)
      {
        if (clickListener != null)
        {
            // getAdapterPosition can return NO_POSITION while the holder is being rebound; the
            // value is passed on to the listener unchanged.
            final int position = getAdapterPosition();
            clickListener.onPhotoClick(position);
        }
      }

      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
      {
        // This position becomes the menu item id. If it is NO_POSITION, onContextItemSelected
        // passes the item on to the superclass.
        final int position = getAdapterPosition();

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (setWallpaperEnabled)
        {
          // Group ids 1 and 3 here must match the cases in onContextItemSelected, which read the
          // position back from the item id.
          menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        
        if (shareEnabled)
        {
          menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
        }
      }
    }

    /**
     * Loads the list of thumbnail files from the resources.
     */
    public PhotoAdapter(Context context, int columnWidth, ItemClickListener clickListener)
    {
      inflater = LayoutInflater.from(context);
      imageCache = ImageCache.getInstance(context);
      resources = context.getResources();
      // Loaded once here; getItemCount and onBindViewHolder both index into this array.
      photoFiles = resources.getStringArray(photoArrayRes);
      this.columnWidth = columnWidth;
      this.clickListener = clickListener;
    }

    @Override
    public int getItemCount()
    {
      return photoFiles.length;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder viewHolder, int position)
    {
      if ((viewHolder != null) && (viewHolder.thumbnail != null))
      {
        // Every thumbnail lives under the same fixed asset folder, so the path is that folder plus
        // the file name at this position.
        final String assetFileIndexPath = "Gallery216607" + "/" + "gallery_1029111_881776_216607" + "/" + photoFiles[position];
        ThumbnailLoader thumbnailLoader = new ThumbnailLoader(viewHolder.thumbnail, assetFileIndexPath);
        // The path goes into the view's tag before the cache lookup. When the cache returns a
        // drawable at once, it is shown and the tag is cleared; when it returns null, the tag
        // stays and the loader built for this view and path is the one handed to the cache.
        viewHolder.thumbnail.setTag(assetFileIndexPath);
        BitmapDrawable bitmapDrawable = imageCache.loadBitmap(assetFileIndexPath, thumbnailLoader);

        if (bitmapDrawable != null)
        {
          viewHolder.thumbnail.setImageDrawable(bitmapDrawable);
          viewHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {

      final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

      View itemView = inflater.inflate(R.layout.index_grid_entry, viewGroup, false);
      // Uses the parent's context for inflation and gives each holder the shared column width and
      // click listener.
      return new PhotoViewHolder(itemView, columnWidth, clickListener);

    }
  }

  /**
   * Copies an asset into the public Pictures folder under a name that does not clash with existing
   * files, then asks the media scanner to index it. Returns null when there is no asset path or
   * when the copy fails.
   */
  private Uri copyPhotoToStorage(int position, boolean setAsWallpaper) {
    String assetFilePath = getPhotoPath(position);

    if (assetFilePath == "") {
      return null;
    }

    // The asset path is parsed as a URI only to take its last segment as the file name.
    Uri assetFileUri = Uri.parse(assetFilePath);

    if (assetFileUri == null) {
      return null;
    }

    String fileName = assetFileUri.getLastPathSegment();
    // Takes the text from the last dot, so a name ending in ".png" gives ".png".
    String fileExtension = fileName.substring(fileName.lastIndexOf("."));

    // For a wallpaper the base name becomes "wallpaper" while the extension is kept, so "x.png" is
    // saved as "wallpaper.png", or "wallpaper1.png" if that exists.
    if (setAsWallpaper) {
      if ((fileName != null) && (!"".equals(fileName))) {
        fileExtension = fileName.substring(fileName.lastIndexOf("."));
        fileName = "wallpaper";
      } else {
        fileExtension = ".jpg";
        fileName = "wallpaper";
      }
    } else {
      if ((fileName == null) || ("".equals(fileName))) {
        fileExtension = ".jpg";
        fileName = "image";
      }
    }

    File fileStorageDir = null;

    // Both branches end in a "Volleyball Wallpaper" folder inside the public Pictures directory;
    // on older releases the path is built by hand from external storage.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
    {
      fileStorageDir = new File(
        Environment.getExternalStoragePublicDirectory(
          Environment.DIRECTORY_PICTURES), File.separator + "Volleyball Wallpaper");
    }
    else
    {
      fileStorageDir = new File(
        Environment.getExternalStorageDirectory() 
          + File.separator
          + Environment.DIRECTORY_PICTURES
          + File.separator
          + "Volleyball Wallpaper");
    }

    if (!fileStorageDir.exists())
    {
      fileStorageDir.mkdirs();
    }

    String fileStoragePath = fileStorageDir.getAbsolutePath();

    if (fileStoragePath != null)
    {
      fileStoragePath = uniqueFileUri(fileStoragePath, fileName, fileExtension);
    }

    Uri fileStorageUri = null;
    File fileStorageFile = null;
    if (fileStoragePath != null)
    {
      fileStorageUri = Uri.parse(fileStoragePath);
      if (fileStorageUri != null)
      {
        // The parsed URI's path is the absolute file path used for the copy.
        fileStorageFile = new File(fileStorageUri.getPath());
      }
    }

    if (fileStorageFile != null)
    {
      AssetManager assetManager = getResources().getAssets();
      try
      {
        // openFd needs the asset to be stored uncompressed; any IOException from opening or
        // copying makes the method return null.
        AssetFileDescriptor fd = assetManager.openFd(assetFilePath);
        copyStream(fd, fileStorageFile);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileStorageUri);
        // Asks the media scanner to index the new file so that setAsWallpaper can find its
        // MediaStore row.
        sendBroadcast(mediaScanIntent);
        return fileStorageUri;
      }
      catch (IOException e)
      {
        e.printStackTrace();
        return null;
      }
    }
    // Reached only when no target file could be built, which happens only when the URI is also
    // null, so this returns null.
    return fileStorageUri;
  }

  private static String uniqueFileUri(String path, String filePrefix, String fileExtension)
  {
    String fileName = filePrefix + fileExtension;
    int i = 0;
    File fileStorageFile = new File(path, fileName);
    boolean exists = fileStorageFile.exists();
    while (exists)
    {
      i++;
      fileName = filePrefix + i + fileExtension;
      fileStorageFile = new File(path, fileName);
      exists = fileStorageFile.exists();
    }
    return "file://" + path + File.separator + fileName;
  }

  /**
   * Copies the asset in 8192-byte chunks until read returns -1, then closes both streams in the
   * finally block; errors are printed and rethrown to the caller.
   */
  private static void copyStream(AssetFileDescriptor fd, File fileStorageFile) throws IOException
  {
    InputStream inputStream = null;
    OutputStream outputStream = null;
    try
    {
      byte[] buf = new byte[8192];
      inputStream = new BufferedInputStream(fd.createInputStream());      
      outputStream = new BufferedOutputStream(new FileOutputStream(fileStorageFile));
      
      int length;
      while ((length = inputStream.read(buf)) != -1) {
        outputStream.write(buf, 0, length);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      try
      {
        if (inputStream != null)
        {
          inputStream.close();
        }
        if (outputStream != null)
        {
          outputStream.close();         
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Reads the full-size file list, not the thumbnail list, and prefixes it with the same asset
   * folder; position must be a valid index into that array.
   */
  private String getPhotoPath(int position)
  {
    Resources res = getResources();
    String[] photoFiles = res.getStringArray(R.array.Gallery216607_photo_files);
    if (photoFiles[position] != "")
    {
      return "Gallery216607" 
          + "/" + "gallery_1029111_881776_216607"
          + "/" + photoFiles[position]; 
    }
    else
    {
      return "";
    }
  }
  
  /**
   * Holds the request code used for the storage permission request; only the value 2 is handled in
   * onRequestPermissionsResult.
   */
  int pendingRequestCode;
  private int pendingPosition;

  /**
   * Sets the photo at position as wallpaper by one of two routes chosen by SDK level and
   * WallpaperUtils.isLegacyWallpaperApi().
   */
  private void setAsWallpaper(int position)
  {
    if (setWallpaperEnabled)
    {
      // This route streams the asset straight into WallpaperManager. The pending flag is raised
      // first so the change broadcast can show the success toast; on IOException it is lowered and
      // a failure toast is shown instead.
      if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperUtils.isLegacyWallpaperApi())
      {
        String assetFilePath = getPhotoPath(position); 
        if (assetFilePath != "")
        {
          try
          {
            wallpaperSetPending = true;
            AssetManager assetManager = getResources().getAssets();
            InputStream inputStream = assetManager.open(assetFilePath);
            try
            {
              WallpaperManager.getInstance(this).setStream(inputStream);
            }
            finally
            {
              inputStream.close();
            }
          }
          catch (IOException e)
          {
            wallpaperSetPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
          }
        }
      }
      else
      {
        if (setWallpaperEnabled)
        {
          String assetFilePath = getPhotoPath(position); 
          if (assetFilePath != "")
          {
            // setWallpaperEnabled is true here, so the copy is saved under the base name
            // "wallpaper".
            Uri wallpaperUri = copyPhotoToStorage(position, setWallpaperEnabled);
            Intent intent;
            // copyPhotoToStorage returns null when the copy fails.
            if (wallpaperUri == null)
            {
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
              return;
            }
            File wallpaperFile = new File(wallpaperUri.getPath());
            String wallpaperPath = wallpaperFile.getAbsolutePath();
            String mediaProviderImageIdColumn = MediaStore.Images.Media._ID;
            String mediaProviderImageDataColumn = MediaStore.Images.Media.DATA; 
            // Looks up the MediaStore row whose DATA column equals the copied file's absolute
            // path, to get a content URI that other apps can open.
            Cursor cursor = getContentResolver().query(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              new String[] 
                { mediaProviderImageIdColumn }, 
                mediaProviderImageDataColumn + "=? ",
              new String[] 
                { wallpaperPath },
              null);

            Uri wallpaperFileUri = null;
            if (cursor != null && cursor.moveToFirst())
            {
              int id = cursor.getInt(cursor.getColumnIndex(mediaProviderImageIdColumn));
              // A row with _ID 42 becomes EXTERNAL_CONTENT_URI with "/42" appended.
              wallpaperFileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
              else if (wallpaperFile.exists())
            {
              // With no row yet, for example before the media scan finishes, a row is inserted
              // with just the file path so a content URI still exists.
              ContentValues values = new ContentValues();
              values.put(mediaProviderImageDataColumn, wallpaperPath);
              wallpaperFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            }
            if (cursor != null)
            {
              cursor.close();
            }

            if (wallpaperFileUri != null) 
            {
              intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(wallpaperFileUri, "image/*");
              intent.putExtra("mimeType", "image/*");
              // The read and write grants let the chosen app open the MediaStore URI.
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
              Intent activitySelector = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
              // NEW_TASK starts the chooser in its own task.
              activitySelector.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              try
              {
                startActivity(activitySelector);
              }
              catch (ActivityNotFoundException e)
              {
                // If no app handles ATTACH_DATA, the live wallpaper picker is opened when
                // available; otherwise the asset is streamed into WallpaperManager, as on the
                // first route.
                if (WallpaperUtils.isLiveWallpaperPickerAvailable())
                {
                  WallpaperUtils.openLiveWallpaperPicker(this);
                }
                else
                {
                  try
                  {
                    if (assetFilePath != "")
                    {
                      try
                      {
                        wallpaperSetPending = true;
                        AssetManager assetManager = getResources().getAssets();
                        InputStream inputStream = assetManager.open(assetFilePath);
                        try
                        {
                          WallpaperManager.getInstance(this).setStream(inputStream);
                        }
                        finally
                        {
                          inputStream.close();
                        }
                      }
                      catch (IOException f)
                      {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                      }
                    }
                  }
                  catch (NullPointerException e1)
                  {
                    return;
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  private Intent getShareIntent(int position)
  {
    Intent shareIntent = null;
    if (shareEnabled)
    {
        // Builds an ACTION_SEND intent of type image/jpeg wrapped in a chooser, or returns null
        // when sharing is off or the photo has no asset path.
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        String assetFilePath = getPhotoPath(position); 
        if (assetFilePath != "")
        {
          // The stream URI is the provider authority followed by the asset path, so the receiving
          // app reads the asset through that content provider.
          shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + "com.tordavex.volleyballwallpaper.provider.FileAssetProvider" + "/" + assetFilePath));  
          shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        else
        {
          shareIntent = null;
        }
    }
    return shareIntent;
  }

  @Override
  public void onPhotoClick(int position)
  {
    try
    {
      // The detail screen is looked up by class name; if the class cannot be found the exception
      // is swallowed and the tap does nothing.
      final Class<?> contentClass = Class.forName("com.tordavex.volleyballwallpaper.Gallery216607_Content");
      Intent intent = new Intent(this, contentClass);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The detail screen gets the tapped position as "index_position", and CLEAR_TOP reuses an
      // existing copy of that screen if one is already on the back stack.
      intent.putExtra("index_position", position);
      ActivityLauncher.launch(this, intent);
    }
    catch (ClassNotFoundException e)
    {
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    switch (requestCode)
    {
      case 2:
        // Resumes the wallpaper action with the position saved before the request, and only if the
        // first result was granted; a denial drops the action silently.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
        {
          setAsWallpaper(pendingPosition);
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }
}
