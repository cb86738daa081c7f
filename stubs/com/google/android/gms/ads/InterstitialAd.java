/*
 * Stand-in for the ad service's full-screen ad (no registry here serves the ad library): only the
 * members MainActivity calls. It serves no ad: loading tells the listener the ad is loaded, and
 * showing shows nothing and tells it the ad is closed.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null)
            listener.onAdLoaded();
    }

    /**
     * This stub calls onAdClosed at once, unlike the real ad, which waits until the user closes
     * it.
     */
    public void show() {
        if (listener != null)
            listener.onAdClosed();
    }
}
