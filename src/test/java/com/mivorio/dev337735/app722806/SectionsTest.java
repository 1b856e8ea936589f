/*
 * Robolectric tests for the options menu that opens each section, and for Market208286, which
 * builds a store link for the app's package from the device manufacturer. When no store app
 * resolves, Market208286 falls back to the web page, and it logs the chosen store under the
 * Analytics tag. Menu items are found by their title strings, so each test depends on the
 * "_activity_title" string resources as well as on the menu code. DeviceCapabilities supplies the
 * store-specific path conversions that the last test checks directly.
 */
package com.mivorio.dev337735.app722806;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest {
    private static final String PACKAGE = "com.mivorio.dev337735.app722806";

    /**
     * Looks up the string resource named after the section plus "_activity_title" and returns the
     * first menu item with that title, or null if none has it. A name with no such resource makes
     * getString throw instead.
     */
    private static MenuItem section(MivorioActivity activity, MenuBuilder menu, String name) {
        String title = activity.getString(activity.getResources().getIdentifier(name + "_activity_title", "string", PACKAGE));
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals compares the text even when the title is a CharSequence that is not a
            // String.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    private static Intent nextStarted() {
        // Each call takes one intent off Robolectric's queue of started activities and returns
        // null when the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void menuListsEverySectionAndOpensTheChosenOne() {
        Gallery119505 gallery = Robolectric.buildActivity(Gallery119505.class).setup().get();
        MenuBuilder menu = new MenuBuilder(gallery);
        gallery.onCreateOptionsMenu(menu);
        // Every class name in activity_000_classes must have a matching item in the menu.
        for (String name : gallery.getResources().getStringArray(R.array.activity_000_classes)) {
            assertNotNull(name, section(gallery, menu, name));
        }

        gallery.onOptionsItemSelected(section(gallery, menu, "Html69582"));
        assertEquals(Html69582.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void storeLinkOpensPlayAppThenWebAndReportsIt() {
        Html69582 page = Robolectric.buildActivity(Html69582.class).setup().get();
        MenuBuilder menu = new MenuBuilder(page);
        page.onCreateOptionsMenu(menu);
        page.onOptionsItemSelected(section(page, menu, "Market208286"));
        // With the default manufacturer, the link uses the market scheme and the log names the
        // store chosen.
        assertEquals("market://details?id=" + PACKAGE, nextStarted().getDataString());
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("Market = Google Play"));

        // Without the store app, the web page.
        Application app = RuntimeEnvironment.getApplication();
        String web = "http://play.google.com/store/apps/details?id=" + PACKAGE;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Only the web URL has a resolving activity here, and checkActivities makes starting an
        // unresolved intent fail, so the market URI cannot open and the web URL is used instead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        new Market208286().runIntent(page);
        assertEquals(web, nextStarted().getDataString());
    }

    @Test
    public void amazonAndSamsungDevicesOpenTheirOwnStore() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("Amazon");
        new Market208286().runIntent(app);
        // The manufacturer string chooses the store; the manufacturer-specific link is still built
        // from this package's id.
        assertEquals("amzn://apps/android?p=" + PACKAGE, nextStarted().getDataString());

        // The lower-case manufacturer value must still be recognised.
        ShadowBuild.setManufacturer("samsung");
        new Market208286().runIntent(app);
        assertEquals("https://apps.samsung.com/appquery/appDetail.as?appId=" + PACKAGE, nextStarted().getDataString());
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("Market = Samsung Apps"));
    }

    @Test
    public void amazonDeviceWithoutAPackageInTheLinkShowsAToast() {
        final Application app = RuntimeEnvironment.getApplication();
        final Resources developerLink = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                // Only the sublink string is replaced, with a developer link that has no package
                // id to extract.
                return id == R.string.Market208286_sublink ? "developer?id=Someone" : super.getString(id);
            }
        };
        Context context = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                // Returning itself means code that goes through the application context still gets
                // the overridden resources.
                return this;
            }

            @Override
            public Resources getResources() {
                return developerLink;
            }
        };
        ShadowBuild.setManufacturer("Amazon");
        new Market208286().runIntent(context);
        // With no package to link to, no activity starts and a toast reports the failure.
        assertNull(nextStarted());
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storePathsComeFromTheLinksPackage() {
        // The path keeps only the id parameter as p and drops others such as hl; a link that is
        // not a details link gives an empty string.
        assertEquals("android?p=a.b", DeviceCapabilities.toAmazonPath("details?id=a.b&hl=en"));
        assertEquals("", DeviceCapabilities.toAmazonPath("developer?id=Someone"));
        assertEquals("", DeviceCapabilities.toSamsungAppsUrl(RuntimeEnvironment.getApplication(), "dev?id=1"));
    }
}
