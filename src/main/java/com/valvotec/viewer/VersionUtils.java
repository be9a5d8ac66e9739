package com.valvotec.viewer;

import android.os.Build;

/**
 * Reports whether the device runs Honeycomb's API level or newer.
 */
public final class VersionUtils {
    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
