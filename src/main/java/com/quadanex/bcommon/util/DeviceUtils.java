package com.quadanex.bcommon.util;

import android.os.Build;

/**
 * Facts about the phone.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The Android release name, e.g. "14".
     */
    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }
}
