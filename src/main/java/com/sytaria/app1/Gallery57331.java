package com.sytaria.app1;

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

public class Gallery57331 extends AndromoActivity implements PhotoClickListener {
    // Feature flags to enable/disable options
    private static boolean SHARE_ENABLED = true;
    /**
     * Computed once, when the class is loaded, and shared by every instance and by the static
     * ThumbnailHolder.
     */
    private static boolean WALLPAPER_ENABLED = !DeviceCapabilities.isWallpaperUnsupported();

    int permissionRequestCode;

    private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();

    int themeIndex = -1; // Selected theme index
    private int selectedPosition;
    private int lastClickedPosition = -1;

    // Track whether a wallpaper change is pending (i.e. we're waiting for the system to tell us the change is complete)
    private boolean wallpaperPending = false;
    /**
     * The receiver is an inner class so that it can read and clear wallpaperPending on this
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    ThumbnailAdapter adapter;

    private int thumbnailSize = 0;  // The width and height for each thumbnail
    private int spanCount = 0;      // The number of thumbnails per row
    private int layoutType = 1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /** Copies a photo asset to external storage and returns a Uri to the new file for the Photo at the given position.
     *
     * @param position      The index of the photo to get
     * @param forWallpaper  True if the uri will be used for wallpaper, false to indicate a normal view/share operation
     *
     * @return A Uri object for the file on external storage, or null if no file location could be prepared.
     */
    private Uri prepareImageUri(int position, boolean forWallpaper) {
        String filename = getPhotoPath(position);
        File outputFile = null;

        //check to ensure we really have something
        if (filename != "") {
            //Extract file name and extension without path info
            Uri origUri = Uri.parse(filename);
            if (origUri != null) {
                String file = origUri.getLastPathSegment();
                String extension = file != null && file.contains(".") ? file.substring(file.lastIndexOf(".")) : "";

                // Wallpaper copies always use the base name "wallpaper" but keep the asset's own
                // extension.
                if (forWallpaper) {
                    // File will be used for wallpaper, use fixed name 'wallpaper'
                    if (file != null && file.contains(".")) {
                        extension = file.substring(file.lastIndexOf("."));
                        file = "wallpaper";
                    } else {
                        file = "wallpaper";
                        extension = ".jpg";  // Assume jpg wallpaper if we don't know the real extension
                    }
                } else if (file == null || "".equals(file)) {
                    // File will be used to view or share, use basic fixed name 'image' if it has no name of its own
                    file = "image";
                    extension = ".jpg";  // Assume .jpg image if we don't know the real extension
                }

                File pictureDir;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // Retrieve the appropriate pictures directory in Android 2.2+
                    pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Daily Hairstyle Designs");
                } else {
                    // Fall back to using an "App Name" subdirectory of the main directory on older versions
                    pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Daily Hairstyle Designs");
                }

                // If the pictures dir doesn't exist, try to create it
                if (!pictureDir.exists()) {
                    pictureDir.mkdirs();
                }

                // Generate a unique name for the file and get a Uri for it.  If we can't generate a name, don't copy the file.
                String fileUri = pictureDir.getAbsolutePath();
                if (fileUri != null) {
                    fileUri = uniqueFileUri(fileUri, file, extension);
                }

                // If we have a Uri location for a file, get the corresponding Android File object.
                Uri uri = null;
                if (fileUri != null) {
                    uri = Uri.parse(fileUri);
                    if (uri != null) {
                        outputFile = new File(uri.getPath());
                    }
                }

                // If we have a File object for a file, copy it to the external file location.
                if (outputFile != null) {
                    try {
                        AssetFileDescriptor photoFile = getResources().getAssets().openFd(filename);
                        copyAsset(photoFile, outputFile);

                        // Run the Android media file scan against the file so it's immediately available to other applications
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        // Asks the media scanner to index the new file so that other apps and the
                        // MediaStore lookup in setAsWallpaper can see it.
                        sendBroadcast(scanIntent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        outputFile.delete();
                    }
                }

                // The Uri is returned even when the copy threw, but the partial file is deleted.
                // setAsWallpaper checks that the file exists before inserting it into MediaStore.
                return uri;
            }
        }
        return null;
    }

    /**
     *
     * @param parentDir     Parent directory in which to create the file (i.e. the 'Pictures' directory)
     * @param baseFilename  The base file name with no extension, i.e. 'myimage'
     * @param extension     The filename extension, i.e. '.jpg'
     * @return              A string representing the Uri to a file that doesn't exist, with components composed from the given parent directory, file name and extension
     */
    private static String uniqueFileUri(String parentDir, String baseFilename, String extension) {
        String name = baseFilename + extension;
        File checkFile = new File(parentDir, name);
        int i = 0;

        // Find a unique Uri starting with the given filename.  Continue appending consecutive numbers to the filename until we find one that doesn't exist on external storage.
        while (checkFile.exists()) {
            i++;
            // The counter goes between the base name and the extension. If wallpaper.jpg exists,
            // wallpaper1.jpg is tried, then wallpaper2.jpg, and so on. Existing files are never
            // overwritten, so every call adds a new file to the pictures directory.
            name = baseFilename + i + extension;
            checkFile = new File(parentDir, name);
        }

        // parentDir is an absolute path, so Uri.parse of this string gives a file Uri whose
        // getPath is that same path again.
        return "file://" + parentDir + File.separator + name;
    }

    /**
     * Copies the given asset to the given file location.
     *
     * @param asset The AssetFileDescriptor containing the input file data to copy
     * @param outputFile The output File representing the destination on the device
     *
     * @throws java.io.IOException
     */
    private static void copyAsset(AssetFileDescriptor asset, File outputFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int read;

            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            // read returns -1 only at end of stream. Only the bytes actually read are written,
            // because the last chunk is usually shorter than the 8192-byte buffer.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // Rethrown after logging so that prepareImageUri skips the media scan for a file that
            // was not fully written.
            throw ex;
        } finally {
            // Clean up IO objects
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Returns a path to the Photo at the given index position in the Photo assets
     *
     * @param index The index position of the Photo
     * @return      The Photo path, or an empty String if the index is invalid.
     */
    private String getPhotoPath(int index) {
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery57331_photo_files);
        // The index must lie within Gallery57331_photo_files. Positions come from the thumbnail
        // list, which is built from Gallery57331_photo_index_files, so both arrays must hold the
        // same number of entries in the same order.
        String filePath = photoFiles[index];
        if (!"".equals(filePath)) {
            // The result is a path relative to the assets root, in the form expected by
            // AssetManager.open and openFd.
            return "Gallery57331/gallery_455327_385992_57331/" + filePath;
        } else {
            return "";
        }
    }

    /**
     * Sets the Photo at the given index position as the device's wallpaper.  On newer versions, this is done by launching the
     * system Set As... chooser.  On older versions without that capability, the wallpaper image is set silently without user
     * notification.
     *
     * @param index The index position of the Photo to set as the wallpaper
     */
    private void setAsWallpaper(int index) {
        if (WALLPAPER_ENABLED) {    // If wallpaper support is disabled, just ignore any wallpaper requests so we don't have to do a separate check.
            // From API 9, or when PermissionHelper allows it, the Set As chooser path is used.
            // Otherwise the asset is written straight to WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || PermissionHelper.isChooserPreferred()) {
                // Create a Set As... intent for the image, as a more user-friendly way of setting the image as the phone's wallpaper
                if (WALLPAPER_ENABLED) {
                    // Parse the uri for the image to set as the wallpaper.  If the image is a local resource, it's copied to local storage for processing.
                    String fileUri = getPhotoPath(index);
                    if (fileUri != "") {
                        // WALLPAPER_ENABLED is always true inside this branch, so the copy is made
                        // under the "wallpaper" name.
                        Uri uri = prepareImageUri(index, WALLPAPER_ENABLED);
                        File file = new File(uri.getPath());
                        String filePath = file.getAbsolutePath();
                        uri = null;

                        // The chooser is given a MediaStore content Uri rather than the file Uri.
                        // This first looks for an existing row whose DATA column matches the
                        // copied file's absolute path.
                        Cursor cursor = this.getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] { filePath }, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media. EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            // The media scan sent after the copy may not have indexed the file
                            // yet. In that case a minimal row holding only the path is inserted to
                            // get a content Uri.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);

                            uri = this.getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        // If no row was found or inserted, the request ends here with a failure
                        // message to the user.
                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // These grants let the app picked in the chooser open the content Uri.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooser);
                                // A successful launch ends the request. The direct
                                // WallpaperManager fallback below runs only when no activity can
                                // handle the chooser.
                                return;
                            } catch (ActivityNotFoundException ex) {
                                if(PermissionHelper.hasFallback()) {
                                    PermissionHelper.showFallback(this);
                                } else {
                                    try {
                                        if (fileUri != "") {
                                            Resources res = getResources();
                                            try {
                                                // The flag is raised before setStream because
                                                // setting the wallpaper triggers the
                                                // WALLPAPER_CHANGED broadcast that WallpaperReceiver
                                                // waits for. It is lowered again on failure so that
                                                // a later, unrelated change does not show the
                                                // success toast.
                                                wallpaperPending = true;
                                                InputStream input = res.getAssets().open(fileUri);

                                                WallpaperManager wpm = WallpaperManager.getInstance(this);
                                                try {
                                                    wpm.setStream(input);
                                                } finally {
                                                    input.close();
                                                }

                                                getActivityTitleForAnalytics();
                                            } catch (IOException ex1) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ex1) { }
                                }
                            }
                        } else {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                // Set the wallpaper image on older versions where there is no Set As... capability
                String fileUri = getPhotoPath(index);
                if (fileUri != "") {
                    Resources res = getResources();
                    try {
                        wallpaperPending = true;
                        InputStream input = res.getAssets().open(fileUri);

                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        try {
                            wpm.setStream(input);
                        } finally {
                            input.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Called when a photo is clicked to launch the detail activity for the Photo.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            // The detail activity class is looked up by name at run time. If it is not found, the
            // click silently does nothing.
            Class clazz = Class.forName("com.sytaria.app1.Gallery57331_Content");
            Intent intent = new Intent(this, clazz);
            // CLEAR_TOP reuses an existing detail activity in this task instead of stacking
            // another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail activity receives the adapter position under this key. It can be -1 if
            // the click came while the holder had no position.
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException ex) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // This title is used to identify the activity in analytics
        return getString(R.string.Gallery57331_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // This type is used to identify the activity in analytics
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return themeHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Handle context menu actions
        int index = item.getItemId();
        // The item id carries the adapter position given in onCreateContextMenu. -1 is
        // RecyclerView.NO_POSITION, meaning the holder had no position when the menu opened, so
        // the item is left to the superclass.
        if (index == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        // Group ids 1 (wallpaper) and 3 (share) must match those used in
        // ThumbnailHolder.onCreateContextMenu. Group 2 is consumed without any action.
        switch (item.getGroupId()) {
        case 1:
            // Handle 'Set as wallpaper' included only if wallpaper support is enabled
            if (WALLPAPER_ENABLED) {
                // Set the photo at the clicked index as the device's wallpaper.
                permissionRequestCode = 2;
                selectedPosition = index;
                // Storage write permission is required because the wallpaper path copies the asset
                // into the public Pictures directory before handing it on.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Display a rationale for the permission change and re-request it if the user makes that decision
                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery57331.this,
                                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Declining leaves the permission unrequested, and no
                                        // wallpaper is set.
                                        break;
                                }
                            }
                        };

                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                        builder
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, listener)
                            .setNegativeButton(android.R.string.cancel, listener)
                            .create()
                            .show();
                    } else {
                        // Request the permission immediately.
                        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                    }
                } else {
                    setAsWallpaper(selectedPosition);
                }
            }
            break;
        case 2:
            break;
        case 3:
            // Handle "Share" action included only if sharing support is enabled
            if (SHARE_ENABLED) {
                if (SHARE_ENABLED) {
                    // Create a share intent
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // The type is always image/jpeg, whatever the asset's real extension.
                    shareIntent.setType("image/jpeg");

                    String fileUri = getPhotoPath(index);
                    if (fileUri != "") {
                        // Create a content Uri for the image to share
                        String uri = "content://com.sytaria.app1.provider.FileAssetProvider/" + fileUri;
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));

                        // Create the Intent chooser using the title
                        String title = getString(R.string.share_using);
                        shareIntent = Intent.createChooser(shareIntent, title);
                    } else {
                        shareIntent = null;
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
            }
            break;
        default:
            return super.onContextItemSelected(item);
        }

        // True marks the item as handled, including group 2, which does nothing.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver stays registered for the activity's whole lifetime, so the toast can still
        // appear after the user returns from another screen. It must stay paired with the
        // unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        // Store the saved theme index so it won't change during rotations
        if (themeIndex == -1)  {
            themeIndex = AppSettings.getThemeIndex(this);
        }

        // Set the title for the activity if necessary
        setToolbarTitle(R.string.Gallery57331_activity_title);

        // Get the RecyclerView and bind the adapter with a onItemClick listener
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Worked example for a 1920x1080 landscape display: min(640, 360) gives 360, and 1920
            // / 360 gives 5 columns with a remainder.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;

            double trueSpans = (double)display.getWidth() / thumbnailSize;
            // A remainder means the columns would leave a gap at the right edge, so one more
            // column is added. In the example, 5.33 is above 5, so there are 6 columns.
            if (spanCount < trueSpans) {
                spanCount++;
            }
            // The width is then shared exactly among the columns, which shrinks each thumbnail. In
            // the example, 1920 / 6 gives 320. On a 1080x1920 portrait display the split is
            // already exact: 3 columns of 360.
            thumbnailSize = display.getWidth() / spanCount;

            // The item count comes from a fixed resource array and every cell has the thumbnail's
            // size, so the RecyclerView's size does not depend on its contents.
            recyclerView.setHasFixedSize(true);

            // Set the LayoutManager based on the prefs.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // Prepare the adapter for the Views.
            adapter = new ThumbnailAdapter(this, thumbnailSize, this);

            // Add space between the items for the GridLayoutManager.
            if (layoutType == 1) {
                // Spacing is only added for the grid; a linear list gets none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            // Finish by setting the Adapter.
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adView = findViewById(R.id.contentAdLayout);
        // Ads are loaded here and again in onDelayedAdLoad, into the same container.
        AdLoader.loadAd(this, adView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adView = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was not registered throws, so this must stay matched with
        // the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        case 2:
            // grantResults is empty when the request is cancelled. Only an explicit grant
            // continues to setAsWallpaper; a denial does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(selectedPosition);
            }
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * The Adapter for the RecyclerView of photo thumbnails.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;

        String[] photoFiles;
        int photoFilesArrayId = R.array.Gallery57331_photo_index_files;
        Resources resources;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        /**
         * Creates a new ThumbnailAdapter containing the thumbnails to display in the RecyclerView.
         *
         * @param context       The Activity context.
         * @param thumbnailSize The height and width in pixels of each thumbnail to display.
         * @param listener      The callback for the PhotoClickListener.
         */
        public ThumbnailAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
            if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
                // Thumbnails use Gallery57331_photo_index_files under the same asset folder that
                // getPhotoPath uses for full photos.
                String fileName = "Gallery57331/gallery_455327_385992_57331/" + photoFiles[position];
                ThumbnailLoadTask loadTask = new ThumbnailLoadTask(thumbnailHolder.thumbnail, fileName);

                // The tag records which file this view is waiting for. It is cleared when the
                // cache returns the image immediately.
                thumbnailHolder.thumbnail.setTag(fileName);
                BitmapDrawable image = imageLoader.loadDrawable(fileName, loadTask);
                // A null result means the image was not cached. loadTask is left to fill the view
                // later.
                if (image != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(image);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Each holder is given the size computed once in onCreate, so all cells stay uniform.
            return new ThumbnailHolder(v, thumbnailSize, clickListener);
        }

        /**
         * The ViewHolder for the RecyclerView Items.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            /**
             * Creates a new ThumbnailHolder containing a single photo thumbnail image to display in the RecyclerView
             *
             * @param itemView      The View containing the thumbnail to display.
             * @param thumbnailSize The height and width in pixels of the thumbnail to display.
             * @param listener      The callback for the PhotoClickListener.
             */
            public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
                super(itemView);

                clickListener = listener;
                itemView.setOnClickListener(this);
                // A context menu is attached only when at least one of its options is enabled.
                if (WALLPAPER_ENABLED || SHARE_ENABLED) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // Set the thumbnail image for the view.
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Manually lay out the item views, so the ImageViews can have uniform sizes.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition returns -1 if the holder is being laid out or removed.
                    // That value is passed to onItemClick unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(android.view.ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int index = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (WALLPAPER_ENABLED) {
                    // The adapter position is stored as the item id and the action as the group
                    // id. onContextItemSelected relies on both.
                    menu.add(1, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (SHARE_ENABLED) {
                    menu.add(3, index, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Responds to system WALLPAPER_CHANGED messages by displaying a status notification.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Listen for WALLPAPER_CHANGED messages from the system and display an "OK" message if there was a wallpaper change pending.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
