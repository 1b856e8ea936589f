/*
 * Base screen whose subclasses supply the theme, layout, title, analytics name and whether Up
 * navigation is on; onCreate applies these in a fixed order. Without Up navigation, the options
 * menu gets one item per entry of getActivityClasses, and each item id is that entry's array
 * index. Choosing an item turns the entry into a class in the app package and then either starts
 * it through ActivityLauncher or runs the Market208286 intent.
 */
package com.mivorio.dev337735.app722806;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme, content, title, Up arrow, analytics, and the options menu
 * that lists the sections of activity_000_classes on screens without the Up arrow.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    /**
     * Group id that separates section items from other menu items, since a section item's id is
     * only an index into getActivityClasses.
     */
    private static final int SECTION_GROUP = 1000;

    /**
     * Which ad network a screen uses; "none" means no ads.
     */
    public static class AdConfig {
        public enum Placement { CONTENT }

        public boolean isEnabled(Context context, String network) {
            // Null or the literal "none" disables ads; any other name enables them.
            return network != null && !network.equals("none");
        }
    }

    /**
     * True on screens that show the Up arrow instead of the section list.
     */
    protected abstract boolean isNavigationEnabled();

    public abstract String[] getActivityClasses();

    protected abstract String getAnalyticsScreenName();

    protected abstract String getActivityTitle();

    protected abstract boolean isAdEnabled();

    protected abstract void applyContentLayout();

    public int getThemeResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setActivityTitle(int resId) {
        setTitle(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate and the layout, or the views are inflated with
        // the previous theme.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        applyContentLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, e.g. under a theme without an action bar, so the Up
        // arrow is skipped then.
        if (actionBar != null && isNavigationEnabled()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Analytics.logScreen(getAnalyticsScreenName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!isNavigationEnabled()) {
            String[] classes = getActivityClasses();
            for (int i = 0; i < classes.length; i++) {
                // Looks up a string named after the entry plus "_activity_title", e.g.
                // Gallery119505_activity_title; getIdentifier returns 0 when there is none, and
                // the raw entry name is shown instead.
                int title = getResources().getIdentifier(classes[i] + "_activity_title", "string", getPackageName());
                // The array index i serves as both item id and order, and onOptionsItemSelected
                // uses it to find the entry again.
                menu.add(SECTION_GROUP, i, i, title != 0 ? getString(title) : classes[i]);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home counts only where Up is shown, and it finishes this screen rather than starting a
        // parent.
        if (item.getItemId() == android.R.id.home && isNavigationEnabled()) {
            finish();
            return true;
        }
        if (item.getGroupId() == SECTION_GROUP) {
            // The id is an index into the array as it was when the menu was built.
            openSection(getActivityClasses()[item.getItemId()]);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the section's activity, or runs the intent of a section that is no activity.
     */
    private void openSection(String name) {
        try {
            // Entries are simple class names prefixed with the package name, e.g. "Gallery119505".
            Class<?> section = Class.forName(getPackageName() + "." + name);
            // Activities open through ActivityLauncher, so an interstitial can come first.
            // Market208286 is the only section that is not an activity and is still handled; any
            // other class opens nothing.
            if (Activity.class.isAssignableFrom(section)) {
                ActivityLauncher.start(this, new Intent(this, section));
            } else if (section == Market208286.class) {
                new Market208286().runIntent(this);
            }
        } catch (ClassNotFoundException e) {
            // an unknown section opens nothing
        }
    }
}
