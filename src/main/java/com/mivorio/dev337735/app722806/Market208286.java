/*
 * Opens the store page named by the Market208286_sublink resource, choosing the store by device
 * type. It passes an app URI and a web fallback URL to DeviceCapabilities.openUri and logs
 * analytics. A device-specific path that converts to nothing shows a toast or does nothing.
 */
package com.mivorio.dev337735.app722806;

import android.content.Context;
import android.widget.Toast;

public class Market208286 {
  public Market208286() { }
  
  public void runIntent(Context context)
  {
      String link = context.getApplicationContext().getResources().getString(R.string.Market208286_sublink);
        if (DeviceCapabilities.isAmazonDevice()) {
            String asin = DeviceCapabilities.toAmazonPath(link);
            // An empty converted path means the link has no form for this store, so a toast is
            // shown instead.
            if (asin.length() > 0) {
                String uri = "amzn://apps/" + asin;
                String url = "http://www.amazon.com/gp/mas/dl/" + asin;
                DeviceCapabilities.openUri(context, uri, url);
                Analytics.trackEvent("Market", uri, null);
                Analytics.setUserProperty("Market", "Amazon");
                Analytics.dispatch();
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if (DeviceCapabilities.isSamsungDevice()) {
            String url = DeviceCapabilities.toSamsungAppsUrl(context, link);
            if (!(url == null || url.equals(""))) {
                DeviceCapabilities.openUri(context, url, url);
                Analytics.trackEvent("Market", url, null);
                Analytics.setUserProperty("Market", "Samsung Apps");
                Analytics.dispatch();
            }
        } else {
            String uri = "market://" + link;
            String url;
            // The web fallback puts "details?" and "developer?" links under the apps path over
            // http, "dev?" links under the apps path over https, and anything else under the store
            // root.
            if (link.startsWith("details?") || link.startsWith("developer?")) {
                url = "http://play.google.com/store/apps/" + link;
            } else if (link.startsWith("dev?")) {
                url = "https://play.google.com/store/apps/" + link;
            } else {
                url = "http://play.google.com/store/" + link;
            }
            DeviceCapabilities.openUri(context, uri, url);
            Analytics.trackEvent("Market", uri, null);
            Analytics.setUserProperty("Market", "Google Play");
            Analytics.dispatch();
        }

        // The screen is logged on every branch, including the toast and no-op cases.
        Analytics.logScreen("Market");
        Analytics.dispatch();
  }
}
