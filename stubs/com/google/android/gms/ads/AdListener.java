/*
 * Only the load callbacks; the real AdListener also has open, close and click callbacks.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: told how an AdView's load ended.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
