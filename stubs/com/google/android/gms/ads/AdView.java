/*
 * Extends TextView, while the real AdView is a ViewGroup that loads over the network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' banner AdView: no network; a load answers its listener later, as
 * loaded, and the view is a plain placeholder banner with the word "Ad".
 */
public class AdView extends TextView {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(0xFF000000);
        setBackgroundColor(0xFFFFC107);
    }

    public void loadAd(AdRequest request) {
        // Always reports loaded; the real view can call onAdFailedToLoad.
        post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void destroy() {
        adListener = null;
    }
}
