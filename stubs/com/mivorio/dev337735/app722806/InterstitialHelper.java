// Stand-in for the ad network's interstitial: no ad service is reached and no ad is ever
// loaded, so showAd runs the pending action at once.
package com.mivorio.dev337735.app722806;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected int getState() {
        return PendingActionTiming.AFTER_SHOW;
    }

    @Override
    protected boolean canShowFor(Activity activity) {
        return false;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean attemptShow() {
        return false;
    }

    @Override
    protected void load() {
    }
}
