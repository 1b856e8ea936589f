/*
 * Robolectric tests for sharing a photo from the grid's long-press menu and from the viewer's
 * share icon. Both paths must start a chooser that wraps an ACTION_SEND of image/jpeg whose stream
 * is a content URI: the provider's authority followed by the asset path. The last test calls the
 * provider through the content resolver directly and checks the type, the openable-columns row,
 * typed opening, and how a nonexistent asset is refused.
 */
package com.mivorio.dev337735.app722806;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String PROVIDER = "content://com.mivorio.dev337735.app722806.provider.FileAssetProvider/";
    private static final String PHOTO = "Gallery119505/gallery_722806_337735_119505/photo_1.jpg";

    /**
     * Checks that the chooser wraps a JPEG send intent and returns the URI the receiving app would
     * read.
     */
    private static Uri sharedStream(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /**
     * Sizes the buffer from available() and asserts a single read fills it, so the stream must
     * offer all its bytes at once; the stream is closed either way.
     */
    private static byte[] read(InputStream in) throws Exception {
        try {
            byte[] data = new byte[in.available()];
            assertEquals(data.length, in.read(data));
            return data;
        } finally {
            in.close();
        }
    }

    private static byte[] asset(String path) throws Exception {
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    @Test
    public void longPressSharesPhotoThatReceiverReadsThroughProvider() throws Exception {
        Gallery119505 gallery = Robolectric.buildActivity(Gallery119505.class).setup().get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        // Builds the context menu a long press on the first cell would show and selects its share
        // item.
        gallery.onContextItemSelected(TestHelpers.item(TestHelpers.contextMenu(grid.getChildAt(0)), R.string.photo_context_menu_share));

        Uri stream = sharedStream(shadowOf(gallery).getNextStartedActivity());
        assertEquals(PROVIDER + PHOTO, stream.toString());
        // The bytes read back through the provider must match the asset byte for byte.
        assertArrayEquals(asset(PHOTO), read(gallery.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void viewerShareIconSharesCurrentPhoto() {
        Gallery119506_Content viewer = Robolectric.buildActivity(Gallery119506_Content.class,
                new Intent().putExtra("index_position", 1)).setup().get();
        MenuBuilder menu = new MenuBuilder(viewer);
        viewer.onCreateOptionsMenu(menu);
        MenuItem share = menu.findItem(R.id.share);
        assertNotNull(share.getIcon());
        // The share item needs an icon and must always be shown as an action button.
        assertTrue(((MenuItemImpl) share).requiresActionButton());

        viewer.onOptionsItemSelected(share);
        assertEquals(PROVIDER + "Gallery119506/gallery_722806_337735_119506/photo_2.jpg",
                sharedStream(shadowOf(viewer).getNextStartedActivity()).toString());
    }

    @Test
    public void providerGivesTypeRowsAndTypedFilesAndRefusesMissingAssets() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri photo = Uri.parse(PROVIDER + PHOTO);
        assertEquals("image/jpeg", resolver.getType(photo));
        AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(photo, "image/*", null);
        assertArrayEquals(asset(PHOTO), read(typed.createInputStream()));

        try (Cursor row = resolver.query(photo, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The display name is the last path segment, the size is the asset's length in bytes,
            // and the row also carries a mime_type column.
            assertEquals("photo_1.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset(PHOTO).length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        }

        Uri missing = Uri.parse(PROVIDER + "Gallery119505/missing.jpg");
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // For an asset that does not exist, the row still has three columns, but none of them
            // is SIZE.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
            assertEquals(3, row.getColumnCount());
        }
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // Opening it throws FileNotFoundException, with the unable_to_open_file string
            // formatted with the URI as the message.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }
}
