package com.mivorio.dev337735.app722806;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Prefix of the photo assets; a test appends the one-based number and ".jpg".
     */
    private static final String PHOTO = "Gallery119506/gallery_722806_337735_119506/photo_";

    private static Gallery119506 startGallery() {
        return Robolectric.buildActivity(Gallery119506.class).setup().get();
    }

    /**
     * Returns a child of the grid, so the position counts the cells laid out from the top.
     */
    private static View cell(Activity gallery, int position) {
        return ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position);
    }

    private static void chooseWallpaper(Activity activity, View view) {
        activity.onContextItemSelected(TestHelpers.item(TestHelpers.contextMenu(view), R.string.photo_context_menu_wallpaper));
    }

    /**
     * Where an exported wallpaper must appear: a fixed folder under the public Pictures directory.
     */
    private static File exported(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Ash Greninja Wallpaper Pack/" + name);
    }

    private static byte[] asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            byte[] data = new byte[in.available()];
            assertEquals(data.length, in.read(data));
            return data;
        }
    }

    private static void assertSetAsChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertNotNull(attach.getData());
    }

    @Test
    public void longPressSetsPhotoAsWallpaperThroughSetAsChooser() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery119506 gallery = startGallery();

        chooseWallpaper(gallery, cell(gallery, 1));
        // The second cell exports photo_2 as wallpaper.jpg.
        assertArrayEquals(asset(PHOTO + "2.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        assertSetAsChooser(shadowOf(gallery).getNextStartedActivity());

        chooseWallpaper(gallery, cell(gallery, 2));
        // Since wallpaper.jpg now exists, the next export must be named wallpaper1.jpg rather than
        // replace it.
        assertArrayEquals(asset(PHOTO + "3.jpg"), Files.readAllBytes(exported("wallpaper1.jpg").toPath()));
    }

    @Test
    public void viewerSetsCurrentPhotoFromLongPressOnPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery119506_Content viewer = Robolectric.buildActivity(Gallery119506_Content.class,
                new Intent().putExtra("index_position", 2)).setup().get();
        // Creating page 2 through the adapter builds the fragment and its photoView, which shows
        // photo_3.
        PhotoViewerFragment page = (PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.photoPager, 2);

        chooseWallpaper(viewer, page.photoView);
        assertArrayEquals(asset(PHOTO + "3.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        assertSetAsChooser(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void emptyOrDotlessPhotoEntryIsNeitherExportedNorSharedAndDoesNotCrash() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery119506 gallery = startGallery();
        final Resources real = gallery.getResources();
        // The activity keeps its resources in a private field, so reflection swaps in the override
        // and getResources returns it.
        Field resources = AppCompatActivity.class.getDeclaredField("mResources");
        resources.setAccessible(true);
        resources.set(gallery, new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                // An entry read from resources is a new string, not the "" literal.
                return id == R.array.Gallery119506_photo_files ? new String[]{new String(""), "photo_2"} : real.getStringArray(id);
            }
        });

        // Neither an empty entry nor one without an extension may start an activity, export a file
        // or throw.
        chooseWallpaper(gallery, cell(gallery, 0));
        chooseWallpaper(gallery, cell(gallery, 1));
        gallery.onContextItemSelected(TestHelpers.item(TestHelpers.contextMenu(cell(gallery, 0)), R.string.photo_context_menu_share));
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(exported("wallpaper.jpg").exists());
    }

    @Test
    public void withoutPermissionItIsRequestedWithCode2() throws Exception {
        Gallery119506 gallery = startGallery();
        chooseWallpaper(gallery, cell(gallery, 0));
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // Without the grant, the storage permission is requested with code 2 through the system's
        // request activity.
        assertEquals(2, request.requestCode);
        assertEquals(STORAGE, request.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());

        // A grant reported with code 2 carries out the pending action for the first cell, so
        // photo_1 is exported.
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset(PHOTO + "1.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        assertSetAsChooser(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void rationaleDialogRequestsOnlyFromItsPositiveButton() {
        Gallery119506 gallery = startGallery();
        // With a rationale due, the dialog is shown before any permission request.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);

        chooseWallpaper(gallery, cell(gallery, 0));
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        // Cancelling the dialog must not request the permission.
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        chooseWallpaper(gallery, cell(gallery, 0));
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    /**
     * Checks that the latest dialog shows the permission message, clicks the button, then idles
     * the main looper so any work the click posts runs before the caller's assertions.
     */
    private static void clickButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_save_permission_request),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutSetAsAppTheWallpaperIsSetDirectlyAndToasted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery119506 gallery = startGallery();
        // From here on, starting an activity that nothing resolves fails, so the set-as route
        // cannot open and the code must set the wallpaper itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        chooseWallpaper(gallery, cell(gallery, 0));
        assertNotNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The success toast must appear once the wallpaper-changed broadcast has been delivered.
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutSetAsAppAWallpaperAppIsOfferedWhereThereIsOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ResolveInfo wallpaperApp = new ResolveInfo();
        wallpaperApp.activityInfo = new android.content.pm.ActivityInfo();
        wallpaperApp.activityInfo.packageName = "wallpaper.app";
        wallpaperApp.activityInfo.name = "wallpaper.app.Picker";
        // An app that handles ACTION_SET_WALLPAPER is registered before the activity starts, so
        // the fallback can find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), wallpaperApp);
        Gallery119506 gallery = startGallery();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        chooseWallpaper(gallery, cell(gallery, 0));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void restrictedDeviceOffersNoWallpaperEntry() {
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsWallpaperSupported(false);
        Gallery119506 gallery = startGallery();
        ContextMenuBuilder menu = TestHelpers.contextMenu(cell(gallery, 0));
        assertNull(TestHelpers.item(menu, R.string.photo_context_menu_wallpaper));
        assertNotNull(TestHelpers.item(menu, R.string.photo_context_menu_share));
        // A device that does not support wallpapers keeps the share item but has no wallpaper
        // item.
        assertTrue(DeviceCapabilities.isWallpaperRestricted());
    }
}
