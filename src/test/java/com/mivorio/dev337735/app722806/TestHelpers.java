/*
 * Static helpers the tests share: polling the main looper until an asynchronous result arrives,
 * building a view's context menu and finding an item in it by title, and reading one pixel from a
 * displayed bitmap and from an asset so the two can be compared.
 */
package com.mivorio.dev337735.app722806;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.InputStream;

import static org.robolectric.Shadows.shadowOf;

/** Waits and menus shared by the tests. */
final class TestHelpers {

    /**
     * The check that idleUntil runs again after each round of looper work.
     */
    interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds (the image loader works on its own thread). */
    static void idleUntil(Condition condition) throws InterruptedException {
        // At most 200 rounds of 10 ms, about two seconds; if the condition never holds it returns
        // without error, so the caller's own assertions report the failure.
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The context menu that a long press on the view builds. */
    static ContextMenuBuilder contextMenu(View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // Lets the view and its listeners fill the builder, just as a real long press would.
        view.createContextMenu(menu);
        return menu;
    }

    /**
     * Returns the first item whose title matches the string resource, or null, which tests use to
     * assert that an entry is absent.
     */
    static MenuItem item(ContextMenuBuilder menu, int titleRes) {
        String title = menu.getContext().getString(titleRes);
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    static int colourOf(ImageView view) {
        // Samples pixel (1, 1) and throws ClassCastException if the view is not showing a
        // BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
    }

    /**
     * Decodes the asset itself, so a test can compare its pixel (1, 1) with colourOf.
     */
    static int assetColour(Context context, String path) throws Exception {
        try (InputStream in = context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap.getPixel(1, 1);
        }
    }
}
