package com.zentanex.newspush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class AdsTest extends AppTest {
    private static Menu menu(MainActivity activity) throws InterruptedException {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's menu may not be built right after setup; waitUntil idles the main looper
        // until m_ads exists, or fails after ten seconds.
        waitUntil(() -> toolbar.getMenu().findItem(R.id.m_ads) != null);
        return toolbar.getMenu();
    }

    @Test
    public void bannerLoadsAndShows() {
        MainActivity activity = launch().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void removeAdsStartsThePurchaseAndAPurchaseRemovesTheBanner() throws Exception {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        MainActivity activity = launch().get();
        Menu menu = menu(activity);
        activity.onOptionsItemSelected(menu.findItem(R.id.m_ads));
        // 1001 is the request code the activity sends with the store's buy intent; the same code
        // is fed back below as the purchase screen's result.
        assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertNotNull(activity.findViewById(R.id.adView));
        assertTrue(menu.findItem(R.id.m_ads).isVisible());
        assertFalse(menu.findItem(R.id.m_coll).isEnabled());

        activity.onActivityResult(1001, Activity.RESULT_OK, new Intent());
        // The menu is rebuilt after the purchase result, and its new visibility does not appear at
        // once, so the check below waits for it.
        activity.invalidateOptionsMenu();
        assertNull(activity.findViewById(R.id.adView));
        waitUntil(() -> !menu.findItem(R.id.m_ads).isVisible());
        assertTrue(menu.findItem(R.id.m_coll).isEnabled());
    }

    @Test
    public void anOwnedPurchaseAtStartLeavesNoBannerAndCollapseToggles() throws Exception {
        // Marked before launch, so the SKU is in getPurchases' list when the activity asks the
        // store.
        store.markOwned("com.example.brnoads");
        MainActivity activity = launch().get();
        assertNull(activity.findViewById(R.id.adView));
        Menu menu = menu(activity);
        assertTrue(menu.findItem(R.id.m_coll).isChecked());
        activity.onOptionsItemSelected(menu.findItem(R.id.m_coll));
        // Selecting the checked collapse item stores false under m_coll; the default of true
        // passed to getBoolean would otherwise make this fail.
        assertFalse(prefs().getBoolean("m_coll", true));
    }

    @Test
    public void notificationSettingsOpenTheDefaultChannel() {
        MainActivity activity = launch().get();
        // A RoboMenuItem with the item's id stands in for the menu entry, so this needs no
        // inflated toolbar.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.m_notify));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.CHANNEL_NOTIFICATION_SETTINGS", intent.getAction());
        assertEquals("default", intent.getStringExtra("android.provider.extra.CHANNEL_ID"));
        assertEquals(app.getPackageName(), intent.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }
}
