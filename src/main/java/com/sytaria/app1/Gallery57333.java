/*
 * Shows a grid of photo thumbnails from bundled assets and lets the user open a photo, share it,
 * or set it as wallpaper. onCreate sizes square thumbnails from the display, builds a grid
 * RecyclerView and hands PhotoGridAdapter the thumbnail size and this activity as click listener.
 * Each PhotoViewHolder sends taps to onItemClick and builds a long-press menu whose item id is the
 * adapter position and whose group id names the action. onContextItemSelected shares through a
 * content Uri, or makes sure storage write permission is held before setAsWallpaper, which may
 * first export the asset into the public Pictures directory. wallpaperPending is raised before a
 * direct wallpaper write and cleared by WallpaperReceiver, which then shows the success toast.
 */
package com.sytaria.app1;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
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

/**
 * Photo Index activity showing a grid of gallery thumbnails.
 */
public class Gallery57333 extends AndromoActivity implements PhotoClickListener {

    /**
     * Static like wallpaperEnabled so the static nested PhotoViewHolder can read it; when both
     * flags are false no context menu listener is attached to the thumbnails.
     */
    private static boolean shareEnabled = true;
    /**
     * Wallpaper actions are offered only when DeviceCapabilities.isWallpaperUnsupported() is false. This flag
     * is static, so the nested view holder reads the same value when it builds the context menu.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

    /**
     * Created in onCreate only when the layout contains the recycler view, so it stays null
     * otherwise.
     */
    PhotoGridAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 means the theme index has not been loaded yet. onCreate fills it from AppSettings.
     */
    int themeIndex = -1;

    /**
     * Adapter position chosen for the wallpaper action, kept across the permission request so
     * onRequestPermissionsResult can finish the action once access is granted.
     */
    private int pendingPosition;
    private int lastIndex = -1;
    /**
     * True from the start of a direct WallpaperManager write until either the write fails or
     * WallpaperReceiver sees the change broadcast; the chooser route never sets it.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; being an inner class it reads and
     * clears wallpaperPending on this activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both values are computed in onCreate from the display size before the adapter is built.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    /**
     * 0 selects a vertical list and 1 a grid; any other value also falls back to a list.
     */
    private int layoutType = 1;

    private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();
    /**
     * Read by PermissionRationaleListener when it asks for storage access after the rationale
     * dialog; onRequestPermissionsResult acts only on code 2.
     */
    int permissionRequestCode;

    private Uri exportPhoto(int position, boolean wallpaper) {
        Uri uri = null;
        String path = assetPath(position);
        if (path != "") {
            uri = Uri.parse(path);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // For photo.png this gives .png; a name without a dot gives an empty extension.
                String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                if (wallpaper) {
                    if (fileName != null && fileName.contains(".")) {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    ext = ".jpg";
                }
                File dir;
                // API 8 and later expose the public Pictures directory; older versions build the
                // same folder by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Example Photo Album");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Example Photo Album");
                }
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String dstPath = dir.getAbsolutePath();
                if (dstPath != null) {
                    dstPath = uniqueFilePath(dstPath, fileName, ext);
                }
                File dstFile = null;
                if (dstPath != null) {
                    uri = Uri.parse(dstPath);
                    if (uri != null) {
                        dstFile = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }
                if (dstFile != null) {
                    try {
                        // AssetFileDescriptor access works only for assets stored uncompressed in
                        // the APK; a compressed one raises an IOException and lands in the catch
                        // below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(path);
                        copyAsset(afd, dstFile);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(intent);
                        return uri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        dstFile.delete();
                    }
                }
                return uri;
            }
        }
        return null;
    }

    private static String uniqueFilePath(String filePath, String baseFileName, String ext) {
        int count = 0;
        String fileName = baseFileName + ext;
        File file = new File(filePath, fileName);
        while (file.exists()) {
            count++;
            fileName = baseFileName + String.valueOf(count) + ext;
            file = new File(filePath, fileName);
        }
        return "file://" + filePath + File.separator + fileName;
    }

    /**
     * Streams the asset into dstFile in 8 KB chunks; a read or write error is logged and rethrown
     * so exportPhoto can delete the partial file. Both streams are closed in finally, and an
     * exception thrown while closing replaces any earlier one.
     */
    private static void copyAsset(AssetFileDescriptor srcFd, File dstFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(srcFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dstFile));
            // Only bytesRead bytes are written, so the last partial chunk does not carry stale
            // buffer data; -1 marks end of stream.
            for (int bytesRead = inputStream.read(buffer); bytesRead != -1; bytesRead = inputStream.read(buffer)) {
                outputStream.write(buffer, 0, bytesRead);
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
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to an asset path by prefixing the gallery folder to the entry at that index
     * of the photo files array; an empty entry yields an empty string, which callers treat as no
     * photo. The position must lie inside the array or the lookup throws.
     */
    private String assetPath(int position) {
        String assetPath = "";
        String[] files = getResources().getStringArray(R.array.Gallery57333_photo_files);
        if (!"".equals(files[position])) {
            assetPath += "Gallery57333/gallery_455327_385992_57333/";
            assetPath += files[position];
        }
        return assetPath;
    }

    /**
     * Two routes exist. Below API 9 with no chooser available, the asset is streamed straight into
     * WallpaperManager. Otherwise the photo is exported, given a MediaStore content Uri, and
     * offered through an ATTACH_DATA "set as" chooser. If no activity handles the chooser, it
     * falls back to PermissionHelper or to a direct setStream.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.isChooserPreferred()) {
                String path = assetPath(position);
                if (path != "") {
                    try {
                        // Raised before setStream so the change broadcast that follows is
                        // recognised by WallpaperReceiver as this activity's write.
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                        return;
                    } catch (IOException e) {
                        // Cleared on failure so a later wallpaper change from elsewhere does not
                        // produce a success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            if (wallpaperEnabled) {
                String path = assetPath(position);
                if (path != "") {
                    // wallpaperEnabled is true on this branch, so the copy is named wallpaper with
                    // the asset's extension.
                    Uri fileUri = exportPhoto(position, wallpaperEnabled);
                    File file = new File(fileUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // The exported file is looked up in MediaStore by its _data path, since the
                    // scanner broadcast from exportPhoto may not have indexed it yet.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                    Uri contentUri;
                    if (cursor != null && cursor.moveToFirst()) {
                        // The content Uri is the images collection Uri with the row id appended,
                        // e.g. id 42 gives the collection path ending in /42.
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        // not yet in the media store, so register it
                        ContentValues values = new ContentValues();
                        values.put("_data", absolutePath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        contentUri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (contentUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants the receiving app read and write access to the content Uri so it
                        // can open the image.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                            return;
                        } catch (ActivityNotFoundException e) {
                            // When PermissionHelper offers its own fallback, that is shown instead
                            // of writing the wallpaper directly.
                            if (PermissionHelper.hasFallback()) {
                                PermissionHelper.showFallback(this);
                                return;
                            }
                            // no app handles "set as", so set the wallpaper directly
                            try {
                                if (path != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream stream = getResources().getAssets().open(path);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        return;
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                return;
                            } catch (NullPointerException e1) {
                                return;
                            }
                        }
                    } else {
                        // Reached when the exported file is neither in MediaStore nor on disk, or
                        // when the MediaStore insert returned null.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity, looked up by class name at runtime, with the tapped position as
     * index_position. CLEAR_TOP makes an instance already in the task come forward with the
     * activities above it removed instead of stacking another; if the class cannot be found the
     * tap does nothing.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            Class<?> contentClass = Class.forName("com.sytaria.app1.Gallery57333_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery57333_activity_title);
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

    /**
     * The item id carries the adapter position and the group id the action, 1 for wallpaper and 3
     * for share, as added in onCreateContextMenu. Unknown groups and NO_POSITION ids from an
     * unbound holder go to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: // set as wallpaper
                    if (wallpaperEnabled) {
                        // Stored so the rationale dialog's listener requests with the same code
                        // that onRequestPermissionsResult matches.
                        this.permissionRequestCode = 2;
                        pendingPosition = itemId;
                        // Without write access the action is deferred: a rationale dialog or the
                        // system prompt appears, and onRequestPermissionsResult resumes with
                        // pendingPosition.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                PermissionRationaleListener listener = new PermissionRationaleListener(this);
                                // Both buttons share one listener, which requests the permission
                                // only on OK; Cancel leaves the wallpaper unchanged.
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                                return true;
                            }
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            return true;
                        }
                        setAsWallpaper(pendingPosition);
                    }
                    break;
                case 2:
                    break;
                case 3: // share
                    if (shareEnabled) {
                        Intent intent;
                        if (shareEnabled) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String path = assetPath(itemId);
                            if (path != "") {
                                // The share stream is a content Uri made of the app's provider
                                // authority followed by the asset path, so no file is exported for
                                // sharing.
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.sytaria.app1.provider.FileAssetProvider/" + path));
                                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        } else {
                            intent = null;
                        }
                        if (intent != null) {
                            startActivity(intent);
                            return true;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Handled groups are consumed even when nothing ran, e.g. when the share path is
            // empty.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the UI is built so it is active for the activity's whole life,
        // matching the unregister in onDestroy.
        registerReceiver(wallpaperReceiver, filter);
        if (themeIndex == -1) {
            themeIndex = AppSettings.getThemeIndex(this);
        }
        setToolbarTitle(R.string.Gallery57333_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The starting size is a third of the shorter screen side, so at least three
            // thumbnails fit across the width.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbSize;
            // round the column count up, then fit the thumbnails to the width
            if (columnCount < (double) display.getWidth() / thumbSize) {
                columnCount++;
            }
            // Landscape 1920x1080: start size 360, 1920/360 is 5.33 so columns round up to 6, and
            // thumbnails shrink to 320 to fill the width exactly.
            thumbSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            // layoutType is fixed at 1, so a grid is used.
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
            // The activity is passed as listener, so taps on thumbnails reach onItemClick.
            adapter = new PhotoGridAdapter(this, thumbSize, this);
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Reloads the ad into the same container used in onCreate.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate; without it the receiver would outlive the
        // activity.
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
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pendingPosition);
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
     * Binds one square thumbnail per entry of the photo index array; its positions are also used
     * by the activity's asset lookups in the photo files array, so the two arrays must agree in
     * length.
     */
    public final static class PhotoGridAdapter extends RecyclerView.Adapter {

        String[] photoFiles;
        private PhotoClickListener listener;

        private final LayoutInflater inflater;

        private ImageCache imageCache = null;

        private int thumbSize;

        int filesArrayRes = R.array.Gallery57333_photo_index_files;

        Resources resources;

        public PhotoGridAdapter(Context context, int thumbSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(filesArrayRes);
            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Every holder gets the same thumbSize so all grid cells are equal squares.
            return new PhotoViewHolder(itemView, thumbSize, listener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // Uses the same folder prefix as assetPath, but takes file names from the index
                // array.
                String path = "Gallery57333/gallery_455327_385992_57333/" + photoFiles[position];
                ThumbnailLoadTask task = new ThumbnailLoadTask(holder.thumbnail, path);
                holder.thumbnail.setTag(path);
                // The tag is set before the lookup and cleared only when the cache returns a
                // drawable at once; otherwise the task, given this view and path, fills it later.
                BitmapDrawable bmp = imageCache.loadDrawable(path, task);
                if (bmp != null) {
                    holder.thumbnail.setImageDrawable(bmp);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Forwards taps to the listener with the holder's current adapter position and builds the
         * long-press menu, passing that position as the menu item id.
         */
        public final static class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private PhotoClickListener listener;

            public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout params are used, making the thumbnail a square of thumbSize on
                    // each side.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // Can be NO_POSITION while the holder is being removed; onContextItemSelected
                // ignores that id.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }
        }
    }

    /**
     * Shows the success toast only while wallpaperPending is raised and lowers it, so each direct
     * write gives at most one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive (Context context, Intent wpIntent){
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
