/*
 * Checks the settings screen and the preferences MainActivity reacts to. The settings activity
 * opened from the menu holds the notify, vibrate, sound and night-mode preferences plus n_0 to
 * n_27, and the sound list shows the label of its chosen entry. Turning on m_nm switches AppCompat
 * to night mode, and a later launch comes up in night mode. Turning off a source reloads with a
 * new mask and registers it. dayMode resets the global night mode after each test so it cannot
 * carry into others.
 */
package com.zentanex.newspush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;

import newspush.backend.Backend;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

public class SettingsTest extends AppTest {
    @After
    public void dayMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void settingsShowEveryPreferenceAndTheChosenSound() throws Exception {
        MainActivity main = launch().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.m_settings));
        // Robolectric only records the started intent, so the settings activity is built from it
        // here.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The preference fragment is placed in the activity's content container.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        for (String key : new String[] {"m_notify", "m_vibrate", "m_sound", "sound", "m_nm"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        for (int i = 0; i < 28; i++) {
            assertNotNull(fragment.findPreference("n_" + i));
        }
        ListPreference sound = (ListPreference) fragment.findPreference("sound");
        // With nothing stored, the summary is the label of the default sound, not its key.
        assertEquals("Sirena Ljubljana", sound.getSummary().toString());
        // true means the listener accepted "gl" and set the summary to its label;
        // callChangeListener itself does not save the value.
        assertTrue(sound.callChangeListener("gl"));
        assertEquals("General EQ", sound.getSummary().toString());
    }

    @Test
    public void nightModeRecreatesTheListAndStaysOn() throws Exception {
        MainActivity main = launch().get();
        // No settings screen is open: committing m_nm alone switches night mode while MainActivity
        // runs.
        prefs().edit().putBoolean("m_nm", true).commit();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The default goes back to follow-system before the second launch, so its night mode can
        // only come from the stored m_nm.
        dayMode();
        MainActivity next = launch().get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, next.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void switchingASourceReloadsAndRegistersTheNewMask() throws Exception {
        ActivityController<MainActivity> controller = launchWithNews();
        // A stored token lets the new mask be registered; n_3 off clears bit 3, so 268435455 (2^28
        // − 1, all 28 sources) minus 8 gives 268435447.
        prefs().edit().putString("gcmid", "token-1").putBoolean("n_3", false).commit();
        // The pause, stop, restart and resume sequence is what makes MainActivity act on the
        // changed preferences.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> Backend.queries.size() == 2 && Backend.registrations.containsKey("token-1"));
        assertEquals("nid=268435447&offset=0", Backend.queries.get(1));
        assertEquals(268435447, (int) Backend.registrations.get("token-1"));
    }
}
