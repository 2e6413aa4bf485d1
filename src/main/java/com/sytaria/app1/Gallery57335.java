/*
 * Shows the app's bundled asset photos in a grid, opens a detail activity on tap, and offers a
 * long-press menu to share a photo or set it as wallpaper. PhotoAdapter reads thumbnail file names
 * from a string array and binds them through a shared image cache. Each view holder's context menu
 * stores the adapter position in the menu item id and the action in the group id, and
 * onContextItemSelected decodes both. The wallpaper action first checks storage write permission,
 * keeping the position in pendingPosition so onRequestPermissionsResult can resume it.
 * setAsWallpaper then either streams the asset straight to WallpaperManager or copies it to public
 * storage, finds or inserts it in MediaStore and opens an ATTACH_DATA chooser. wallpaperPending
 * links a direct wallpaper write to the WALLPAPER_CHANGED receiver registered in onCreate, which
 * shows the success toast.
 */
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

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Gallery57335 extends AndromoActivity implements PhotoClickListener {

    /**
     * Shared by every instance; its only use here is the parent-reachability check.
     */
    private static ThemeHelper helper = new ThemeHelper();
    /**
     * Static so the nested static view holder can read it; the share entry is added to the context
     * menu only while this is true.
     */
    private static boolean shareEnabled = true;
    /**
     * Fixed once per class load from the device check; when false, neither the menu entry nor
     * setAsWallpaper does anything.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Set just before a direct WallpaperManager write and cleared either on failure or by the
     * receiver after it shows the success toast, so unrelated wallpaper changes produce no toast.
     */
    private boolean wallpaperPending = false;
    private final WallpaperChangeReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Request code that the rationale dialog passes to requestPermissions; it is set to 2, which
     * must match case 2 in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Adapter position kept across the asynchronous permission request so the grant callback knows
     * which photo to use.
     */
    private int pendingPosition;
    PhotoAdapter adapter;

    private int itemSize = 0;
    private int columnCount = 0;

    protected RecyclerView.LayoutManager layoutManager;
    int themeIndex = -1;
    /**
     * 1 selects the grid with spacing decoration; 0 or any other value gives a plain vertical
     * list.
     */
    private int layoutMode = 1;

    protected RecyclerView recyclerView;

    private int selectedIndex = -1;


    private Uri exportPhoto(int index, boolean isWallpaper) {
        String assetPath = getPhotoPath(index);
        if (assetPath == "") {
            // If the asset is not valid, we will simply return null
            return null;
        }
        Uri assetUri = Uri.parse(assetPath);
        if (assetUri == null) {
            return null;
        }

        String fileName = assetUri.getLastPathSegment();
        // For a last segment "photo.png" this gives ".png"; a name with no dot gets an empty
        // extension.
        String fileExtension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
        // Wallpaper copies always use the base name "wallpaper": "photo.png" becomes wallpaper.png
        // and "photo" becomes wallpaper.jpg.
        if (isWallpaper) {
            if (fileName == null || !fileName.contains(".")) {
                fileName = "wallpaper";
                fileExtension = ".jpg";
            } else {
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else {
            // Other copies keep the asset's own name and only fall back to image.jpg when there is
            // no name at all.
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                fileExtension = ".jpg";
            }
        }

        File parentDir;
        // getExternalStoragePublicDirectory exists from API 8 on; older platforms build the same
        // Pictures path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            parentDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                File.separator + "Daily Hairstyle Designs");
        } else {
            parentDir = new File(
                Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                    File.separator + "Daily Hairstyle Designs");
        }
        // mkdirs also creates any missing parents; if it fails, opening the output stream in
        // copyAsset throws and the catch below handles it.
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        String parentDirPath = parentDir.getAbsolutePath();

        Uri exportedUri;
        String exportedAssetPath = null;
        if (parentDirPath != null) {
            exportedAssetPath = uniqueFilePath(parentDirPath, fileName, fileExtension);
        }
        if (exportedAssetPath != null) {
            exportedUri = Uri.parse(exportedAssetPath);
        } else {
            exportedUri = null;
        }
        File target = null;
        if (exportedUri != null) {
            target = new File(exportedUri.getPath());
        }

        if (target != null) {
            try {
                // openFd throws an IOException for an asset stored compressed in the package, and
                // that lands in the catch below like any copy error.
                AssetFileDescriptor assetFd = this.getResources().getAssets().openFd(assetPath);
                copyAsset(assetFd, target);
                // The scan is asynchronous, so the MediaStore query in setAsWallpaper may not see
                // the file yet; that is why it also has an insert branch.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri);
                sendBroadcast(intent);
            } catch (IOException ex) {
                ex.printStackTrace();
                // Removes a partly written file so a broken image is not left behind under the
                // chosen name.
                target.delete();
            }
        }
        // The URI is returned even when the copy threw, with the partial file deleted, so callers
        // check that the file exists before relying on it.
        return exportedUri;
    }

    /**
     * Adds a growing number before the extension until the name is free: with wallpaper.jpg and
     * wallpaper1.jpg present, it returns the path ending wallpaper2.jpg. The file itself is not
     * created here.
     */
    private static String uniqueFilePath(String destDirPath, String fileName, String fileExtension) {
        String newFileName = fileName + fileExtension;
        File newFile = new File(destDirPath, newFileName);
        int index = 0;
        while (newFile.exists()) {
            index++;
            newFileName = fileName + index + fileExtension;
            newFile = new File(destDirPath, newFileName);
        }
        return "file://" + destDirPath + File.separator + newFileName;
    }

    /**
     * Copies the asset to target in 8 KB chunks, logging and rethrowing any IOException so
     * exportPhoto can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));
            // read returns -1 at the end and may fill less than the buffer, so only the first read
            // bytes are written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // Closing the buffered output is what writes its last partial buffer, so the finally
            // block is needed for a complete file.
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
     * Turns a position into an asset path by prefixing the gallery asset folder to the entry in
     * Gallery57335_photo_files. An empty entry gives "", and an index past the array's end throws.
     * Positions come from the adapter, which uses Gallery57335_photo_index_files, so the two
     * arrays must stay in the same order.
     */
    private String getPhotoPath(int index) {
        String result = "";
        Resources r = this.getResources();
        String[] photos = r.getStringArray(R.array.Gallery57335_photo_files);
        if (!"".equals(photos[index])) {
            result = "Gallery57335/gallery_455327_385992_57335/" + photos[index];
        }
        return result;
    }

    /**
     * Two routes: before Gingerbread, unless the chooser is preferred, the asset is streamed
     * straight into WallpaperManager. Otherwise the photo is exported, given a MediaStore content
     * URI and offered to a "set as" chooser.
     */
    private void setAsWallpaper(final int index) {
        if (!wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.isChooserPreferred()) {
            String assetPath = getPhotoPath(index);
            if (assetPath == "") {
                return;
            }
            try {
                // Set before setStream because the WALLPAPER_CHANGED broadcast can arrive during
                // the write, and the receiver shows its toast only while this flag is true.
                wallpaperPending = true;
                InputStream assetStream = getResources().getAssets().open(assetPath);

                WallpaperManager wmgr = WallpaperManager.getInstance(this);
                try {
                    // setStream applies the image; the asset stream is closed in the finally block
                    // whether or not it throws.
                    wmgr.setStream(assetStream);
                } finally {
                    assetStream.close();
                }

                // Title is looked up but not used here
                this.getActivityTitleForAnalytics();
            } catch (IOException ex) {
                // Cleared so a later wallpaper change from elsewhere does not show the success
                // toast.
                wallpaperPending = false;
                // Notify the user
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (!wallpaperEnabled) {
            return;
        }
        String assetPath = getPhotoPath(index);
        if (assetPath == "") {
            return;
        }
        // wallpaperEnabled is true here, so the copy is named wallpaper, wallpaper1 and so on,
        // with the asset's extension.
        Uri fileUri = exportPhoto(index, wallpaperEnabled);

        File uriFile = new File(fileUri.getPath());
        // The absolute path is matched against the MediaStore DATA column to find an existing row
        // for this file.
        String path = uriFile.getAbsolutePath();

        // Find the photo in media store
        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[]{ MediaStore.Images.Media._ID },
            MediaStore.Images.Media.DATA + "=? ",
            new String[]{ path }, null);
        Uri uri = null;

        if (cursor != null && cursor.moveToFirst()) {
            // Already in the media store, just create a usable URI
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // For a row with _ID 42 this gives the images content URI with "/42" appended.
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (uriFile.exists()) {
            // Not in the media store, add to media store
            ContentValues values = new ContentValues();
            // This branch runs only when no row matched but the copy exists on disk; insert
            // returns the new row's content URI, or null on failure.
            values.put(MediaStore.MediaColumns.DATA, path);
            uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }

        if (uri != null) {
            // ATTACH_DATA lets the user pick an app that uses the image, for example as wallpaper.
            // The grant flags let that app open the content URI.
            Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            setAsIntent.setDataAndType(uri, "image/*");
            setAsIntent.putExtra("mimeType", "image/*");
            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(setAsIntent,
                getString(R.string.set_as_chooser_title));
            // NEW_TASK lets the chooser's target start in its own task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Title is looked up but not used here
            this.getActivityTitleForAnalytics();

            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                // With no activity for the chooser, the code uses the helper's fallback if there
                // is one; otherwise it falls back to the direct WallpaperManager write used on old
                // platforms.
                if (PermissionHelper.hasFallback()) {
                    PermissionHelper.showFallback(this);
                } else {
                    try {
                        if (assetPath == "") {
                            return;
                        }
                        try {
                            // Same pattern as the direct route: the flag is raised before the
                            // write so the receiver can confirm success.
                            wallpaperPending = true;
                            InputStream assetStream = getResources().getAssets().open(assetPath);

                            WallpaperManager wmgr = WallpaperManager.getInstance(this);
                            try {
                                wmgr.setStream(assetStream);
                            } finally {
                                assetStream.close();
                            }

                            // Title is looked up but not used here
                            this.getActivityTitleForAnalytics();
                        } catch (IOException ex) {
                            wallpaperPending = false;
                            // Notify the user
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException ignored) {
                    }
                }
            }
        } else {
            // Reached when the file was neither found in nor added to MediaStore.
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onItemClick(int position) {
        try {
            Class<?> nextActivityClass = Class.forName("com.sytaria.app1.Gallery57335_Content");
            Intent nextActivity = new Intent(this, nextActivityClass);
            nextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            nextActivity.putExtra("index_position", position);
            ActivityLauncher.start(this, nextActivity);
        } catch (ClassNotFoundException ignored) {}
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery57335_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return helper.isParentReachable(this, "material");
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
        int position = item.getItemId();

        // A holder with no adapter position adds items with id NO_POSITION, which are passed to
        // the base class.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1: {
                if (wallpaperEnabled) {
                    // Both this field and the literal 2 in the direct request below must equal the
                    // case 2 handled in onRequestPermissionsResult.
                    this.permissionRequestCode = 2;
                    pendingPosition = position;
                    // File save permission
                    if (ContextCompat.checkSelfPermission(this,
                        WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The rationale flag is true after an earlier denial, so an explanation
                        // dialog comes first and OK triggers the real request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            WRITE_EXTERNAL_STORAGE)) {

                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery57335.this, new String[]{
                                                    WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };

                            android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                            alertDialogBuilder.setMessage(getString(R.string.file_save_permission_request))
                                .setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener)
                                .create().show();
                        }
                        else {
                            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE},
                                2);
                        }
                        // Handled for now; the wallpaper step resumes in
                        // onRequestPermissionsResult only if the user grants the permission.
                        return true;
                    }
                    // Permission is already held, so the wallpaper is set at once.
                    setAsWallpaper(pendingPosition);
                }
                break;
            }
            case 2:
                break;
            case 3: {
                if (shareEnabled) {
                    Intent shareIntent = null;

                    if (shareEnabled) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        // The shared stream is a content URI made of the file asset provider's
                        // authority followed by the asset path, so the receiving app reads the
                        // file through that provider.
                        String assetPath = getPhotoPath(position);
                        if (assetPath != "") {
                            intent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.sytaria.app1.provider.FileAssetProvider/"
                                    + assetPath));
                            shareIntent = Intent.createChooser(intent,
                                getString(R.string.share_using));
                        }
                    }
                    // Stays null when the position's entry is empty, and then nothing is started.
                    if (shareIntent != null) {
                        this.startActivity(shareIntent);
                    }
                }
                break;
            }
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with unregisterReceiver in onDestroy; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        this.registerReceiver(wallpaperReceiver, filter);

        // -1 means not loaded yet, so the saved theme index is read only once.
        if (themeIndex == -1) {
            themeIndex = AppSettings.getThemeIndex(this);
        }

        this.setToolbarTitle(R.string.Gallery57335_activity_title);
        this.recyclerView = findViewById(R.id.recycler);

        if (this.recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Starts from a third of the shorter side, rounds the column count up and then shrinks
            // cells to fill the width. For 1080x1920: min(360, 640) = 360, 1080 / 360 = 3 columns
            // of 360. For 1920x1080: 360, 1920 / 360 = 5.33, which is rounded up to 6 columns,
            // giving 1920 / 6 = 320 px cells.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / itemSize;
            if (columnCount < (double) display.getWidth() / itemSize) {
                columnCount++;
            }
            itemSize = display.getWidth() / columnCount;

            // The list's own size does not depend on its items, which lets RecyclerView skip some
            // re-layout work.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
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

            // The activity is the click listener, so taps reach onItemClick; itemSize makes each
            // thumbnail a square cell.
            adapter = new PhotoAdapter(this, itemSize, this);
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Loads an ad into the content ad view; onDelayedAdLoad repeats the same call.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            }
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
        // onCreate skips the list setup when this layout has no view with id recycler.
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * An inner class so it can read and clear the activity's wallpaperPending. Chooser-based
     * wallpaper changes never raise that flag, so only direct writes get the success toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        private WallpaperChangeReceiver() {}

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                // Notify the user
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    /**
     * Static adapter whose item count is the length of Gallery57335_photo_index_files; each
     * position binds the thumbnail for that array entry.
     */
    public static final class PhotoAdapter
        extends RecyclerView.Adapter {

        int photoFilesResId = R.array.Gallery57335_photo_index_files;

        private final LayoutInflater inflater;

        /**
         * A shared cache instance from getInstance, so thumbnails can be reused across adapters.
         */
        private ImageCache imageLoader = null;

        Resources resources;
        String[] photoFiles;

        private PhotoClickListener clickListener;
        private int itemWidth;

        public PhotoAdapter(Context context, int itemWidth, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);

            this.itemWidth = itemWidth;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                String imageLocation = "Gallery57335/gallery_455327_385992_57335/" +
                        photoFiles[position];

                // The view's tag is set to the location it now expects. When loadDrawable returns
                // a drawable, it is shown at once and the tag is cleared. On null, the view keeps
                // the tag and is left to thumbLoad, which was given the same view and location.
                ThumbnailLoadTask thumbLoad = new ThumbnailLoadTask(photoViewHolder.thumbnail, imageLocation);
                photoViewHolder.thumbnail.setTag(imageLocation);
                BitmapDrawable thumbnail = imageLoader.loadDrawable(imageLocation, thumbLoad);

                if (thumbnail != null) {
                    photoViewHolder.thumbnail.setImageDrawable(thumbnail);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the view itself; the parent is
            // passed only so layout parameters resolve.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, itemWidth, clickListener);
        }

        /**
         * Sends taps to the click listener and builds the long-press menu for its position.
         */
        public static final class PhotoViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View view, int itemWidth, PhotoClickListener listener) {
                super(view);

                this.listener = listener;
                view.setOnClickListener(this);

                // The long-press menu is wired only when at least one action is enabled, so an
                // empty menu never appears.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square thumbnail of itemWidth on each side, matching the column
                    // width from onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // The position can be NO_POSITION while a layout update is pending; it is
                    // passed on unchanged.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // This position becomes each item's id, and the group ids 1 and 3 tell
                // onContextItemSelected which action was picked.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
