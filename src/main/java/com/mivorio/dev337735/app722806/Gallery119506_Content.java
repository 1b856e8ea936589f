/*
 * Shows a swipeable pager of photos packaged as app assets, with titles and captions read from
 * string arrays indexed by page position. The pager adapter builds one viewer fragment per
 * position and keeps weak references to live fragments, so caption toggles, scrolls and page
 * selections can reach them through the shared captionsVisible flag, which is also saved in
 * instance state. From the options and context menus the user can share the current photo through
 * a content provider URL, or set it as wallpaper once the storage permission is granted. Setting
 * the wallpaper either streams the asset straight to WallpaperManager, or copies it into the
 * public Pictures directory, registers it with MediaStore and offers it to a "set as" chooser. A
 * broadcast receiver, registered in onCreate and removed in onDestroy, shows a success toast only
 * for wallpaper changes this activity started.
 */
package com.mivorio.dev337735.app722806;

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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery119506_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
   /**
    * Static, so every instance of this activity shares one ad configuration; isAdEnabled asks it
    * with the "none" key.
    */
   private static MivorioActivity.AdConfig adConfig = new MivorioActivity.AdConfig();

   /**
    * Set to 2 by ensureStoragePermissionThenSet and passed as the request code from the rationale
    * dialog; onRequestPermissionsResult matches the literal 2, so both values must stay equal.
    */
   private int storagePermissionRequestCode;
   int lastPosition = -1;

   PhotoPagerAdapter pagerAdapter;
   PhotoViewPager photoPager;
   /**
    * Read only in onCreate; while true, the starting page comes from the "index_position" intent
    * extra.
    */
   private boolean restorePositionFromIntent = true;

   /**
    * Fixed when the activity is constructed; when false, the wallpaper menu entries are left out
    * or removed and setPhotoAsWallpaper does nothing.
    */
   private boolean wallpaperSupported = !DeviceCapabilities.isWallpaperRestricted();
   private boolean shareSupported = true;
   private boolean captionsDefault = true;

   private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
   /**
    * Raised just before a wallpaper is set directly and lowered on failure or when the change
    * broadcast arrives, so the success toast is tied to changes made here.
    */
   private boolean wallpaperChangePending = false;
   /**
    * Read by the adapter when it builds each fragment and by every caption update; saved and
    * restored under the "CaptionState" key.
    */
   private boolean captionsVisible = captionsDefault;

   /**
    * Created in onCreate before the adapter is attached, and the same instance is handed to every
    * fragment that getItem builds.
    */
   private ImageLoader imageLoader = null;

   @Override
   protected final String getAnalyticsScreenName() {
      return "Photo";
   }

   @Override
   protected final String getActivityTitle() {
      return getString(R.string.Gallery119506_activity_title);
   }

   @Override
   protected final boolean isNavigationEnabled() {
      return true;
   }

   @Override
   protected final boolean isAdEnabled() {
      return adConfig.isEnabled(this, "none");
   }

   @Override
   protected final void applyContentLayout() {
      setContentView(R.layout.photo_main);
   }

   @Override
   public final int getThemeResId() {
      // Swaps each unpinned detail theme for its pinned counterpart, for example unpinned with a
      // background image becomes pinned with a background image; any other theme id is returned
      // unchanged.
      int themeResId = super.getThemeResId();
      if (themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
         themeResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
      } else if (themeResId == R.style.DetailOverrides_UnpinnedNoImage) {
         themeResId = R.style.DetailOverrides_PinnedNoImage;
      }

      return themeResId;
   }

   @Override
   public final String[] getActivityClasses() {
      return this.getResources().getStringArray(R.array.activity_000_classes);
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setActivityTitle(R.string.Gallery119506_activity_title);
      Bundle extras;
      if (savedInstanceState != null) {
         // On recreation the saved flag wins over captionsDefault; a bundle without the key gives
         // true.
         this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
      } else {
         this.captionsVisible = this.captionsDefault;
      }

      // Must come before setAdapter, because attaching the adapter can call getItem, which passes
      // this loader to new fragments.
      this.imageLoader = ImageLoader.create(this);
      IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      // Paired with unregisterReceiver in onDestroy; the receiver then stays registered for the
      // whole life of the activity.
      registerReceiver(this.wallpaperChangeReceiver, filter);
      this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
      this.photoPager = this.findViewById(R.id.pager);
      // The margin is 16 dp, for example 32 px at density 2.0.
      this.photoPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
      this.photoPager.setAdapter(this.pagerAdapter);
      this.photoPager.setOnPageChangeListener(this);
      // The starting page is set after setAdapter so the pager knows its page count. An extra of
      // -1, or no extras at all, keeps the first page; any other value, for example 3, jumps to
      // the fourth page without animation.
      if (this.restorePositionFromIntent) {
         extras = this.getIntent().getExtras();
         int index = -1;
         if (extras != null) {
            index = extras.getInt("index_position", -1);
         }

         if (index != -1) {
            this.photoPager.setCurrentItem(index, false);
         }
      }

      LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
      // Loads a banner for the content placement into the layout found just above.
      AdBannerLoader.load(this, adLayout, AdConfig.Placement.CONTENT);
   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      menu.setHeaderTitle(R.string.photo_context_menu_title);
      // The group id carries the action, 1 for wallpaper and 3 for share; onContextItemSelected
      // switches on these groups, because every item id here is 0.
      if (this.wallpaperSupported) {
         menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
      }

      if (this.shareSupported) {
         menu.add(3, 0, 0, R.string.photo_context_menu_share);
      }

   }

   @Override
   public boolean onContextItemSelected(MenuItem item) {
      boolean result = false;
      // A current item of -1 hands the selection to the base class instead of handling it here.
      int pos = this.photoPager.getCurrentItem();
      if (pos != -1) {
         switch(item.getGroupId()) {
         case 1:
            if (this.wallpaperSupported) {
               // The permission path later reads the pager's current item itself, so pos is not
               // passed on.
               this.ensureStoragePermissionThenSet();
            }
            break;
         case 2:
            break;
         case 3:
            if (this.shareSupported) {
               // A null intent means the page has no file path or sharing is off, and then nothing
               // is launched.
               Intent shareIntent = this.createShareIntent(pos);
               if (shareIntent != null) {
                  this.startActivity(shareIntent);
               }
            }
            break;
         default:
            // Unknown groups return the base result at once, skipping the result = true below.
            return super.onContextItemSelected(item);
         }

         result = true;
      } else {
         result = super.onContextItemSelected(item);
      }

      return result;
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
      MenuItem shareMenuItem;
      if (menu != null) {
         // Removes menu entries for features turned off: captions when captionsDefault is false,
         // wallpaper when the device does not support it.
         if (!this.captionsDefault) {
            menu.removeItem(R.id.captions);
         }

         if (!this.wallpaperSupported) {
            menu.removeItem(R.id.set_as_wallpaper);
         }
      }

      if (this.shareSupported) {
         // SHOW_AS_ACTION_ALWAYS keeps share on the app bar.
         shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
         if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (shareMenuItem != null) {
               shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
               shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
         }
      }

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      this.unregisterReceiver(this.wallpaperChangeReceiver);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean result = true;
      switch(item.getItemId()) {
      case R.id.captions:
         // The current page animates its caption change; every other fragment still held in the
         // cache switches without animation. Positions whose weak references were cleared by
         // destroyItem or collected by the garbage collector give null and are skipped.
         this.captionsVisible = !this.captionsVisible;
         int currentItem = this.photoPager.getCurrentItem();
         this.updateFragmentCaptions(currentItem, this.captionsVisible, true);

         for(int index = 0; index < this.pagerAdapter.getCount(); ++index) {
            // Looks up each position in the adapter's cache instead of calling instantiateItem, so
            // pages that are not alive are not rebuilt.
            WeakReference<Fragment> weakFragRef = this.pagerAdapter.fragmentCache.get(index);
            PhotoViewerFragment fragment = null;
            if (weakFragRef != null) {
               fragment = (PhotoViewerFragment) weakFragRef.get();
            }

            if (index != currentItem && fragment != null) {
               fragment.setCaptionVisibility(this.captionsVisible, false);
            }
         }
         break;
      case R.id.set_as_wallpaper:
         // Wallpaper always goes through the storage permission check first.
         this.ensureStoragePermissionThenSet();
         break;
      case R.id.share:
         this.startActivity(this.createShareIntent(this.photoPager.getCurrentItem()));
         break;
      default:
         result = super.onOptionsItemSelected(item);
      }

      return result;
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      switch(requestCode) {
      // Code 2 comes from ensureStoragePermissionThenSet; only a grant of the first requested
      // permission goes on to set the current page as wallpaper, and a denial does nothing.
      case 2:
         if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setPhotoAsWallpaper(this.photoPager.getCurrentItem());
         }

         return;
      default:
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      if (savedInstanceState != null) {
         // Reads the same key as onCreate, so pages created after restoration get the saved
         // caption state.
         this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
      }

      super.onRestoreInstanceState(savedInstanceState);
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if (outState != null) {
         // Stored under "CaptionState", the key that onCreate and onRestoreInstanceState read
         // back.
         outState.putBoolean("CaptionState", this.captionsVisible);
      }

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
   public final void onPageScrollStateChanged(int state) {
   }

   @Override
   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      // During a drag both the page at position and the next one can be on screen, so both get the
      // caption state; updateFragmentCaptions ignores position + 1 when it is past the last page.
      this.updateFragmentCaptions(position, this.captionsVisible, false);
      this.updateFragmentCaptions(position + 1, this.captionsVisible, false);
   }

   @Override
   public final void onPageSelected(int position) {
      this.photoPager.imageViewRef = null;
      // The newly selected page gets the caption state without animation.
      this.updateFragmentCaptions(position, this.captionsVisible, false);
   }

   /**
    * Positions outside 0 to count - 1 are ignored. instantiateItem returns the fragment already
    * held for the position or builds a new one, and refreshes the weak cache entry, so this call
    * can create a fragment for a page not yet shown.
    */
   private void updateFragmentCaptions(int position, boolean visible, boolean animate) {
      if (position >= 0 && position < this.pagerAdapter.getCount()) {
         PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.photoPager, position);
         if (fragment != null) {
            fragment.setCaptionVisibility(visible, animate);
         }

      }
   }

   /**
    * Copies in 8192-byte chunks until read returns -1; for example a 20000-byte asset takes three
    * writes of 8192, 8192 and 3616 bytes. A copy error is printed and rethrown to the caller, and
    * the finally block closes the input stream before the output stream.
    */
   private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
      BufferedInputStream inputStream = null;
      BufferedOutputStream outputStream = null;

      try {
         byte[] buf = new byte[8192];
         inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
         outputStream = new BufferedOutputStream(new FileOutputStream(file));

         for(int len = 0; (len = inputStream.read(buf)) != -1; len = 0) {
            outputStream.write(buf, 0, len);
         }
      } catch (IOException copyError) {
         copyError.printStackTrace();
         throw copyError;
      } finally {
         try {
            if (inputStream != null) {
               inputStream.close();
            }

            if (outputStream != null) {
               outputStream.close();
            }
         } catch (IOException closeError) {
            closeError.printStackTrace();
            throw closeError;
         }

      }

   }

   // Appends a counter to the file name until no file with that name exists in the directory.
   private static String uniqueFileUrl(String path, String fileName, String extension) {
      // With "image" and ".jpg", the first try is image.jpg; if that exists, counter becomes 1 and
      // image1.jpg is tried, then image2.jpg, so no generated name ends in 0.
      int counter = 0;

      String candidate;
      for(candidate = fileName + extension; (new File(path, candidate)).exists(); candidate = fileName + counter + extension) {
         ++counter;
      }

      StringBuilder urlBuilder = new StringBuilder();
      urlBuilder.append("file://").append(path).append(File.separator).append(candidate);
      return urlBuilder.toString();
   }

   /**
    * Builds a SEND intent of type image/jpeg whose stream is the asset path appended to the app's
    * file asset provider URL, wrapped in a chooser titled share_using. Returns null when sharing
    * is off or the position has no path.
    */
   private Intent createShareIntent(int position) {
      Intent shareIntent = null;
      String filePath;
      String streamUrl;
      if (this.shareSupported) {
         if (this.shareSupported) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            filePath = this.getPhotoPath(position);
            if (filePath != "") {
               streamUrl = "content://com.mivorio.dev337735.app722806.provider.FileAssetProvider/" + filePath;
               shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(streamUrl));
            } else {
               shareIntent = null;
            }
         }

         if (shareIntent != null) {
            return Intent.createChooser(shareIntent, this.getString(R.string.share_using));
         }
      }

      return null;
   }

   private Uri exportPhotoToGallery(int position, boolean asWallpaper) {
      Uri resultUri = null;
      File photoFile = null;
      String fileNameTemplate = "image";
      String sourceUrl = this.getPhotoPath(position);
      if (sourceUrl != "") {
         Uri sourceUri = Uri.parse(sourceUrl);
         if (sourceUri != null) {
            String fileExtension = ".jpg";
            String sourceFileName = sourceUri.getLastPathSegment();
            // The extension keeps its dot: "dir/photo.png" gives ".png". A file name without a dot
            // gets ".jpg".
            fileExtension = sourceFileName.contains(".") ? sourceFileName.substring(sourceFileName.lastIndexOf(".")) : ".jpg";
            // As wallpaper the base name is "wallpaper", so a png asset becomes wallpaper.png,
            // then wallpaper1.png on the next export. Otherwise the base name is the whole source
            // file name, extension included, so photo.jpg exports as photo.jpg.jpg.
            if (asWallpaper) {
               fileNameTemplate = "wallpaper";
               if (sourceFileName == null || "".equals(sourceFileName)) {
                  fileNameTemplate = "wallpaper";
                  fileExtension = ".jpg";
               } else {
                  fileNameTemplate = "wallpaper";
                  fileExtension = sourceFileName.contains(".") ? sourceFileName.substring(sourceFileName.lastIndexOf(".")) : ".jpg";
               }
            } else if (sourceFileName != null && !"".equals(sourceFileName)) {
               fileNameTemplate = sourceFileName;
            } else {
               fileExtension = ".jpg";
            }

            File exportDir;
            // From FROYO on, the public Pictures directory comes from the platform API; older
            // versions build the same Pictures path under external storage by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
               exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ash Greninja Wallpaper Pack");
            } else {
               exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ash Greninja Wallpaper Pack");
            }

            if (!exportDir.exists()) {
               // Creates the folder, with any missing parents, on the first export.
               exportDir.mkdirs();
            }

            String exportUrl = exportDir.getAbsolutePath();
            if (exportUrl != null) {
               exportUrl = uniqueFileUrl(exportUrl, fileNameTemplate, fileExtension);
            }

            if (exportUrl != null) {
               resultUri = Uri.parse(exportUrl);
               if (resultUri != null) {
                  photoFile = new File(resultUri.getPath());
               }
            }

            if (photoFile != null) {
               try {
                  AssetManager assets = this.getResources().getAssets();
                  // AssetManager.openFd works only for assets stored uncompressed in the package;
                  // otherwise it throws an IOException, which is printed below and leaves no copy.
                  AssetFileDescriptor assetFd = assets.openFd(sourceUrl);
                  copyAssetToFile(assetFd, photoFile);
                  // Asks the media scanner to index the new file so galleries show it and the
                  // MediaStore lookup in setPhotoAsWallpaper can find it.
                  sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
               } catch (IOException copyError) {
                  copyError.printStackTrace();
               }
            }
         }
      }

      return resultUri;
   }

   /**
    * Does nothing when wallpaper is unsupported or the position has no path. On the direct branch,
    * wallpaperChangePending is raised before setStream so the change broadcast can report success,
    * and it is lowered with a failure toast on IOException. The chooser branch exports the photo
    * first, then needs a MediaStore content URI for ATTACH_DATA.
    */
   private void setPhotoAsWallpaper(int position) {
      Uri wallpaperUri = null;
      if (this.wallpaperSupported) {
         // Below API 9, unless AppChooserHelper forces the chooser, the asset stream goes straight
         // to WallpaperManager. Otherwise the photo is exported and offered to a "set as" chooser.
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !AppChooserHelper.forceChooser()) {
            String assetPath = this.getPhotoPath(position);
            if (assetPath != "") {
               try {
                  this.wallpaperChangePending = true;
                  InputStream stream = this.getResources().getAssets().open(assetPath);
                  WallpaperManager.getInstance(this).setStream(stream);
                  stream.close();
                  // Logs the event twice, once with the asset path as label and once without.
                  Analytics.trackEvent("Photo", "Set as wallpaper", assetPath);
                  Analytics.trackEvent("Photo", "Set as wallpaper");
               } catch (IOException setError) {
                  this.wallpaperChangePending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
               }
            }
         } else if (this.wallpaperSupported) {
            String assetPath = this.getPhotoPath(position);
            if (assetPath != "") {
               Uri exportedUri = this.exportPhotoToGallery(position, this.wallpaperSupported);
               File exportedFile = new File(exportedUri.getPath());
               String absolutePath = exportedFile.getAbsolutePath();
               // Looks up the exported file by its DATA path. A match reuses that row's id, so id
               // 42 gives EXTERNAL_CONTENT_URI/42; with no match but an existing file, a new row
               // is inserted, so a file the scanner has not indexed yet still gets a URI.
               Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
               if (cursor != null && cursor.moveToFirst()) {
                  int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                  wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
               } else if (exportedFile.exists()) {
                  ContentValues values = new ContentValues();
                  values.put(MediaStore.Images.Media.DATA, absolutePath);
                  wallpaperUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
               }
               // The cursor is closed whether or not a row matched; the insert path does not need
               // it.
               if (cursor != null) {
                  cursor.close();
               }

               if (wallpaperUri != null) {
                  Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                  attachIntent.setDataAndType(wallpaperUri, "image/*");
                  attachIntent.putExtra("mimeType", "image/*");
                  Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                  // NEW_TASK starts the chooser in its own task.
                  chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  Analytics.trackEvent("Photo", "Set picture as", assetPath);
                  Analytics.trackEvent("Photo", "Set picture as");
                  try {
                     this.startActivity(chooser);
                  } catch (ActivityNotFoundException notFound) {
                     // When no activity takes the chooser, AppChooserHelper shows its own chooser
                     // if it can; otherwise the code falls back to the direct WallpaperManager
                     // path below.
                     if (AppChooserHelper.canShowChooser()) {
                        AppChooserHelper.showChooser(this);
                     } else {
                        // No app handles ATTACH_DATA: set the wallpaper directly.
                        try {
                           if (assetPath != "") {
                              try {
                                 this.wallpaperChangePending = true;
                                 InputStream stream = this.getResources().getAssets().open(assetPath);
                                 WallpaperManager.getInstance(this).setStream(stream);
                                 stream.close();
                                 Analytics.trackEvent("Photo", "Set as wallpaper", assetPath);
                                 Analytics.trackEvent("Photo", "Set as wallpaper");
                              } catch (IOException setError) {
                                 this.wallpaperChangePending = false;
                                 Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                              }
                           }
                        } catch (NullPointerException ignored) {
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Sets the wallpaper at once when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it asks
    * for the permission, first through an explanation dialog when the system says a rationale is
    * due, and the answer arrives in onRequestPermissionsResult under code 2.
    */
   private void ensureStoragePermissionThenSet() {
      this.storagePermissionRequestCode = 2;
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
         if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String message = this.getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener onDialogButtonClick = new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  switch(which) {
                  // Only the positive button asks for the permission; the other button just
                  // closes the dialog.
                  case DialogInterface.BUTTON_POSITIVE:
                     ActivityCompat.requestPermissions(Gallery119506_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery119506_Content.this.storagePermissionRequestCode);
                  }

               }
            };
            AlertDialog.Builder builder = (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, onDialogButtonClick).setNegativeButton(android.R.string.cancel, onDialogButtonClick);
            builder.create().show();
         } else {
            // No rationale is due, so the system prompt is shown directly with the same code 2.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
         }
      } else {
         this.setPhotoAsWallpaper(this.photoPager.getCurrentItem());
      }

   }

   /**
    * Maps a position to an asset path relative to the assets root by prefixing the gallery folder,
    * so an entry "a.jpg" gives the folder followed by "/a.jpg". Out-of-range positions and empty
    * entries give "", which callers treat as no photo.
    */
   private String getPhotoPath(int position) {
      String relFile = "";
      Resources r = this.getResources();
      String[] fileNames = r.getStringArray(R.array.Gallery119506_photo_files);
      if (position >= 0 && position < fileNames.length && !"".equals(fileNames[position])) {
         relFile = "Gallery119506/gallery_722806_337735_119506/" + fileNames[position];
      }

      return relFile;
   }

   /**
    * Receives every system wallpaper change, including those made by other apps, but shows the
    * toast and lowers the flag only when wallpaperChangePending was raised here.
    */
   private final class WallpaperChangeReceiver extends BroadcastReceiver {
      @Override
      public final void onReceive(Context context, Intent intent) {
         if (Gallery119506_Content.this.wallpaperChangePending) {
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            Gallery119506_Content.this.wallpaperChangePending = false;
         }

      }
   }

   /**
    * Page count and content come from the photo file, title and caption arrays; getItem indexes
    * all three with one position, so they must have the same length and order.
    */
   public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
      /**
       * Maps positions to weak references of instantiated fragments. destroyItem clears the
       * reference but keeps the key, so a lookup can return a reference whose get() is null.
       */
      Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

      public PhotoPagerAdapter(FragmentManager fm) {
         super(fm);
      }

      @Override
      public final int getCount() {
         Resources r = Gallery119506_Content.this.getResources();
         String[] fileNames = r.getStringArray(R.array.Gallery119506_photo_files);
         // The count is read again from resources on every call; an empty array gives a pager with
         // no pages.
         return fileNames.length;
      }

      @Override
      public final Fragment getItem(int position) {
         PhotoViewerFragment fragment = null;
         Resources r = Gallery119506_Content.this.getResources();
         if (r != null) {
            String[] fileNames = r.getStringArray(R.array.Gallery119506_photo_files);
            String[] titles = r.getStringArray(R.array.Gallery119506_photo_titles);
            String[] captions = r.getStringArray(R.array.Gallery119506_photo_captions);
            if (fileNames != null && titles != null && captions != null) {
               String assetPath = "Gallery119506/gallery_722806_337735_119506/" + fileNames[position];
               // Each fragment gets the caption flag as it stands at creation; later toggles reach
               // it through setCaptionVisibility.
               fragment = PhotoViewerFragment.newInstance(assetPath, titles[position], captions[position], Gallery119506_Content.this.captionsVisible, Gallery119506_Content.this.imageLoader);
            }
         }

         return fragment;
      }

      @Override
      public final void destroyItem(ViewGroup container, int position, Object object) {
         super.destroyItem(container, position, object);
         WeakReference<Fragment> weakFragRef = this.fragmentCache.get(position);
         if (weakFragRef != null) {
            weakFragRef.clear();
         }

      }

      @Override
      public final Object instantiateItem(ViewGroup container, int position) {
         // The base class returns the fragment already held for this position or a new one from
         // getItem; the old weak reference is cleared and replaced, so the cache points at the
         // latest instance.
         Object o = super.instantiateItem(container, position);
         if (o != null) {
            PhotoViewerFragment f = (PhotoViewerFragment)o;
            WeakReference<Fragment> weakFragRef = this.fragmentCache.get(position);
            if (weakFragRef != null) {
               weakFragRef.clear();
            }

            this.fragmentCache.put(position, new WeakReference<Fragment>(f));
         }

         return o;
      }
   }
}
