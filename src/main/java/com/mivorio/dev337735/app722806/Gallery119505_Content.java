/*
 * A full-screen photo viewer that pages through images bundled as assets. Each page is a
 * PhotoViewerFragment built from three parallel string-array resources (file names, titles and
 * captions) with the file name joined to one asset folder. One activity-wide captionsVisible flag
 * is pushed to pages on scroll, selection and menu toggle, and it survives recreation through the
 * "CaptionState" key. Setting a wallpaper runs from the menus through ensureStoragePermission to
 * setAsWallpaper. That call either streams the asset into WallpaperManager or exports it to public
 * Pictures and launches a "Set as" chooser. A receiver registered in onCreate shows a toast when a
 * direct wallpaper set completes.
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Listening to page changes lets the activity re-apply captionsVisible to pages that the pager
 * creates or brings on screen.
 */
public class Gallery119505_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {


    /**
     * Created in onCreate; every caption and share path goes through it, so it is null until
     * onCreate runs.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    /**
     * Static, so it is shared by every instance of this activity; isAdEnabled queries it with the
     * key "none".
     */
    private static MivorioActivity.AdConfig adConfig = new MivorioActivity.AdConfig();

    int pendingIndex = -1;
    private boolean indexFromIntentEnabled = true;

    /**
     * Evaluated once when the activity object is constructed; it decides whether the wallpaper
     * menu entries exist and whether setAsWallpaper does anything.
     */
    private boolean wallpaperSupported = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareSupported = true;
    private boolean captionsSupported = true;

    /**
     * The starting value only; onCreate and onRestoreInstanceState replace it from saved state.
     */
    private boolean captionsVisible = captionsSupported;

    // Set as wallpaper
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Raised just before a direct WallpaperManager.setStream, so the receiver only toasts for
     * changes this activity started; cleared on IOException or after the toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Always set to 2 by ensureStoragePermission, which matches case 2 in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    /**
     * Built in onCreate before the adapter exists, because getItem hands it to every new page.
     */
    private ImageLoader imageLoader = null;

    @Override
    protected final boolean isNavigationEnabled() {
        return true;
    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED through the registration in onCreate. As an inner class it
     * reads and clears the activity's wallpaperPending, so any wallpaper change while the flag is
     * up produces exactly one toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // Pager Adapter
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps a position to its live fragment without keeping the fragment alive, so the captions
         * toggle can reach pages that are built but off screen.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final int getCount() {
            Resources resources = getResources();
            // The page count is the length of the file array alone; the title and caption arrays
            // are read at the same positions in getItem, so they must be at least as long.
            return resources.getStringArray(R.array.Gallery119505_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {

            Resources resources = getResources();

            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery119505_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery119505_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery119505_photo_captions);

                if (files != null && titles != null && captions != null) {
                    // For example, a file entry "a.jpg" becomes the asset path
                    // "Gallery119505/gallery_722806_337735_119505/a.jpg"; getPhotoPath builds the
                    // same prefix.
                    String detailPhotoPath = "Gallery119505/gallery_722806_337735_119505/" + files[position];
                    return PhotoViewerFragment.newInstance(detailPhotoPath, titles[position], captions[position], captionsVisible, imageLoader);
                }
            }

            return null;
        }


        // Fragment management
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference makes the captions loop in onOptionsItemSelected skip this
            // position; the map entry stays, but get() on it returns null.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment it already holds for this position, or builds
            // one through getItem. Because of that, setFragmentCaptions can create a page as a
            // side effect.
            Object result = super.instantiateItem(container, position);
            if (result != null) {
                // The cast holds because getItem only ever returns PhotoViewerFragment instances.
                PhotoViewerFragment fragment = (PhotoViewerFragment) result;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                // Any older reference for the position is cleared first and then replaced, so each
                // position keeps at most one entry.
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return result;
        }


    }

    private Uri exportPhotoToPictures(int index, boolean isWallpaperImage) {
        File destFile = null;
        Uri uri = null;

        String filePath = getPhotoPath(index);
        if (filePath != "") {
            Uri fileUri = Uri.parse(filePath);
            if (fileUri != null) {
                String fileName = fileUri.getLastPathSegment();
                // The extension keeps its dot, so "beach.png" gives ".png"; a name without a dot
                // gets ".jpg".
                String fileExt = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";

                // For a wallpaper export only the extension survives: "beach.png" is saved as
                // "wallpaper" plus ".png", and uniqueFileUrl later numbers it if needed.
                if (isWallpaperImage) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    } else {
                        fileExt = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";
                        fileName = "wallpaper";
                    }
                } else {
                    // An ordinary export keeps the asset's own base name.
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }

                File mediaStorageDir = null;

                // From FROYO onward the system call gives the public Pictures directory; older
                // versions build the same kind of path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ash Greninja Wallpaper Pack");
                } else {
                    mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ash Greninja Wallpaper Pack");
                }

                // Creates the folder and any missing parents on the first export.
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }

                String directoryPath = mediaStorageDir.getAbsolutePath();
                if (directoryPath != null) {
                    directoryPath = uniqueFileUrl(directoryPath, fileName, fileExt);
                }
                if (directoryPath != null) {
                    uri = Uri.parse(directoryPath);
                    if (uri != null) {
                        destFile = new File(uri.getPath());
                    }
                }

                if (destFile != null) {
                    try {
                        // Assets are opened by their relative asset path, which is the same string
                        // getPhotoPath produced.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(filePath);
                        copyAssetToFile(fd, destFile);
                        // Notify the media scanner
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }

        return uri;

    }

    private static String uniqueFileUrl(String dir, String name, String suffix) {
        String fileName = name + suffix;
        File file = new File(dir, fileName);
        int n = 0;
        while (file.exists()) {
            fileName = name + ++n + suffix;
            file = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    private void setFragmentCaptions(int fragmentIndex, boolean newValue, boolean animate) {
        // The bounds check matters because onPageScrolled passes position + 1, which is past the
        // end on the last page.
        if (fragmentIndex >= 0 && fragmentIndex < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, fragmentIndex);
            if (fragment != null) {
                fragment.setCaptionVisibility(newValue, animate);
            }
        }
    }

    /**
     * Streams the asset into dest through an 8 KiB buffer. A read, write or close failure is
     * printed and then rethrown to the caller, and the finally block closes whichever streams were
     * opened.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            // Transfer bytes from in to out
            byte[] buf = new byte[8 * 1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw (ioe);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw (ioe);
            }
        }
    }

    /**
     * Returns a chooser that wraps an ACTION_SEND intent, or null when sharing is off or the index
     * has no photo path. The stream is a content URI, which is the provider authority followed by
     * the asset path, so the receiving app reads it through that provider rather than from a file.
     */
    private Intent createShareIntent(int photoIndex) {

        Intent intent = null;

        Intent shareIntent = null;

        if (shareSupported) {
            shareIntent = null;
            if (shareSupported) {

                shareIntent = new Intent(Intent.ACTION_SEND);
                // The type is always image/jpeg, whatever the asset's extension.
                shareIntent.setType("image/jpeg");
                String filePath = getPhotoPath(photoIndex);
                if (filePath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app722806.provider.FileAssetProvider/" + filePath));
                } else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return intent;

    }

    /**
     * Returns "" when the index is out of range or the array entry is blank; every caller treats
     * "" as meaning there is no photo.
     */
    private String getPhotoPath(int photoIndex) {
        String filePath = "";

        String[] fileNames = getResources().getStringArray(R.array.Gallery119505_photo_files);

        // For example, with three file entries, index 3 or -1 gives "".
        if (photoIndex >= 0 && photoIndex < fileNames.length && !"".equals(fileNames[photoIndex])) {
            filePath = "Gallery119505/gallery_722806_337735_119505/" + fileNames[photoIndex];
        }
        return filePath;
    }

    /**
     * Sets the photo at photoIndex as the wallpaper by one of two routes: a direct
     * WallpaperManager stream on old platforms, or an export to Pictures followed by the system
     * "Set as" chooser.
     */
    private void setAsWallpaper(int photoIndex) {
        if (wallpaperSupported) {
            // The direct route is taken only below GINGERBREAD and only when the helper does not
            // force a chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !AppChooserHelper.forceChooser()) {
                // Set the wallpaper directly on older devices
                String filePath = getPhotoPath(photoIndex);
                if (filePath != "") {
                    try {

                        // Raised before setStream so that the change broadcast, when it arrives,
                        // finds the flag set and shows the success toast.
                        wallpaperPending = true;

                        InputStream iStream = getResources().getAssets().open(filePath);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        wpm.setStream(iStream);
                        iStream.close();

                        // Logged twice: once with the asset path as a label and once without.
                        Analytics.trackEvent("Photo", "Set as wallpaper", filePath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");

                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperSupported) {
                String filePath = getPhotoPath(photoIndex);
                if (filePath != "") {

                    // Passing true makes the exported copy be named "wallpaper" with the asset's
                    // extension.
                    Uri fileUri = exportPhotoToPictures(photoIndex, wallpaperSupported);

                    File exportedFile = new File(fileUri.getPath());
                    String filePathNew = exportedFile.getAbsolutePath();
                    ContentResolver cr = getContentResolver();
                    String[] columns = {MediaStore.Images.Media._ID};
                    // Looks up an existing MediaStore row whose DATA column equals the exported
                    // file's absolute path.
                    String where = MediaStore.Images.Media.DATA + "=? ";
                    String[] whereVal = {filePathNew};
                    Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, where, whereVal, null);

                    Uri imageUri = null;

                    // An indexed file reuses its row's id to build the content URI. Otherwise, if
                    // the file is on disk, a new row is inserted so that a content URI exists to
                    // hand to other apps.
                    if (cur != null && cur.moveToFirst()) {
                        int imageId = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else if (exportedFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePathNew);
                        imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cur != null) {
                        cur.close();
                    }

                    if (imageUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        // Check to see if we found a value and add it to the intent
                        intent.setDataAndType(imageUri, "image/*");
                        // The MIME type is also put in a "mimeType" extra, besides the intent's
                        // own data type.
                        intent.putExtra("mimeType", "image/*");

                        // Build the standard "Set as..." chooser/dialog
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // From the docs: "If set, this flag will always launch the activity in a new root task history."
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Start the activity!:
                        Analytics.trackEvent("Photo", "Set picture as", filePath);
                        Analytics.trackEvent("Photo", "Set picture as");

                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {

                            // When no activity can take the chooser, the helper's own chooser is
                            // shown if it can be; otherwise the code falls back to the same direct
                            // stream used on old platforms.
                            if (AppChooserHelper.canShowChooser()) {
                                AppChooserHelper.showChooser(this);
                            } else {
                                try {
                                    if (filePath != "") {
                                        try {

                                            // As in the direct route, the flag goes up before
                                            // setStream so the receiver can confirm the change.
                                            wallpaperPending = true;

                                            InputStream iStream = getResources().getAssets().open(filePath);
                                            WallpaperManager wpm = WallpaperManager.getInstance(this);
                                            wpm.setStream(iStream);
                                            iStream.close();

                                            Analytics.trackEvent("Photo", "Set as wallpaper", filePath);
                                            Analytics.trackEvent("Photo", "Set as wallpaper");

                                        } catch (IOException ex) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
// Ignore

                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * When the write permission is already granted, this goes straight to setAsWallpaper for the
     * current page. Otherwise it either shows a rationale dialog or requests the permission, and
     * setAsWallpaper then runs only from onRequestPermissionsResult after a grant.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

// Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
// Show an explanation to the user *asynchronously* -- don't block
// this thread waiting for the user's response! After the user
// sees the explanation, try again to request the permission.

                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Only the OK button starts the request; its result comes back
                                // under code 2.
                                ActivityCompat.requestPermissions(Gallery119505_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);

                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                            default:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Cancel simply closes the dialog, so the wallpaper flow ends there.
                builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            } else {

// No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return;
            }
        }

        setAsWallpaper(viewPager.getCurrentItem());

    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int scrollPosition, float positionOffset, int positionOffsetPixels) {
// Update captions of the current and next fragment
        setFragmentCaptions(scrollPosition, captionsVisible, false);
        setFragmentCaptions(scrollPosition + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int index) {
        // Resets the pager's imageViewRef whenever another page becomes current.
        viewPager.imageViewRef = null;
        // Re-applied without animation so the newly selected page matches the current flag.
        setFragmentCaptions(index, captionsVisible, false);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getAnalyticsScreenName() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery119505_activity_title);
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
// Always use the pinned variant of the detail style
        int style = super.getThemeResId();
        // Unpinned styles map to their pinned counterparts, for example UnpinnedNoImage becomes
        // PinnedNoImage, and any other style is returned unchanged.
        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            style = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (style == R.style.DetailOverrides_UnpinnedNoImage) {
            style = R.style.DetailOverrides_PinnedNoImage;
        }
        return style;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;

        // The current page is the target of every action in this menu.
        int photoIndex = viewPager.getCurrentItem();

        if (photoIndex != -1) {

            // The group ids match those used in onCreateContextMenu: 1 is wallpaper and 3 is
            // share. Group 2 is consumed without doing anything.
            switch (item.getGroupId()) {
                case 1:
// Set as wallpaper option clicked
                    if (wallpaperSupported) {
                        this.ensureStoragePermission();
                    }
                    result = true;
                    break;

                case 2:

                    result = true;
                    break;

                case 3:
// Share option clicked
                    if (shareSupported) {
                        Intent shareIntent = createShareIntent(photoIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    result = true;
                    break;

                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so the base activity is set up before the title is applied.
        setActivityTitle(R.string.Gallery119505_activity_title);

        if (savedInstanceState != null) {
            // If the saved bundle lacks the key, captions default to visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsSupported;
        }

        // Must come before the adapter is created, because the pages read imageLoader in getItem.
        imageLoader = ImageLoader.create(this);

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver lives for the whole life of
        // the activity.
        registerReceiver(wallpaperReceiver, ifilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);

        // A 16 dp gap converted to pixels; on a screen with density 2.0 this gives 32 px between
        // pages.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (indexFromIntentEnabled) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The "index_position" extra picks the first page; when the extra is missing, -1
                // leaves the pager on page 0, and false skips the scroll animation.
                int item = extras.getInt("index_position", -1);
                if (item != -1) {
                    viewPager.setCurrentItem(item, false);
                }
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.load(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

// Activity context menu

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperSupported) {
            // Group ids 1 and 3 are what onContextItemSelected switches on; the item ids are all 0
            // and are not used.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareSupported) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated entries are removed when a feature is off, while share is added in code as
        // an always-visible action.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsSupported) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareSupported) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate; an unmatched unregister would throw
        // IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        switch (item.getItemId()) {
            case R.id.share:
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                result = true;
                break;

            case R.id.captions:
                // The current page animates its change. Other built pages are reached through the
                // adapter's weak references and change without animation. Pages built later read
                // captionsVisible in getItem.
                captionsVisible = !captionsVisible;
                int fragmentIndex = viewPager.getCurrentItem();
                setFragmentCaptions(fragmentIndex, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) ((ref != null) ? ref.get() : null);
                    if (i != fragmentIndex && fragment != null) {
                        fragment.setCaptionVisibility(captionsVisible, false);
                    }
                }

                result = true;
                break;

            case R.id.set_as_wallpaper:
                this.ensureStoragePermission();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
// If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

// Permission granted. Proceed with operation.
                    setAsWallpaper(viewPager.getCurrentItem());

                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Read before super so the flag is already correct when restored fragments are
            // attached.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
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
            // Written under the same "CaptionState" key that onCreate and onRestoreInstanceState
            // read.
            outState.putBoolean("CaptionState", captionsVisible);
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

}
