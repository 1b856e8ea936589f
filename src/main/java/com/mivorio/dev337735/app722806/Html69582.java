/*
 * Shows bundled HTML in a WebView, either a configured start page or an asset sub-path passed as
 * an intent extra. WebPageClient decides per link whether the WebView loads it or another app
 * opens it, and WebChromeHandler answers geolocation prompts through the runtime location
 * permission. The loading flag and refreshItem let the page callbacks and the options menu agree
 * on the progress indicator, whichever is ready first. A geolocation prompt that needs a
 * permission request is parked in geoCallback and geoOrigin until the dialog or
 * onRequestPermissionsResult answers it. The lifecycle methods pause, resume and save the WebView
 * and start and stop cookie syncing.
 */
package com.mivorio.dev337735.app722806;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html69582 extends MivorioActivity {
    /**
     * Static, so every instance of this activity shares one ad configuration.
     */
    private static MivorioActivity.AdConfig adConfig = new MivorioActivity.AdConfig();

    WebView webView;
    MenuItem refreshItem;

    /**
     * Position of this class in the activity_000_classes array, found in onCreate; it stays -1 if
     * no entry matches.
     */
    int activityIndex = -1;
    private int savedIndex = -1;

    /**
     * When true, ordinary links leave the app through DeviceCapabilities.openUrl; at false, the
     * WebView loads them itself.
     */
    private boolean externalLinks = false;
    private boolean loading = false;
    /**
     * Gates both the WebView geolocation setting and the prompt handler; at false every site's
     * location request is denied at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * Feeds the five zoom and viewport settings in onCreate.
     */
    private boolean zoomEnabled = true;
    
    /**
     * A prompt waiting for the permission result, answered and cleared in
     * onRequestPermissionsResult; a newer prompt replaces it.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    @Override
    protected final boolean isNavigationEnabled() {
        return false;
    }
    
    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getAnalyticsScreenName() {
        return "HTML Archive";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Html69582_activity_title);
    }

    @Override
    protected final boolean isAdEnabled()
    {
        return adConfig.isEnabled(this, "none");
    }

    @Override
    protected final void applyContentLayout() {
        setContentView(R.layout.webview_main);
    }
    
    /**
     * Expanding the refresh item's action view serves as the busy indicator. Before the menu
     * exists this does nothing, and onCreateOptionsMenu replays it from the loading flag.
     */
    protected final void showLoading() {
        if (refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private final class WebChromeHandler extends WebChromeClient {
        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the size the page estimates, for example 5 MB estimated gives a 10 MB
            // quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
        
        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Three outcomes: already granted answers yes at once, feature off answers no at once,
            // and otherwise the answer comes later from the dialog or the permission result.
            // Retain is always false, so WebView does not remember the decision.
            if (geolocationEnabled) {
                boolean allow = false;
                
                int permCheck = ContextCompat.checkSelfPermission(Html69582.this, android.Manifest.permission.ACCESS_FINE_LOCATION);             
                if (permCheck != PackageManager.PERMISSION_GRANTED) {
                    // Kept in fields because the answer arrives asynchronously, after this method
                    // has returned.
                    geoCallback = callback;
                    geoOrigin = origin;
                    // The platform asks for an explanation first, so a dialog offers to continue
                    // before the system request is made.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html69582.this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                        String requestText = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Request code 1 is the case handled in
                                        // onRequestPermissionsResult.
                                        ActivityCompat.requestPermissions(Html69582.this, new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION }, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        // Dismissing the dialog without a button counts as a refusal, so the page
                        // still receives an answer.
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface arg0) {
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(Html69582.this)
                            .setMessage(requestText)
                            .setPositiveButton(android.R.string.ok, listener)
                            .setNegativeButton(android.R.string.cancel, listener);
                        builder.setOnCancelListener(cancelListener);
                        builder.create()
                            .show();
                    } else {
                        // No explanation needed: request straight away; the result arrives in
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(Html69582.this, new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION }, 1);
                    }
                } else {
                    allow = true;
                }
                
                // allow is true only on the already-granted path; the pending paths leave the
                // callback for later.
                if (allow) {
                    callback.invoke(origin, true, false);
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }
    }

    private final class WebPageClient extends WebViewClient {
        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Clears the busy state and flushes cookies to storage after each page.
            loading = false;
            if (refreshItem != null) {
                MenuItemCompat.collapseActionView(refreshItem);
            }
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Set before showLoading so that a menu created later still shows the indicator.
            loading = true;
            showLoading();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Last URL this client loaded or handed off; an about:blank request reloads it instead.
         */
        String lastUrl = "";
        
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && !url.equals("")) {
                Uri uri = Uri.parse(url);
                String scheme = null;
                if (uri != null) {
                    scheme = uri.getScheme();
                }
                // If handleUrl declines a URL it recognises, the scheme checks below still run.
                if (DeviceCapabilities.isHandledUrl(url)) {
                    if (DeviceCapabilities.handleUrl(Html69582.this, url)) {
                        return true;
                    }
                }
                if (scheme != null) {
                    if (scheme.equals("tel")) {
                        // On tel links a missing dialer shows a toast and still returns true, so
                        // the WebView never tries to load the tel URL.
                        try {
                            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            startActivity(i);
                            lastUrl = url;
                            return true;
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), R.string.dialer_not_available, Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    } else if (scheme.equals("mailto") || scheme.equals("geo") || scheme.equals("market")) {
                        // If no app takes these intents, the WebView loads the URL itself.
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                            lastUrl = url;
                            return true;
                        } catch (Exception e) {
                            view.loadUrl(url);
                            lastUrl = url;
                            return true;
                        }
                    } else if (scheme.equals("vnd.youtube")) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                            lastUrl = url;
                            return true;
                        } catch (Exception e) {
                            view.loadUrl(url);
                            lastUrl = url;
                            return true;
                        }
                    }
                }
            }

            if (externalLinks) {
                try {
                    // Asset pages stay in the WebView. Other URLs go to an external app, and if no
                    // app can take one it falls through to loadUrl.
                    if (!URLUtil.isAssetUrl(url)) {
                        try {
                            DeviceCapabilities.openUrl(view.getContext(), url);
                            lastUrl = url;
                            return true;
                        } catch (ActivityNotFoundException e) {
                            // no external handler; load it in the WebView below
                        }
                    }
                    view.loadUrl(url);
                    lastUrl = url;
                    return true;
                } catch (Exception e) {
                    view.loadUrl(url);
                    lastUrl = url;
                    return true;
                }
            } else {
                // Every other URL is loaded explicitly and recorded. For example, after page A, a
                // request for about:blank reloads A.
                if (!url.equals("file:///android_asset/webkit/")) {
                    if (!url.equals("about:blank")) {
                        view.loadUrl(url);
                        lastUrl = url;
                    } else {
                        view.loadUrl(lastUrl);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (activityIndex == -1) {
            // Matches the fully qualified class name against package name plus each entry. For
            // example, an entry "Html69582" matches only when the class name equals the package
            // name followed by ".Html69582".
            String[] activityClasses = getResources().getStringArray(R.array.activity_000_classes);
            String myClass = this.getClass().getName();
            String namespace = getPackageName() + ".";
            activityIndex = -1;
            int len = activityClasses.length;
            for (int i = 0; i < len; i++) {
                if (myClass.equals(namespace + activityClasses[i])) {
                    activityIndex = i;
                    break;
                }
            }
        }

        setActivityTitle(R.string.Html69582_activity_title);
        
        // Created before any sync call in the page callbacks, onPause or onResume.
        CookieSyncManager.createInstance(this);
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new WebChromeHandler());
        if (this.geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new WebPageClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Database path is built from the package name under the app's data directory.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // From Lollipop on, mixed content is allowed in compatibility mode and third-party cookies
        // are accepted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Zoom gestures work while the on-screen zoom buttons stay hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {

                // A download is first offered to an app that can view its MIME type; if none
                // exists, the URL is opened through DeviceCapabilities.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    DeviceCapabilities.openUrl(webView.getContext(), url);
                }
            }
        });
        String urlKey = "";
        Intent i = getIntent();
        if (i != null) {
            urlKey = i.getStringExtra("com.mivorio.dev337735.app722806.NAVIGATION_PAGE");
        }
        if (urlKey == null || urlKey.equals("")) {
            if (savedInstanceState == null) {
                webView.loadUrl(getString(R.string.Html69582_webview_content));
            } else {
                webView.restoreState(savedInstanceState);
            }
        } else {
            String url = "file:///android_asset/Html69582" + urlKey;
            webView.loadUrl(url);
        }

        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);        
        // Captured so page callbacks can expand or collapse it; a page already loading gets its
        // indicator now.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading) {
            showLoading();
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh is consumed here; any other item goes to the superclass.
        boolean rc = true;

        switch (item.getItemId()) {
          case R.id.refresh:
            if (webView != null) {
                webView.reload();
            }
            
            break;
          default:
            rc = super.onOptionsItemSelected(item);
            break;
        }
        
        return rc;
    }

    /**
     * Calls a public no-argument WebView method by name through reflection. If webView is null,
     * the method is absent or the call throws, nothing happens.
     */
    private void callWebViewMethod(String name) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(name);
                method.invoke(webView);
            } catch (NoSuchMethodException ex) {
                
            } catch (IllegalAccessException ex) {
                
            } catch (InvocationTargetException ex) {
                
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView and stops cookie syncing; onResume reverses both in the same order
        // after super.
        callWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // With no pending prompt, case 1 falls through to the default branch and the superclass
        // gets the result.
        switch (requestCode) {
            case 1: {
                if (geoCallback != null && geoOrigin != null) {
                    // An empty result array, as from an interrupted request, counts as denied.
                    boolean allow = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    geoCallback.invoke(geoOrigin, allow, false);
                    // Cleared so the same prompt is never answered twice.
                    geoCallback = null;
                    geoOrigin = null;
                    break;
                } 
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written into the same bundle that onCreate passes to restoreState.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
