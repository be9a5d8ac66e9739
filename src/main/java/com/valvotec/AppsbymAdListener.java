package com.valvotec;

final class AppsbymAdListener extends com.google.android.gms.ads.a_2 {
    final Appsbym appsbym;

    AppsbymAdListener(Appsbym appsbym) {
        this.appsbym=appsbym;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void c() {
        // Only this callback sets exitAllowed; a() ignores its event.
        appsbym.exitAllowed=true;
    }
}
