/*
 * A launch run that prints output and asserts nothing; it fails only when something throws. It
 * resolves the launcher activity for the app's package and starts it with full setup, then waits
 * for the grid's thumbnails. It prints each cell's file name, size and sampled colour, and finally
 * draws the decor view into a bitmap that it saves as a PNG.
 */
package com.mivorio.dev337735.app722806;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as the launcher does: resolves the MAIN/LAUNCHER activity,
 * starts it, prints its title and what it shows, and writes target/launch.png.
 * Run with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null when no launcher activity is declared, and the next line
        // then throws NullPointerException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // The manifest gives a fully qualified class name; asSubclass throws ClassCastException if
        // it is not an Activity.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("Started " + type.getSimpleName() + ": " + activity.getTitle());

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // At most 100 rounds of a 20ms sleep plus a looper drain, about 2 seconds: the sleep gives
        // background decoding time, and the drain runs the results it posted. The run goes on even
        // if loading never finished.
        for (int wait = 0; wait < 100 && !loaded(grid); wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Expects the launcher screen to be the gallery, with child i showing files[i].
        String[] files = activity.getResources().getStringArray(R.array.Gallery119505_photo_index_files);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            // A thumbnail that has not loaded has a null drawable, so this throws
            // NullPointerException; a drawable of another type throws ClassCastException.
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            System.out.printf("  cell %d: %s, %dx%d, colour #%06X%n", i, files[i],
                    bitmap.getWidth(), bitmap.getHeight(), bitmap.getPixel(1, 1) & 0xFFFFFF);
        }

        View window = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; a width or height of 0 would make createBitmap
        // throw.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(screenshot));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launch.png");
    }

    /**
     * True only when every attached cell has a drawable; an empty grid counts as not loaded, so
     * the wait goes on.
     */
    private static boolean loaded(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        return grid.getChildCount() > 0;
    }
}
