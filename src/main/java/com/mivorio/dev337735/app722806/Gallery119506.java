/*
 * Shows the bundled photos as a grid of asset thumbnails. A tap opens a detail activity, and a
 * long press offers a context menu to set the photo as wallpaper or to share it. The holders store
 * the adapter position in the menu item id and the action in the group id, and
 * onContextItemSelected reads both back. The wallpaper action first gets external-storage write
 * permission, keeping the position in pendingPosition so onRequestPermissionsResult can resume it.
 * Setting a wallpaper either streams the asset to WallpaperManager or copies it to shared Pictures
 * storage and launches a "set as" chooser, while the receiver registered in onCreate reports
 * success.
 */
package com.mivorio.dev337735.app722806;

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

public class Gallery119506 extends MivorioActivity {
	/**
	 * Static, so every instance of this activity shares one ad configuration; isAdEnabled queries
	 * it with the key "none".
	 */
	private static MivorioActivity.AdConfig adConfig = new MivorioActivity.AdConfig();

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter photoAdapter;

	/**
	 * Request code passed from the rationale dialog; it is set to 2 before asking so that the
	 * grant lands in case 2 of onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position kept across the asynchronous permission request so the wallpaper action can
	 * run for the same photo once the grant arrives.
	 */
	private int pendingPosition;

	int lastPosition = -1;
	private int initialIndex = -1;

	/**
	 * Both flags decide which context menu entries are added and whether a holder registers a
	 * context menu listener at all; shareSupported starts true and nothing in this class changes
	 * it.
	 */
	private boolean wallpaperSupported = !DeviceCapabilities.isWallpaperRestricted(), shareSupported = true;
	/**
	 * Raised just before a direct WallpaperManager set so that the following change broadcast is
	 * reported as this activity's success, and lowered again on failure or by the receiver.
	 */
	private boolean wallpaperChangePending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Computed in onCreate before the adapter exists, because every ThumbnailHolder reads
	 * thumbSize when it sizes its image view.
	 */
	private int thumbSize = 0;
	private int spanCount = 0;

	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
	 */
	private int layoutType = 1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Registered in onCreate for ACTION_WALLPAPER_CHANGED and unregistered in onDestroy. Clearing
	 * the flag after one toast keeps a later change by another app from showing it again.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// The broadcast only says that the wallpaper changed, not who
			// changed it.
			if (wallpaperChangePending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperChangePending = false;
			}

		}
	}

	/**
	 * Indexes the photo_files string array, so position must lie within that array. An entry
	 * "a.jpg" yields the asset-relative path of "a.jpg" under the gallery folder, and an empty
	 * entry yields "". This array must keep the same order as the thumbnail array the adapter
	 * shows, since both are indexed by the same position.
	 */
	private String getPhotoAssetPath(int position) {
		String result = "";
		Resources res = getResources();
		String[] indexPhotos = res.getStringArray(R.array.Gallery119506_photo_files);

		if (!"".equals(indexPhotos[position])) {
			result = "Gallery119506/gallery_722806_337735_119506/" + indexPhotos[position];
		}

		return result;
	}

	/**
	 * Streams the descriptor's content into destFile in 8 KB chunks until read returns -1. Any
	 * IOException is printed and rethrown to the caller, and the finally block closes whichever
	 * streams were opened.
	 */
	private static void copyAssetToFile(AssetFileDescriptor sourceAFD, File destFile) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		try {
			int bytesRead = 0;
			byte buf[] = new byte[8*1024];

			in = new BufferedInputStream(sourceAFD.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));

			while ((bytesRead = in.read(buf)) != -1) {
				out.write(buf, 0, bytesRead);
			}
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}
		finally {
			try {
				if (in != null) in.close();

				if (out != null) out.close();
			}
			catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	private static String uniqueFileUrl(String basePath, String baseName, String extension) {
		String fileName = baseName + extension;
		File test = new File(basePath, fileName);
		int index = 0;

		while (test.exists()) {
			index++;
			fileName = baseName + index + extension;
			test = new File(basePath, fileName);
		}

		return "file://" + basePath + File.separator + fileName;
	}
	
	/**
	 * Copies a photo asset into a folder under the public Pictures directory and asks the media
	 * scanner to index it. It returns the file URI of the copy, or null when the asset entry is
	 * empty or no destination could be built. An IOException during the copy is printed, and the
	 * computed URI is still returned.
	 */
	private Uri copyPhotoToPictures(int position, boolean isWallpaper) {
		Uri fileUri = null;
		File destFile = null;

		String assetPath = getPhotoAssetPath(position);
		
		// Nothing to do if there are no assets available.
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			
			if (assetUri != null) {
				String assetName = assetUri.getLastPathSegment();
				// The extension is taken from the last dot, so "photo.png" gives ".png", and a
				// name without a dot falls back to ".jpg".
				String fileNameBase, fileExtension = assetName.contains(".") ? assetName.substring(assetName.lastIndexOf(".")) : ".jpg";

				// Wallpaper copies all use the base name "wallpaper", so repeated sets produce
				// wallpaper.jpg, wallpaper1.jpg and so on, while other copies use the asset's own
				// name as the base.
				if (isWallpaper) {
					if (assetName != null && !"".equals(assetName)) {
						fileExtension = assetName.contains(".") ? assetName.substring(assetName.lastIndexOf(".")) : ".jpg";
					} else {
						fileExtension = ".jpg";
					}

					fileNameBase = "wallpaper";
				} else {
					if (assetName != null && !"".equals(assetName)) {
						fileNameBase = assetName;
						fileExtension = assetName.contains(".") ? assetName.substring(assetName.lastIndexOf(".")) : ".jpg";
					} else {
						fileNameBase = "image";
						fileExtension = ".jpg";
					}
				}

				File path;

				// getExternalStoragePublicDirectory exists only from FROYO on; older builds
				// assemble the same Pictures subfolder path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ash Greninja Wallpaper Pack");
				}
				else {
					path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ash Greninja Wallpaper Pack");
				}

				if (!path.exists()) {
					path.mkdirs();
				}

				String pathString = path.getAbsolutePath();

				if (pathString != null) {
					String destUri = uniqueFileUrl(pathString, fileNameBase, fileExtension);

					if (destUri != null) {
						fileUri = Uri.parse(destUri);

						if (fileUri != null) {
							destFile = new File(fileUri.getPath());
						}
					}
				}

				if (destFile != null) {
					try {
						AssetFileDescriptor sourceAFD = getResources().getAssets().openFd(assetPath);
						copyAssetToFile(sourceAFD, destFile);

						// The scan puts the copy into MediaStore, where setPhotoAsWallpaper looks
						// it up by path. If the scan has not finished by then, that lookup falls
						// back to inserting a row.
						Intent saveIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
						sendBroadcast(saveIntent);
					}
					catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}
		}

		return fileUri;
	}

	/**
	 * Does nothing unless wallpaper is supported. Old platforms, unless a chooser is forced, set
	 * the wallpaper directly from the asset stream. Otherwise the photo is exported, resolved to a
	 * MediaStore content URI and offered through a "set as" chooser, with a direct set as the last
	 * resort.
	 */
	private void setPhotoAsWallpaper(int position) {
		if (wallpaperSupported) {
			// For older SDKs, use the less elegant wallpaper-setting
			// mechanism.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !AppChooserHelper.forceChooser()) {
				String assetPath = getPhotoAssetPath(position);
				
				if (assetPath != "") {
					try {
						// Set before setStream, because the change broadcast can arrive as soon as
						// the wallpaper is replaced.
						wallpaperChangePending = true;
						InputStream is = getResources().getAssets().open(assetPath);
						WallpaperManager wm = WallpaperManager.getInstance(this);
						wm.setStream(is);
						is.close();
						
						// Two events are recorded: one labelled with the asset path for per-photo
						// counts, and one without a label for the total.
						Analytics.trackEvent("Photo", "Set as wallpaper", assetPath);
						Analytics.trackEvent("Photo", "Set as wallpaper");
					}
					catch (IOException e) {
						wallpaperChangePending = false;
						
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else { // Otherwise hand the photo to a "set as" chooser.
				if (wallpaperSupported) {
					String assetPath = getPhotoAssetPath(position);
					
					if (assetPath != "") {
						// The "set as" target needs a content URI it can open, so the asset is
						// first copied to shared storage.
						Uri exportedUri = copyPhotoToPictures(position, wallpaperSupported);
						Uri photoUri = null;
						File photoFile = new File(exportedUri.getPath());

						String photoPath = photoFile.getAbsolutePath();
				
						// First we need to query the MediaStore for
						// the content://
						// media URI of the image.
						String[] projection = new String[] { MediaStore.Images.ImageColumns._ID };
						// Matches the MediaStore row whose DATA column equals the absolute path of
						// the copy.
						String selection = MediaStore.Images.Media.DATA + "=? ";
						String[] selArgs = new String[] { photoPath };
						ContentResolver cr = getContentResolver();
						Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selArgs, null);
					
						// If the item already exists in media store,
						// get the URI from cursor
						if ((cursor != null) && (cursor.moveToFirst())) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
							photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if (photoFile.exists()) { // Otherwise we'll insert it into the media store.
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, photoPath);
							photoUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}
						
						if (photoUri != null) {
					    	// ACTION_ATTACH_DATA with an image type is the standard "set as"
					    	// request; the mimeType extra repeats the type for receivers that read
					    	// it from the extras.
					    	Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(photoUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
							Analytics.trackEvent("Photo", "Set picture as", assetPath);
							Analytics.trackEvent("Photo", "Set picture as");
				
							try {
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException e) {
								if (AppChooserHelper.canShowChooser()) {
									AppChooserHelper.showChooser(this);
								}
								else {
									try {
										if (assetPath != "") {
											try {
												wallpaperChangePending = true;
												InputStream is = getResources().getAssets().open(assetPath);
												WallpaperManager wm = WallpaperManager.getInstance(this);
												wm.setStream(is);
												is.close();
												
												Analytics.trackEvent("Photo", "Set as wallpaper", assetPath);
												Analytics.trackEvent("Photo", "Set as wallpaper");
											}
											catch (IOException ioe) {
												wallpaperChangePending = false;
												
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
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		// The item id carries the adapter position and the group id carries the action (1
		// wallpaper, 3 share), as set in onCreateContextMenu. RecyclerView.NO_POSITION goes to the
		// superclass.
		int position = item.getItemId();

		if (position == RecyclerView.NO_POSITION) {
			result = super.onContextItemSelected(item);
		} else {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperSupported) {
						// The request code 2 matches the literal used in the direct request below
						// and the case in onRequestPermissionsResult.
						permissionRequestCode = 2;
						pendingPosition = position;

						// With the permission granted the action runs at once; otherwise a
						// rationale dialog or a direct request is shown, and the action resumes
						// only from onRequestPermissionsResult.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);

								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialog, int which) {
										// Only the positive button requests the permission; cancel
										// just dismisses the dialog and nothing runs.
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery119506.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);

												break;
										}
									}
								};

								AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
								builder.create().show();
							}
							else {
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
							}
						}
						else {
							setPhotoAsWallpaper(pendingPosition);
						}
					}
					break;

				// onCreateContextMenu never adds group 2, so this case only consumes the event.
				case 2:
					break;

				case 3:
					Intent intent = null;

					if (shareSupported) {
						intent = new Intent(Intent.ACTION_SEND);
						// The MIME type is image/jpeg whatever the asset's extension.
						intent.setType("image/jpeg");
						String assetPath = getPhotoAssetPath(position);

						if (assetPath != "") {
							// The asset path is appended to the file provider's authority, so the
							// receiving app reads the bytes through that provider rather than from
							// a copied file.
							intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app722806.provider.FileAssetProvider/" + assetPath));
							intent = Intent.createChooser(intent, getString(R.string.share_using));
						}
						else {
							// An empty asset entry leaves intent null, so nothing is started.
							intent = null;
						}
					}

					if (intent != null) {
						startActivity(intent);
					}
					break;
				default:
					result = super.onContextItemSelected(item);
					break;
			}
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered here and unregistered only in onDestroy, so a wallpaper change is still
		// reported while the activity is paused or stopped.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

		setActivityTitle(R.string.Gallery119506_activity_title);

		recyclerView = findViewById(R.id.recycler);
		
		if (recyclerView != null) {
			WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// Thumbnails aim for a third of the shorter side, and then the column count is rounded
			// up to fill the width. For 1000x1920: min(333,640) is 333, and 1000/333 is 3; 3.003
			// exceeds 3, so there are 4 columns and thumbSize becomes 250. For 1080x1920 it stays
			// 3 columns of 360.
			thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / thumbSize;
			
			if (spanCount < ((double)display.getWidth() / (double)thumbSize)) {
				spanCount++;
			}

			thumbSize = display.getWidth() / spanCount;
			recyclerView.setHasFixedSize(true);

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

			// Created after thumbSize is final, because the holders size their image views from
			// it.
			photoAdapter = new PhotoAdapter(this);

			if (layoutType == 1) {
				GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(this);
				recyclerView.addItemDecoration(spacingDecoration);
			}

			recyclerView.setAdapter(photoAdapter);
		}

		// The ad banner loads even when the layout has no recycler view.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdBannerLoader.load(this, adLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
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
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected final boolean isNavigationEnabled() {
		return false;
	}

	@Override
	protected final void applyContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery119506_activity_title);
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getAnalyticsScreenName() {
		return "Photo Index";
	}

	@Override
	protected final boolean isAdEnabled() {
		return adConfig.isEnabled(this, "none");
	}

	/**
	 * Serves one thumbnail per entry of the photo_index_files array. Positions line up with the
	 * photo_files array used by the wallpaper and share actions.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {

		private Context context;

		private ImageLoader imageLoader = null;
		private final LayoutInflater inflater;
		int arrayId = R.array.Gallery119506_photo_index_files;

		/**
		 * Field initializers run before the constructor body and use the enclosing activity's
		 * resources, not the context argument.
		 */
		Resources resources = getResources();
		String[] fileNames = resources.getStringArray(arrayId);

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(v);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder vh = (ThumbnailHolder) holder;

			if (vh != null) {
				if (vh.imageView != null) {
					// The tag records which file the view is waiting for. A drawable returned at
					// once is applied immediately and the tag cleared; on null the view keeps the
					// tag and is left to the task handed to the loader.
					String file = "Gallery119506/gallery_722806_337735_119506/" + fileNames[position];
					ImageLoadTask task = new ImageLoadTask(vh.imageView, file);
					vh.imageView.setTag(file);
					BitmapDrawable drawable = imageLoader.load(file, task);

					if (drawable != null) {
						vh.imageView.setImageDrawable(drawable);
						vh.imageView.setTag(null);
					}
				}
			}
		}

		@Override
		public final int getItemCount() {
			return fileNames.length;
		}

		/**
		 * The loader is created once per adapter and shared by every bind.
		 */
		public PhotoAdapter(Context context) {
			this.context = context; 
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.create(context);
		}

		/**
		 * Sizes each thumbnail as a thumbSize square and routes taps and long presses back to the
		 * activity.
		 */
		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView imageView = null;

			public ThumbnailHolder(View view) {
				super(view);

				view.setOnClickListener(this);

				// A context menu listener is attached only when at least one menu action would be
				// offered.
				if (wallpaperSupported || shareSupported) {
					view.setOnCreateContextMenuListener(this);
				}

				imageView = view.findViewById(R.id.thumbnail);

				if (imageView != null) {
					imageView.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public final void onClick(View v) {
				// getAdapterPosition can be NO_POSITION (-1) during a layout change, and that
				// value is passed on unchanged.
				int position = getAdapterPosition();

				Class<?> contentActivity = null;
				
				try {
					// The detail activity is resolved by name; if the class is not found, the tap
					// does nothing.
					contentActivity = Class.forName("com.mivorio.dev337735.app722806.Gallery119506_Content");

					Intent contentIntent = new Intent(Gallery119506.this, contentActivity);
					contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					contentIntent.putExtra("index_position", position);

					ActivityLauncher.start(Gallery119506.this, contentIntent);
				} catch (ClassNotFoundException ex) {

				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperSupported) {
					// menu.add(groupId, itemId, order, title): the group encodes the action (1
					// wallpaper, 3 share), and the item id carries the position read back in
					// onContextItemSelected.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareSupported) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Only request code 2 is handled. A grant resumes the wallpaper action for pendingPosition,
	 * while a denial or an empty result (an interrupted request) does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setPhotoAsWallpaper(pendingPosition);
				}

				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
}
