package com.zentanex.newspush;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import newspush.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the host does around the app: the backend stand-in runs, and the store's billing answers the bind. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final Application app = RuntimeEnvironment.getApplication();
    StoreBillingService store;

    @Before
    public void startHost() throws Exception {
        Backend.start();
        // reloadOnResume is static and outlives a test; a push test leaves it true, so it is reset
        // before every launch.
        MainActivity.reloadOnResume = false;
        // A new store each test, so SKUs marked owned never carry into the next test.
        store = new StoreBillingService(app);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric hands this binder to whoever binds with exactly this action and package.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), store);
    }

    @After
    public void stopHost() {
        Backend.stop();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds from now. Each turn sleeps 20 ms of real time and advances the paused main
        // looper by 100 ms, so both background threads and posted delays get to run.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only while the condition is still false, so a condition that
            // turns true on the last pass still succeeds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    ActivityController<MainActivity> launch() {
        // setup runs create, start, postCreate, resume and visible, so the activity is on screen
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.newsitem_list);
    }

    /** Launches the app and waits for the first page from the backend. */
    ActivityController<MainActivity> launchWithNews() throws InterruptedException {
        ActivityController<MainActivity> controller = launch();
        // Exactly one query means the rows shown come from the first page; the count check waits
        // for the adapter to fill.
        waitUntil(() -> Backend.queries.size() == 1 && list(controller.get()).getAdapter().getItemCount() > 0);
        return controller;
    }

    static boolean shows(View view, String text) {
        // A matching TextView that is not shown (it or a parent is hidden) returns false, so the
        // search goes on through its siblings.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }
}
