/*
 * Shows a grid of image thumbnails read from the app's assets and lets the user open one, set it
 * as wallpaper, or share it from a long-press menu. onCreate sizes square cells from the display
 * and attaches a PhotoAdapter, whose view holders send taps to onItemClick and build a context
 * menu whose item id is the adapter position. onContextItemSelected reads that position back. For
 * wallpaper it first secures external-storage write permission, keeping the position in
 * pendingPosition so onRequestPermissionsResult can resume. setAsWallpaper then copies the asset
 * into a public Pictures folder, finds or inserts its MediaStore row and offers a "set as"
 * chooser, writing through WallpaperManager as a fallback. wallpaperPending links that direct
 * write to the wallpaper-changed receiver registered in onCreate and unregistered in onDestroy.
 */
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

public class Gallery57336 extends AndromoActivity implements PhotoClickListener {
    /**
     * Static, so the view holders can read it when deciding whether to attach a context menu and
     * which items to add.
     */
    private static boolean shareEnabled = true;
    /**
     * Decided once per process from the device; when false, the wallpaper menu item is never added
     * and setAsWallpaper returns at once.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Used only by isParentReachable.
     */
    private static AndromoActivity.ThemeHelper parentChecker = new AndromoActivity.ThemeHelper();
    Gallery57336.PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means not loaded yet; onCreate fills it from AppSettings.
     */
    int themeIndex = -1;
    /**
     * Position saved before a permission request, so onRequestPermissionsResult knows which photo
     * to use once the result arrives.
     */
    private int pendingPosition;
    private int selectedPosition = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by
     * WallpaperReceiver, so the success toast appears only for wallpapers this screen wrote
     * itself.
     */
    private boolean wallpaperPending = false;
    /**
     * Holds 2 for the wallpaper flow, matching the case 2 handled in onRequestPermissionsResult;
     * the rationale dialog reads it when it requests the permission.
     */
    int permissionRequestCode;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Side length in pixels of each square thumbnail cell, computed in onCreate together with
     * spanCount.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    private static final int GRID_LAYOUT = 1;
    private static final int SIMPLE_LAYOUT = 0;
    /**
     * layoutType starts as GRID_LAYOUT and nothing here changes it, so onCreate always takes the
     * grid branch.
     */
    private static final int DEFAULT_LAYOUT = GRID_LAYOUT;
    private int layoutType = DEFAULT_LAYOUT;

    private Uri copyImageToGallery(final int position, final boolean isWallpaper) {
        Uri savedUri = null;

        String path = getImagePath(position);

        if (path == "") {
            return null;
        }

        Uri assetUri = Uri.parse(path);

        if (assetUri == null) {
            return null;
        }

        String extension;
        String filename = assetUri.getLastPathSegment();

        // The extension keeps the leading dot: "a.png" gives ".png", and "a" gives "".
        extension = filename != null && filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";

        // The wallpaper branch discards the asset's own name and keeps only its extension.
        if (isWallpaper) {
            if (filename == null || !filename.contains(".")) {
                filename = "wallpaper";
                extension = ".jpg";
            } else {
                extension = filename.substring(filename.lastIndexOf("."));
                filename = "wallpaper";
            }
        } else if (filename == null || "".equals(filename)) {
            filename = "image";
            extension = ".jpg";
        }

        final File targetFolder;

        // Both branches produce the same Pictures subfolder; older releases lack
        // getExternalStoragePublicDirectory, so the path is built by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            targetFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Daily Hairstyle Designs");
        } else {
            targetFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                    + File.separator + "Daily Hairstyle Designs"
            );
        }

        if (!targetFolder.exists()) {
            targetFolder.mkdirs();
        }

        String url = targetFolder.getAbsolutePath();

        if (url != null) {
            url = uniqueFileUrl(url, filename, extension);
        }

        if (url != null) {
            savedUri = Uri.parse(url);
        }

        File file = null;

        if (savedUri != null) {
            file = new File(savedUri.getPath());
        }

        if (file != null) {
            try {
                // openFd works only for assets stored uncompressed. Otherwise the IOException is
                // caught here and the returned URI points to a file that was never written. A copy
                // that fails partway is deleted.
                AssetFileDescriptor descriptor = getResources().getAssets().openFd(path);

                copyStream(descriptor, file);
                // The scan broadcast asks the media scanner to index the new file, which lets
                // setAsWallpaper find it in MediaStore by its path.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri));
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            }
        }

        return savedUri;
    }

    private static String uniqueFileUrl(String folder, final String filename, final String extension) {
        int nextAvailableIndex = 0;

        String name = filename + extension;
        File file = new File(folder, name);

        // Append an increasing number until the name is free
        while (file.exists()) {
            nextAvailableIndex++;

            name = filename + nextAvailableIndex + extension;
            file = new File(folder, name);
        }

        return "file://" + folder + File.separator + name;
    }

    /**
     * Copies the asset's bytes to destination in 8 KB chunks and closes both streams in the
     * finally block. Errors are printed and rethrown so copyImageToGallery can delete the partial
     * file.
     */
    private static void copyStream(AssetFileDescriptor file, File destination) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            final int BUFFER_SIZE = 8192;
            int read;
            byte[] buffer = new byte[BUFFER_SIZE];

            in = new BufferedInputStream(file.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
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

    /**
     * Builds one square cell for each name in R.array.Gallery57336_photo_index_files, with each
     * thumbnail loaded from the same asset folder that getImagePath uses.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        int fileArrayId = R.array.Gallery57336_photo_index_files;
        Resources resources;
        private final LayoutInflater inflater;
        String[] photoFiles;
        private ImageCache imageLoader = null;
        private int thumbSize;
        private PhotoClickListener clickListener;

        /**
         * size becomes the side length of every thumbnail, and listener receives clicks from every
         * holder this adapter creates.
         */
        public PhotoAdapter(final Context context, final int size, final PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            final Resources resources = context.getResources();

            this.resources = resources;
            this.photoFiles = resources.getStringArray(fileArrayId);
            this.thumbSize = size;
            this.clickListener = listener;
        }

        @Override public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Tags the ImageView with its asset path before asking the cache. When a drawable comes
         * back at once it is shown directly and the tag is cleared; otherwise the
         * ThumbnailLoadTask passed along is left to supply the image.
         */
        @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder entryHolder = (PhotoViewHolder) holder;

            if (entryHolder != null && entryHolder.thumbnail != null) {
                final String imagePath = "Gallery57336/gallery_455327_385992_57336/" + photoFiles[position];
                final ThumbnailLoadTask task = new ThumbnailLoadTask(entryHolder.thumbnail, imagePath);

                entryHolder.thumbnail.setTag(imagePath);

                final BitmapDrawable cachedImage = imageLoader.loadDrawable(imagePath, task);

                if (cachedImage != null) {
                    entryHolder.thumbnail.setImageDrawable(cachedImage);
                    entryHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Each new holder receives the same thumbSize and listener that the adapter was built
         * with.
         */
        @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(photoView, thumbSize, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener openListener;

            /**
             * The context menu listener is attached only when at least one action is enabled, so
             * with both off a long press shows no menu. The thumbnail gets fixed square
             * LinearLayout params of itemSize.
             */
            public PhotoViewHolder(View photoView, int itemSize, PhotoClickListener listener) {
                super(photoView);

                this.openListener = listener;

                photoView.setOnClickListener(this);

                final boolean showMenu = wallpaperEnabled || shareEnabled;

                if (showMenu) {
                    photoView.setOnCreateContextMenuListener(this);
                }

                thumbnail = photoView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            /**
             * getAdapterPosition can be RecyclerView.NO_POSITION when the holder is no longer
             * bound; that value is passed to the listener unchanged.
             */
            @Override public final void onClick(View view) {
                if (this.openListener != null) {
                    final int position = getAdapterPosition();

                    this.openListener.onItemClick(position);
                }
            }

            /**
             * The adapter position becomes each menu item's id, which is how onContextItemSelected
             * learns which photo was long-pressed; the group id selects the action.
             */
            @Override public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // Group 1: set as wallpaper, group 3: share
                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Maps a grid position to an asset path through R.array.Gallery57336_photo_files, which is not
     * the array the adapter shows, so the two arrays must list photos in the same order. An empty
     * entry yields "", which callers treat as "no image".
     */
    private String getImagePath(final int position) {
        Resources resources = getResources();
        String imagePath;

        String[] photoFiles = resources.getStringArray(R.array.Gallery57336_photo_files);

        if (!"".equals(photoFiles[position])) {
            imagePath = "Gallery57336/gallery_455327_385992_57336/" + photoFiles[position];
        } else {
            imagePath = "";
        }

        return imagePath;
    }

    /**
     * Newer devices, or those where PermissionHelper prefers a chooser, get a copied file handed
     * to a "set as" chooser. Older devices have the asset streamed straight into WallpaperManager.
     */
    private void setAsWallpaper(final int position) {
        if (!wallpaperEnabled) {
            return;
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || PermissionHelper.isChooserPreferred()) {
            if (!wallpaperEnabled) {
                return;
            }

            String imagePath = getImagePath(position);

            if (imagePath == "") {
                return;
            }

            // wallpaperEnabled is true by this point, so the copy is always named "wallpaper" with
            // the asset's extension.
            final Uri savedUri = copyImageToGallery(position, wallpaperEnabled);
            final File savedImage = new File(savedUri.getPath());
            final String absolutePath = savedImage.getAbsolutePath();

            // Looks for the MediaStore row whose DATA column equals the copied file's path. If the
            // scanner has not indexed it yet but the file exists, a row is inserted by hand so a
            // content URI is still available.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { absolutePath }, null);
            Uri imageUri = null;

            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

                imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (savedImage.exists()) {
                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.Media.DATA, absolutePath);
                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
                cursor.close();
            }

            if (imageUri != null) {
                // ACTION_ATTACH_DATA with an image type lets the user pick any app that can use
                // the picture, such as a wallpaper setter; the grant flags let that app read the
                // content URI.
                final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                intent.setDataAndType(imageUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    if (PermissionHelper.hasFallback()) {
                        PermissionHelper.showFallback(this);
                    } else {
                        try {
                            if (imagePath != "") {
                                InputStream imageStream;

                                try {
                                    // Set before the write so that WallpaperReceiver, reacting to
                                    // the wallpaper-changed broadcast, shows the success toast; an
                                    // IOException resets it and shows the failure toast.
                                    wallpaperPending = true;
                                    imageStream = getResources().getAssets().open(imagePath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(imageStream);
                                    } finally {
                                        imageStream.close();
                                    }

                                    getActivityTitleForAnalytics();
                                } catch (IOException e1) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e1) {
                        }
                    }
                }
            } else {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        } else {
            // Older path: no copy or MediaStore entry is made, and the asset is streamed straight
            // to WallpaperManager.
            String imagePath = getImagePath(position);

            if (imagePath != "") {
                InputStream imageStream;

                try {
                    wallpaperPending = true;
                    imageStream = getResources().getAssets().open(imagePath);
                    try {
                        WallpaperManager.getInstance(this).setStream(imageStream);
                    } finally {
                        imageStream.close();
                    }

                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED. A change made by another app or through the chooser
     * leaves wallpaperPending false, so no toast appears for it.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The receiver stays registered from here until onDestroy, so it covers the whole life of
        // the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // -1 marks the theme index as not yet loaded.
        if (themeIndex == -1) {
            themeIndex = AppSettings.getThemeIndex(this);
        }

        setToolbarTitle(R.string.Gallery57336_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display defaultDisplay = windowManager.getDefaultDisplay();
            final int width = defaultDisplay.getWidth();
            final int height = defaultDisplay.getHeight();
            // Starts from a third of the shorter display side, then adds one column whenever the
            // width does not divide evenly and shrinks cells to fill the width exactly. For
            // 1000x1920: min(333, 640) = 333, 1000/333 = 3 but 3.003 > 3, so 4 columns of 250 px.
            // For 1080x1920 the result stays 3 columns of 360 px.
            itemSize = Math.min(width / 3, height / 3);

            spanCount = width / itemSize;

            if (spanCount < width / (double) itemSize) {
                spanCount++;
            }

            itemSize = width / spanCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case GRID_LAYOUT:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;

                case SIMPLE_LAYOUT:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);

                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new Gallery57336.PhotoAdapter(this, itemSize, this);


            // The spacing decoration is added only for the grid, since it applies to columns.
            if (layoutType == GRID_LAYOUT) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Loads the ad into the content ad container; onDelayedAdLoad repeats this call.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * Opens the detail activity, found by class name, with the tapped position in the
     * "index_position" extra. CLEAR_TOP brings back an existing instance of that activity instead
     * of stacking a new one. When the class cannot be found, the tap does nothing.
     */
    @Override public final void onItemClick(final int position) {
        final Intent intent;

        try {
            Class<?> contentActivity = Class.forName("com.sytaria.app1.Gallery57336_Content");

            intent = new Intent(this, contentActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The item id is the adapter position set in onCreateContextMenu. NO_POSITION means the menu
     * was built for a holder that was not bound, so the event is passed to the superclass.
     */
    @Override public boolean onContextItemSelected(MenuItem menuItem) {
        final int position = menuItem.getItemId();

        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(menuItem);
        }

        switch(menuItem.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // The code and position are stored before any request, because the result
                    // arrives later in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    pendingPosition = position;

                    final boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

                    if (!hasPermission) {
                        final boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        // When Android advises an explanation, a dialog is shown first; only its
                        // OK button sends the request, and Cancel drops the action.
                        if (showRationale) {
                            String msg = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface di, int button) {
                                    switch (button) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery57336.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery57336.this.permissionRequestCode);
                                            break;
                                    }
                                }
                            };

                            new AlertDialog.Builder(this)
                                    .setMessage(msg)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // Permission is already held, so the wallpaper is set at once with the
                        // position just stored.
                        setAsWallpaper(pendingPosition);
                    }
                }

                return true;

            case 2:
                break;

            case 3:
                if (shareEnabled) {
                    Intent shareIntent = null;

                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        String imagePath = getImagePath(position);

                        if (imagePath != "") {
                            String authority = "com.sytaria.app1.provider.FileAssetProvider";
                            StringBuilder uri = new StringBuilder();

                            uri.append("content://");
                            uri.append(authority);
                            uri.append("/");
                            uri.append(imagePath);

                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri.toString()));

                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                }

                break;

            default:
                return super.onContextItemSelected(menuItem);
        }

        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Supplies the layout that holds R.id.recycler and R.id.contentAdLayout, which onCreate looks
     * up.
     */
    @Override protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override protected boolean isDetailActivity() {
        return false;
    }

    @Override protected boolean isToolbarEnabled() {
        return true;
    }

    @Override protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery57336_activity_title);
    }

    @Override protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * The class names are read from R.array.activity_000_classes.
     */
    @Override public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Delegates to the shared ThemeHelper with the "material" key.
     */
    @Override protected boolean isParentReachable()
    {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs the superclass step first, then fills the same ad container that onCreate used.
     */
    @Override public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * Case 2 resumes the wallpaper flow for pendingPosition only when the first result is a grant;
     * a denial, or an empty result from a cancelled request, does nothing.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }

                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

                return;
        }
    }

    /**
     * Pairs with the registerReceiver call in onCreate.
     */
    @Override public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }
}
