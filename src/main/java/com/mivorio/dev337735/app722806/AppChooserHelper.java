/*
 * Asks the package manager whether any activity answers the image attach-data intent or the
 * set-wallpaper intent, and starts the latter. Both checks go through hasApp, which reads the
 * context that MivorioApplication stores in its onCreate.
 */
package com.mivorio.dev337735.app722806;

import android.app.Activity;
import android.content.Intent;

/**
 * Finds the apps that take a photo ("set as") or set wallpapers, and offers the latter.
 */
public final class AppChooserHelper {

    private static boolean hasApp(Intent intent) {
        // An empty result list means no installed activity matches the intent.
        return !MivorioApplication.getAppContext().getPackageManager()
                .queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * True when some app takes ACTION_ATTACH_DATA for images.
     */
    public static boolean forceChooser() {
        return hasApp(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when some app sets wallpapers.
     */
    public static boolean canShowChooser() {
        return hasApp(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Lets the user pick one of the apps that set wallpapers (the system asks when there are
     * several).
     */
    public static void showChooser(Activity activity) {
        // With no matching activity, startActivity throws ActivityNotFoundException, which is not
        // caught here.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
