/*
 * Groups activity classes into fixed lists and answers whether a given class belongs to one of
 * them by comparing fully qualified class names. Callers pass NORMAL_ACTIVITY_LOGIN or
 * NORMAL_ACTIVITY to isNormal. The private LOCK_DEVICE_ACTIVITY list is reached only through
 * isLock.
 */
package com.quadanex.cleanrobot.config.app;

import com.quadanex.cleanrobot.ui.ActivitySplash;
import com.quadanex.cleanrobot.ui.device.connect.ActivityConnectError;
import com.quadanex.cleanrobot.ui.device.connect.ActivityDeviceAdd;
import com.quadanex.cleanrobot.ui.device.connect.ActivityDeviceConnect;
import com.quadanex.cleanrobot.ui.device.connect.ActivityDeviceNone;
import com.quadanex.cleanrobot.ui.device.connect.ActivityDeviceWifiConfig;
import com.quadanex.cleanrobot.ui.device.connect.ActivityYouTobe;
import com.quadanex.cleanrobot.ui.home.ActivityMainHome;
import com.quadanex.cleanrobot.ui.home.ActivityProtocol;
import com.quadanex.cleanrobot.ui.user.ActivityForgetPsw;
import com.quadanex.cleanrobot.ui.user.ActivityHelp;
import com.quadanex.cleanrobot.ui.user.ActivityLogin;
import com.quadanex.cleanrobot.ui.user.ActivityRegister;
import com.quadanex.cleanrobot.ui.user.ActivityReset;

public class ActivityConfig {

    public static Class[] NORMAL_ACTIVITY_LOGIN = {
            ActivityLogin.class,
            ActivityForgetPsw.class,
            ActivityRegister.class,
            ActivityReset.class,
            ActivityHelp.class,
            ActivityProtocol.class
    };


    private static Class[] LOCK_DEVICE_ACTIVITY = {
            ActivityMainHome.class,
    };


    public static Class[] NORMAL_ACTIVITY = {
            ActivityLogin.class,
            ActivityForgetPsw.class,
            ActivityRegister.class,
            ActivityReset.class,
            ActivitySplash.class,
            ActivityProtocol.class,
            ActivityHelp.class,
            ActivityConnectError.class,
            ActivityDeviceNone.class,
            ActivityDeviceAdd.class,
            ActivityDeviceWifiConfig.class,
            ActivityDeviceConnect.class,
            ActivityYouTobe.class,
            ActivityProtocol.class,
    };

    /**
     * Scans clz in order and stops at the first entry whose getName() equals mClass's. An empty
     * array gives false; a null entry reached before a match, or a null mClass, throws
     * NullPointerException.
     */
    public static boolean isNormal(Class[] clz, Class mClass) {
        boolean isNormal = false;
        for (int i = 0; i < clz.length; i++) {
            // Comparing names instead of Class objects also matches a class of the same name
            // loaded by another class loader.
            if (clz[i].getName().equals(mClass.getName())) {
                isNormal = true;
                break;
            }
        }
        return isNormal;
    }

    /**
     * Same name scan as isNormal, but fixed to LOCK_DEVICE_ACTIVITY, so only ActivityMainHome
     * gives true.
     */
    public static boolean isLock(Class mClass) {
        boolean isNormal = false;
        for (int i = 0; i < LOCK_DEVICE_ACTIVITY.length; i++) {
            if (LOCK_DEVICE_ACTIVITY[i].getName().equals(mClass.getName())) {
                isNormal = true;
                break;
            }
        }
        return isNormal;
    }
}
