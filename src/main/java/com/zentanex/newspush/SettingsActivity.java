package com.zentanex.newspush;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.s;
import android.support.v7.preference.ListPreference;

public class SettingsActivity extends android.support.v7.app.c {

    private void enableHomeUp() {
        android.support.v7.app.a actionBar = g();
        // When g() returns null the call is skipped and creation continues normally.
        if (actionBar != null) {
            actionBar.a(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableHomeUp();

        s transaction = f().a();

        transaction.a(android.R.id.content, new SettingsPreferenceFragment());
        transaction.b();
    }

    public static class SettingsPreferenceFragment extends android.support.v7.preference.f {

        @Override
        public void a(Bundle savedInstanceState, String s) {
            a(R.xml.settings, s);
            // The cast throws ClassCastException if the "sound" key belongs to another preference
            // type; a null result skips all listener wiring.
            ListPreference lp = (ListPreference) b().a((CharSequence) "sound");
            if (lp != null) {
                lp.a(lp.p());

                // Play the chosen sound as a preview and update the summary
                lp.a((preference, newValue) -> {
                    Uri uri;
                    String soundVal = (String) newValue;
                    // A null newValue makes this String switch throw NullPointerException. Each
                    // known key maps to a fixed android.resource URI under this package; any other
                    // key falls back to the default notification sound.
                    switch (soundVal) {
                        case "bk":
                            uri = Uri.parse("android.resource://" + k().getPackageName() + "/2131689472");
                            break;
                        case "gl":
                            uri = Uri.parse("android.resource://" + k().getPackageName() + "/2131689473");
                            break;
                        case "im":
                            uri = Uri.parse("android.resource://" + k().getPackageName() + "/2131689474");
                            break;
                        case "si":
                            uri = Uri.parse("android.resource://" + k().getPackageName() + "/2131689475");
                            break;
                        default:
                            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    }
                    // Without this check getRingtone would be handed k() unchecked; when it fails,
                    // no preview plays but the value is still accepted.
                    if (uri != null && k() != null) {
                        Ringtone ringTone = RingtoneManager.getRingtone(k(), uri);
                        // getRingtone returns null when the URI cannot be played, so the preview
                        // is simply skipped.
                        if (ringTone != null) {
                            ringTone.play();
                        }
                    }
                    lp.a(lp.l()[lp.c(soundVal)]);
                    // Always true, so every selected key is accepted, including ones that fell
                    // back to the default sound.
                    return true;
                });
            }
        }
    }
}
