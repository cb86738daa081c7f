/*
 * Stand-in for the ad service's listener (no registry here serves the ad library): only the
 * callbacks MainActivity overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
