/*
 * Robolectric tests with native graphics for smaller pieces of the app: the colour-matrix image
 * target, the image loader and its cache, bitmap decoding bounded by a recorded texture limit, the
 * views that record that limit, and the interstitial helper's pending-action timing. The test
 * doubles RecordingDrawable and TimedHelper override the hooks the code under test calls, so each
 * test can assert the order and effect of those calls. MaxTextureSize holds static fields that
 * every test in the process shares, so any test that writes them resets both to zero in a finally
 * block.
 */
package com.mivorio.dev337735.app722806;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SquaringDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native mode makes ColorMatrix, bitmap decoding and pixel reads do real work instead of running
 * as no-op shadows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PiecesTest {
    /**
     * The decode test expects this asset to be 480 by 800 pixels, and the loader test checks the
     * 800 height.
     */
    private static final String PHOTO = "Gallery119507/gallery_722806_337735_119507/photo_1.jpg";

    /** A Glide drawable that records what the target does to it. */
    static class RecordingDrawable extends GlideDrawable {
        /**
         * Decides which path the target takes: the test expects a non-animated drawable to be
         * wrapped and an animated one to be set as it is.
         */
        final boolean animated;
        /**
         * Intrinsic width; the height is one more, so a size of 50 gives 50 by 51, close to square
         * but not exactly, like the 100 by 104 view.
         */
        final int size;
        /**
         * The last filter the target set, which lets the test read back the matrix even when the
         * view holds a wrapper.
         */
        ColorFilter filter;
        boolean running;
        /**
         * Records the argument of setLoopCount, so the test can check the value the target passes.
         */
        int loops;

        RecordingDrawable(boolean animated, int size) {
            this.animated = animated;
            this.size = size;
        }

        @Override public boolean isAnimated() { return animated; }
        @Override public void setLoopCount(int loopCount) { loops = loopCount; }
        @Override public void start() { running = true; }
        @Override public void stop() { running = false; }
        @Override public boolean isRunning() { return running; }
        @Override public void draw(Canvas canvas) { }
        @Override public void setAlpha(int alpha) { }
        @Override public void setColorFilter(ColorFilter colorFilter) { filter = colorFilter; }
        @Override public int getOpacity() { return PixelFormat.OPAQUE; }
        @Override public int getIntrinsicWidth() { return size; }
        @Override public int getIntrinsicHeight() { return size + 1; }
    }

    /**
     * Reads back the matrix inside a filter; it throws if the target never set a filter or set one
     * that is not a ColorMatrixColorFilter.
     */
    private static float[] matrixOf(ColorFilter filter) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) filter).getColorMatrix(matrix);
        return matrix.getArray();
    }

    @Test
    public void colorMatrixTargetFiltersWrapsAndAnimatesWhatGlideDelivers() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Gives the view a real size, 100 by 104, so the target has dimensions to compare against
        // the drawable's.
        view.layout(0, 0, 100, 104);
        ColorMatrix grey = new ColorMatrix();
        // A saturation of zero makes the matrix greyscale.
        grey.setSaturation(0);
        ColorMatrixImageTarget target = new ColorMatrixImageTarget(view, grey);

        RecordingDrawable photo = new RecordingDrawable(false, 50);
        // A null animation means the drawable is shown without a transition.
        target.onResourceReady(photo, null);
        assertTrue(view.getDrawable() instanceof SquaringDrawable);
        // A tolerance of zero means the filter must carry exactly the matrix given to the
        // constructor.
        assertArrayEquals(grey.getArray(), matrixOf(photo.filter), 0f);
        assertTrue(photo.running);
        // The target must also start the drawable and pass -1 as its loop count.
        assertEquals(-1, photo.loops);

        ColorMatrix sepia = new ColorMatrix();
        sepia.setScale(1f, 0.9f, 0.7f, 1f);
        // The new matrix must reach the photo even though the view now holds the wrapper rather
        // than the photo itself.
        target.setColorMatrix(sepia);
        assertArrayEquals(sepia.getArray(), matrixOf(photo.filter), 0f);
        // The lifecycle calls must stop and restart the current drawable.
        target.onStop();
        assertFalse(photo.running);
        target.onStart();
        assertTrue(photo.running);

        RecordingDrawable placeholder = new RecordingDrawable(false, 10);
        // A drawable set directly is not wrapped, but it still gets the current sepia matrix, not
        // the grey one.
        target.setDrawable(placeholder);
        assertSame(placeholder, view.getDrawable());
        assertArrayEquals(sepia.getArray(), matrixOf(placeholder.filter), 0f);

        RecordingDrawable animation = new RecordingDrawable(true, 50);
        target.onResourceReady(animation, null);
        // An animated drawable is set without a wrapper.
        assertSame(animation, view.getDrawable());
    }

    @Test
    public void imageLoaderCallsBackOnItsThreadThenServesFromCache() throws Exception {
        ImageLoader loader = ImageLoader.create(RuntimeEnvironment.getApplication());
        final List<Object> delivered = new ArrayList<>();
        ImageLoader.LoadCallback callback = new ImageLoader.LoadCallback() {
            @Override
            public void onLoaded(BitmapDrawable drawable) {
                delivered.add(Thread.currentThread());
                delivered.add(drawable);
            }
        };
        // A cold load returns null and delivers the drawable later through the callback.
        assertNull(loader.load(PHOTO, callback));
        TestHelpers.idleUntil(new TestHelpers.Condition() {
            public boolean holds() {
                return !delivered.isEmpty();
            }
        });
        // The callback must run on the main thread even though the loading is done on the loader's
        // own thread.
        assertSame(Looper.getMainLooper().getThread(), delivered.get(0));
        assertEquals(800, ((BitmapDrawable) delivered.get(1)).getBitmap().getHeight());
        // The second load returns at once from the cache, so no callback is needed.
        assertNotNull(loader.load(PHOTO, null));

        delivered.clear();
        assertNull(loader.load("Gallery119507/missing.jpg", callback));
        // The sleep gives the worker time to fail before the main looper is drained; no callback
        // may arrive for an asset that does not exist.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(delivered.isEmpty());
    }

    @Test
    public void decodeBitmapFitsTheRecordedTextureSize() throws Exception {
        try {
            // While both limits are zero, the photo decodes at its full 480 by 800.
            assertArrayEquals(new int[]{480, 800}, decodedSize());
            MaxTextureSize.width = 200;
            MaxTextureSize.height = 400;
            // The scale is min(200/480, 400/800) = 0.4167, so the width becomes 200 and the height
            // becomes 800 × 0.4167 = 333.3, which truncates to 333.
            assertArrayEquals(new int[]{200, 333}, decodedSize());
        } finally {
            // Zero is the state that means no limit is recorded, as the first assertion shows, so
            // later tests start from it.
            MaxTextureSize.width = 0;
            MaxTextureSize.height = 0;
        }
    }

    /**
     * Opens the shared photo asset with try-with-resources, so the stream is closed even when
     * decoding throws.
     */
    private static int[] decodedSize() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(PHOTO)) {
            Bitmap bitmap = ImageUtils.decodeBitmap(in);
            return new int[]{bitmap.getWidth(), bitmap.getHeight()};
        }
    }

    @Test
    public void textureProbesRecordTheCanvasLimitOnTheirFirstAcceleratedDraw() {
        // A plain Robolectric canvas is not hardware accelerated, so this one reports acceleration
        // and fixed limits of 4096 by 2048.
        Canvas accelerated = new Canvas() {
            @Override public boolean isHardwareAccelerated() { return true; }
            @Override public int getMaximumBitmapWidth() { return 4096; }
            @Override public int getMaximumBitmapHeight() { return 2048; }
        };
        Activity context = org.robolectric.Robolectric.buildActivity(Gallery119505.class).setup().get();
        try {
            FrameLayout parent = new FrameLayout(context);
            MaxTextureSizeView probe = new MaxTextureSizeView(context, null);
            parent.addView(probe);
            // onDraw is called directly, which makes this the first accelerated draw the probe
            // sees.
            probe.onDraw(accelerated);
            assertArrayEquals(new int[]{4096, 2048}, new int[]{MaxTextureSize.width, MaxTextureSize.height});
            // After recording both limits, the probe must have removed itself from its parent.
            assertNull(probe.getParent());

            // Only the width is cleared, so the layout's own write shows up as 4096 again.
            MaxTextureSize.width = 0;
            // The root of photo_index_main must be a MaxTextureSizeLinearLayout, or the cast
            // fails.
            MaxTextureSizeLinearLayout layout = (MaxTextureSizeLinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.photo_index_main, parent, false);
            assertFalse(layout.willNotDraw());
            layout.onDraw(accelerated);
            assertEquals(4096, MaxTextureSize.width);
            // Drawing starts enabled, and after recording the layout turns it off.
            assertTrue(layout.willNotDraw());
        } finally {
            MaxTextureSize.width = 0;
            MaxTextureSize.height = 0;
        }
    }

    /** A helper whose ad state and show result the test sets; it records the order of events. */
    static class TimedHelper extends InterstitialHelperBase {
        /**
         * One of the PendingActionTiming values, returned to the base class as the ad state.
         */
        final int state;
        final boolean shows;
        final List<String> events = new ArrayList<>();

        TimedHelper(int state, boolean shows) {
            this.state = state;
            this.shows = shows;
        }

        @Override protected int getState() { return state; }
        /**
         * Every gate opens, so showAd always reaches attemptShow, and load does nothing.
         */
        @Override protected boolean canShowFor(Activity activity) { return true; }
        @Override protected boolean isLoaded() { return true; }
        @Override protected boolean attemptShow() { events.add("show"); return shows; }
        @Override protected void load() { }

        /**
         * Runs showAd with an action that logs "action" and returns the same list, so calls made
         * on one helper add to the same log.
         */
        List<String> run() {
            showAd(new Runnable() {
                @Override
                public void run() {
                    events.add("action");
                }
            });
            return events;
        }
    }

    @Test
    public void interstitialRunsThePendingActionOnceAtItsTiming() {
        // With BEFORE_SHOW the action runs first, and with AFTER_SHOW it runs right after a
        // successful show.
        assertEquals(Arrays.asList("action", "show"), new TimedHelper(PendingActionTiming.BEFORE_SHOW, true).run());
        assertEquals(Arrays.asList("show", "action"), new TimedHelper(PendingActionTiming.AFTER_SHOW, true).run());
        // With ON_CLOSE, a failed show runs the action at once instead of waiting for a close.
        assertEquals(Arrays.asList("show", "action"), new TimedHelper(PendingActionTiming.ON_CLOSE, false).run());

        TimedHelper onClose = new TimedHelper(PendingActionTiming.ON_CLOSE, true);
        assertEquals(Arrays.asList("show"), onClose.run());
        onClose.onAdClosed();
        // A second close must not run the action again, so it runs exactly once.
        onClose.onAdClosed();
        assertEquals(Arrays.asList("show", "action"), onClose.events);

        TimedHelper onError = new TimedHelper(PendingActionTiming.ON_ERROR, true);
        onError.run();
        // With ON_ERROR, closing the ad leaves the action pending; only the error callback runs
        // it.
        onError.onAdClosed();
        assertEquals(Arrays.asList("show"), onError.events);
        onError.onAdError();
        assertEquals(Arrays.asList("show", "action"), onError.events);
    }
}
