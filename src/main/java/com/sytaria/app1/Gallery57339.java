package com.sytaria.app1;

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

public class Gallery57339 extends AndromoActivity implements PhotoClickListener {

    private static boolean canShare = true;

    /**
     * Static, so it is evaluated once per process and shared with ThumbnailViewHolder.
     */
    private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();

    /** Theme helper used to get theme-related values for this activity */
    private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();

    /** Theme index read from the app settings when the activity is created */
    int themeIndex = -1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;

    int storagePermissionRequestCode;
    private int lastPosition = -1;

    private int itemWidth = 0;
    private int columnCount = 0;

    /** Whether this activity shows a grid of images (1), or a list of items (0) */
    private int layoutType = 1;

    /**
     * Called when a photo in the index is clicked.
     * @param position The zero-based position of the photo in the photo index grid.
     */
    @Override
    public final void onItemClick(int position) {
        /* Start the detail activity */
        try {
            String className = "com.sytaria.app1.Gallery57339_Content";
            // The detail activity is loaded by name. If the class is missing, the click does
            // nothing.
            Intent intent = new Intent(this, Class.forName(className));
            // Add the FLAG_ACTIVITY_CLEAR_TOP flag which will finish any activity that is already running above this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Pass along the position of the photo to the detail activity.
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) { }
    }

    /**
     * Returns the activity title that should be used for analytics.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery57339_activity_title);
    }

    /**
     * Returns the activity type identifier that should be sent to analytics.
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Returns whether the activity handles a custom window color.
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Returns the class names of the activities in the parent chain.
     * @return the class names of the activities in the parent chain.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Returns whether the activity is a detail activity.
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Returns whether the parent activity can be reached.
     */
    @Override
    protected boolean isParentReachable () {
        // The parent is reachable only under the material theme style.
        return themeHelper.isParentReachable(this, "material");
    }

    /**
     * Returns whether the activity has a Toolbar layout.
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Called to create the options menu.
     * @param menu The options menu to create.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called when a menu item on the context menu has been selected.
     * @param item The menu item that was selected.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int position = item.getItemId();
        // The menu item id carries the adapter position of the long-pressed thumbnail (see
        // onCreateContextMenu). -1 is RecyclerView.NO_POSITION, so there is no photo to act on and
        // the base class handles the item.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        final int groupId = item.getGroupId();
        // Group ids must match the ones used in ThumbnailViewHolder.onCreateContextMenu: 1 is set
        // as wallpaper and 3 is share. Group 2 is never added by the holder.
        switch (groupId) {
            case 1:
                // Set the photo as the wallpaper.
                if (canSetWallpaper) {
                    // This request code must match the value checked in
                    // onRequestPermissionsResult, or a granted permission will not lead to the
                    // wallpaper being set.
                    storagePermissionRequestCode = 2;
                    // The permission callback gets no position, so it is kept here and read back
                    // by onRequestPermissionsResult. A later long-press overwrites it before any
                    // earlier request's result arrives.
                    selectedPosition = position;

                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        // If the user has previously denied the request, show explanation dialog.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            final String message = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener permissionRequestListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery57339.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // Take no action.
                                            break;
                                    }
                                }
                            };

                            // Build and show the dialog
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, permissionRequestListener).setNegativeButton(android.R.string.cancel, permissionRequestListener).create().show();

                            // Don't attempt to set the wallpaper in this method call - the dialog's button callback will request the permission.
                            return true;
                        } else {
                            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);

                            // Don't attempt to set the wallpaper in this method call - the callback of the permission request will handle that.
                            return true;
                        }
                    }

                    // This is reached only when the storage permission is already granted.
                    // Otherwise one of the branches above returns and the permission callback
                    // continues the flow.
                    this.applyWallpaper(selectedPosition);
                }
                return true;
            case 2:
                // No action for this group.
                return true;
            case 3:
                // Share the photo with the selected application.
                if (canShare) {
                    Intent shareIntent = getShareIntent(position);
                    if (shareIntent != null) {
                        this.startActivity(shareIntent);
                        return true;
                    }
                }
                return true;
            default:
                // Pass up the menu to the base activity
                return super.onContextItemSelected(item);
        }
    }

    private int selectedPosition;

    /**
     * Returns a chooser intent that shares the photo at the specified position, or null if there is none.
     * @param position The position of the photo.
     */
    private Intent getShareIntent(int position) {
        if (canShare) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/jpeg");
            String assetPath = this.getPhotoPath(position);
            // An empty path means no photo at this position, so null is returned and nothing is
            // shared.
            if (assetPath != "") {
                // The photo is served from the assets through the app's FileAssetProvider, with
                // the asset path appended to the authority.
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.sytaria.app1.provider.FileAssetProvider/" + assetPath));
                return Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Returns the asset path of the photo at the specified position, or an empty string if there is none.
     * @param position The position of the photo.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery57339_photo_files);
        // position must be a valid index into the photo_files array. This array must list photos
        // in the same order as the index array the adapter shows, or actions hit a different photo
        // than the one tapped.
        if (!"".equals(photoFiles[position])) {
            return "Gallery57339/gallery_455327_385992_57339/" + photoFiles[position];
        }
        return "";
    }

    /**
     * Applies the photo at the specified position as wallpaper.
     * @param position The position of the photo.
     */
    @SuppressWarnings("deprecation")
    private void applyWallpaper(int position) {
        /* Set the photo as the wallpaper. */
        if (canSetWallpaper) {
            // Only on builds older than Gingerbread without attach-data support is the asset
            // written directly as wallpaper. All other builds export the photo and let the user
            // pick an app.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.isChooserPreferred()) {
                String assetPath = this.getPhotoPath(position);
                if (assetPath != "") {
                    // Apply the photo directly from the asset
                    try {
                        // Set before setStream so the WALLPAPER_CHANGED receiver shows the success
                        // toast. It is cleared on failure so a later, unrelated change shows
                        // nothing.
                        this.wallpaperChangePending = true;
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        InputStream assetStream = getResources().getAssets().open(assetPath);
                        try {
                            wallpaperManager.setStream(assetStream);
                        } finally {
                            assetStream.close();
                        }
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperChangePending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (canSetWallpaper) {
                    String assetPath = this.getPhotoPath(position);
                    if (assetPath == "") {
                        return;
                    }
                    // The asset is copied to public storage first, because MediaStore, and so the
                    // chooser, can only refer to a real file.
                    Uri photoExportUri = this.exportPhotoToPictures(position, canSetWallpaper);
                    File photoExportFile = new File(photoExportUri.getPath());
                    String photoExportPath = photoExportFile.getAbsolutePath();

                    // Get the actual URI of the photo file.
                    Uri contentUri;
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{photoExportPath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (photoExportFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, photoExportPath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        // With no file and no row, nothing is launched and the failure is shown.
                        contentUri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    // Attach the photo to the wallpaper intent so the user can select an application.
                    if (contentUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The receiving app gets temporary access to the content URI through these
                        // flags, instead of needing storage permission of its own.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        this.getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // Fallback when no app handles ACTION_ATTACH_DATA: either the helper
                            // handles it, or the asset stream is written straight to
                            // WallpaperManager.
                            if (PermissionHelper.hasFallback()) {
                                PermissionHelper.showFallback(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            this.wallpaperChangePending = true;
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            InputStream assetStream = getResources().getAssets().open(assetPath);
                                            try {
                                                wallpaperManager.setStream(assetStream);
                                            } finally {
                                                assetStream.close();
                                            }
                                            this.getActivityTitleForAnalytics();
                                        } catch (IOException ioe) {
                                            this.wallpaperChangePending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException npe) { }
                            }
                        }
                    } else {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Exports a photo to external storage.
     *
     * @param position The zero-based index of the photo in the photo index to export.
     * @param isForWallpaper Whether this photo will be used as a wallpaper
     *
     * @return The file URI of the exported photo.
     */
    private Uri exportPhotoToPictures(int position, boolean isForWallpaper) {
        String assetPath = this.getPhotoPath(position);
        if (assetPath == "") {
            return null;
        }

        Uri uri = Uri.parse(assetPath);
        if (uri != null) {
            // Extract extension from asset path.
            String fileName = uri.getLastPathSegment();
            // Keeps the dot, e.g. "a/b/photo.png" gives ".png". A file name without a dot gives
            // "".
            String fileExtension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
            String fileNameBase = fileName;

            // For wallpapers the base name is always "wallpaper" with the asset's extension, e.g.
            // "photo.png" becomes "wallpaper.png". uniqueFileUri then picks "wallpaper1.png" and
            // so on if that name exists.
            if (isForWallpaper && fileName != null && fileName.contains(".")) {
                fileNameBase = "wallpaper";
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
            } else if (isForWallpaper) {
                fileNameBase = "wallpaper";
                fileExtension = ".jpg";
            } else if (fileName == null || "".equals(fileName)) {
                fileNameBase = "image";
                fileExtension = ".jpg";
            }

            File toExternalStorageDirectory;
            // From Froyo on, the public Pictures directory is used. Older builds build the same
            // "Pictures" path under the storage root by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                toExternalStorageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Daily Hairstyle Designs");
            } else {
                toExternalStorageDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Daily Hairstyle Designs");
            }

            // Create the directory if it doesn't exist already.
            if (!toExternalStorageDirectory.exists()) {
                //noinspection ResultOfMethodCallIgnored
                toExternalStorageDirectory.mkdirs();
            }

            String outputDirPath = toExternalStorageDirectory.getAbsolutePath();
            if (outputDirPath != null) {
                outputDirPath = uniqueFileUri(outputDirPath, fileNameBase, fileExtension);
                Uri outputFileUri = null;
                File outputFile = null;

                if (outputDirPath != null) {
                    outputFileUri = Uri.parse(outputDirPath);
                    if (outputFileUri != null) {
                        outputFile = new File(outputFileUri.getPath());
                    }
                }

                if (outputFile != null) {
                    try {
                        // Export the file
                        AssetManager assetManager = this.getResources().getAssets();
                        AssetFileDescriptor inputFileDescriptor = assetManager.openFd(assetPath);
                        copyAssetToFile(inputFileDescriptor, outputFile);

                        // Add the file to the system media store
                        Intent mediaStoreScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputFileUri);
                        this.sendBroadcast(mediaStoreScan);

                        return outputFileUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        outputFile.delete();
                    }
                }

                return outputFileUri;
            }
        }

        return null;
    }

    /**
     * Returns a unique file URI based on the specified parameters.
     *
     * @param path The path of the directory to which the file will be written.
     * @param fileNameBase The base name of the file without extension.
     * @param fileExtension The extension of the file.
     *
     * @return A unique file URI based on the specified parameters.
     */
    private static String uniqueFileUri(String path, String fileNameBase,
            String fileExtension) {
        String outputPath = path;
        String index = "";

        File outputFile = new File(outputPath, fileNameBase + index + fileExtension);
        int i = 0;
        // Tries "name.ext", then "name1.ext", "name2.ext", and so on until the name is free.
        // Existing files are never overwritten.
        while (outputFile.exists()) {
            i++;
            index = Integer.toString(i);
            outputFile = new File(outputPath, fileNameBase + index + fileExtension);
        }

        return "file://" + path + File.separator + outputFile.getName();
    }

    /**
     * Copies an asset to a file.
     *
     * @param inputFileDescriptor The asset from which to read the data to copy.
     * @param outputFile The file to which to write the asset data.
     */
    private static void copyAssetToFile(AssetFileDescriptor inputFileDescriptor, File outputFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(inputFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // Rethrown so exportPhotoToPictures skips the media scan for a file that was not fully
            // written.
            throw ioe;
        } finally {
            // Errors while closing are also rethrown to the caller.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Called when the back button is pressed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Called when activity is first created.
     * @param savedInstanceState Bundle containing the previous state of the activity, if any
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
        // receiver leaks or unregistering throws.
        registerReceiver(wallpaperChangeReceiver, intentFilter);

        // -1 means the theme index was not set yet, so it is taken from the app settings.
        if (this.themeIndex == -1) {
            this.themeIndex = AppSettings.getThemeIndex(this);
        }

        // Set the actionbar title.
        this.setToolbarTitle(R.string.Gallery57339_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            // A thumbnail is one third of the shorter screen side. The column count is width
            // divided by that, rounded up, and the width is then re-split evenly across the
            // columns. E.g. 1920x1080: 360 px, 1920/360 = 5.33 gives 6 columns of 320 px.
            // 1080x1920: 360 px, exactly 3 columns.
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth()/itemWidth;
            if (columnCount < ((double)display.getWidth())/itemWidth) {
             columnCount++;
            }
            itemWidth = display.getWidth()/columnCount;

            recyclerView.setHasFixedSize(true);

            // Any value other than 1 falls through to the single-column list.
            switch (layoutType) {
                default:
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // itemWidth becomes both the width and the height of every thumbnail.
            photoAdapter = new PhotoAdapter(this, itemWidth, this);

            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(Gallery57339.this, 4.0f));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        // Show the native mobile ads (if applicable)
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    private boolean wallpaperChangePending = false;

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only wallpaper changes started by this activity are confirmed. Broadcasts for other
            // changes are ignored.
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperChangePending = false;
            }
        }
    }

    /**
     * Called when the ads can be loaded after a delay.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Show the native mobile ads (if applicable)
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    /**
     * Called when this activity is no longer in use.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        this.unregisterReceiver(wallpaperChangeReceiver);
    }

    /**
     * Called when an option on the options menu has been selected.
     * @param item The MenuItem that was selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Paused activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Called with the result of a permission request.
     * @param requestCode The integer request code originally supplied to requestPermissions.
     * @param permissions The requested permissions.
     * @param grantResults The grant results for the corresponding permissions which is either PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // 2 is the code set in onContextItemSelected for the wallpaper action. Other codes belong
        // to the base activity.
        if (requestCode == 2) {
            // An empty result array counts as a denial, so nothing happens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted - the user wants to set the wallpaper.
                this.applyWallpaper(selectedPosition);
            }
        } else {
            super.onRequestPermissionsResult (requestCode, permissions, grantResults);
        }
    }

    /**
     * Resumed activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Started activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stopped activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Inflates the widgets in this activity.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        /** The resource id of the array resource containing the paths of the images displayed in this index. */
        int photoFilesResId = R.array.Gallery57339_photo_index_files;
        Resources resources;
        String[] photoFiles;

        /** The size in pixels of the thumbnail (width and height) */
        private int thumbnailSize;

        private ImageCache imageCache = null;

        /** The click listener that is notified of thumbnail clicks. */
        private PhotoClickListener itemClickListener;

        public PhotoAdapter(Context context, int itemWidth, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);

            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            thumbnailSize = itemWidth;

            this.itemClickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                // Load the thumbnail asynchronously.
                final String thumbnailPath = "Gallery57339/gallery_455327_385992_57339/" + photoFiles[position];
                ThumbnailLoadTask thumbnailLoadTask = new ThumbnailLoadTask(viewHolder.thumbnail, thumbnailPath);
                // The tag records which path this view is waiting for. It is cleared when the
                // cached drawable can be shown immediately.
                viewHolder.thumbnail.setTag(thumbnailPath);
                final BitmapDrawable cachedThumbnail = this.imageCache.loadDrawable(thumbnailPath, thumbnailLoadTask);

                if (cachedThumbnail != null) {
                    viewHolder.thumbnail.setImageDrawable(cachedThumbnail);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(itemView, this.thumbnailSize, this.itemClickListener);
        }

        /**
         * A Holder for the thumbnail of a photo in the index.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener itemClickListener;

            public ThumbnailViewHolder(View itemView, int thumbnailSize, PhotoClickListener contentClickListener) {
                super(itemView);

                this.itemClickListener = contentClickListener;
                itemView.setOnClickListener(this);

                // The long-press menu is only registered when at least one of its two actions is
                // enabled.
                if (Gallery57339.canSetWallpaper || Gallery57339.canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View v) {
                if (itemClickListener != null) {
                    // May be RecyclerView.NO_POSITION (-1) during layout changes. It is passed on
                    // unchanged.
                    final int position = getAdapterPosition();
                    itemClickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position is stored as the menu item id. onContextItemSelected reads
                // it back from there.
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group 1: set as wallpaper
                if (Gallery57339.canSetWallpaper) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                // Group 3: share
                if (Gallery57339.canShare) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
