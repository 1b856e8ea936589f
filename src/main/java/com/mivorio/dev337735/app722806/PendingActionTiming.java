package com.mivorio.dev337735.app722806;

/**
 * When an interstitial helper runs the caller's pending action, relative to its ad.
 */
public final class PendingActionTiming {
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_CLOSE = 2;
    public static final int ON_ERROR = 3;
}
