/*
 * Robolectric check of Gallery119505 at startup. The title must come from its string resource, and
 * the grid must hold one cell per entry of the photo file array. Each thumbnail's colour must
 * match its asset file, and the content ad layout must be hidden. Native graphics mode gives real
 * pixels to compare.
 */
package com.mivorio.dev337735.app722806;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Test
    public void startShowsTitleThumbnailsAndNoBanner() throws Exception {
        final Gallery119505 activity = Robolectric.buildActivity(Gallery119505.class).setup().get();
        assertEquals(activity.getString(R.string.Gallery119505_activity_title), activity.getTitle().toString());

        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        String[] files = activity.getResources().getStringArray(R.array.Gallery119505_photo_index_files);
        assertEquals(files.length, grid.getAdapter().getItemCount());
        // Every item must be an attached child, so that child i is item i in the colour loop
        // below.
        assertEquals(files.length, grid.getChildCount());
        // Thumbnails load asynchronously; the wait is only for the last child's drawable, and then
        // every cell is compared.
        TestHelpers.idleUntil(new TestHelpers.Condition() {
            public boolean holds() {
                return thumbnail(grid, grid.getChildCount() - 1).getDrawable() != null;
            }
        });
        for (int i = 0; i < files.length; i++) {
            // The expected colour is read from the asset in the gallery folder and compared with
            // the colour sampled from the view.
            assertEquals(TestHelpers.assetColour(activity, "Gallery119505/gallery_722806_337735_119505/" + files[i]),
                    TestHelpers.colourOf(thumbnail(grid, i)));
        }
        // The banner container must stay GONE on this screen.
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
    }

    /**
     * A child position equals its adapter position only while the grid has not scrolled.
     */
    static ImageView thumbnail(RecyclerView grid, int position) {
        return (ImageView) grid.getChildAt(position).findViewById(R.id.thumbnail);
    }
}
