package com.zentanex.newspush;

import android.app.Application;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.MaterialModule;

public class BreakingApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.adId_App));
        Iconify.with(new MaterialModule());
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
    }
}
