/*
 * Reads the platform's wallpaper restrictions and the device maker, and rewrites Play store links
 * for the device's own store. isHandledUrl and handleUrl both strip one of STORE_PREFIXES through
 * storeLink. handleUrl then turns the rest into an Amazon or Samsung target through packageOf and
 * opens it with openUrl. The maker checks compare Build.MANUFACTURER ignoring case. openUri and
 * handleUrl catch ActivityNotFoundException, the first to fall back to the web URL and the second
 * to report false.
 */
package com.mivorio.dev337735.app722806;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * What the device allows and which store it has, and opening links in that store.
 */
public final class DeviceCapabilities {
    /**
     * Tried in order and the first match wins; the remainder, e.g. "details?id=P", must start with
     * "details?" for packageOf to accept it.
     */
    private static final String[] STORE_PREFIXES = {
            "market://", "http://play.google.com/store/apps/", "https://play.google.com/store/apps/"
    };

    /**
     * True where the platform says wallpapers are not supported or not allowed.
     */
    public static boolean isWallpaperRestricted() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        // isSetWallpaperAllowed needs API 24 (N) and isWallpaperSupported needs API 23 (M); the
        // version checks keep older devices from calling them, and there the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported();
    }

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The package a Play link such as "details?id=P" names, or null.
     */
    private static String packageOf(String link) {
        // Only "details?" links are read; a link such as "search?q=x", or null, gives null.
        if (link == null || !link.startsWith("details?")) {
            return null;
        }
        // A scheme and host make the relative link an absolute URI, so Uri can read its query;
        // e.g. "details?id=P&hl=en" yields "P".
        String id = Uri.parse("http://host/" + link).getQueryParameter("id");
        // A missing or empty id, as in "details?id=", counts as no package.
        return id == null || id.length() == 0 ? null : id;
    }

    /**
     * Amazon's path for a Play link, e.g. "details?id=P" gives "android?p=P"; "" when none.
     */
    public static String toAmazonPath(String link) {
        String packageName = packageOf(link);
        return packageName == null ? "" : "android?p=" + packageName;
    }

    /**
     * The Samsung Apps URL for the package a Play link names; "" when none.
     */
    public static String toSamsungAppsUrl(Context context, String link) {
        String packageName = packageOf(link);
        return packageName == null ? "" : "https://apps.samsung.com/appquery/appDetail.as?appId=" + packageName;
    }

    /**
     * Views the app URI, or the web URL where no app takes it.
     */
    public static void openUri(Context context, String uri, String url) {
        // An ActivityNotFoundException for the app URI falls back to the web URL; one thrown for
        // the web URL reaches the caller.
        try {
            openUrl(context, uri);
        } catch (ActivityNotFoundException e) {
            openUrl(context, url);
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application
        // context, start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String storeLink(String url) {
        for (String prefix : STORE_PREFIXES) {
            if (url.startsWith(prefix)) {
                return url.substring(prefix.length());
            }
        }
        return null;
    }

    /**
     * Store links that the device's own store (Amazon, Samsung) should open.
     */
    public static boolean isHandledUrl(String url) {
        // True only for store URLs on Amazon or Samsung devices; on other devices even a store
        // link gives false.
        return (isAmazonDevice() || isSamsungDevice()) && storeLink(url) != null;
    }

    /**
     * Opens a store link in the device's own store; false when that could not be done.
     */
    public static boolean handleUrl(Activity activity, String url) {
        String link = storeLink(url);
        String target;
        // Amazon is checked first, so every other device takes the Samsung branch.
        if (isAmazonDevice()) {
            String path = toAmazonPath(link);
            target = path.length() > 0 ? "amzn://apps/" + path : "";
        } else {
            target = toSamsungAppsUrl(activity, link);
        }
        // No package could be read, either because storeLink gave null or because the link had no
        // id, so there is nothing to open.
        if (target.length() == 0) {
            return false;
        }
        // A missing store app is reported as false rather than thrown, unlike in openUri.
        try {
            openUrl(activity, target);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
