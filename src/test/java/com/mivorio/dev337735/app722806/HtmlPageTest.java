/*
 * Robolectric checks of the Html69582 web screen, driven through the WebView shadow. They cover
 * the starting and extra-selected URLs; how the WebViewClient routes tel, mailto, web, asset and
 * store links; the loading indicator and refresh; Back; refused geolocation; downloads; and
 * NestedScrollWebView passing leftover scroll to its parent. Each case builds a fresh activity
 * through start.
 */
package com.mivorio.dev337735.app722806;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HtmlPageTest {

    private static Html69582 start(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the page has asked for
        // its URL by the time this returns.
        return Robolectric.buildActivity(Html69582.class, intent).setup().get();
    }

    @Test
    public void startShowsConfiguredPage() {
        Html69582 page = start(new Intent());
        // The screen builds its web view as a NestedScrollWebView, the class the last case drives
        // directly.
        assertTrue(page.webView instanceof NestedScrollWebView);
        // With no extra, the page opens index.html in the Html69582 asset folder.
        assertEquals("file:///android_asset/Html69582/index.html", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void navigationPageExtraLoadsThatPage() {
        Html69582 page = start(new Intent().putExtra("com.mivorio.dev337735.app722806.NAVIGATION_PAGE", "/second.html"));
        assertEquals("file:///android_asset/Html69582/second.html", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void linksGoToAppsOrLoadInPlace() {
        Html69582 page = start(new Intent());
        ShadowWebView web = shadowOf(page.webView);
        WebViewClient client = web.getWebViewClient();

        // tel: is consumed (true) by starting a dial intent instead of loading the URL in the
        // view.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "tel:123"));
        // getNextStartedActivity removes the intent it returns, so the next call sees the mailto
        // start.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "mailto:a@example.com"));
        assertEquals(Uri.parse("mailto:a@example.com"), shadowOf(page).getNextStartedActivity().getData());

        // An http URL also returns true, yet the client loads it into the same view, so it becomes
        // the last loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "http://example.com/a.html"));
        assertEquals("http://example.com/a.html", web.getLastLoadedUrl());
        // Loads index.html again so that the about:blank step can show the page unchanged; its
        // return value is not asserted.
        client.shouldOverrideUrlLoading(page.webView, "file:///android_asset/Html69582/index.html");
        // about:blank is swallowed: the client returns true and loads nothing, so the last URL
        // stays index.html.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "about:blank"));
        assertEquals("file:///android_asset/Html69582/index.html", web.getLastLoadedUrl());
        // An asset URL outside the page's folder returns false, leaving WebView to load it.
        assertFalse(client.shouldOverrideUrlLoading(page.webView, "file:///android_asset/webkit/"));

        // Where no app takes them: a toast for the dialer, the page itself for the others.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "tel:123"));
        // The dialer failure is reported with the dialer_not_available string.
        assertEquals(page.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
        // geo: with no app falls back to loading the URL in the view, and the client still returns
        // true.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "geo:0,0"));
        assertEquals("geo:0,0", web.getLastLoadedUrl());
    }

    @Test
    public void storeLinksGoToTheDevicesOwnStore() {
        // The manufacturer is set before the activity starts, so store links are routed as on a
        // Samsung device.
        ShadowBuild.setManufacturer("samsung");
        Html69582 page = start(new Intent());
        assertTrue(shadowOf(page.webView).getWebViewClient()
                .shouldOverrideUrlLoading(page.webView, "market://details?id=com.example.app"));
        assertEquals("https://apps.samsung.com/appquery/appDetail.as?appId=com.example.app",
                shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void loadingShowsOnRefreshItemAndRefreshReloads() {
        Html69582 page = start(new Intent());
        // Drains the main-looper work queued at startup before the client callbacks are called by
        // hand.
        shadowOf(Looper.getMainLooper()).idle();
        WebViewClient client = shadowOf(page.webView).getWebViewClient();

        // Page start expands the refresh item's action view as a loading indicator, and page
        // finish collapses it.
        client.onPageStarted(page.webView, "file:///android_asset/Html69582/index.html", null);
        assertTrue(page.refreshItem.isActionViewExpanded());
        client.onPageFinished(page.webView, "file:///android_asset/Html69582/index.html");
        assertFalse(page.refreshItem.isActionViewExpanded());

        // Choosing the refresh item reloads the view exactly once.
        page.onOptionsItemSelected(page.refreshItem);
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
    }

    @Test
    public void backGoesBackInThePageFirst() {
        Html69582 page = start(new Intent());
        // With history in the view, Back is consumed: the view goes back once and the activity
        // keeps running.
        shadowOf(page.webView).setCanGoBack(true);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    @Test
    public void geolocationIsRefusedWhileItsFlagIsOff() {
        Html69582 page = start(new Intent());
        // Collects origin, allow and retain from the callback; the prompt must answer at once,
        // with allow false and retain false.
        final Object[] answer = new Object[3];
        shadowOf(page.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        answer[0] = origin;
                        answer[1] = allow;
                        answer[2] = retain;
                    }
                });
        assertArrayEquals(new Object[]{"https://example.com", false, false}, answer);
    }

    @Test
    public void downloadGoesToAnAppForItsType() {
        Html69582 page = start(new Intent());
        // A download starts an ACTION_VIEW intent typed with the reported mime type, so an app for
        // that type can take it.
        shadowOf(page.webView).getDownloadListener().onDownloadStart("http://example.com/a.pdf", "agent", "", "application/pdf", 10);
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void webViewOffersWhatItCannotScrollToItsParent() {
        final int[] scrolled = new int[4];
        // The parent accepts every nested scroll and records the four amounts it is offered.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean onStartNestedScroll(View child, View target, int axes) {
                return true;
            }

            @Override
            public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
                scrolled[0] = dxConsumed;
                scrolled[1] = dyConsumed;
                scrolled[2] = dxUnconsumed;
                scrolled[3] = dyUnconsumed;
            }
        };
        NestedScrollWebView web = new NestedScrollWebView(RuntimeEnvironment.getApplication());
        parent.addView(web);
        // Scrolled 10px down, so only 10px of upward scroll remain inside the view.
        web.scrollTo(0, 10);

        // The finger moves from y 500 to 530, a 30px downward drag that asks to scroll up by 30.
        // The view consumes 10 (dyConsumed -10) and offers the other 20 (dyUnconsumed -20) to the
        // parent.
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        web.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 530, 0));
        assertArrayEquals(new int[]{0, -10, 0, -20}, scrolled);
    }
}
