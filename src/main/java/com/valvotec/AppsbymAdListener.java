package com.valvotec;

final class AppsbymAdListener extends com.google.android.gms.ads.AdListener {
    final Appsbym appsbym;

    AppsbymAdListener(Appsbym appsbym) {
        this.appsbym=appsbym;
    }

    @Override
    public final void onAdLoaded() {
    }

    @Override
    public final void onAdClosed() {
        // Only this callback sets exitAllowed; onAdLoaded() ignores its event.
        appsbym.exitAllowed=true;
    }
}
