/*
 * Shows the photos bundled as app assets in a scrolling grid, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. PhotoGridAdapter
 * lists thumbnails from a string-array resource, and each ThumbnailHolder passes taps to
 * onItemClick and builds the context menu; onContextItemSelected reads that menu back through its
 * group and item ids. Setting a wallpaper first needs the write-storage permission, so the
 * position is parked in pendingPosition until onRequestPermissionsResult calls setAsWallpaper.
 * setAsWallpaper either streams the asset straight to WallpaperManager or copies it into public
 * Pictures and hands a MediaStore Uri to a chooser. The wallpaperPending flag links a direct set
 * to the success toast shown by the receiver, which onCreate registers and onDestroy unregisters.
 */
package com.sytaria.app1;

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
 * Activity that hosts the thumbnail grid and also acts as the grid's click listener, so taps from
 * every ThumbnailHolder land in onItemClick here.
 */
public class Gallery57332 extends AndromoActivity implements PhotoClickListener {

    /**
     * Static because the static nested ThumbnailHolder reads it when deciding whether to attach a
     * context menu and which entries to add.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once, when the class loads; it gates the wallpaper menu entry, the wallpaper case
     * in onContextItemSelected and setAsWallpaper itself.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

    /**
     * -1 marks "not yet read"; onCreate replaces it with the stored theme index only while it
     * still holds -1.
     */
    int themeIndex = -1;
    private int selectedPosition = -1;

    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on failure or
     * by the receiver, so the success toast appears once per direct set and not for wallpaper
     * changes made some other way.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

    /**
     * Both values are derived from the display size in onCreate; itemWidth becomes the square
     * thumbnail size passed to the adapter.
     */
    private int itemWidth = 0;
    private int columnCount = 0;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Only 1 adds the spacing decoration in onCreate; 0 and any other value fall back to a
     * single-column LinearLayoutManager.
     */
    private int layoutType = 1; // 0 = list, 1 = grid
    PhotoGridAdapter adapter;

    private static AndromoActivity.ThemeHelper navigationChecker = new AndromoActivity.ThemeHelper();

    // Photo files for saving to gallery
    private Uri copyPhotoToGallery(int index, boolean sendingToWallpaper) {
        Uri photoFileUri = null;
        String photoFile = getAssetPath(index);

        // Attempt to save photo file to gallery
        File newCopy = null;
        if (!"".equals(photoFile)) {
            photoFileUri = Uri.parse(photoFile);

            if (photoFileUri != null) {

                String photoFilename = photoFileUri.getLastPathSegment();
                // Takes everything from the last dot on, so "beach.photo.png" gives ".png" and a
                // name without a dot gives "".
                String extension = photoFilename != null && photoFilename.contains(".") ? photoFilename.substring(photoFilename.lastIndexOf(".")) : "";

                // For wallpaper copies the base name is always replaced and only the extension
                // kept: "beach.png" becomes "wallpaper.png", and a dotless name becomes
                // "wallpaper.jpg".
                if (sendingToWallpaper) {
                    if (photoFilename == null || !photoFilename.contains(".")) {
                        photoFilename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = photoFilename.substring(photoFilename.lastIndexOf("."));
                        photoFilename = "wallpaper";
                    }
                } else {
                    if (photoFilename == null || "".equals(photoFilename)) {
                        photoFilename = "image";
                        extension = ".jpg";
                    }
                }

                File galleryDirectory;
                // getExternalStoragePublicDirectory exists only from API 8, so older builds
                // assemble the same Pictures path by hand.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    galleryDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),  File.separator + "Daily Hairstyle Designs");
                } else {
                    galleryDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Daily Hairstyle Designs");
                }

                // mkdirs also creates any missing parent directories, so the copy below has a
                // folder to land in.
                if (!galleryDirectory.exists()) {
                    galleryDirectory.mkdirs();
                }

                String newPath = galleryDirectory.getAbsolutePath();
                if (newPath != null) {
                    newPath = buildUniqueFilePath(newPath, photoFilename, extension);
                }
                if (newPath != null) {
                    photoFileUri = Uri.parse(newPath);
                    if (photoFileUri != null) {
                        newCopy = new File(photoFileUri.getPath());
                    }
                } else {
                    photoFileUri = null;
                }

                if (newCopy != null) {

                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package. For a compressed asset it throws a FileNotFoundException, which
                        // the IOException catch handles.
                        AssetFileDescriptor sourceToCopy = getResources().getAssets().openFd(photoFile);

                        copyStream(sourceToCopy, newCopy);

                        // The scanner broadcast makes the new file show up in gallery apps and
                        // gives it a MediaStore row, which setAsWallpaper later looks up by path.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoFileUri);
                        sendBroadcast(mediaScanIntent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        newCopy.delete();
                    }

                }

            }
        }
        return photoFileUri;
    }

    private static String buildUniqueFilePath(final String directory, final String filename, final String extension) {

        int duplicateFileCount = 0;
        String newFilename = filename + extension;
        File newFile = new File(directory, newFilename);

        while (newFile.exists()) {
            duplicateFileCount++;
            newFilename = filename + duplicateFileCount + extension;
            newFile = new File(directory, newFilename);
        }

        return "file://" + directory + File.separator + newFilename;
    }

    /**
     * Copies in 8 KB chunks through buffered streams and closes both streams in finally. Any
     * IOException is logged and rethrown so copyPhotoToGallery can delete the partial file.
     */
    private static void copyStream(final AssetFileDescriptor source, final File dest) throws IOException {

        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int bytesRead;

            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Get photo file from assets
    private String getAssetPath(int index) { // Returns gallery image path from assets

        // The index must be within the photo_files array. Positions come from the thumbnail grid,
        // which counts a different array, so both arrays must list the same photos in the same
        // order.
        final Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery57332_photo_files);

        String photoName = photoFiles[index];
        // An empty entry is returned as "" without the folder prefix; every caller treats "" as
        // "no photo here" and skips its work.
        if (!"".equals(photoName)) {
            photoName = "Gallery57332/gallery_455327_385992_57332/" + photoFiles[index];
        }

        return photoName;
    }

    // Android wallpaper
    private void setAsWallpaper(int index) {

        if (!wallpaperEnabled) {
            return; // Exit if wallpaper setting is disabled
        }

        // Direct route: on platforms before API 9, unless PermissionHelper prefers a chooser, the
        // asset stream goes straight to WallpaperManager with no copy and no MediaStore row.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.isChooserPreferred()) {

            String photoFile = getAssetPath(index);
            if (!"".equals(photoFile)) {

                try {
                    // Raised before setStream so the WALLPAPER_CHANGED broadcast that follows
                    // finds it set; the catch lowers it again because no broadcast will come.
                    wallpaperPending = true;
                    final Resources res = getResources();
                    InputStream toSet = res.getAssets().open(photoFile);
                    final WallpaperManager manager = WallpaperManager.getInstance(this);
                    try {
                        manager.setStream(toSet);
                    } finally {
                        toSet.close();
                    }

                    getActivityTitleForAnalytics();

                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }

            }

        } else if (wallpaperEnabled) {

            String photoFile = getAssetPath(index);
            if (!"".equals(photoFile)) {

                // The chooser route needs a file other apps can read, so the asset is first copied
                // to public Pictures under a unique "wallpaper" name.
                final Uri photoFileUri = copyPhotoToGallery(index, wallpaperEnabled);

                File toSetFile = new File(photoFileUri.getPath());
                final String path = toSetFile.getAbsolutePath();

                final ContentResolver resolver = getContentResolver();
                // Reuses the MediaStore row whose DATA column equals the copy's path. If none
                // exists yet but the file does, a row is inserted. A null Uri means no intent is
                // sent at all, and the failure is shown.
                final Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { path }, null);
                Uri toSetUri = null;
                // Reuses the _ID of the first matching row and builds a content Uri such as
                // EXTERNAL_CONTENT_URI plus "/42" from it.
                if (cursor != null && cursor.moveToFirst()) {
                    final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    toSetUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (toSetFile.exists()) {
                    final ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, path);

                    toSetUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (toSetUri != null) {

                    // ACTION_ATTACH_DATA with an image type is the standard "use as" request. The
                    // grant flags let whichever app is chosen open the MediaStore Uri.
                    Intent toSetIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    toSetIntent.setDataAndType(toSetUri, "image/*");
                    toSetIntent.putExtra("mimeType", "image/*");
                    toSetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    final Intent chooserIntent = Intent.createChooser(toSetIntent, getString(R.string.set_as_chooser_title));
                    // The chooser is started as a new task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);
                    } catch (final ActivityNotFoundException e) {
                        // Reached when no app can handle the chooser. PermissionHelper may offer
                        // its own fallback; otherwise the photo is set directly, the same way as
                        // the first branch.
                        if (PermissionHelper.hasFallback()) {
                            PermissionHelper.showFallback(this);
                        } else {
                            try {
                                if (!"".equals(photoFile)) {

                                    try {
                                        wallpaperPending = true;
                                        final Resources res = getResources();
                                        InputStream toSetDirect = res.getAssets().open(photoFile);
                                        final WallpaperManager manager = WallpaperManager.getInstance(this);
                                        try {
                                            manager.setStream(toSetDirect);
                                        } finally {
                                            toSetDirect.close();
                                        }

                                        getActivityTitleForAnalytics();

                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }

                                }
                            } catch (final NullPointerException e2) {
                                // ignore
                            }
                        }
                    }

                } else {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }

            }

        }
    }

    /**
     * Opens the detail activity, looked up by class name, with the tapped position in
     * "index_position". CLEAR_TOP brings an existing instance forward instead of stacking a new
     * one, and a missing class makes the tap do nothing.
     */
    @Override // Handle photo thumbnail tap event
    public final void onItemClick(final int position) {

        Intent intent;
        try {

            intent = new Intent(this, Class.forName("com.sytaria.app1.Gallery57332_Content"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityLauncher.start(this, intent);

        } catch (ClassNotFoundException e) {
            // Content activity class not found
        }

    }

    /**
     * Screen title reported to analytics. The same string is also the toolbar title set in
     * onCreate.
     */
    @Override // Data for analytics
    protected String getActivityTitleForAnalytics() { return getString(R.string.Gallery57332_activity_title); }

    @Override // Data for analytics
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Names of the parent activities, read from the activity_000_classes array resource.
     */
    @Override
    public String[] getParentClassNamesArray() {
        final Resources res = getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override // Check if up navigation allowed for theme
    protected boolean isParentReachable() {
        // Up navigation depends on the ThemeHelper check, run against the "material" theme name.
        return navigationChecker.isParentReachable(this, "material");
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
    public boolean onContextItemSelected(final MenuItem item) {
        // onCreateContextMenu stores the adapter position as the item id, and the group id selects
        // the action: 1 is wallpaper and 3 is share.
        final int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {

                        // The request code and position are saved before any permission request,
                        // because the grant arrives later in onRequestPermissionsResult, which
                        // then resumes with pendingPosition.
                        permissionRequestCode = 2;
                        pendingPosition = position;

                        int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) { // Not granted

                            // When Android asks for a rationale, a dialog explains the request
                            // first; only the positive button goes on to request permission, and
                            // cancel leaves the photo unset.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                final String fileSavePermissionRequest = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener permissionRequestListener;
                                permissionRequestListener = new DialogInterface.OnClickListener() {
                                    @Override public final void onClick(final DialogInterface dialog, final int which) {
                                        if (which != DialogInterface.BUTTON_POSITIVE) return;
                                        ActivityCompat.requestPermissions(Gallery57332.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                };

                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(fileSavePermissionRequest).setPositiveButton(android.R.string.ok, permissionRequestListener).setNegativeButton(android.R.string.cancel, permissionRequestListener).create().show();
                                return true;

                            } else {

                                // Request permission
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                                return true;

                            }

                        } else { // Granted

                            // Permission is already held, so the wallpaper is set at once without
                            // a round trip through onRequestPermissionsResult.
                            setAsWallpaper(pendingPosition); // Attempt to set wallpaper

                        }

                    }

                    return true;
                // Group 2 is consumed without doing anything; ThumbnailHolder adds items only in
                // groups 1 and 3.
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {

                        Intent shareIntent = null;

                        if (shareEnabled) {

                            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            String shareImage = getAssetPath(position);
                            if (!"".equals(shareImage)) {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + "com.sytaria.app1.provider.FileAssetProvider" + "/" + shareImage));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }

                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }

                    }

                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        final IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

        // Set the theme index if not previously set
        if (themeIndex == -1) {
            // Only the first creation reads the stored theme index. A value set beforehand is
            // kept.
            themeIndex = AppSettings.getThemeIndex(this);
        }

        setToolbarTitle(R.string.Gallery57332_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Picks the smallest column count that keeps a tile no wider than a third of the
            // shorter screen side, then widens tiles to fill the row. On a 1000x1600 display:
            // min(333, 533) = 333, 1000 / 333 = 3, and 3 < 3.003 gives 4 columns.
            itemWidth = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
            columnCount = display.getWidth() / itemWidth;
            if (columnCount < ((double)display.getWidth() / itemWidth)) {
                columnCount++;
            }

            // Continuing that example: 1000 / 4 = 250 px square tiles. On 1080x1920 the count
            // stays 3 and the tiles are 360 px.
            itemWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoGridAdapter(this, itemWidth, this);

            if (layoutType == 1) {
                // Spacing is added only between grid cells; the list layout gets no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);

        }

        // Ad layout
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Repeats the ad load from onCreate when the base activity signals a delayed load.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);

    }

    /**
     * Position saved by onContextItemSelected while the storage permission request is pending.
     */
    private int pendingPosition;
    int permissionRequestCode;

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
                // Only a granted first result resumes the wallpaper action; a denial or an empty
                // result from a cancelled request does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition); // Attempt to set wallpaper
                }
                return;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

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
     * Inner, not static, because it reads and clears the activity's wallpaperPending flag;
     * wallpaper changes that arrive while the flag is down are ignored.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                wallpaperPending = false;
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Static, so it keeps no reference to the activity; the context and click listener are passed
     * in instead, and thumbnails come from the photo_index_files array.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {

        private ImageCache imageCache = null;
        private int thumbnailSize;
        private final LayoutInflater inflater;
        Resources resources;
        private PhotoClickListener listener;
        int photoFilesArrayId = R.array.Gallery57332_photo_index_files;
        String[] photoFiles;

        public PhotoGridAdapter(final Context context, final int thumbnailSize, final PhotoClickListener listener) {
            this.inflater = LayoutInflater.from(context);

            this.imageCache = ImageCache.getInstance(context);

            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoFilesArrayId);

            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            if (thumbnailHolder != null) {

                if (thumbnailHolder.thumbnail != null) {

                    // Uses the same asset folder prefix as getAssetPath, but names come from the
                    // thumbnail array.
                    final String assetPath = "Gallery57332/gallery_455327_385992_57332/" + photoFiles[position];

                    final ThumbnailLoadTask loadTask = new ThumbnailLoadTask(thumbnailHolder.thumbnail, assetPath);
                    // The tag holds the asset path while the load is outstanding and is cleared
                    // only when the cache hands back a drawable at once; a null result leaves the
                    // tag and current image as they are.
                    thumbnailHolder.thumbnail.setTag(assetPath);

                    final BitmapDrawable drawable = this.imageCache.loadDrawable(assetPath, loadTask);
                    if (drawable != null) {
                        thumbnailHolder.thumbnail.setImageDrawable(drawable);
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }

            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final Context context = parent.getContext();
            final View v = LayoutInflater.from(context).inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the tile size computed in onCreate, so every thumbnail is the same
            // square.
            return new ThumbnailHolder(v, thumbnailSize, listener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoClickListener listener;

            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {

                super(itemView);
                this.listener = listener;

                itemView.setOnClickListener(this);

                // A context menu is attached only when at least one of its two actions is enabled;
                // otherwise a long press shows nothing.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Resize thumbnail
                    android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }

            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();

                // Context menu title
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // The item id carries the adapter position, and groups 1 and 3 match the cases
                    // in onContextItemSelected.
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }

            }

        }
    }

}
