// Stand-in for the analytics service: each call is written to the log; no service is reached.
package com.mivorio.dev337735.app722806;

import android.util.Log;

public final class Analytics {
    private static final String TAG = "Analytics";

    public static void trackEvent(String category, String action) {
        trackEvent(category, action, null);
    }

    public static void trackEvent(String category, String action, String label) {
        Log.i(TAG, "event " + category + " / " + action + (label != null ? " / " + label : ""));
    }

    public static void setUserProperty(String name, String value) {
        Log.i(TAG, "user property " + name + " = " + value);
    }

    public static void logScreen(String name) {
        Log.i(TAG, "screen " + name);
    }

    public static void dispatch() {
        Log.i(TAG, "dispatch");
    }
}
