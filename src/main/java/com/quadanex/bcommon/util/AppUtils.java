package com.quadanex.bcommon.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about this app.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The versionName of this app's package, "" when it cannot be read.
     */
    public static String getAppVersionName() {
        try {
            PackageInfo info = Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
