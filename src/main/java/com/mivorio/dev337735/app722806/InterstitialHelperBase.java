/*
 * Base for interstitial ad helpers that runs a caller's action at a point set by the subclass's
 * getState value. That point can be before the show attempt, after it, on close or on error.
 * showAd stores the action, onAdClosed and onAdError run it later, and each path tells
 * AdBannerLoader the interstitial is finished. runPending clears the action after running it, so a
 * later call does not run it again.
 */
package com.mivorio.dev337735.app722806;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static Context appContext;
    boolean ready = true;
    
    static AudioServiceReceiver receiver;
    static AudioItem currentItem;
    static boolean awaitingItem;
    
    private Runnable pendingAction;
    
    /**
     * Runs the stored action and then drops it, so a repeat call does nothing.
     */
    private void runPending() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
    
    protected abstract int getState();
    protected abstract boolean canShowFor(Activity activity);
    protected abstract boolean isLoaded();
    protected abstract boolean attemptShow();
    protected abstract void load();
    
    protected void onHidden() {
    }

    /**
     * BEFORE_SHOW runs the action before attemptShow, and AFTER_SHOW runs it right after. A failed
     * show runs it immediately whatever the timing. ON_CLOSE and ON_ERROR wait for onAdClosed or
     * onAdError.
     */
    public final boolean showAd(Runnable pendingAction) {
        this.pendingAction = pendingAction;
        if (getState() == PendingActionTiming.BEFORE_SHOW) {
            runPending();
            AdBannerLoader.onInterstitialFinished();
        }

        boolean shown = attemptShow();
        if (!shown || getState() == PendingActionTiming.AFTER_SHOW) {
            runPending();
            AdBannerLoader.onInterstitialFinished();
        }
        
        return shown;
    }
    
    protected final void onAdError() {
        // ON_CLOSE also runs here, so an ad that fails before closing does not strand the action.
        if (getState() == PendingActionTiming.ON_ERROR || getState() == PendingActionTiming.ON_CLOSE) {
            runPending();
        }
        AdBannerLoader.onInterstitialFinished();
    }
    
    protected final void onAdClosed() {
        if (getState() == PendingActionTiming.ON_CLOSE) { 
            runPending();
        }
        AdBannerLoader.onInterstitialFinished();
    }

    /**
     * On its expected action it reads a playback-state name from an extra. Enum.valueOf throws for
     * names that are not constants. In the Paused state, if an item is awaited, it stores the
     * parcelable item statically and clears the flag.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String action = intent.getStringExtra("");
                PlaybackStates.State state = PlaybackStates.State.valueOf(action);
                switch (state) {
                    case Paused:
                        if (awaitingItem) {
                            currentItem = (AudioItem) intent.getParcelableExtra("");
                            awaitingItem = false;
                        }
                        break;
                }
            }
        }
    }
}
