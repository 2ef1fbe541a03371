/*
 * Shows a swipeable pager of bundled photos and lets the user toggle captions, share the current
 * photo, or set it as wallpaper. PhotoViewerAdapter builds each page from three parallel string
 * arrays and asset paths, and keeps weak references to live fragments so a caption toggle can
 * reach every created page. Sharing sends a content URI for the asset without copying it. Setting
 * a wallpaper first goes through requestStoragePermission. setAsWallpaper then either streams the
 * asset straight to WallpaperManager, or exports a copy, resolves a MediaStore URI for it and
 * offers an ATTACH_DATA chooser. The receiver registered in onCreate and unregistered in onDestroy
 * shows a success toast only while settingWallpaper is true.
 */
package com.mivorio.dev623845.app679320;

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
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery215051_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance shares it; in the code shown it is used only by isAdEnabled.
     */
    private static MivorioActivity.SettingsHelper helper = new MivorioActivity.SettingsHelper();
  int lastIndex = -1;
  PhotoViewerAdapter adapter;
  PhotoViewPager pager;
    /**
     * Set to 2 before the rationale dialog reads it, matching the case 2 branch in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    private boolean showStartIndex = true;
    /**
     * Fixed at construction. When false, the wallpaper items are removed from both menus and
     * setAsWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
  /**
   * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true only just before a direct WallpaperManager.setStream call and cleared on failure or
     * by the receiver. The ATTACH_DATA route never sets it, so that route shows no success toast.
     */
    private boolean settingWallpaper = false;
  /**
   * captionsEnabled is declared earlier, so it is already true when this initializer runs;
   * onCreate overwrites the value anyway.
   */
  private boolean captionsVisible = captionsEnabled;
    /**
     * Created in onCreate and handed to every fragment that getItem builds.
     */
    private ImageLoader imageLoader = null;

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      initTheme();
    // A restored state takes the saved flag, defaulting to true if the key is missing; a fresh
    // start uses captionsEnabled.
    this.captionsVisible = savedInstanceState !=
      null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
    this.imageLoader = ImageLoader.create(this);
      // The system sends this broadcast on any wallpaper change, which is why the receiver also
      // checks settingWallpaper.
      IntentFilter wallpaperFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
    registerReceiver(this.wallpaperReceiver, wallpaperFilter);
    this.adapter =
      new PhotoViewerAdapter(getSupportFragmentManager());
    this.pager = findViewById(R.id.pager);
    // Converts 16dp into pixels for the gap between pages; at a display density of 2.0 this gives
    // 32px.
    this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F,
      getResources().getDisplayMetrics()));
    this.pager.setAdapter(this.adapter);
    this.pager.setOnPageChangeListener(this);
      // The caller picks the first page with the "index_position" extra. Its absence, or -1,
      // leaves the pager on page 0; smoothScroll false jumps there without animation.
      if (showStartIndex) {
        Bundle extras = getIntent().getExtras();
        int startIndex = -1;
        if (extras != null) {
          startIndex = extras.getInt("index_position", -1);
        }
        if (startIndex != -1) {
          this.pager.setCurrentItem(startIndex, false);
        }
      }
    // loadAds repeats this same call when ads are reloaded later.
    AdBannerLoader.load(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(this.wallpaperReceiver);
  }

    @Override
    protected final String getTitleText() {
        return getString(R.string.Gallery215051_activity_title);
    }

    @Override
    protected final boolean isAdEnabled() {
        return helper.isEnabled(this, "none");
    }

    @Override
    protected final void setMainLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean isDrawerEnabled() {
        return true;
    }

    @Override
    public final int getThemeResId() {
        // Maps each unpinned theme variant to its pinned counterpart; any other theme id is
        // returned unchanged.
        int initialThemeId = super.getThemeResId();
        if(initialThemeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            initialThemeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(initialThemeId == R.style.DetailOverrides_UnpinnedNoImage) {
            initialThemeId = R.style.DetailOverrides_PinnedNoImage;
        }
        return initialThemeId;
    }

  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (outState != null) {
      // The "CaptionState" key is read back both in onCreate and in onRestoreInstanceState.
      outState.putBoolean("CaptionState", this.captionsVisible);
    }
  }

  protected void onRestoreInstanceState(Bundle savedState) {
    if (savedState != null) {
      // Read before super runs and defaults to true when the key is absent.
      this.captionsVisible = savedState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(savedState);
  }
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
      menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          // Both items use item id 0, so onContextItemSelected tells them apart only by group: 1
          // means wallpaper and 3 means share.
          menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

  public boolean onContextItemSelected(MenuItem menuItem) {
    // Any group other than 1, 2 or 3 goes to super. Group 2 is consumed with no action.
    int currentItem = this.pager.getCurrentItem();
    if (currentItem != -1) {
      switch (menuItem.getGroupId()) {
        default:
          return super.onContextItemSelected(menuItem);
        case 2:
          break;
        case 1:
            if (wallpaperEnabled) {
                // Goes through the storage permission check because the wallpaper route may write
                // an exported copy to external storage.
                requestStoragePermission();
            }
          break;
        case 3:
            if (shareEnabled) {
                Intent shareIntent = createShareIntent(currentItem);
                // createShareIntent returns null when sharing is disabled or the page has no file
                // name.
                if (shareIntent != null) {
                  startActivity(shareIntent);
                }
            }
          break;
      }
      return true;
    }
    return super.onContextItemSelected(menuItem);
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    MenuItem localShareMenuItem;
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      // Feature-disabled items are removed from the inflated menu rather than hidden.
      if (!captionsEnabled) {
        menu.removeItem(R.id.captions);
      }
        if (!wallpaperEnabled) {
          menu.removeItem(R.id.set_as_wallpaper);
        }
    }
      if (shareEnabled) {
        // Added at runtime with the R.id.share item id, so onOptionsItemSelected handles it like
        // an inflated item. It is always shown in the action bar.
        localShareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (localShareMenuItem != null) {
          localShareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          localShareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
      }

    return super.onCreateOptionsMenu(menu);
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    switch(item.getItemId())
    {
      case R.id.captions:
        // The current page gets toggle=true and every other live fragment gets false. Pages not
        // yet created pick up the new flag later, because getItem passes captionsVisible to
        // newInstance.
        this.captionsVisible = (!this.captionsVisible);
          int currentItem = this.pager.getCurrentItem();
        updateFragment(currentItem, this.captionsVisible, true);

        for(int j=0; j<this.adapter.getCount(); j++) {
          Fragment fragment = null;
          // A missing or cleared reference means that page's fragment was destroyed or collected,
          // so it is skipped.
          WeakReference<Fragment> reference = this.adapter.fragments.get(j);
          if (reference != null) {
            fragment = reference.get();
          }
          PhotoViewerFragment frag = (PhotoViewerFragment)fragment;
          if(j != currentItem && frag != null) {
            frag.setCaptionVisible(this.captionsVisible, false);
          }
        }
        return true;
      case R.id.set_as_wallpaper:
          requestStoragePermission();
        return true;
      case R.id.share:
        this.startActivity(this.createShareIntent(this.pager.getCurrentItem()));
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

    @Override
    public void onBackPressed() {
      super.onBackPressed();
    }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // During a swipe both the page at position and the following one can be visible, so both are
    // synced. updateFragment ignores position + 1 when position is the last page.
    updateFragment(position, this.captionsVisible, false);
    updateFragment(position + 1, this.captionsVisible, false);
  }

  @Override
  public final void onPageSelected(int position) {
    // Clears the pager's cached currentPageView before syncing the captions of the newly selected
    // page.
    this.pager.currentPageView = null;
    updateFragment(position, this.captionsVisible, false);
  }

  @Override
  public final void onPageScrollStateChanged(int state)
  {
  }

  private void updateFragment(int index, boolean show, boolean toggle) {
    // Out-of-range indexes, such as -1 or the page count, are ignored.
    if ((index >= 0) && (index < this.adapter.getCount())) {
      // FragmentStatePagerAdapter.instantiateItem returns the existing fragment for a page, or
      // creates one through getItem. The override below also records it in the weak-reference map.
      PhotoViewerFragment frag =
        (PhotoViewerFragment)this.adapter.instantiateItem(this.pager, index);
      if (frag != null) {
        frag.setCaptionVisible(show, toggle);
      }
    }
  }

    @Override
    public void loadAds() {
        super.loadAds();
        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

  /**
   * Builds one PhotoViewerFragment per entry in the photo file array and tracks live fragments by
   * position.
   */
  public final class PhotoViewerAdapter extends FragmentStatePagerAdapter {
    public PhotoViewerAdapter(FragmentManager manager) {
      super(manager);
    }

    /**
     * Maps a position to a weak reference, so the map never keeps a destroyed fragment alive.
     * Entries are cleared but not removed, so get() on them can return null.
     */
    Map<Integer,WeakReference<Fragment>> fragments = new HashMap<>();

    public void destroyItem(ViewGroup container, int position, Object objectAtPosition) {
      super.destroyItem(container, position, objectAtPosition);
      WeakReference<Fragment> fragment = this.fragments.get(position);
      if (fragment != null) {
        fragment.clear();
      }
    }

    @Override
    public int getCount() {
      // Read from resources on every call. The titles and captions arrays must be at least this
      // long, because getItem indexes all three with the same index.
      String[] photoFiles = Gallery215051_Content.this.getResources()
              .getStringArray(R.array.Gallery215051_photo_files);
      return photoFiles.length;
    }

    @Override
    public Fragment getItem(int index) {
      Resources resources = Gallery215051_Content.this.getResources();
      if (resources != null) {
        String[] arrayOfFiles = resources.getStringArray(R.array.Gallery215051_photo_files);
        String[] arrayOfTitles = resources.getStringArray(R.array.Gallery215051_photo_titles);
        String[] arrayOfCaptions = resources.getStringArray(R.array.Gallery215051_photo_captions);
        if ((arrayOfFiles != null) && (arrayOfTitles != null) && (arrayOfCaptions != null)) {
          // Builds the asset path from the same fixed folder prefix that getPhotoPath uses.
          return PhotoViewerFragment.newInstance("Gallery215051/gallery_679320_623845_215051/" + arrayOfFiles[index],
                  arrayOfTitles[index], arrayOfCaptions[index], Gallery215051_Content.
                    this.captionsVisible, Gallery215051_Content.this.imageLoader);
        }
      }
      // Reached only when resources or one of the arrays is unavailable.
      return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      Object object = super.instantiateItem(container, position);
      if (object != null) {
        PhotoViewerFragment fragment = (PhotoViewerFragment)object;
        WeakReference<Fragment> weakRef =
          this.fragments.get(position);
        if (weakRef != null) {
          // Clears the previous reference for this position before storing the new one.
          weakRef.clear();
        }
        this.fragments.put(position, new WeakReference<>(fragment));
      }
      return object;
    }
  }

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a change this activity started is announced. Resetting the flag keeps a later
            // outside change from showing the toast.
            if (Gallery215051_Content.this.settingWallpaper) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery215051_Content.this.settingWallpaper = false;
            }
        }
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1; a 20000-byte asset is read as 8192,
     * 8192 and 3616 bytes. Errors are printed and rethrown, and both streams are closed in
     * finally.
     */
    private static void copyAsset(AssetFileDescriptor assetDescriptor, File targetFile) throws IOException {
        InputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            for (; ; ) {
                int readBytes = inputStream.read(buffer);
                if (readBytes == -1) {
                    break;
                }
                outputStream.write(buffer, 0, readBytes);
            }
        } catch (IOException copyException) {
            copyException.printStackTrace();
            throw copyException;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
                throw closeException;
            }
        }
    }

    private String getPhotoPath(int index) {
        String path = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery215051_photo_files);
        // An empty string means there is no photo at that index, either because it is out of range
        // or because the array entry is blank. For an entry "a.jpg" the result is the folder
        // prefix plus "a.jpg".
        if ((index >= 0) && (index < photoFiles.length) && (!"".equals(photoFiles[index]))) {
            path = "Gallery215051/gallery_679320_623845_215051/" + photoFiles[index];
        }
        return path;
    }

    private Intent createShareIntent(int position) {
        Intent intent = null;
        if(shareEnabled) {
          // The stream extra is a content URI made of the app's asset provider authority plus the
          // asset path, so the receiving app reads the asset through that provider with no file
          // copy.
          Intent shareIntent = new Intent("android.intent.action.SEND");
          shareIntent.setType("image/jpeg");
          String photoPath = getPhotoPath(position);
          if (photoPath != "") {
            shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev623845.app679320.provider.FileAssetProvider/" + photoPath));
          } else   {
            shareIntent = null;
          }
          intent = shareIntent;

          if(intent != null) {
            // Wrapped in a chooser titled share_using so the user always picks the target app.
            intent = Intent.createChooser(intent, this.getString(R.string.share_using));
          }
      }
        return intent;
    }

    // Copies the photo asset into the public pictures folder and returns its file uri.
    private Uri exportPhoto(int position, boolean forWallpaper) {
      String photoPath = getPhotoPath(position);
      File exportFile = null;
      if (photoPath != "") {
        Uri photoUri = Uri.parse(photoPath);
        if (photoUri != null)
        {
          String fileName = photoUri.getLastPathSegment();
          // The extension keeps its leading dot: "a.jpg" gives ".jpg".
          String extension = fileName.substring(fileName.lastIndexOf("."));
          if (forWallpaper)
          {
            if ((fileName != null) && (!"".equals(fileName)))
            {
              extension = fileName.substring(fileName.lastIndexOf("."));
              // Wallpaper exports are always named "wallpaper" and keep the original extension, so
              // repeated exports become wallpaper.jpg, wallpaper1.jpg, and so on.
              fileName = "wallpaper";
            } else {
              fileName = "wallpaper";
              extension = ".jpg";
            }
          }
          else if ((fileName == null) || ("".equals(fileName)))
          {
            fileName = "image";
            extension = ".jpg";
          }
          File exportDir;
          // Newer releases use the public Pictures directory; older ones build the same path by
          // hand under external storage. Both use the same fixed subfolder.
          if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Dragon Wallpaper");
          }  else {
            exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                    + File.separator + "Dragon Wallpaper");
          }

          // The folder is created on first export.
          if (!exportDir.exists()) {
            exportDir.mkdirs();
          }
          String exportPath = exportDir.getAbsolutePath();
          if (exportPath != null) {
            exportPath = getUniqueFileUri(exportPath, fileName, extension);
          }
          Uri exportUri = null;
          if (exportPath != null) {
            exportUri = Uri.parse(exportPath);
            if (exportUri != null) {
              exportFile = new File(exportUri.getPath());
            }
          }
          if (exportFile != null) {
            try
            {
              // openFd works only on assets stored uncompressed; otherwise it throws an
              // IOException subclass and the catch below runs.
              copyAsset(getResources().getAssets().openFd(photoPath), exportFile);
              // The scan request lets gallery apps see the new copy.
              this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", exportUri));
            }
            catch (IOException copyException)
            {
              copyException.printStackTrace();
              // A partial copy is not offered as the wallpaper.
              exportFile.delete();
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
          }
          // The URI is returned even after a failed copy deleted the file. setAsWallpaper's
          // exists() check covers that case when no MediaStore row matches.
          return exportUri;
        }
      }
      // Null when the position has no photo path.
      return null;
    }

    private static String getUniqueFileUri(String path, String filename, String extension)
    {
      String retFileName = filename + extension;
      int suffix = 0;
      File f = new File(path, retFileName);
      for (; f.exists(); f = new File(path, retFileName)) {
        suffix++;
        retFileName = filename + suffix + extension;
      }
      String fileUri = "file://" + path + File.separator + retFileName;
      return fileUri;
    }
    private void setAsWallpaper(int position) {
    if (wallpaperEnabled) {
      // The direct WallpaperManager route is used only before Gingerbread, when WallpaperHelper
      // reports no ATTACH_DATA support. Otherwise the photo is exported and handed to a "set as"
      // chooser.
      if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.supportsAttachData())) {
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
          try {
            // Set before setStream so the WALLPAPER_CHANGED receiver shows the success toast.
            settingWallpaper = true;
            InputStream photoStream = getResources().getAssets().open(photoPath);
            WallpaperManager.getInstance(this).setStream(photoStream);
            photoStream.close();
          } catch (IOException wallpaperException) {
            settingWallpaper = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper,
              Toast.LENGTH_LONG).show();
          }
        }
        return;
      } else if (wallpaperEnabled) {
          String photoPath = getPhotoPath(position);
          if (photoPath != "") {
          // wallpaperEnabled is true here, so exportPhoto names the copy "wallpaper".
          Uri exportedPhoto = exportPhoto(position, wallpaperEnabled);
          File exportedPhotoFile = new File(exportedPhoto.getPath());
          String exportedPhotoPath = exportedPhotoFile.getAbsolutePath();
          ContentResolver contentResolver = getContentResolver();
          Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
          // Looks up an existing MediaStore row whose _data column equals the exported file's
          // path.
          String[] projection = { "_id" };
          String selection = "_data=? ";
          String[] selectionArgs = { exportedPhotoPath };
          Cursor cursor =
            contentResolver.query(imagesUri, projection, selection, selectionArgs, null);

          Uri mediaUri;
          if ((cursor != null) && (cursor.moveToFirst())) {
            // Reuses the row's id; for id 42 the URI is EXTERNAL_CONTENT_URI with "/42" appended.
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
          } else if (exportedPhotoFile.exists()) {
            // With no matching row, a new one is inserted for the file if it exists. If it does
            // not, mediaUri stays null and nothing is launched.
            ContentValues values = new ContentValues();
            values.put("_data", exportedPhotoPath);
            mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          } else {
            mediaUri = null;
          }
          if (cursor != null) {
            cursor.close();
          }

          if (mediaUri != null) {
            Intent attachIntent = new Intent("android.intent.action.ATTACH_DATA");
            attachIntent.setDataAndType(mediaUri, "image/*");
            attachIntent.putExtra("mimeType", "image/*");
            // Grants the chosen app read and write access to the media URI.
            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(attachIntent,
              getString(R.string.set_as_chooser_title));
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
              startActivity(chooserIntent);
            } catch (ActivityNotFoundException notFoundException) {
              // With no activity to handle the chooser, WallpaperHelper's chooser is tried next.
              // The last fallback is a direct setStream, as on the pre-Gingerbread route.
              if (WallpaperHelper.isChooserAvailable()) {
                WallpaperHelper.openChooser(this);
              } else {
                try {
                  if (photoPath != "") {
                    try {
                      settingWallpaper = true;

                      InputStream photoStream = getResources().getAssets().open(photoPath);
                      WallpaperManager.getInstance(this).setStream(photoStream);
                      photoStream.close();
                    } catch (IOException wallpaperException) {
                      settingWallpaper = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper,
                        Toast.LENGTH_LONG).show();
                    }
                  }
                } catch (NullPointerException nullPointerException) {
                }
              }
            }
          }
        }
        }
      }
    }

    private void requestStoragePermission() {
      this.permissionRequestCode = 2;
      int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this,
        "android.permission.WRITE_EXTERNAL_STORAGE");
      // If the permission is already granted, the current page goes straight to setAsWallpaper;
      // otherwise the result arrives in onRequestPermissionsResult.
      if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
        // Shows the rationale when the system asks for it. OK then sends the request, and Cancel
        // does nothing.
        if(ActivityCompat.shouldShowRequestPermissionRationale(this,
          "android.permission.WRITE_EXTERNAL_STORAGE")) {
          String permissionRequestRationale =
            this.getString(R.string.file_save_permission_request);

          DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int button) {
                  switch (button) {
                    case DialogInterface.BUTTON_POSITIVE:
                      ActivityCompat.requestPermissions(Gallery215051_Content.this,
                        new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        Gallery215051_Content.this.permissionRequestCode);
                      break;
                    case DialogInterface.BUTTON_NEGATIVE:
                      break;
                  }
                }
              };

          new android.support.v7.app.AlertDialog.Builder(this)
              .setMessage(permissionRequestRationale)
              .setPositiveButton(android.R.string.ok, listener)
              .setNegativeButton(android.R.string.cancel, listener).create()
              .show();

        } else {
          // Uses the literal 2 that onRequestPermissionsResult expects.
          ActivityCompat.requestPermissions(this, new String[] {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
      } else {
        this.setAsWallpaper(this.pager.getCurrentItem());
      }
    }
 @Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array, as from a cancelled request, counts as a denial. Only
                // index 0 is checked because a single permission is requested.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
            } break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
