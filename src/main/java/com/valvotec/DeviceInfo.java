package com.valvotec;

import android.os.Build;

/**
 * Describes the phone for the support email.
 */
public final class DeviceInfo {
    /**
     * The maker followed by the model, e.g. "Google Pixel 8".
     */
    public static String getModelName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
