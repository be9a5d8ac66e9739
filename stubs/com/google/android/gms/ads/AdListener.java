package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener: an ad that loaded, and a shown ad that the user closed.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
