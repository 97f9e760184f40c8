/*
 * Shows the app's settings screen. The activity turns on the up arrow and adds a preference
 * fragment as its whole content, and that fragment loads its preferences from an XML resource. For
 * the "sound" list, the fragment keeps the summary set to the chosen entry's label. It also plays
 * the chosen sound once as a preview each time the choice changes.
 */
package com.zentanex.newspush;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;

public class SettingsActivity extends AppCompatActivity {

    private void enableHomeUp() {
        ActionBar actionBar = getSupportActionBar();
        // When getSupportActionBar() returns null the call is skipped and creation continues normally.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableHomeUp();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // android.R.id.content is the activity's root content container, so the fragment fills the
        // screen without a layout file of its own.
        transaction.add(android.R.id.content, new SettingsPreferenceFragment());
        transaction.commit();
    }

    public static class SettingsPreferenceFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.settings, rootKey);
            ListPreference lp = (ListPreference) getPreferenceScreen().findPreference("sound");
            if (lp != null) {
                // Shows the stored choice's label before any change is made.
                lp.setSummary(lp.getEntry());

                // Play the chosen sound as a preview and update the summary
                lp.setOnPreferenceChangeListener((preference, newValue) -> {
                    Uri uri;
                    String soundVal = (String) newValue;
                    // The values bk, gl, im and si each map to a bundled raw sound, and any other
                    // value falls back to the system default notification sound.
                    switch (soundVal) {
                        case "bk":
                            uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.breaking_news);
                            break;
                        case "gl":
                            uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.general_eq);
                            break;
                        case "im":
                            uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.impact_dramatic);
                            break;
                        case "si":
                            uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.sirena_ljubljana);
                            break;
                        default:
                            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    }
                    // Without this check getRingtone would be handed getActivity() unchecked; when it fails,
                    // no preview plays but the value is still accepted.
                    if (uri != null && getActivity() != null) {
                        Ringtone ringTone = RingtoneManager.getRingtone(getActivity(), uri);
                        if (ringTone != null) {
                            ringTone.play();
                        }
                    }
                    // The listener runs before the new value is stored, so getEntry would still
                    // return the old label. The label is therefore looked up from newValue, and
                    // returning true lets the change be saved.
                    lp.setSummary(lp.getEntries()[lp.findIndexOfValue(soundVal)]);
                    return true;
                });
            }
        }
    }
}
