/*
 * Static, stateless helpers for checking user input and device data: regex checks for phone
 * numbers and email, a test of which activity is on top, a mapping from model strings to numeric
 * device types, and a numeric dotted-version comparison that isOldOTAVersion relies on. Each regex
 * is compiled again on every call.
 */
package com.quadanex.cleanrobot.config.app;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorrorix.v2.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUtil {
    private static final String TAG = "CheckUtil";
    /**
     * Matches the whole string: a 1, then one character from the class, then exactly nine digits.
     * For example, 13800000000 matches and 12800000000 does not.
     */
    private static final String PHONE_CALL_PATTERN = "^[1][3,4,5,6,7,8,9][0-9]{9}$";

    public static boolean checkMobile(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        Pattern pattern = Pattern.compile(PHONE_CALL_PATTERN);
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }

    public static boolean isCorrectEmail(String email) {
        Log.d(TAG, "email = " + email);
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        String str = "^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}$";
        Pattern pat = Pattern.compile(str);
        Matcher mc = pat.matcher(email);
        return mc.matches();
    }

    /**
     * Looser than isCorrectEmail: any non-empty string containing @ passes, even "@" alone.
     */
    public static boolean isEmail(String value) {
        if (TextUtils.isEmpty(value)) return false;
        return value.contains("@");
    }

    /**
     * Returns true when the top activity's class name does not contain activityName. If no task is
     * returned, get(0) throws.
     */
    public static boolean isNotTopActivity(String activityName, Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        String nowClassName = runningTaskInfos.get(0).topActivity.getClassName();
        LogUtils.i(TAG, "nowClassName : " + nowClassName + ", activityName : " + activityName);
        String packageName = runningTaskInfos.get(0).topActivity.getPackageName();
        // This uses contains, not equals, so a short name such as "Login" matches every top class
        // whose name includes it.
        return !nowClassName.contains(activityName);
    }

    /**
     * Null or empty counts as old; otherwise a version is old when it is below 5.0 after zero
     * padding. So "4.9.9" is old, while "5" and "5.0.0" are not.
     */
    public static boolean isOldOTAVersion(String versionStr) {
        return TextUtils.isEmpty(versionStr) || versionCompareTo(versionStr, "5.0") < 0;
    }

    /**
     * Each branch accepts one or two model names, ignoring case, or the numeric code written as a
     * string, and returns that code. An empty or unmatched input gives 0, the same result as "3I".
     */
    public static int modeTypeToDeviceType(String modeType) {
        int deviceType = 0;
        if (TextUtils.isEmpty(modeType)) return deviceType;
        if (modeType.equalsIgnoreCase("3I") || modeType.equalsIgnoreCase("0")) {
            deviceType = 0;
        } else if (modeType.equalsIgnoreCase("CRL100") || modeType.equalsIgnoreCase("1")) {
            deviceType = 1;
        } else if (modeType.equalsIgnoreCase("CRL200A") || modeType.equalsIgnoreCase("CRL20A") || modeType.equalsIgnoreCase("3")) {
            deviceType = 3;
        } else if (modeType.equalsIgnoreCase("CRL200S") || modeType.equalsIgnoreCase("CRL20S") || modeType.equalsIgnoreCase("4")) {
            deviceType = 4;
        } else if (modeType.equalsIgnoreCase("CRL100S") || modeType.equalsIgnoreCase("CRL10S") || modeType.equalsIgnoreCase("5")) {
            deviceType = 5;
        } else if (modeType.equalsIgnoreCase("CRL200W") || modeType.equalsIgnoreCase("CRL20W") || modeType.equalsIgnoreCase("6")) {
            deviceType = 6;
        } else if (modeType.equalsIgnoreCase("CRL100B") || modeType.equalsIgnoreCase("CRL10B") || modeType.equalsIgnoreCase("7")) {
            deviceType = 7;
        } else if (modeType.equalsIgnoreCase("CRL200AW") || modeType.equalsIgnoreCase("CRL20AW") || modeType.equalsIgnoreCase("8")) {
            deviceType = 8;
        } else if (modeType.equalsIgnoreCase("CRL200D") || modeType.equalsIgnoreCase("CRL20D") || modeType.equalsIgnoreCase("9")) {
            deviceType = 9;
        } else if (modeType.equalsIgnoreCase("CRL200G") || modeType.equalsIgnoreCase("CRL20G") || modeType.equalsIgnoreCase("10")) {
            deviceType = 10;
        } else if (modeType.equalsIgnoreCase("CRL200V") || modeType.equalsIgnoreCase("CRL20V") || modeType.equalsIgnoreCase("11")) {
            deviceType = 11;
        } else if (modeType.equalsIgnoreCase("CRL300") || modeType.equalsIgnoreCase("20")) {
            deviceType = 20;
        } else if (modeType.equalsIgnoreCase("CRL300V") || modeType.equalsIgnoreCase("CRL30V") || modeType.equalsIgnoreCase("21")) {
            deviceType = 21;
        } else if (modeType.equalsIgnoreCase("CRL300A") || modeType.equalsIgnoreCase("CRL30A") || modeType.equalsIgnoreCase("22")) {
            deviceType = 22;
        } else if (modeType.equalsIgnoreCase("CRL300S") || modeType.equalsIgnoreCase("CRL30S") || modeType.equalsIgnoreCase("23")) {
            deviceType = 23;
        } else if (modeType.equalsIgnoreCase("LDS100") || modeType.equalsIgnoreCase("100")) {
            deviceType = 100;
        }
        return deviceType;
    }


    /**
     * Removes every character that is not a digit or a dot, splits on dots, pads the shorter list
     * with zeros and compares the parts from left to right, returning 1, -1 or 0. For example,
     * "V1.10" against "1.9" becomes [1,10] against [1,9] and returns 1, because 10 > 9
     * numerically.
     */
    public static int versionCompareTo(String version1, String version2) {
        String version_temp1 = "";
        String version_temp2 = "";
        if (null != version1) {
            // If an empty part is left, for example from a null or all-letter input or from
            // "1..2", or a part is too large for an int, parseInt throws NumberFormatException.
            version_temp1 = version1.replaceAll("[^\\d.]+", "");
        }
        if (null != version2) {
            version_temp2 = version2.replaceAll("[^\\d.]+", "");
        }

        String[] versionArr1 = version_temp1.split("\\.");
        String[] versionArr2 = version_temp2.split("\\.");

        List<Integer> list1 = new ArrayList<>();
        List<Integer> list2 = new ArrayList<>();

        for (String s : versionArr1) {
            list1.add(Integer.parseInt(s));
        }
        for (String s : versionArr2) {
            list2.add(Integer.parseInt(s));
        }

        // Padding with zeros makes "1.0" and "1" compare as equal.
        int maxSize = Math.max(list1.size(), list2.size());
        while (list1.size() < maxSize) {
            list1.add(0);
        }
        while (list2.size() < maxSize) {
            list2.add(0);
        }
        for (int i = 0; i < maxSize; i++) {
            if (list1.get(i) > list2.get(i)) {
                return 1;
            } else if (list1.get(i) < list2.get(i)) {
                return -1;
            }
        }

        return 0;
    }
}
