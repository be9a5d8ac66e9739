/*
 * Listener for the ImageDetailActivity interstitial; both callbacks are empty, so load and close
 * events change nothing.
 */
package com.valvotec;

final class InterstitialAdListener extends com.google.android.gms.ads.AdListener {
    final ImageDetailActivity activity;

    InterstitialAdListener(ImageDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onAdLoaded() {
    }

    @Override
    public final void onAdClosed() {
    }
}
