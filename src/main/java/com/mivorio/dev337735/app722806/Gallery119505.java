/*
 * Shows a grid of photo thumbnails loaded from the app's assets and lets the user open a photo,
 * set it as wallpaper, or share it. onCreate sizes the thumbnails from the display, attaches
 * PhotoAdapter to the RecyclerView, and registers a wallpaper-change receiver that onDestroy
 * unregisters. A long press builds a context menu whose item ids carry the adapter position;
 * onContextItemSelected then either gets storage permission and calls setPhotoAs, or shares a
 * FileAssetProvider URI. setPhotoAs either streams the asset straight to WallpaperManager or
 * exports it with exportPhoto and offers an attach-data chooser; wallpaperPending connects that
 * work to the receiver's success toast.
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
import java.io.OutputStream;

@SuppressWarnings({"rawtypes", "ConstantConditions"})
public class Gallery119505 extends MivorioActivity {
    // Static, so every instance of this screen shares one ad configuration; isAdEnabled queries
    // it.
    private static MivorioActivity.AdConfig adConfig = new MivorioActivity.AdConfig();
    PhotoAdapter adapter;
    int initialIndex = -1;
    // Set to 2 before a permission request so the dialog's listener asks with the same code that
    // onRequestPermissionsResult handles.
    int permissionRequestCode;
    private int defaultIndex = -1;
    // Evaluated once when the activity is constructed; it controls the wallpaper menu item and
    // both wallpaper paths.
    private boolean wallpaperSupported = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareSupported = true;
    // True from the moment a wallpaper is being set until the change broadcast arrives or an
    // IOException occurs; the receiver shows its success toast only while this is true.
    private boolean wallpaperPending = false;
    // Keeps the chosen adapter position across the asynchronous permission request, so
    // onRequestPermissionsResult can act on it later.
    private int pendingIndex;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * The Recycler.
     */
    protected RecyclerView recyclerView;
    // Chosen in onCreate from layoutType: a grid for 1, a vertical list otherwise.
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * The Thumbnail size.
     */
    private int thumbnailSize = 0;

    /**
     * The Span count.
     */
    private int spanCount = 0;

    /**
     * The Layout type.
     */
    private int layoutType = 1;

    private Uri exportPhoto(int index, boolean overwrite) {
        Uri uri = null;
        File imageFile = null;
        String photoAssetPath = assetPath(index);
        if (photoAssetPath != "") {
            uri = Uri.parse(photoAssetPath);
            if (uri != null) {
                String filename = uri.getLastPathSegment();
                // The extension runs from the last dot, e.g. "a.b.png" gives ".png"; a name
                // without a dot gets ".jpg".
                String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : ".jpg";
                if (overwrite) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : ".jpg";
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        ext = ".jpg";
                    }
                }

                File exportDir;
                // From API 8 on the platform supplies the public Pictures directory; earlier
                // versions build the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Ash Greninja Wallpaper Pack");
                } else {
                    exportDir = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Ash Greninja Wallpaper Pack");
                }
                if (!exportDir.exists()) {
                    // mkdirs also creates any missing parent directories.
                    exportDir.mkdirs();
                }

                String imagePath = exportDir.getAbsolutePath();
                if (imagePath != null) {
                    imagePath = uniqueFileUrl(imagePath, filename, ext);
                }

                if (imagePath != null) {
                    uri = Uri.parse(imagePath);
                    if (uri != null) {
                        imageFile = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }

                // do the copy
                if (imageFile != null) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoAssetPath);
                        Gallery119505.copyAssetToFile(afd, imageFile);
                        // Asks the media scanner to index the new file so it appears in
                        // MediaStore; setPhotoAs then looks it up there.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return uri;
    }

    // Maps an adapter position to an asset path using the photo_files array, while the adapter
    // lists photo_index_files, so both arrays are read with the same index. An empty entry yields
    // "" and callers skip that item.
    private String assetPath(int index) {
        String photoAssetPath = "";

        String[] photoFiles = getResources().getStringArray(R.array.Gallery119505_photo_files);
        if (!"".equals(photoFiles[index])) {
            photoAssetPath = "Gallery119505/gallery_722806_337735_119505/" + photoFiles[index];
        }
        return photoAssetPath;
    }

    private static String uniqueFileUrl(String directory, String name, String extension) {
        int i = 0;
        String filename = name + extension;

        File file = new File(directory, filename);
        while (file.exists()) {
            i++;
            filename = name + i + extension;
            file = new File(directory, filename);
        }

        return "file://" + directory + File.separator + filename;
    }

    /**
     * Given a file descriptor that points to an asset, copies its contents onto the filesystem.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File outputFile)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            // Reads in 8 KB chunks and writes only the bytes actually read, because the final read
            // is usually shorter than the buffer.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            int read = 0;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after printing, so exportPhoto's own catch also sees the failure.
            throw e;
        } finally {
            // Closing in finally releases both streams on success and on failure; closing the
            // buffered output stream also flushes its remaining bytes to the file.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Takes one of two paths. Before Gingerbread, and unless the helper forces a chooser, the
    // asset is streamed directly into WallpaperManager. Otherwise the photo is exported, matched
    // to a MediaStore content URI (or inserted), and offered through an ACTION_ATTACH_DATA chooser
    // so another app can apply it. If no activity can handle that, a helper chooser or the direct
    // stream path is used instead.
    private void setPhotoAs(int index) {
        if (wallpaperSupported) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !AppChooserHelper.forceChooser()) {
                String photoAssetPath = assetPath(index);
                if (photoAssetPath != "") {
                    try {
                        // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
                        // setStream triggers finds it true and shows the success toast.
                        wallpaperPending = true;

                        InputStream photoStream = getResources().getAssets().open(photoAssetPath);
                        WallpaperManager.getInstance(this).setStream(photoStream);
                        photoStream.close();

                        Analytics.trackEvent("Photo", "Set as wallpaper", photoAssetPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (wallpaperSupported) {
                    String photoAssetPath = assetPath(index);
                    if (photoAssetPath != "") {
                        // overwrite=true gives the export a "wallpaper" base name, made unique by
                        // number.
                        Uri exportedUri = exportPhoto(index, true);
                        File photoFile = new File(exportedUri.getPath());
                        String realPath = photoFile.getAbsolutePath();
                        // Looks up the MediaStore row whose DATA column equals the exported file's
                        // absolute path; if the scan has not registered the file yet, no row
                        // matches and the branch below inserts one.
                        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{
                                realPath
                        }, null);

                        Uri uri = null;
                        if ((c != null) && (c.moveToFirst())) {
                            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                            // The row id is appended to the images collection URI, e.g. id 42
                            // gives ".../images/media/42".
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (photoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, realPath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (c != null) {
                            c.close();
                        }

                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen app's activity start in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Analytics.trackEvent("Photo", "Set picture as", photoAssetPath);
                            Analytics.trackEvent("Photo", "Set picture as");
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // Reached when no activity can handle the chooser intent; the
                                // helper's chooser takes priority over setting the wallpaper
                                // directly.
                                if (AppChooserHelper.canShowChooser()) {
                                    AppChooserHelper.showChooser(this);
                                } else {
                                    try {
                                        if (photoAssetPath != "") {
                                            wallpaperPending = true;
                                            InputStream photoStream = getResources().getAssets().open(photoAssetPath);
                                            WallpaperManager.getInstance(this).setStream(photoStream);
                                            photoStream.close();

                                            Analytics.trackEvent("Photo", "Set as wallpaper", photoAssetPath);
                                            Analytics.trackEvent("Photo", "Set as wallpaper");
                                        }
                                    } catch (NullPointerException e1) {
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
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
    protected final boolean isNavigationEnabled() {
        return false;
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
    protected final String getActivityTitle() {
        return getString(R.string.Gallery119505_activity_title);
    }

    @Override
    protected final boolean isAdEnabled() {
        return adConfig.isEnabled(this, "none");
    }

    @Override
    protected final void applyContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The group id selects the action (1 wallpaper, 3 share). The item id carries the adapter
        // position set in onCreateContextMenu. RecyclerView.NO_POSITION means no bound item and
        // goes to the superclass.
        boolean handled = true;
        int itemId = item.getItemId();
        if (itemId != RecyclerView.NO_POSITION) {
            int category = item.getGroupId();
            switch (category) {
                case 1:
                    if (wallpaperSupported) {
                        // Matches the request code handled in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingIndex = itemId;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String prompt = getString(R.string.file_save_permission_request);
                                // Both dialog buttons share this listener, but only the positive
                                // button requests the permission; cancel just closes the dialog.
                                final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int whichButton) {
                                        switch (whichButton) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery119505.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this)
                                        .setMessage(prompt)
                                        .setPositiveButton(android.R.string.ok, positiveListener)
                                        .setNegativeButton(android.R.string.cancel, positiveListener)
                                        .create()
                                        .show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Permission is already granted, so the wallpaper flow runs at once.
                            setPhotoAs(pendingIndex);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareSupported) {
                        Intent chooserIntent = null;
                        if (shareSupported) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoAssetPath = assetPath(itemId);
                            if (photoAssetPath != "") {
                                // The provider authority followed by the asset path;
                                // FileAssetProvider removes the leading slash to get the asset
                                // path back, e.g. ".../FileAssetProvider/Gallery119505/.../x.jpg".
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app722806.provider.FileAssetProvider/" + photoAssetPath));
                                chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        if (chooserIntent != null) {
                            startActivity(chooserIntent);
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, filter);

        setActivityTitle(R.string.Gallery119505_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter side, then rounds the column count up and divides
            // the width again so the columns fill it. Example 1000x2000: min(333,666)=333,
            // 1000/333=3, 3 < 3.003 so the span becomes 4, and the size becomes 250. For 1080x1920
            // the span stays 3 and the size 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            if (spanCount < (double) display.getWidth() / (double) thumbnailSize) {
                spanCount++;
            }
            thumbnailSize = display.getWidth() / spanCount;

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

            adapter = new PhotoAdapter(this);

            // Spacing decoration is added only for the grid layout.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(adapter);
        }

        // Loads the banner ad into the content ad container whether or not the recycler was found.
        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; a receiver left registered would leak the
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 2 is the one used for the wallpaper storage permission; an empty result
            // array means the request was cancelled and nothing happens.
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPhotoAs(pendingIndex);
                }
                break;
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

    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // ACTION_WALLPAPER_CHANGED also fires when other apps change the wallpaper, so the
            // toast appears only for a change this activity started, and then the flag is cleared.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // Binds one cell per entry of the photo_index_files array, which is read once when the adapter
    // is created. Thumbnails come from imageLoader, and each view holder wires clicks to the
    // detail screen and long presses to the activity's context menu.
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        int fileArrayId = R.array.Gallery119505_photo_index_files;
        Resources resources = getResources();
        String[] files = resources.getStringArray(fileArrayId);
        private Context context;

        /**
         * Instantiates a new Photo adapter.
         *
         * @param appContext the context
         */
        public PhotoAdapter(Context appContext) {
            context = appContext;

            inflater = LayoutInflater.from(appContext);

            imageLoader = ImageLoader.create(appContext);
        }


        @Override
        public final int getItemCount() {
            return files.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;

            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // The view's tag holds the asset path while a load may be pending; it is cleared
                // once load returns a drawable directly and that drawable is applied.
                String thumbnailAssetPath = "Gallery119505/gallery_722806_337735_119505/" + files[i];
                ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, thumbnailAssetPath);

                photoViewHolder.thumbnail.setTag(thumbnailAssetPath);

                BitmapDrawable bitmap = imageLoader.load(thumbnailAssetPath, task);
                if (bitmap != null) {
                    photoViewHolder.thumbnail.setImageDrawable(bitmap);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The item is inflated with the parent only for layout params and is not attached,
            // because RecyclerView adds the view itself.
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);


            return new PhotoViewHolder(itemView);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            /**
             * Instantiates a new Photo view holder.
             *
             * @param itemView the item view
             */
            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                // The context menu is wired only when at least one of its actions can be offered.
                if (wallpaperSupported || shareSupported) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {

                    // Every cell is a square of the side computed in onCreate, so the columns span
                    // the display width.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View v) {
                int position = getAdapterPosition(); // gets item position

                Intent i;

                try {
                    // The detail screen is looked up by class name; if the class cannot be found,
                    // the click does nothing.
                    Class slideClass = Class.forName("com.mivorio.dev337735.app722806.Gallery119505_Content");

                    i = new Intent(Gallery119505.this, slideClass);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The detail screen receives the tapped adapter position under
                    // "index_position".
                    i.putExtra("index_position", position);
                    ActivityLauncher.start(Gallery119505.this, i);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as the menu item id and the group id selects the action;
                // onContextItemSelected reads both back.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperSupported) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareSupported) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }
}
