/*
 * initialize does nothing here, whereas the real one sets up the SDK.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' MobileAds: there is no ad network here, so there is nothing to set up.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
