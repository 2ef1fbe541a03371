/*
 * Shows a grid of square thumbnails for photos bundled as assets, and reacts to taps and long
 * presses on them. PhotoAdapter builds thumbnails from one string array, and getPhotoPath maps the
 * same position to a full image in a second array, so the two arrays must stay aligned by index. A
 * tap opens a content activity with the position. A long press offers setting the image as
 * wallpaper, which goes through a storage permission check and then applyWallpaper, or sharing it
 * through a content Uri. A receiver registered in onCreate and removed in onDestroy shows a toast
 * when a wallpaper set started here completes.
 */
package com.mivorio.dev623845.app679320;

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

public class Gallery215051 extends MivorioActivity implements ItemClickListener {
    private int lastIndex = -1;

    /**
     * Adapter position picked from the wallpaper menu entry, kept across the asynchronous
     * permission request so that onRequestPermissionsResult can apply the same item.
     */
    private int pendingMenuPosition;

    // Checks whether features are enabled
    private static MivorioActivity.SettingsHelper settingsHelper = new MivorioActivity.SettingsHelper();

    // Selected theme
    int themeResId = -1;

    // Indicates if this page (or app) can share things
    private static boolean canShare = true;
    /**
     * Evaluated once when the class loads, as the negation of
     * FeatureFlags.isWallpaperRestricted(). The view holders read it when they decide whether to
     * attach a context menu.
     */
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperRestricted();

    // Wallpaper broadcast receiver
    private boolean wallpaperPending = false;
    /**
     * Final, so the receiver registered in onCreate is the same object unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    protected android.support.v7.widget.RecyclerView.LayoutManager layoutManager;
    protected android.support.v7.widget.RecyclerView recyclerView;
    PhotoAdapter adapter;
    /**
     * Set in onCreate from the display size; it is also the edge length of each square thumbnail
     * passed to PhotoAdapter.
     */
    private int columnWidth = 0;
    private int spanCount = 0;

    /**
     * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value gives a plain
     * vertical LinearLayoutManager.
     */
    private int layoutType = 1;

    /**
     * Set to 2 before the wallpaper permission request; the rationale dialog passes it to
     * requestPermissions, and onRequestPermissionsResult handles only code 2 itself.
     */
    int permissionRequestCode;

    /**
     * Listens for ACTION_WALLPAPER_CHANGED and toasts only while wallpaperPending is set, so a
     * change from elsewhere shows nothing. Clearing the flag limits it to one toast per set.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    /**
     * Prefixed to the path by buildUniqueFileUri, so Uri.parse yields a file Uri whose getPath
     * returns the plain absolute path again.
     */
    private static final String BASE_URI = "file://";

    /**
     * Copies the asset at position into a public Pictures subfolder under a name not yet taken,
     * asks the media scanner to index it, and returns its file Uri. It returns null when the
     * position maps to a blank entry. The Uri is assigned before the copy, so applyWallpaper
     * checks that the file exists before it registers it.
     */
    private Uri prepareImageUri(int position, boolean wallpaper)
    {
        // Save a copy of the image so an associated application can access it
        Uri result = null;
        File targetFile = null;

        String photoPath = getPhotoPath(position);
        if(photoPath != "")
        {
            Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null)
            {
                // Extract the file name and extension
                String picTempName = photoUri.getLastPathSegment();
                // The extension keeps its dot, so "photo_7.png" gives ".png".
                String picExtension = picTempName.substring(picTempName.lastIndexOf("."));
                String picPrefix = "image";

                // For wallpaper copies the base name becomes "wallpaper"; the only caller in this
                // class passes true, so copies are named like wallpaper.png, wallpaper1.png and so
                // on.
                if(wallpaper)
                {
                    if(picTempName != null && !"".equals(picTempName))
                    {
                        picExtension = picTempName.substring(picTempName.lastIndexOf("."));
                        picPrefix = "wallpaper";
                    }
                    else
                    {
                        picExtension = ".jpg";
                        picPrefix = "wallpaper";
                    }
                }
                else if(picTempName != null && !"".equals(picTempName))
                {
                    picPrefix = picTempName;
                }
                else
                {
                    picExtension = ".jpg";
                }

                // Create a public file so that we can turn it into a Uri
                File path = null;
                // The public Pictures directory API exists from API 8; older releases build the
                // same location under the external storage root by hand.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    path = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Dragon Wallpaper");
                }
                else
                {
                    path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dragon Wallpaper");
                }
                // Creates any missing parent folders so that the FileOutputStream in
                // copyAssetToFile can open the target.
                if (!path.exists()) {
                    path.mkdirs();
                }
                String fileUriName = path.getAbsolutePath();
                if(fileUriName != null)
                {
                    fileUriName = buildUniqueFileUri(fileUriName, picPrefix, picExtension);
                }
                if(fileUriName != null)
                {
                    result = Uri.parse(fileUriName);
                    if(result != null)
                    {
                        // getPath drops the file scheme, leaving the absolute path that
                        // copyAssetToFile writes to.
                        targetFile = new File(result.getPath());
                    }
                }

                // Now copy the image to the file
                if(targetFile != null)
                {
                    try
                    {
                        // Any IOException while opening or copying the asset lands below, where
                        // the partly written target is deleted.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(afd, targetFile);
                        // Asks the media scanner to index the new file, so that applyWallpaper can
                        // look it up in MediaStore by its path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                    catch (IOException ioe) {
                        ioe.printStackTrace();
                        // A partial copy is not offered as the wallpaper.
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Tries prefix plus suffix first, then appends 1, 2, 3 and so on until no file of that name
     * exists. For example, with wallpaper.jpg and wallpaper1.jpg present it returns the Uri for
     * wallpaper2.jpg. Uniqueness is checked only at call time; nothing reserves the name.
     */
    private static String buildUniqueFileUri(String parentDir, String filePrefix, String fileSuffix)
    {
        String fileName = filePrefix + fileSuffix;
        File candidate = new File(parentDir, fileName);
        int count = 0;
        while(candidate.exists())
        {
            count++;
            fileName = filePrefix + count + fileSuffix;
            candidate = new File(parentDir, fileName);
        }
        return BASE_URI + parentDir + File.separator + fileName;
    }

    /**
     * Streams the asset into the file through an 8 KB buffer until read returns -1. Both streams
     * are closed in finally, and each IOException is logged and rethrown so that the caller can
     * delete the target.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File to) throws IOException
    {
        InputStream is = null;
        OutputStream os = null;
        try
        {
            byte[] copyBuffer = new byte[8192];
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(to));
            int readBytes = -1;
            while ((readBytes = is.read(copyBuffer)) != -1)
            {
                // Writes only the bytes actually read, since the last read usually fills only part
                // of the buffer.
                os.write(copyBuffer, 0, readBytes);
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
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Turns a position into the asset path of the full image under the gallery folder, using the
     * photo_files array. A blank array entry gives "", which every caller treats as nothing to do.
     * An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index)
    {
        String result = "";
        String[] fileNames = getResources().getStringArray(R.array.Gallery215051_photo_files);
        if(!"".equals(fileNames[index]))
        {
            result = "Gallery215051/gallery_679320_623845_215051/" + fileNames[index];
        }

        return result;
    }

    /**
     * Returns a chooser wrapping ACTION_SEND, or null when sharing is off or the entry is blank.
     * The stream Uri is the provider authority followed by the asset path, and the MIME type is
     * always image/jpeg.
     */
    private Intent getShareIntent(int position)
    {
        Intent shareIntent = null;
        if(canShare)
        {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/jpeg");
            String photoPath = getPhotoPath(position);
            if(photoPath != "")
            {
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623845.app679320.provider.FileAssetProvider/" + photoPath));
                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Below API 9, unless WallpaperHelper.supportsAttachData() is true, the asset is streamed
     * straight into WallpaperManager. Otherwise the asset is copied to external storage, mapped to
     * a MediaStore content Uri, and handed to an ACTION_ATTACH_DATA chooser.
     */
    private void applyWallpaper(int position)
    {
        if(canSetWallpaper)
        {
            // The direct path is taken only on releases before API 9, and only when
            // WallpaperHelper reports no attach-data support.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsAttachData())
            {
                // Set the wallpaper directly
                String photoPath = getPhotoPath(position);
                if(photoPath != "")
                {
                    try
                    {
                        // Set before setStream so that the ACTION_WALLPAPER_CHANGED receiver
                        // recognises the change and shows the success toast; on failure it is
                        // cleared again.
                        wallpaperPending = true;

                        InputStream imageStream = getResources().getAssets().open(photoPath);
                        WallpaperManager.getInstance(this).setStream(imageStream);
                        imageStream.close();

                    }
                    catch(IOException ioe)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if(canSetWallpaper)
            {
                // Attach the image and let the user pick which application sets it
                String photoPath = getPhotoPath(position);
                if(photoPath != "")
                {
                    // canSetWallpaper is true inside this branch, so the copy gets the "wallpaper"
                    // base name.
                    Uri uri = prepareImageUri(position, canSetWallpaper);
                    String filePath = new File(uri.getPath()).getAbsolutePath();

                    // Obtain a content URI from the real filename
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { filePath }, null );
                    // Reuses the existing MediaStore row for this path if there is one. Otherwise
                    // it inserts a row when the copied file exists on disk, and leaves uri null
                    // when neither holds, which skips the chooser.
                    if (cursor != null && cursor.moveToFirst())
                    {
                        int id = cursor
                                .getInt(cursor
                                        .getColumnIndex(MediaStore.MediaColumns._ID));
                        // A row id of 42 gives the images EXTERNAL_CONTENT_URI with "/42"
                        // appended.
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id) );
                    }
                    else if (new File(filePath).exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath );
                        // Registers only the DATA column, which covers a file that the media
                        // scanner has not indexed yet.
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    else
                    {
                        uri = null;
                    }
                    if (cursor != null)
                    {
                        cursor.close();
                    }

                    // If we got a valid uri, we can create an intent for the user to
                    // choose which app to open the wallpaper image with
                    if(uri != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets whichever app the user picks read the MediaStore Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try
                        {
                            // If no activity can resolve the chooser, it falls back to
                            // WallpaperHelper's chooser when available, and otherwise sets the
                            // wallpaper directly as in the pre-API 9 branch.
                            startActivity(chooserIntent);
                        }
                        catch(ActivityNotFoundException anfe)
                        {
                            // No activity can handle the chooser
                            if(WallpaperHelper.isChooserAvailable())
                            {
                                WallpaperHelper.openChooser(this);
                            }
                            else
                            {
                                try
                                {
                                    // Fall back to setting the wallpaper directly
                                    if(photoPath != "")
                                    {
                                        try
                                        {
                                            // Same flag handling as the direct branch, so a
                                            // successful fallback still produces the receiver's
                                            // toast.
                                            wallpaperPending = true;

                                            InputStream imageStream = getResources().getAssets().open(photoPath);
                                            WallpaperManager.getInstance(this).setStream(imageStream);
                                            imageStream.close();

                                        }
                                        catch(IOException ioe2)
                                        {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }

                                }
                                catch (NullPointerException npe2)
                                {
                                    // Ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int mPosition)
    {
        // Start the content activity for the item clicked
        try {
            // The content activity is loaded by name; if the class is absent the tap does nothing.
            Class contentClass = Class.forName("com.mivorio.dev623845.app679320" + "." + "Gallery215051_Content");
            Intent contentIntent = new Intent(this, contentClass);
            // CLEAR_TOP finishes any activities above an existing instance of the content activity
            // instead of stacking another copy.
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Passes the tapped adapter position, which may be RecyclerView.NO_POSITION, under the
            // key index_position.
            contentIntent.putExtra("index_position", mPosition);
            ActivityLauncher.launch(this, contentIntent);
        } catch (ClassNotFoundException e) {
            // Content activity not available
        }
    }

    /**
     * Binds one square thumbnail per entry of the thumbnail-name array. Loading and caching are
     * left to ImageLoader, with each load handed a ThumbnailLoadTask for the target view.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter {
        private ImageLoader imageCache = null;
        private final LayoutInflater inflater;
        private ItemClickListener clickListener;
        private int thumbnailSize;
        Resources resources;
        /**
         * Thumbnail file names; the array's length is the item count, and position n here must
         * match entry n of the full-size array used by getPhotoPath.
         */
        int photoIndexArrayId = R.array.Gallery215051_photo_index_files;
        String[] photoFiles;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener)
        {
            inflater = LayoutInflater.from(context);
            imageCache = ImageLoader.create(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder thumbHolder = (ThumbnailViewHolder)holder;
            if(thumbHolder != null && thumbHolder.thumbnail != null)
            {
                // Build the full asset path from the file name in the array
                String photoPath = "Gallery215051/gallery_679320_623845_215051/" + this.photoFiles[position];

                // Return the cached image, or start a load task
                // and mark the view as busy
                ThumbnailLoadTask thumbTask = new ThumbnailLoadTask(thumbHolder.thumbnail, photoPath);
                // The view is tagged with the path it is waiting for. When load returns a drawable
                // at once it is shown immediately and the tag is cleared.
                thumbHolder.thumbnail.setTag(photoPath);
                BitmapDrawable result = this.imageCache.load(photoPath, thumbTask);
                if(result != null)
                {
                    thumbHolder.thumbnail.setImageDrawable(result);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Create the thumbnail entry
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same edge length and click listener from the adapter.
            return new ThumbnailViewHolder(v, this.thumbnailSize, this.clickListener);
        }

        public final static class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public ThumbnailViewHolder(View v, int thumbnailSize, ItemClickListener listener)
            {
                super(v);
                this.listener = listener;
                v.setOnClickListener(this);

                // Both flags are static and read at construction, so a holder registers for a
                // context menu only if at least one of the two actions is enabled.
                if(canSetWallpaper || canShare)
                {
                    v.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = v.findViewById(R.id.thumbnail);
                if(this.thumbnail != null)
                {
                    // Square thumbnails with the edge length set to the column width computed in
                    // onCreate.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if(listener != null)
                {
                    // getAdapterPosition returns NO_POSITION (-1) while the item is being removed
                    // or rebound; that value is passed on unchanged.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The adapter position becomes the item id of each menu entry, and
                // onContextItemSelected reads it back with getItemId. Group ids 1 and 3 must match
                // the constants there.
                int position = getAdapterPosition();

                final int groupWallpaper = 1;
                final int groupShare = 3;

                // Set up the menu
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) menu.add(groupWallpaper, position, 0, R.string.photo_context_menu_wallpaper);
                if (canShare) menu.add(groupShare, position, 0, R.string.photo_context_menu_share);
            }
        }
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.Gallery215051_activity_title);
    }

    @Override
    protected final void setMainLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final boolean isAdEnabled() {
        // Whether ads show is left to the shared SettingsHelper, queried with the key "none".
        return settingsHelper.isEnabled(this, "none");
    }

    @Override
    protected final boolean isDrawerEnabled() {
        return false;
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        // Loads the banner into the same contentAdLayout container that onCreate also fills.
        LinearLayout linearLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.load(this, linearLayout);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean handled = false;

        final int groupWallpaper = 1;
        final int groupSetAs = 2;
        final int groupShare = 3;

        // Handle the context menu selected
        int position = item.getItemId();
        // Items without a position, and groups other than 1, 2 and 3, go to the base class.
        if(position != RecyclerView.NO_POSITION)
        {
            switch(item.getGroupId())
            {
                case groupWallpaper:
                    if(canSetWallpaper)
                    {
                        // Ask permission if necessary
                        permissionRequestCode = 2;
                        // Stored before any permission request so that applyWallpaper acts on this
                        // item whether permission comes now or later in
                        // onRequestPermissionsResult.
                        pendingMenuPosition = position;
                        if (ContextCompat.checkSelfPermission(Gallery215051.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery215051.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                // Show an explanation to the user; the permission is requested
                                // again when the user accepts it.
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        switch (which)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Uses permissionRequestCode, which is 2 here, so
                                                // the result arrives in the case 2 branch.
                                                ActivityCompat.requestPermissions(Gallery215051.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // Cancel operation
                                                break;
                                        }
                                    }
                                };

                                new AlertDialog.Builder(Gallery215051.this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            }
                            else
                            {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(Gallery215051.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        }
                        else
                        {
                            // Permission already granted; proceed with operation
                            applyWallpaper(pendingMenuPosition);
                        }
                    }
                    handled = true;
                    break;
                // Group 2 is consumed without any action.
                case groupSetAs:
                    handled = true;
                    break;
                case groupShare:
                    if(canShare)
                    {
                        // A null intent, from sharing off or a blank entry, is skipped rather than
                        // started.
                        Intent shareIntent = getShareIntent(position);
                        if(shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    handled = true;
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        }
        else
        {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register wallpaper receiver
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives for the whole
        // activity lifetime, including while it is stopped.
        registerReceiver(wallpaperReceiver, intentFilter);

        // The theme is resolved only while themeResId still holds its -1 default.
        if (themeResId == -1)
            themeResId = OptionsMenuHandler.resolveTheme(this);
        initLayout();

        LinearLayout linearLayout;

        recyclerView = findViewById(R.id.recycler);
        if(recyclerView != null)
        {
            WindowManager manager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            // The trial column width is a third of the shorter display side. For a 1000x1600
            // display it is min(333, 533) = 333.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the width does not divide evenly. For example, 1000
            // / 333 = 3, but 3 < 3.003, so the count becomes 4 and no column is wider than the
            // trial width.
            if(spanCount < (double)display.getWidth() / (double)columnWidth)
            {
                spanCount++;
            }
            // Recomputes the width so the columns fill the display: 1000 / 4 = 250. For 1080x1920,
            // min(360, 640) = 360 divides evenly, giving 3 columns of 360.
            columnWidth = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);
            switch(layoutType)
            {
                case 0:
                    layoutManager = new android.support.v7.widget.LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new android.support.v7.widget.GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new android.support.v7.widget.LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, columnWidth, this);
            if(layoutType == 1)
            {
                // Spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        linearLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.load(this, linearLayout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        // Unregister wallpaper receiver
        super.onDestroy();
        // Removes the receiver registered in onCreate so it does not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * onPause, onResume, onStart and onStop only delegate to MivorioActivity; the receiver is tied
     * to onCreate and onDestroy instead.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // An empty grantResults array means the request was cancelled, and nothing happens;
            // only a grant triggers applyWallpaper for pendingMenuPosition.
            case 2:
                // If request is cancelled, the result arrays are empty
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Permission was granted; set the wallpaper for the position stored in pendingMenuPosition
                    applyWallpaper(pendingMenuPosition);
                }
                break;

            default:
                // Other request codes are left to MivorioActivity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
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

}
