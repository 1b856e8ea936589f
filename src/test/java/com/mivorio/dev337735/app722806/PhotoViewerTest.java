/*
 * Robolectric checks of the photo viewer screens. The first case clicks cell 1 in Gallery119505,
 * builds Gallery119505_Content from the started intent, and checks the page, its texts, the image
 * colour and that Up finishes. The second case drives the captions menu item of
 * Gallery119506_Content across pages and through a recreation. Both cases first draw the window
 * once and require the MaxTextureSizeView probe to be gone. Pages are reached through
 * instantiateItem, which returns the page the adapter already holds for a position.
 */
package com.mivorio.dev337735.app722806;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest {

    @Test
    public void tapOnThumbnailOpensThatPhotoWithTitleAndCaption() throws Exception {
        Gallery119505 gallery = Robolectric.buildActivity(Gallery119505.class).setup().get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        // Clicks the second cell, position 1, whose photo file is photo_2.jpg.
        grid.getChildAt(1).performClick();

        // The started intent is recorded, not launched, so the viewer is built from it by hand.
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery119505_Content.class.getName(), opened.getComponent().getClassName());
        // The position travels as the int extra index_position, and -1 would mean it is missing.
        assertEquals(1, opened.getIntExtra("index_position", -1));

        Gallery119505_Content viewer = Robolectric.buildActivity(Gallery119505_Content.class, opened).setup().get();
        // Draws before any other check, because the probe is expected to leave on the first draw.
        assertProbeGoneAfterFirstDraw(viewer);
        assertEquals(1, viewer.viewPager.getCurrentItem());
        // Page 1 is the current item, so its view exists for the text lookups.
        final PhotoViewerFragment page = page(viewer.pagerAdapter.instantiateItem(viewer.viewPager, 1));
        assertEquals(gallery.getResources().getStringArray(R.array.Gallery119505_photo_titles)[1], text(page, R.id.title));
        assertEquals(gallery.getResources().getStringArray(R.array.Gallery119505_photo_captions)[1], text(page, R.id.caption));
        // The photo loads asynchronously, so this waits until the PhotoView has a drawable.
        TestHelpers.idleUntil(new TestHelpers.Condition() {
            public boolean holds() {
                return page.photoView.getDrawable() != null;
            }
        });
        // Here array index 1 pairs with photo_2.jpg.
        assertEquals(TestHelpers.assetColour(viewer, "Gallery119505/gallery_722806_337735_119505/photo_2.jpg"),
                TestHelpers.colourOf(page.photoView));

        // The home item finishes the viewer instead of starting a parent.
        viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void captionsToggleFollowSwipesAndSurviveRecreation() {
        // Starts the viewer directly at position 1, without going through a gallery.
        Intent intent = new Intent().putExtra("index_position", 1);
        ActivityController<Gallery119506_Content> controller =
                Robolectric.buildActivity(Gallery119506_Content.class, intent).setup();
        Gallery119506_Content viewer = controller.get();
        assertProbeGoneAfterFirstDraw(viewer);
        // The current page and its neighbour, which the pager creates ahead of time under the
        // default offscreen limit of 1.
        View current = captions(viewer, 1);
        View next = captions(viewer, 2);
        assertEquals(View.VISIBLE, current.getVisibility());

        // The toggle hides captions on every live page: the current one fades and so has an
        // animation, while the neighbour changes without one.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.GONE, current.getVisibility());
        assertNotNull(current.getAnimation());
        assertEquals(View.GONE, next.getVisibility());
        assertNull(next.getAnimation());

        // A page that lands gets the current state.
        page(viewer.pagerAdapter.instantiateItem(viewer.photoPager, 2)).setCaptionVisibility(true, false);
        // false switches pages without smooth scrolling, so the landing takes effect at once.
        viewer.photoPager.setCurrentItem(2, false);
        assertEquals(View.GONE, next.getVisibility());

        // recreate destroys and rebuilds the activity, and the restored page 2 reads the hidden
        // flag from its saved arguments.
        controller.recreate();
        assertEquals(View.GONE, captions(controller.get(), 2).getVisibility());
    }

    /** Draws the window once, as a device does; the texture probe leaves the layout on that draw. */
    private static void assertProbeGoneAfterFirstDraw(Activity viewer) {
        View window = viewer.getWindow().getDecorView();
        // Under NATIVE graphics mode the draw actually renders; the bitmap only serves as its
        // target.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        assertFalse(contains(window, MaxTextureSizeView.class));
    }

    /**
     * Depth-first search of the view tree for any view of the given type.
     */
    private static boolean contains(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static PhotoViewerFragment page(Object item) {
        return (PhotoViewerFragment) item;
    }

    private static View captions(Gallery119506_Content viewer, int position) {
        // getView is null for a page whose view has not been created, so only live pages can be
        // asked.
        return page(viewer.pagerAdapter.instantiateItem(viewer.photoPager, position)).getView().findViewById(R.id.captionLayout);
    }

    private static String text(PhotoViewerFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }
}
