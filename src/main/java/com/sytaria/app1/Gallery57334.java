/*
 * An activity that shows a bundled set of photo assets as square thumbnails in a grid, or in a
 * list when layoutType is 0. Tapping a thumbnail opens a detail activity with the tapped position.
 * Long-pressing opens a context menu that can set the photo as wallpaper or share it. Setting the
 * wallpaper first asks for storage permission if needed. It then copies the asset into a public
 * Pictures folder, finds or creates a MediaStore entry for it and offers an attach-data chooser,
 * writing directly through WallpaperManager on older builds or when no app answers. A broadcast
 * receiver registered in onCreate and unregistered in onDestroy shares the wallpaperSetPending
 * flag with the direct-write paths so it can report success once.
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

public class Gallery57334 extends AndromoActivity implements PhotoClickListener {

    /**
     * Static so the nested view holder can read it when deciding whether to offer a context menu
     * and a share item.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads; it gates the wallpaper menu item, the wallpaper action
     * and the permission flow.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private static AndromoActivity.ThemeHelper navHelper = new AndromoActivity.ThemeHelper();

    /**
     * -1 means the theme has not been read yet; onCreate fills it from AppSettings only in that
     * case.
     */
    int themeIndex = -1;
    Gallery57334.PhotoAdapter photoAdapter;

    // choose grid 0 = list view, 1 = grid view
    private int layoutType = 1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    private int selectedPosition = -1;
    /**
     * Set to true just before a direct WallpaperManager write and cleared on failure, so the
     * receiver only reports success for writes this activity started.
     */
    private boolean wallpaperSetPending =  false;
    /**
     * An inner-class instance so it can read and clear wallpaperSetPending; registering it in
     * onCreate and unregistering it in onDestroy must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new Gallery57334.WallpaperChangeReceiver();
    /**
     * Both sizes are computed from the display in onCreate; they stay 0 if the layout has no
     * recycler view.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * These carry the context menu choice across the permission request, whose answer arrives
     * later in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    private int pendingPosition;

    /**
     * Streams the asset into the destination file in 8 KB chunks. Errors are logged and rethrown
     * so the caller can delete a partly written file. Both streams are closed in the finally block
     * whether the copy succeeded or not.
     */
    @SuppressWarnings("resource")
    private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, File file) throws IOException {

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            final byte[] inputBuffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));

            int bytesRead;
            // read returns -1 at end of stream; only bytesRead bytes are written because the last
            // chunk is usually shorter than the buffer.
            while ((bytesRead = inputStream.read(inputBuffer)) != -1) {
                outputStream.write(inputBuffer, 0, bytesRead);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;

        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }


    /*** Save an asset to the Pictures library
     * @param index index of the asset to save
     * @param setAsWallpaper true if setting asset as wallpaper, false otherwise
     * @returns Uri of saved file
     */
    private Uri savePhotoToPictures( int index, boolean setAsWallpaper ) {

        Uri uri = null;
        // getPhotoPath returns an empty string for a blank array entry, and in that case no Uri is
        // built and null is returned.
        String assetName = getPhotoPath( index );

        if ( assetName != "" )
            uri = Uri.parse( assetName );

        if  ( uri == null )
            return null;

        String name = null;
        String extension = null;
        String fileName = uri.getLastPathSegment();
        // Takes the extension from the last '.' of the last path segment, including the dot:
        // "a/b/photo.png" gives ".png", and a name with no dot gives "".
        extension = fileName != null && fileName.contains( "." ) ? fileName.substring( fileName.lastIndexOf( "." ) ) : "";

        // Wallpaper copies are always named "wallpaper", keeping the asset's extension or falling
        // back to ".jpg"; for "photo.png" the first copy is "wallpaper.png" and the next
        // "wallpaper1.png".
        if ( setAsWallpaper ) {
            if ( fileName == null || !fileName.contains( "." ) ) {
                name = "wallpaper";
                extension = ".jpg";
            }
            else {
                extension = fileName.substring( fileName.lastIndexOf( "." ) );
                name = "wallpaper";
            }
        }
        else {
            if ( fileName == null || "".equals( fileName ) ) {
                name = "image";
                extension = ".jpg";
            }
            else {
                name = fileName;
            }
        }

        Uri imageUri = null;
        File destFile = null;
        File picturesDirectory;

        // The public Pictures directory call needs API level 8; older builds assemble the same
        // Pictures subfolder path under external storage by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Daily Hairstyle Designs");

        }
        else {
            picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                    + File.separator + "Daily Hairstyle Designs");
        }

        // Creates the folder and any missing parents on the first save.
        if (!picturesDirectory.exists()) {
            picturesDirectory.mkdirs();
        }

        String destUri = picturesDirectory.getAbsolutePath();
        if ( destUri != null )
            destUri = uniqueFileUri(destUri, name, extension );

        if ( destUri != null ) {
            imageUri = Uri.parse( destUri );
            if ( imageUri != null )
                destFile = new File( imageUri.getPath() );
        }

        // Copy failures are logged and the partial file deleted. The Uri is returned either way,
        // which is why setAsWallpaper checks newFile.exists() before inserting a MediaStore row.
        if ( destFile != null ) {
            try {
                copyAssetToFile( getResources().getAssets().openFd( assetName ), destFile );
                // Asks the media scanner to index the new file so other gallery apps can see it.
                sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri ) );

            } catch (IOException e) {
                e.printStackTrace();
                destFile.delete();
            }
        }

        return imageUri;
    }


    private static String uniqueFileUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File checkFile = new File(directory, fileName);

        // numbering of duplicates starts at 1
        for (int filenameCount = 1; checkFile.exists(); filenameCount++) {
            fileName = baseName + filenameCount + extension;
            checkFile = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName;
    }

    //get the path of the photo
    private String getPhotoPath( int photoIndex ) {
        // photoIndex must lie within the photo_files array or the lookup throws; a blank entry
        // yields an empty path.
        String[] photoPathArray = getResources().getStringArray(R.array.Gallery57334_photo_files);
        String photoPath = "";
        if ( !"".equals( photoPathArray[photoIndex] ) )
            photoPath = "Gallery57334/gallery_455327_385992_57334/" + photoPathArray[photoIndex];

        return photoPath;
    }

    /**
     * Sets the photo at photoIndex as wallpaper. Old builds that do not prefer a chooser write the
     * asset straight to WallpaperManager. Otherwise the photo is saved to Pictures, given a
     * MediaStore content URI and offered to other apps through an attach-data chooser. When no app
     * handles that chooser, it uses PermissionHelper's fallback if one exists and otherwise falls
     * back to a direct write.
     */
    private void setAsWallpaper( int photoIndex ) {
        InputStream is;

        if (!wallpaperEnabled) {
            return;
        }

        // The pending flag is raised before setStream because the wallpaper-changed broadcast may
        // arrive soon after; the receiver then shows the success toast and clears it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.isChooserPreferred()) {
            String assetName = getPhotoPath(photoIndex);
            if ( assetName != "" ) {
                try {
                    wallpaperSetPending = true;
                    is = getResources().getAssets().open( assetName );
                    try {
                        WallpaperManager.getInstance(this).setStream(is);
                    } finally {
                        // Closing in finally releases the asset stream even when setStream throws.
                        is.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        if ( !wallpaperEnabled )
            return;

        String assetName = getPhotoPath( photoIndex );
        if ( assetName == "" )
            return;

        final Intent setAsWallpaper;

        // wallpaperEnabled is known to be true here, so the copy is saved under the "wallpaper"
        // name.
        Uri targetUri = savePhotoToPictures( photoIndex, wallpaperEnabled );
        File newFile = new File( targetUri.getPath() );
        String filePath = newFile.getAbsolutePath();
        Uri imageUri = null;

        // Looks for an existing MediaStore row whose DATA column equals the saved file's path, so
        // saving the same file again reuses its id instead of adding a duplicate row.
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

        } else if (newFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }

        if ( imageUri != null ) {
            // ACTION_ATTACH_DATA with an image type lets the user pick an app that takes the
            // picture, such as a wallpaper setter; the flags let that app read the content URI.
            setAsWallpaper = new Intent( Intent.ACTION_ATTACH_DATA );
            setAsWallpaper.setDataAndType( imageUri, "image/*" );
            setAsWallpaper.putExtra( "mimeType", "image/*" );
            setAsWallpaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            Intent chooserIntent = Intent.createChooser( setAsWallpaper, getString(R.string.set_as_chooser_title) );
            // Needed because the chooser may be started from a context without its own task.
            chooserIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

            getActivityTitleForAnalytics();

            try {
                startActivity(chooserIntent);
            } catch ( ActivityNotFoundException ex ) {
                if (PermissionHelper.hasFallback()) {
                    PermissionHelper.showFallback(this);
                }
                else {
                    try {
                        if (assetName != "") {
                            try {
                                wallpaperSetPending = true;
                                is = getResources().getAssets().open( assetName );
                                try {
                                    WallpaperManager.getInstance(this).setStream(is);
                                } finally {
                                    is.close();
                                }
                                getActivityTitleForAnalytics();
                            } catch (IOException e) {
                                wallpaperSetPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch ( NullPointerException e ) {
                        return;
                    }
                }
            }
        }
        else {
            // Reached when no MediaStore URI could be found or created for the saved file.
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onItemClick(int index) {
        Intent i = null;

        try {
            i = new Intent(this, Class.forName("com.sytaria.app1.Gallery57334_Content" ));
            i.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", index);

            ActivityLauncher.start(this, i);

        } catch (ClassNotFoundException e) {
            // couldn't open photo
        }
    }

    /**
     * Returns the title to be reported for analytics.
     *
     * @return Activity title string.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery57334_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Returns an array of activity class names that lead to this one.
     *
     * @return Parent class names array.
     */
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
        return navHelper.isParentReachable(this, "material");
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

        // The item id holds the adapter position that the view holder stored when building the
        // menu; NO_POSITION (-1) means the holder had no bound position.
        int index = item.getItemId();

        if (index == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        // Group ids 1 (wallpaper) and 3 (share) match the groups used in
        // PhotoViewHolder.onCreateContextMenu.
        switch (item.getGroupId()) {
            case 1:     // set as wallpaper clicked
                if ( wallpaperEnabled ) {
                    // The code and position are stored before any request so the later permission
                    // callback knows which photo to use.
                    permissionRequestCode = 2;
                    pendingPosition = index;
                    // Write access is checked because savePhotoToPictures copies the asset into
                    // public external storage.
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                            != PackageManager.PERMISSION_GRANTED) {
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                "android.permission.WRITE_EXTERNAL_STORAGE")) {

                            String prompt = getString(R.string.file_save_permission_request);
                            // One listener serves both buttons; only the positive button starts
                            // the request, and cancel leaves the action undone.
                            DialogInterface.OnClickListener next = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    switch (whichButton) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery57334.this,
                                                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                                    permissionRequestCode);
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(prompt)
                                    .setPositiveButton(android.R.string.ok, next).setNegativeButton(android.R.string.cancel, next).create().show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                    2);
                        }
                    } else {
                        // Permission is already held, so the wallpaper is set at once.
                        setAsWallpaper(index);
                    }
                    // Reported as handled even while the permission answer is still pending.
                    return true;
                }
                break;
            case 2:
                break;
            case 3:     // share clicked
                if (shareEnabled) {
                    Intent chooser = null;
                    if (shareEnabled) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");
                        String assetName = getPhotoPath(index);
                        if (assetName != "") {
                            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.sytaria.app1.provider.FileAssetProvider/" + assetName));
                            chooser = Intent.createChooser(share, getString(R.string.share_using));
                        }
                    }
                    // chooser stays null for a blank asset path; the switch then breaks and the
                    // item is still reported as handled.
                    if (chooser != null) {
                        startActivity(chooser);
                        return true;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Groups 1, 2 and 3 all end here as handled, even when their action was disabled.
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any wallpaper can be set so the success toast is never missed;
        // onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter );

        if (themeIndex == -1) {
            themeIndex = AppSettings.getThemeIndex(this);
        }

        /***
         * Set up the Action bar (toolbar) with Title
         */
        setToolbarTitle(R.string.Gallery57334_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Worked example: on a 1080x1920 screen the size is min(360, 640) = 360 with 1080/360
            // = 3 columns, so 360 px cells. On 1920x1080 the size is 360, and 1920/360 truncates
            // to 5, which is below 5.33, so it becomes 6 columns of 320 px.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Comparing the truncated int with the exact quotient rounds the column count up, so
            // cells shrink to fill the width instead of leaving a gap.
            if ( columnCount < (double) display.getWidth() / thumbnailSize )
                columnCount = columnCount + 1;
            thumbnailSize = display.getWidth() / columnCount;

            // Item sizes are fixed by thumbnailSize, so adapter changes need not re-measure the
            // recycler view.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0: layoutManager = new LinearLayoutManager(this); break;
                case 1 :
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // The activity passes itself as the click listener, so taps end up in onItemClick.
            photoAdapter = new Gallery57334.PhotoAdapter(this, thumbnailSize, this);

            // add a SpacingDecoration
            if (layoutType == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        // The ad container may be absent from the layout; its handling is left to AdLoader.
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
        // Balances the registerReceiver call in onCreate; leaving it out would leak the receiver
        // past the activity.
        unregisterReceiver( wallpaperReceiver );
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {   
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 2 matches the code passed to requestPermissions; the stored pendingPosition
            // picks the photo. Denial does nothing.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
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
		// Inflates the layout that must contain the recycler and contentAdLayout ids looked up in
		// onCreate.
		setContentView(R.layout.photo_index_main);
	}


    /***
     * Wallpaper change Broadcast Receiver class
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        /**
         * WALLPAPER_CHANGED fires for any wallpaper change, so a toast appears only for writes
         * this activity flagged, and clearing the flag limits it to one toast each. The chooser
         * path never raises the flag.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

/***
     * RecyclerView Adapter for the photo grid entries
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Thumbnail file names; positions in this array are also used as indices into the
         * photo_files array by the context menu and detail actions.
         */
        String[] photoFiles;
        Resources resources;
        int photoFilesArrayId = R.array.Gallery57334_photo_index_files;
        /**
         * A shared cache obtained once per adapter from ImageCache.getInstance.
         */
        private ImageCache imageLoader = null;
        private final LayoutInflater inflater;
        private PhotoClickListener clickListener;
        private int thumbnailSize;

        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance( context );
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbnailSize = thumbSize;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            // One item per entry in the thumbnail array, including blank ones.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            PhotoViewHolder itemRowHolder = (PhotoViewHolder) holder;

            // Guards against a holder whose layout has no thumbnail ImageView.
            if ((itemRowHolder == null) || (itemRowHolder.thumbnail == null))
                return;

            String assetPath = "Gallery57334/gallery_455327_385992_57334/" + photoFiles[position];
            ThumbnailLoadTask task = new ThumbnailLoadTask(itemRowHolder.thumbnail, assetPath);
            // The tag records which asset the view is waiting for; a cache hit sets the image at
            // once and clears the tag, otherwise the task is left with the loader.
            itemRowHolder.thumbnail.setTag(assetPath);
            BitmapDrawable drawable = imageLoader.loadDrawable(assetPath, task);
            if (drawable != null) {
                itemRowHolder.thumbnail.setImageDrawable(drawable);
                itemRowHolder.thumbnail.setTag(null);
            }
        }

        /**
         * Inflates the grid entry layout.
         */
        @SuppressWarnings("ConstantConditions")
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches item views
            // itself.
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(v, thumbnailSize, clickListener);
        }

        /**
         * A ViewHolder for a Photo view.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            /**
             * Every holder handles taps; the context menu listener is attached only when at least
             * one menu action is enabled. The thumbnail is forced to a thumbnailSize square.
             */
            public PhotoViewHolder(View view, int thumbnailSize, PhotoClickListener listener) {
                super(view);
                clickListener = listener;
                view.setOnClickListener(this);
                if ( wallpaperEnabled || shareEnabled)
                    view.setOnCreateContextMenuListener(this);

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams( thumbnailSize, thumbnailSize ));
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while a layout is pending; it is
                    // passed on unchecked.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            /*
             * Pop up Context Menu for each Entry
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as each item's id so onContextItemSelected can recover
                // which photo was pressed.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper );

                if (shareEnabled)
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share );
            }
        }
    }
}
