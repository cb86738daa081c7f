/*
 * Stand-in for the ad service's request (no registry here serves the ad library): only the
 * members MainActivity calls. It carries nothing, since the stand-in serves no ad.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /**
         * This stub ignores the device id, unlike the real builder, which records it for test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
