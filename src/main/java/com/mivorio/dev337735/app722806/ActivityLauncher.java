/*
 * Opens activities only through the interstitial helper: start wraps startActivity in a Runnable
 * and passes it to showAd, which decides when it runs.
 */
package com.mivorio.dev337735.app722806;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity as the pending action of the interstitial helper, which runs it around its
 * ad (at once when no ad is loaded).
 */
public final class ActivityLauncher {
    /**
     * Shared by every call; not final, so it can be replaced.
     */
    static InterstitialHelperBase interstitial = new InterstitialHelper();

    public static void start(final Activity activity, final Intent intent) {
        interstitial.showAd(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
