/*
 * Shows a grid or list of photo thumbnails stored as app assets and turns taps and long-press
 * menus into actions. onCreate sizes the thumbnails from the display and attaches
 * ThumbnailAdapter. Its ThumbnailHolder sends taps to onItemClick, which opens the detail screen
 * at that position, and builds a context menu whose group id chooses the action in
 * onContextItemSelected. The wallpaper action first checks the storage permission, then
 * setAsWallpaper copies the asset into the public Pictures folder and offers a chooser, or sets
 * the wallpaper directly from the asset. wallpaperPending is shared with WallpaperReceiver, which
 * is registered in onCreate and unregistered in onDestroy, so a success toast follows only
 * wallpaper changes started here.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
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

public class Gallery57337 extends AndromoActivity implements PhotoClickListener 
{
	/**
	 * Read by ThumbnailHolder to decide whether a long-press menu is attached and which items it
	 * holds.
	 */
	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	
	private static ThemeHelper themeHelper = new ThemeHelper();
	
	protected RecyclerView recyclerView;
    ThumbnailAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    int themeIndex = -1;
	private int lastIndex = -1;
	
	/**
	 * Set to true just before WallpaperManager.setStream. It is cleared on an IOException, or by
	 * WallpaperReceiver after it shows its toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Computed once in onCreate from the display size and handed to ThumbnailAdapter. It is both
     * the cell width and the cell height.
     */
    private int thumbnailSize = 0;
	private int columnCount = 0;
	
	/**
	 * 0 gives a vertical list and 1 a grid of columnCount columns with spacing. Any other value
	 * falls back to the list.
	 */
	private int layoutMode = 1;
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}
	
	@Override
	protected String getActivityTypeForAnalytics() 
	{
		return "Photo Index";
	}
	
	@Override
	protected String getActivityTitleForAnalytics() 
	{
		return getString(R.string.Gallery57337_activity_title);
	}
	
	@Override
	protected void setContentView() 
	{
		setContentView(R.layout.photo_index_main);
	}
	
	/* Used when a photo is selected.  Opens the gallery browsing activity at the index the user selected. */
	@Override
	public final void onItemClick(int index) 
	{
		// The detail class is resolved by name at run time. If it cannot be loaded, the tap does
		// nothing.
		String className = "com.sytaria.app1.Gallery57337_Content";

    	Class contentClass = null;
    	
    	try 
    	{
    		contentClass = Class.forName(className);
    	} 
    	catch (ClassNotFoundException e) 
    	{
    		contentClass = null;
    	}
    	
    	if (contentClass != null) 
    	{
    		Intent intent = new Intent(this, contentClass);
    		// CLEAR_TOP closes any activities above an existing instance of the detail screen in
    		// this task, so returning to it does not stack duplicates.
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		// The detail screen reads this position to start browsing at the tapped photo.
    		intent.putExtra("index_position", index);

    		ActivityLauncher.start(this, intent);
    	}		
	}
	
	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}
	
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	@Override
	protected boolean isParentReachable()
	{
		// Whether the parent screen can be reached is decided by ThemeHelper for the "material"
		// theme.
		if (themeHelper.isParentReachable(this, "material"))
		{
			return true;
		}
		
		return false;
	}
	
	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// This registration is paired with unregisterReceiver in onDestroy. Each instance
		// therefore listens only while it exists.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		
		// -1 marks the theme index as not yet loaded, so the setting is read only once per
		// instance.
		if (themeIndex == -1)
		{
			themeIndex = AppSettings.getThemeIndex(this);
		}
		
		setToolbarTitle(R.string.Gallery57337_activity_title);
		
		recyclerView = findViewById(R.id.recycler);

	    if (recyclerView != null) 
	    {
	    	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	        // Worked example for a 1000x1800 display: min(333, 600) = 333, and 1000 / 333 gives 3
	        // columns. Because 3 < 3.003, the count is raised to 4, and the size becomes 1000 / 4
	        // = 250. For 1080x1920 the result stays at 3 columns of 360.
	        thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
	        columnCount = display.getWidth() / thumbnailSize;
	        
	        if (columnCount < ((double)display.getWidth() / thumbnailSize))
	        {
	        	columnCount++;
	        }

	        // Recomputing from the final column count makes the cells fill the width. Integer
	        // division drops any leftover pixels.
	        thumbnailSize = display.getWidth() / columnCount;
	        
	        recyclerView.setHasFixedSize(true);
	 
	        switch (layoutMode) 
	        {
		        case 0 :
		        {
		        	layoutManager = new LinearLayoutManager(this);
		        	break;
		        }
		        
		        case 1 :
		        {
		        	layoutManager = new GridLayoutManager(this, columnCount);
		        	break;
		        }
	        
		        default :
		        {
		        	layoutManager = new LinearLayoutManager(this);
			    	break;
		        }
	        }
	 
	        recyclerView.setLayoutManager(layoutManager);
	        
	        adapter = new ThumbnailAdapter(this, thumbnailSize, this);

	        // The spacing decoration is added only in grid mode.
	        if (layoutMode == 1) 
	        {
	        	recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
	        }

	        recyclerView.setAdapter(adapter);
	    }
	    
	    // onDelayedAdLoad repeats this same load into the same container.
	    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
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
  
	@Override
	protected void onResume()
	{
		super.onResume();	
	}
  
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Leaving the receiver registered after destruction would leak it, so it is unregistered
		// here.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onBackPressed() 
	{
    	super.onBackPressed();
  	}
  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		return super.onOptionsItemSelected(item);
	}  

    @Override
    public void onDelayedAdLoad()
    {
    	super.onDelayedAdLoad();
    	
    	AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Each menu item was added with the adapter position as its item id, while the group id
		// selects the action: 1 for wallpaper, 3 for share. NO_POSITION means the holder had no
		// valid position.
		int index = item.getItemId();
		
		if (index == RecyclerView.NO_POSITION)
		{
			return super.onContextItemSelected(item);
		}
		
		switch(item.getGroupId()) 
		{
			case 1 :
			{
				if (wallpaperEnabled) 
				{
		            // These values are stored before any permission request so that
		            // onRequestPermissionsResult can finish the wallpaper action after the user
		            // grants access.
		            permissionRequestCode = 2;
					pendingPosition = index;

                	if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                	{
                		// When a rationale is due, the request is made only after the user presses
                		// OK. Cancel closes the dialog and does nothing.
                		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                		{
                			String message = getString(R.string.file_save_permission_request);
                			
                			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() 
                			{
                				@Override
                				public void onClick(DialogInterface dialog, int which) 
                				{
                					switch (which)
                					{
                						case DialogInterface.BUTTON_POSITIVE :
                						{
                					        ActivityCompat.requestPermissions(Gallery57337.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                					        
                					        break;
                						}
                						
                						default :
                						{
                							return;
                						}
                					}
                				}
                			};
                    			
                			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                			builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();

                			return true;
                		}
                		
                		// Request code 2 matches the case that onRequestPermissionsResult handles.
                		ActivityCompat.requestPermissions(Gallery57337.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                		
                		return true;
                	}

                	// If permission is already granted, the wallpaper is set at once.
                	setAsWallpaper(index);
            	}
            	
		    	break;
			}
		
			// No menu item is created with group 2, so this case only consumes the event.
			case 2 :
			{
				break;
			}
			
			case 3 :
			{
				if (shareEnabled) 
				{
					Intent shareIntent = null;
					
					if (shareEnabled) 
				    {
						shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				        shareIntent.setType("image/jpeg");
				        
				        // If getPhotoPath returns the empty string for this position, shareIntent
				        // becomes null and no chooser is started.
				        String path = getPhotoPath(index);
				        
				        if (path != "")
				        {
				        	// The content URI appends the asset-relative path to the provider
				        	// authority, so the receiving app reads the asset through that
				        	// provider rather than from a copied file.
				        	shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.sytaria.app1.provider.FileAssetProvider/" + path));
				        	shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
				        }
				        else
				        {
				        	shareIntent = null;
				        }
					}
				
				    if (shareIntent != null) 
				    {
				    	startActivity(shareIntent);
				    }
            	}
				
		    	break;
			}
			
		    default :
		    {
		    	return super.onContextItemSelected(item);
		    }
		}
		
		// Returning true reports the menu event as handled for the wallpaper, group 2 and share
		// cases.
		return true;
	}

	/**
	 * Binds one square thumbnail for each entry of the index file array. This array is separate
	 * from the one getPhotoPath reads, but both are indexed by the same adapter position.
	 */
	public static final class ThumbnailAdapter extends RecyclerView.Adapter 
	{
		private ImageCache imageCache = null;
		int fileArrayId = R.array.Gallery57337_photo_index_files;
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		private int thumbSize;
		private PhotoClickListener clickListener;
		
		public ThumbnailAdapter(Context context, int thumbSize, PhotoClickListener clickListener) 
	    {
		    inflater = LayoutInflater.from(context);
		    imageCache = ImageCache.getInstance(context);
		    resources = context.getResources();
		    photoFiles = resources.getStringArray(fileArrayId);
		    this.thumbSize = thumbSize;
		    this.clickListener = clickListener;
	    }
	    
	    @Override
	    public final int getItemCount() 
	    {
	    	return photoFiles.length;
	    }

	    @Override
	    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) 
	    {
	    	ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
	    	
	    	if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null))
	    	{
	    		String location = "Gallery57337/gallery_455327_385992_57337/" + photoFiles[index];

	    		ThumbnailLoadTask thumbnailLoadTask = new ThumbnailLoadTask(thumbnailHolder.thumbnail, location);
	    		// The tag records which asset the view is waiting for. It is cleared below when
	    		// the cache returns a drawable at once, so a non-null tag marks a thumbnail still
	    		// without its image.
	    		thumbnailHolder.thumbnail.setTag(location);
	    		
	    		BitmapDrawable bitmapDrawable = imageCache.loadDrawable(location, thumbnailLoadTask);
	    		
	    		if (bitmapDrawable != null) 
	    		{
	    			thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
	                thumbnailHolder.thumbnail.setTag(null);
	            }
	    	}
	    }

	  	@Override
	 	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	  	{
	 		// Each entry is inflated from its own layout. The holder then forces the image to
	 		// thumbSize by thumbSize.
	 		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
	 		
	 		return new ThumbnailHolder(view, thumbSize, clickListener);
	 	}

		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener 
		{
			ImageView thumbnail = null;
			private PhotoClickListener listener;
			
			public ThumbnailHolder(View v, int thumbSize, PhotoClickListener listener) 
			{
				super(v);

				this.listener = listener;
				v.setOnClickListener(this);
				
				// Without either action enabled, no context menu listener is attached, so a long
				// press does nothing.
				if (wallpaperEnabled || shareEnabled)
				{
					v.setOnCreateContextMenuListener(this);
				}
				
				thumbnail = v.findViewById(R.id.thumbnail);
				
				if (thumbnail != null) 
			    {
					// The square size matches the cell width from onCreate, so a full row of
					// thumbnails spans the display width.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
			    }
			}

		 	@Override
		 	public final void onClick(View v) 
		 	{
		 		if (this.listener != null) 
		 		{
		 			// getAdapterPosition can be NO_POSITION while the holder is being rebound.
		 			// That value is passed on unchanged.
		 			int position = getAdapterPosition();
		 			
		 			this.listener.onItemClick(position);
		 		}
		 	}
		 	
		 	@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) 
		 	{
		 		int index = getAdapterPosition();
	        	
		 		menu.setHeaderTitle(R.string.photo_context_menu_title);
	       
		 		if (wallpaperEnabled) 
		 		{
		 			// The adapter position is the item id and the group id names the action. Both
		 			// are read back in onContextItemSelected.
		 			menu.add(1, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
		 		}
	        
		 		if (shareEnabled) 
		 		{
		 			menu.add(3, index, Menu.NONE, R.string.photo_context_menu_share);
		 		}
		 	}
		}
	}

	/**
	 * Keeps the chosen photo across the permission dialog, which answers later through
	 * onRequestPermissionsResult.
	 */
	private int pendingPosition;
	int permissionRequestCode;
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) 
	{
        switch (requestCode) 
        {
            case 2 :
            {
                // grantResults can be empty if the request was interrupted, so the length is
                // checked before reading it.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) 
                {
                	setAsWallpaper(pendingPosition);
                }

                break;
            }

            default :
            {
            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            	
            	return;
        	}
        }
    }
	
    private void setAsWallpaper(int position) 
    {
		// On Gingerbread and later, or when PermissionHelper prefers the chooser, the photo is
		// handed to an "attach data" chooser. Otherwise the asset is streamed straight to
		// WallpaperManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || PermissionHelper.isChooserPreferred())
		{
			if (wallpaperEnabled) 
			{
				String bitmapLocation = getPhotoPath(position);
				
				if (bitmapLocation != "") 
				{
					// The asset is copied to a real file so that the MediaStore can index it and
					// other apps can open it.
					Uri fileUri = copyAssetToPictures(position, wallpaperEnabled);
					File file = new File(fileUri.getPath());
					
					String filePath = file.getAbsolutePath();
					
					ContentResolver contentResolver = getContentResolver();
					// Looks up an existing MediaStore row for the file's absolute path. If one
					// exists its id is reused; otherwise a row is inserted, but only when the file
					// actually exists.
					Cursor cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID }, Media.DATA + "=? ", new String[] { filePath }, null);
					
					Uri uri = null;
					
					if (cursor != null && cursor.moveToFirst()) 
					{
						int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
						uri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					}
					else if (file.exists()) 
					{
						ContentValues values = new ContentValues();
						values.put(Media.DATA, filePath);
						
						uri = contentResolver.insert(Media.EXTERNAL_CONTENT_URI, values);
					}
					
					if (cursor != null)
					{
						cursor.close();
					}
					
					if (uri != null) 
					{
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// The grant flags let the app picked in the chooser open the MediaStore
						// URI.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			
						Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
						getActivityTitleForAnalytics();
			
						try 
						{
							startActivity(chooserIntent);
							
							return;
						}
						catch (ActivityNotFoundException e) 
						{
							// Used when no activity can handle the chooser. Either
							// PermissionHelper's fallback is shown, or the wallpaper is set
							// directly from the asset stream.
							if (PermissionHelper.hasFallback())
							{
								PermissionHelper.showFallback(this);
							}
							else
							{
								try
								{
									if (bitmapLocation != "")
									{
										try
										{
											// The flag is set before setStream so that the
											// WALLPAPER_CHANGED broadcast it causes produces the
											// success toast.
											wallpaperPending = true;
											InputStream inputStream = getResources().getAssets().open(bitmapLocation);
											
											WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
											try
											{
												wallpaperManager.setStream(inputStream);
											}
											finally
											{
												inputStream.close();
											}
											
											getActivityTitleForAnalytics();
										} 
										catch (IOException ioException)
										{
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
										
										return; 
									}
									else
									{ 
										return;
									}
								}
								catch (NullPointerException nullPointerException)
								{
									return;
								}
							}
						}
					}
					else
					{
						// Without a MediaStore URI there is nothing to hand to the chooser, so
						// failure is reported.
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		else if (wallpaperEnabled)
		{
			String bitmapLocation = getPhotoPath(position);
			
			if (bitmapLocation != "") 
			{
				try 
				{
					wallpaperPending = true;
					// The finally block closes the asset stream whether or not setStream succeeds.
					InputStream inputStream = getResources().getAssets().open(bitmapLocation);
							
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
					try
					{
						wallpaperManager.setStream(inputStream);
					}
					finally
					{
						inputStream.close();
					}
							
					getActivityTitleForAnalytics();
				} 
				catch (IOException e) 
				{
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
    /**
     * Copies the asset at position into the public Pictures subfolder and returns a file URI for
     * the copy. It returns null when the position has no photo. For a wallpaper, "photo.png" is
     * saved as "wallpaper.png", or "wallpaper1.png" if that name is taken; a name without a dot is
     * saved as "wallpaper.jpg".
     */
    private Uri copyAssetToPictures(int position, boolean isWallpaper)
    {
    	Uri fileUri = null;
    	
    	String bitmapLocation = getPhotoPath(position);

    	if (bitmapLocation != "")
    	{
    		fileUri = Uri.parse(bitmapLocation);
    	}
    	else
    	{
    		return null;
    	}
 
    	if (fileUri != null)
    	{
    		String fileName = fileUri.getLastPathSegment();
    		// The extension keeps its dot ("photo.jpg" gives ".jpg"). A name without a dot has no
    		// extension.
    		String extension = (fileName != null) && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";

    		if (isWallpaper)
    		{
    			if ((fileName != null) && (fileName.contains(".")))
    			{
    				extension = fileName.substring(fileName.lastIndexOf("."));
    				fileName = "wallpaper";
    			}
    			else
    			{
    				fileName = "wallpaper";
    				extension = ".jpg";
    			}
    		}
    		else
    		{
    			if ((fileName == null) || ("".equals(fileName)))
    			{
    				fileName = "image";
    				extension = ".jpg";
    			}
    		}
    		
    		File outputFolder = null;
    		
    		// Froyo and later use the public Pictures directory. Older builds build the same path
    		// by hand under external storage.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
    		{
    			outputFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Daily Hairstyle Designs");
    		}
    		else
    		{
    			outputFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Daily Hairstyle Designs");
    		}
    		
    		if (!outputFolder.exists())
    		{
    			// The subfolder is created on first use.
    			outputFolder.mkdirs();
    		}
    		
    		String outputLocation;
    		String outputDirectory = outputFolder.getAbsolutePath();
    		
    		if (outputDirectory != null)
    		{
    			outputLocation = uniqueFileUrl(outputDirectory, fileName, extension);
    		}
    		else
    		{
    			outputLocation = null;
    		}
    		
    		fileUri = null;
    		File outputFile = null;
    		
    		if (outputLocation != null)
    		{
    			fileUri = Uri.parse(outputLocation);
    			
    			if (fileUri != null)
    			{
    				outputFile = new File(fileUri.getPath());
    			}
    		}
    		else
    		{
    			fileUri = null;
    		}
    		
    		if (outputFile != null)
    		{
    			try 
    			{
    				AssetFileDescriptor input = getResources().getAssets().openFd(bitmapLocation);

    				copyStream(input, outputFile);

    				// The scan request lets gallery apps and the MediaStore see the new file.
    				Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
    				sendBroadcast(mediaIntent);
				} 
    			catch (IOException e) 
    			{
    				e.printStackTrace();
    				// A partly written copy is deleted. The URI computed above is still returned.
    				outputFile.delete();
				}
    		}
    	}
   	    
    	return fileUri;
    }
    
    private static String uniqueFileUrl(String outputDirectory, String fileName, String extension)
    {
    	// Appends a counter before the extension until a free name is found. If "wallpaper.jpg"
    	// and "wallpaper1.jpg" exist, the loop stops at "wallpaper2.jpg".
    	File outputFile = new File(outputDirectory, fileName + extension);
    	
    	int whichCopy = 0;
    	
    	while (outputFile.exists())
    	{
    		whichCopy++;
    		outputFile = new File(outputDirectory, fileName + whichCopy + extension);
    	}

    	return "file://" + outputDirectory + File.separator + outputFile.getName();
    }
    
    private static void copyStream(AssetFileDescriptor inputFile, File outputFile) throws IOException
    {
    	InputStream is = null;
    	OutputStream os = null;
    	
    	try 
    	{
    		// Copies in 8 KB chunks until read returns -1 at the end of the asset.
    		byte[] buffer = new byte[8192];
    		is = new BufferedInputStream(inputFile.createInputStream());
    		os = new BufferedOutputStream(new FileOutputStream(outputFile));
    		
    		int byteCount = 0;
    		
    		while ((byteCount = is.read(buffer)) != -1)
    		{
    			os.write(buffer, 0, byteCount);
    		}
    	} 
    	catch (IOException e) 
    	{
    		e.printStackTrace();
    		
    		throw e;
		} 
    	finally
    	{
    		// Closing the buffered output stream flushes its remaining bytes to the file. A
    		// failure while closing is rethrown to the caller.
    		try 
    		{
    			if (is != null)
    			{
    				is.close();
    			}
    			
    			if (os != null)
    			{
    				os.close();
    			}
			} 
    		catch (IOException e) 
    		{
    			e.printStackTrace();
    			
    			throw e;
    		}
    	}
    }
    
	private String getPhotoPath(int position)
	{
		// Reads the full-size photo array, not the thumbnail index array. An empty entry yields
		// the empty string, which callers treat as having no photo.
		int fileArrayId = R.array.Gallery57337_photo_files;
		String albumPath = "Gallery57337/gallery_455327_385992_57337";
		
		String[] photoFiles = getResources().getStringArray(fileArrayId);

		return (!"".equals(photoFiles[position]) ? (albumPath + "/" + photoFiles[position]) : "");
	}
	
	/* Shows a toast once a wallpaper set from this screen has been applied. */
	private final class WallpaperReceiver extends BroadcastReceiver 
    {
		@Override
		public final void onReceive(Context context, Intent intent) 
		{
			// Only wallpaper changes started from this screen produce the toast. Resetting the
			// flag limits it to one toast per set.
			if (wallpaperPending) 
			{
		        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				
		        wallpaperPending = false;
			}
		}
    }
}
