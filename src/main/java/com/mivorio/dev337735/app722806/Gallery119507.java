/*
 * Shows a fixed set of photos bundled in the app's assets as a grid of square thumbnails, and lets
 * the user open one, set it as wallpaper or share it. onCreate sizes the thumbnails from the
 * display and attaches an adapter that reads asset file names from a string array resource and
 * loads each thumbnail through an image loader. Tapping starts the photo viewer with the tapped
 * position. A long press opens a context menu whose item id carries the adapter position and whose
 * group id picks the action. Setting a wallpaper first checks the external storage write
 * permission, then either streams the asset into WallpaperManager or exports it to the public
 * Pictures directory and offers a "set as" chooser.
 */
package com.mivorio.dev337735.app722806;

import android.Manifest;
import android.annotation.SuppressLint;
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

public class Gallery119507 extends MivorioActivity {

	/**
	 * Static, so every instance of this activity shares one ad configuration; isAdEnabled queries
	 * it under the key "none".
	 */
	private static AdConfig adConfig = new AdConfig();
	
	private int lastIndex = -1;
	
	protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    
    PhotoAdapter adapter;
    
    /**
     * False on devices that report wallpaper as restricted; this flag gates the wallpaper menu
     * entry, the permission flow and setPhotoAs.
     */
    private boolean wallpaperEnabled = true && !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareEnabled = true;
    
	/**
	 * Inner, non-static class: it reads the activity's thumbnailSize, wallpaperEnabled and
	 * shareEnabled, and calls getResources(), so it can only be built once the activity has a
	 * context and thumbnailSize is set.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		
		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
	        ImageView thumbnail = null;
	        
	        public PhotoViewHolder(View itemView) {
	            super(itemView);
	            itemView.setOnClickListener(this);

	            // The context menu listener is attached only when at least one action is enabled,
	            // so with both flags off a long press shows no menu.
	            if (wallpaperEnabled || shareEnabled) {
	                itemView.setOnCreateContextMenuListener(this);
	            }

	            thumbnail = itemView.findViewById(R.id.thumbnail);
	            if (thumbnail != null) {
	                // Each thumbnail is forced to a square of thumbnailSize pixels, the value
	                // onCreate derives from the display width before the adapter is created.
	                thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
	            }
	        }

	        @Override
	        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	            // The adapter position becomes the menu item id so onContextItemSelected can tell
	            // which photo was pressed; it is RecyclerView.NO_POSITION when the holder is
	            // unbound.
	            int adapterPosition = getAdapterPosition();
	            menu.setHeaderTitle(R.string.photo_context_menu_title);

	            // Group 1: set as wallpaper
	            if (wallpaperEnabled) {
	                // The group id selects the action in onContextItemSelected: 1 sets the
	                // wallpaper and 3 shares; group 2 is never added here.
	                menu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
	            }

	            // Group 3: share
	            if (shareEnabled) {
	                menu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
	            }

	        }

	        @Override
	        public void onClick(View v) {
	            // The same position is passed to the viewer as the "index_position" extra.
	            int adapterPosition = getAdapterPosition();
	            try {
	            	
	                // The viewer is resolved by name at run time; if the class cannot be found,
	                // the exception is swallowed and the tap does nothing.
	                Class<?> pictureViewerClass = Class.forName("com.mivorio.dev337735.app722806.Gallery119507_Content");
	                Intent pictureViewer = new Intent(Gallery119507.this, pictureViewerClass);
	                // CLEAR_TOP reuses a viewer already in the back stack and finishes the
	                // activities above it, instead of stacking another copy.
	                pictureViewer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                pictureViewer.putExtra("index_position", adapterPosition);
	                ActivityLauncher.start(Gallery119507.this, pictureViewer);
	            } 
	            catch (ClassNotFoundException e) {}
	        }
	    }
		
		public PhotoAdapter(Context context) {
	        this.context = context;
	        inflater = LayoutInflater.from(context);


	        imageLoader = ImageLoader.create(context);
	    }

	    private ImageLoader imageLoader = null;

	    private Context context;
	    private final LayoutInflater inflater;

	    int photoArrayId = R.array.Gallery119507_photo_index_files;
	    /**
	     * These field initializers run before the constructor body and call the activity's
	     * getResources(), which is why the adapter is only created inside onCreate.
	     */
	    Resources resources = getResources();
	    String[] photoFiles = resources.getStringArray(photoArrayId);

	    @Override
	    public int getItemCount() {
	        // The item count is the length of the index array, so the grid always shows one cell
	        // per entry in that array.
	        return photoFiles.length;
	    }

	    @Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
	        return new PhotoViewHolder(view);
	    }

	    @Override
	    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	        PhotoViewHolder itemHolder = (PhotoViewHolder) holder;
	        if (itemHolder == null || itemHolder.thumbnail == null)
	            return;

	        // This asset-relative path uses the same folder prefix as getPhotoPath, but it is
	        // built from the index array.
	        String file = "Gallery119507/gallery_722806_337735_119507/" + photoFiles[position];

	        ImageLoadTask task = new ImageLoadTask(itemHolder.thumbnail, file);

	        // The tag records the path this view is waiting for. When the loader returns a cached
	        // drawable, that drawable is set at once and the tag is cleared; otherwise filling the
	        // view is left to the task.
	        itemHolder.thumbnail.setTag(file);
	        BitmapDrawable cachedImage = imageLoader.load(file, task);

	        if (cachedImage != null) {
	            itemHolder.thumbnail.setImageDrawable(cachedImage);
	            itemHolder.thumbnail.setTag(null);
	        }
	    }
	}
	
	/**
	 * Handles ACTION_WALLPAPER_CHANGED. It shows the success toast only while wallpaperSetPending
	 * is set and then clears the flag, so each request made from here gets at most one toast and
	 * wallpaper changes made elsewhere are ignored.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
	
	int pendingIndex = -1;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	/**
	 * Set to 2 before a permission request; the rationale dialog reads it as its request code, and
	 * onRequestPermissionsResult handles only code 2.
	 */
	int permissionRequestCode;
	
	@Override
	public final String[] getActivityClasses() {
	        return	getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected final boolean isAdEnabled() {
	        return adConfig.isEnabled(this, "none");
	}

	@Override
	protected final boolean isNavigationEnabled() {
	        // This screen opts out of the base activity's navigation.
	        return false;
	}

	@Override
	protected void onPause() {
	        super.onPause();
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
	protected final String getAnalyticsScreenName() {
	        return "Photo Index";
	}
	
	@Override
	protected final void applyContentLayout() {
	        setContentView(R.layout.photo_index_main);
	}
	
	@Override
	protected final String getActivityTitle() {
	        return getString(R.string.Gallery119507_activity_title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	        return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle item selection
	        switch (item.getItemId()) {
	        default:
	                // No menu items are handled here; every selection goes to the superclass.
	                return super.onOptionsItemSelected(item);
	        }
	}

	/**
	 * This utility method takes the descriptor of a file from the application's asset directory
	 * and writes it to the file provided at the destination.
	 * 
	 * @param afd	The descriptor of the asset we want to copy.
	 * @param dest	The destination we want it written to.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File dest) throws IOException {
	    BufferedInputStream inStream = null;
	    BufferedOutputStream outStream = null;
	    
	    try {
	        // Copies in chunks of 8192 bytes and writes only the bytesRead count, so a short final
	        // chunk is not padded; for example, a 20000-byte asset is copied as 8192 + 8192 + 3616
	        // bytes.
	        byte[] buffer = new byte[8192];
	        int bytesRead = 0;
	        
	        inStream = new BufferedInputStream(afd.createInputStream());
	        outStream = new BufferedOutputStream(new FileOutputStream(dest));
	
	        while ((bytesRead = inStream.read(buffer)) != -1) {
	            outStream.write(buffer, 0, bytesRead);
	        }
	    }
	    catch (IOException x) {
	        // The exception is logged and rethrown, so exportPhoto's catch decides what happens
	        // next.
	        x.printStackTrace();
	        throw x;
	    }
	    finally {
	        try {
	            if (inStream != null) inStream.close();
	            if (outStream != null) outStream.close();
	        }
	        catch (IOException iox) {
	            iox.printStackTrace();
	            throw iox;
	        }
	    }
	}
	
	private Uri exportPhoto(int photoIndex, boolean forWallpaper) {
		Uri exportUri = null;
		File exportFile = null;
		
		String photoPath = getPhotoPath(photoIndex);
		
		if (photoPath != "") {
			Uri photoUri = Uri.parse(photoPath);
		
			if (photoUri != null) {
				
				String fileName = photoUri.getLastPathSegment();
				// The extension keeps its dot and is taken from the last dot, so "beach.png" gives
				// ".png"; a name without a dot gets ".jpg".
				String fileExtension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";
				String fileTitle = fileName;
				
				// For wallpaper the title is fixed to "wallpaper", so repeated exports become
				// wallpaper.png, wallpaper1.png and so on.
				if (forWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						fileExtension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";
						fileTitle = "wallpaper";
					}
					else {
						fileTitle = "wallpaper";
						fileExtension = ".jpg";
					}
				}
				else if (fileName == null || "".equals(fileName)) {
					fileTitle = "image";
					fileExtension = ".jpg";
				}
				
				File dir;
		        
		        // getExternalStoragePublicDirectory exists from API 8 (FROYO); older builds
		        // assemble the same Pictures path by hand.
		        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
		            dir = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), File.separator + "Ash Greninja Wallpaper Pack" );
		        }
		        else{
		            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ash Greninja Wallpaper Pack" );
		        }
		        
	            if(!dir.exists())
	            {
	                // mkdirs also creates any missing parent directories.
	                dir.mkdirs();
	            }
	            
				String newPath = dir.getAbsolutePath();
				if (newPath != null) {
					newPath = uniqueFilePath(newPath, fileTitle, fileExtension);
				}
				
				if (newPath != null) {
					exportUri = Uri.parse(newPath);
					
					if (exportUri != null) {
						exportFile = new File(exportUri.getPath());
					}
				}

				if (exportFile != null) {
					try {
						// openFd needs the asset to be stored uncompressed in the package;
						// otherwise it throws an IOException, which is caught below and leaves no
						// file behind.
						copyAssetToFile(getResources().getAssets().openFd(photoPath), exportFile);
						
						// Notify the system we have a new photo available so it adds this file to the gallery
						Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri);
						// The scan lets the media store index the file, and setPhotoAs then looks
						// up that index by path.
						sendBroadcast(mediaScan);
						
					} 
					catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}
		
		return exportUri;
	}

	/**
	 * Returns the asset-relative path, or "" when the array entry is empty. It reads a different
	 * array from the one the adapter lists, indexed by the same position, so both arrays must have
	 * the same order and length; an index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int photoIndex) {
		String photoPath = "";
		String[] array = getResources().getStringArray(R.array.Gallery119507_photo_files);
		
		if (!"".equals(array[photoIndex])) {
			photoPath = "Gallery119507/gallery_722806_337735_119507/" + array[photoIndex];
		}
		
		return photoPath;
	}
	
	private static String uniqueFilePath(String intendedPath, String title, String extension) {
		String fileName = title + extension;
		
		File checkDestFile = new File(intendedPath, fileName);
		int count = 0;
		while (checkDestFile.exists()) {
			count++;
			fileName = "" + title + count + extension;
			checkDestFile = new File(intendedPath, fileName);
		}
		
		return "file://" + intendedPath + File.separator + fileName;
	}

	/**
	 * thumbnailSize and columnCount are filled in by onCreate; layoutType 1 selects a grid and any
	 * other value a single-column list.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutType = 1;
	
	/**
	 * Remembers the pressed position across the asynchronous permission request, so the result
	 * callback can resume with the same photo.
	 */
	private int selectedPosition;
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the code used by both request paths in onContextItemSelected; if the
            // permission is denied or the request is cancelled, nothing further happens.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reinvoke operation for file write
                    setPhotoAs(selectedPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long
	        // as the activity.
	        IntentFilter wallpaperChanged = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	        registerReceiver(wallpaperReceiver, wallpaperChanged);

	        setActivityTitle(R.string.Gallery119507_activity_title);
	        
	        recyclerView = findViewById(R.id.recycler);
	        if (recyclerView != null) {
		        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		        Display display = windowManager.getDefaultDisplay();
		
		        // The column count is rounded up and the thumbnails then shrink to share the
		        // width. For a 1000x1500 display: min(333, 500) = 333, 1000 / 333 = 3, 3 < 3.003
		        // so 4 columns, size 1000 / 4 = 250. For 1080x1920: 360, exactly 3 columns, size
		        // 360.
		        thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
		        columnCount = display.getWidth() / thumbnailSize;
		        if (columnCount < (double) display.getWidth() / thumbnailSize) {
		            columnCount += 1;
		        }
		        thumbnailSize = display.getWidth() / columnCount;
		
		        // The item count comes from a fixed resource array, so the view's size does not
		        // depend on its contents.
		        recyclerView.setHasFixedSize(true);
		
		        // Apply a layout manager aligned with the layout style we are using.
		        switch (layoutType) {
		            case 1:
		                layoutManager = new GridLayoutManager(this, columnCount);
		                break;
		            case 0:
		            default:
		                layoutManager = new LinearLayoutManager(this);
		                break;
		        }
		
		        recyclerView.setLayoutManager(layoutManager);
		        // Created only after thumbnailSize is final, because every view holder sizes its
		        // thumbnail from it.
		        adapter = new PhotoAdapter(this);
		
		        if (layoutType == 1) {
		            // Spacing is added only for the grid layout.
		            recyclerView.addItemDecoration(new GridSpacingDecoration(this));
		        }
		
		        recyclerView.setAdapter(adapter);
	        }

	        // The banner is loaded whether or not the recycler view was found.
	        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
	        super.onDestroy();
	        
	        unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onBackPressed() {
	        super.onBackPressed();
	}

	/**
	 * True from the moment this activity calls WallpaperManager until the changed broadcast
	 * arrives or the call fails.
	 */
	private boolean wallpaperSetPending = false;
	
	@SuppressLint("NewApi")
    private void setPhotoAs(int photoIndex) {
		
		Uri exportedUri = null;
		
        if (!this.wallpaperEnabled) {
            return;
        }
		
		// On platforms older than GINGERBREAD, unless a chooser is forced, the asset stream goes
		// straight to WallpaperManager and nothing is exported.
		if( (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !AppChooserHelper.forceChooser() ){
			
         // try using the built-in wallpaper setting instead
            String photoPath = getPhotoPath(photoIndex);
            InputStream source = null;
    		
    		if (photoPath != "") {
    			try {
                    // Set before setStream so the broadcast it triggers is matched by the
                    // receiver; reset on failure so an unrelated later change shows no toast.
                    wallpaperSetPending = true;
        		source = getResources().getAssets().open(photoPath);
                    
                    	WallpaperManager myWallpaperManager 
                    	= WallpaperManager.getInstance(this);
                    myWallpaperManager.setStream(source);
                    source.close();
                    
                    // Log activity
                    Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                    Analytics.trackEvent("Photo", "Set as wallpaper");
    			} catch (IOException e) {
    				 wallpaperSetPending = false;
    				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    			}
    		}
		}
		else if (this.wallpaperEnabled) {
	        // If we're using the traditional "set as X" mechanism then we need to export
	        // the image into the photo library.
	        	
	     // Build the basic action for the "set as" intent
	            String photoPath = getPhotoPath(photoIndex);
	        	if (photoPath != "") {
	        		
	        		// Export the image to the public photo directory.
	        		Uri fileUri = exportPhoto(photoIndex, this.wallpaperEnabled);
	        		File exportedFile = new File(fileUri.getPath());
	                String exportedPath = exportedFile.getAbsolutePath();
  			
	                // Get the full content URI for the new image
	                Cursor cursor = getContentResolver().query(
	                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
	                        , new String[] { MediaStore.Images.ImageColumns._ID }
	                        , MediaStore.Images.Media.DATA + "=? "
	                        , new String[] { exportedPath }, null);
	
	                if (cursor != null && cursor.moveToFirst()) {
	                     int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
	                     Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	                     // The result has the form EXTERNAL_CONTENT_URI/<id>, for example
	                     // .../images/media/42.
	                     exportedUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
	                }
	                else if (exportedFile.exists()) {
	                    ContentValues values = new ContentValues();
	                    values.put(MediaStore.MediaColumns.DATA, exportedPath);
	                    // The row is inserted only when the file really exists, meaning the copy
	                    // succeeded.
	                    exportedUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	                }
	                if (cursor != null) {
	                    cursor.close();
	                }
	            
	                if (exportedUri != null) {
	                     
						Intent action = new Intent(Intent.ACTION_ATTACH_DATA);
						action.setDataAndType(exportedUri, "image/*");
		    			action.putExtra("mimeType", "image/*");
		    			Intent chooser = Intent.createChooser(action, getString(R.string.set_as_chooser_title));
		                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 
		                // Log activity
		                Analytics.trackEvent("Photo", "Set picture as", photoPath);
		                Analytics.trackEvent("Photo", "Set picture as");

		                try {
		                     startActivity(chooser);
		                }
		                catch (ActivityNotFoundException ex) {
		                	// When no app handles the chooser, the helper's own chooser is shown
		                	// if it can be; otherwise the code falls back to setting the wallpaper
		                	// directly, as in the older-platform branch.
		                	if (AppChooserHelper.canShowChooser()) {
		                		// Let the user choose what to use to set their wallpaper
		                		AppChooserHelper.showChooser(this);
		                	} else {
		                		try {
		                			// try using the built-in wallpaper setting instead
		                			if (photoPath != "") {
		                				try {
		                					wallpaperSetPending = true;
		                					InputStream source = getResources().getAssets().open(photoPath);
		                					WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
		                					myWallpaperManager.setStream(source);
		                					source.close();

		                					// Log activity
		                					Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
		                					Analytics.trackEvent("Photo", "Set as wallpaper");
		                				} catch (IOException e) {
		                					wallpaperSetPending = false;
		                					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		                				}
		                			}
		                		}
		                		catch (NullPointerException npe) {
		                		}
		                	}
		                }
		                
	                } 
	            }
        }
    }
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position of the pressed photo and the group id the
		// action, as set in onCreateContextMenu.
		boolean result = true;

		int itemId = item.getItemId();
		int groupId = item.getGroupId();
		
		// getAdapterPosition returns RecyclerView.NO_POSITION when the holder is not bound, so
		// such items are passed to the superclass.
		if (itemId != RecyclerView.NO_POSITION) {
			
			switch (groupId) {
				case 1:
					
				if (wallpaperEnabled) {
					// The position is saved before any permission prompt, because granting happens
					// asynchronously.
					permissionRequestCode = 2;
					selectedPosition = itemId;
					
                    // If the permission is already granted, the wallpaper is set at once.
                    // Otherwise the user sees a rationale dialog or the request is made directly,
                    // and onRequestPermissionsResult resumes with selectedPosition.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user asynchronously -- don't block this thread waiting for the user's response! After the user sees the explanation, try again to request the permission.
                            String message = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Only OK requests the permission; Cancel leaves the
                                            // wallpaper unchanged.
                                            ActivityCompat.requestPermissions(Gallery119507.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //No button clicked
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message)
                                    .setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener)
                                    .create().show();
                        } else {

                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    }
                    else {
                        setPhotoAs(selectedPosition);
                    }
				}
                    
	        break;

			case 2:
	        // Group 2 is never added to the menu, so this case has nothing to do.
	        break;
	        
			case 3:
	            Intent i = null;
	            if (shareEnabled) {
	                // The share sends a content URI whose path is the asset path, under this app's
	                // provider authority, so the receiving app reads the image through that
	                // provider without an export.
	                i = new Intent(Intent.ACTION_SEND);
	                i.setType("image/jpeg");
	                String photoPath = getPhotoPath(itemId);
	                if (photoPath != "") {
	                    i.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app722806.provider.FileAssetProvider/" + photoPath));
	                    i = Intent.createChooser(i, getString(R.string.share_using));
	                }
	                else {
	                    // An empty asset path means there is nothing to share, so no activity is
	                    // started.
	                    i = null;
	                }
	            }

	            if (i != null) {
	                startActivity(i);
	            }

	        break;
	        default:
	                // Any other group falls to the superclass, and its return value becomes the
	                // result.
	                result = super.onContextItemSelected(item);
			}

		}
		else {
			result = super.onContextItemSelected(item);
		}

		return result;

	}

}
