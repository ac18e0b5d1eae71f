/*
 * Reads the app's version name and code from the package manager. It also offers three string
 * comparators that each return 1, 0 or -1 but differ in how they clean input, treat missing
 * segments and handle failures. versionCompareTo cleans both strings and pads the shorter one with
 * zeros. compareVersion cleans only the first string and checks leftover segments. compare cleans
 * both strings but looks only at their common length.
 */
package com.quadanex.cleanrobot.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.quadanex.bcommon.log.LogUtilsCommon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 版本工具：获取APP版本信息、比较版本号
 */
public class VersionUtil {

    private static final String TAG = "VersionManageUtil";
    private static final VersionUtil INSTANCE = new VersionUtil();
    private static Context mContext;

    /**
     * Stores the passed context in a static field, replacing any earlier one, and returns the same
     * shared instance every time.
     */
    public static VersionUtil getInstance(Context context) {
        mContext = context;
        return INSTANCE;
    }

    /**
     * get App versionName
     *
     * @param context
     * @return versionName, or "1.0.0" on failure
     */
    public static String getVersion(Context context) {
        String ret;
        try {
            PackageManager manager = context.getPackageManager();
            // Flag 0 asks for basic package information about this app's own package.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            ret = info.versionName;
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0.0";
        }
    }

    /**
     * get App versionCode
     *
     * @param context
     * @return versionCode, or 0 on failure
     */
    public static int getVersionCode(Context context) {
        int ret;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            ret = info.versionCode;
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int versionCompareTo(String version1, String version2) {
        try {
            // Removes every run of characters other than digits and dots. Null becomes an empty
            // string, whose single empty segment fails parsing and yields -1.
            version1 = version1 == null ? "" : version1.replaceAll("[^\\d.]+", "");
            version2 = version2 == null ? "" : version2.replaceAll("[^\\d.]+", "");
            String[] versionArr1 = version1.split("\\.");
            String[] versionArr2 = version2.split("\\.");
            List<Integer> oldVersionList = new ArrayList<Integer>();
            List<Integer> newVersionList = new ArrayList<Integer>();
            // Any empty or unparsable segment returns -1 regardless of the other version, as in
            // "1..2", ".5" or a number beyond int range.
            try {
                for (String versionStr : versionArr1) {
                    oldVersionList.add(Integer.parseInt(versionStr));
                }

                for (String versionStr : versionArr2) {
                    newVersionList.add(Integer.parseInt(versionStr));
                }
            } catch (NumberFormatException e) {
                return -1;
            }
            // Missing segments count as zero: "1.2" and "1.2.0" compare equal. "1.10" beats "1.9"
            // because segments compare as numbers.
            int maxSize = oldVersionList.size() > newVersionList.size() ? oldVersionList.size() : newVersionList.size();
            // 版本对齐
            while (oldVersionList.size() < maxSize) {
                oldVersionList.add(0);
            }
            while (newVersionList.size() < maxSize) {
                newVersionList.add(0);
            }

            for (int i = 0; i < maxSize; i++) {
                if (oldVersionList.get(i) > newVersionList.get(i)) {
                    return 1;
                }
                if (oldVersionList.get(i) < newVersionList.get(i)) {
                    return -1;
                }
            }
            return 0;
        } catch (Exception e) {
            // Other runtime failures give 1, the opposite of the parse-failure result.
            return 1;
        }
    }

    public static int compareVersion(String oldVersion, String newVersion) {

        int ret = 0;
        try {
            // Only oldVersion is cleaned; letters left in newVersion make parsing throw.
            Pattern pattern = Pattern.compile("[^0-9.]");
            Matcher matcher0 = pattern.matcher(oldVersion);
            oldVersion = matcher0.replaceAll("").trim();

            // An old version with no digits or dots gives -1, and an empty newVersion leaves ret
            // at 0.
            if (oldVersion.equals("")) {
                ret = -1;
            } else if (!oldVersion.equals("") && !newVersion.equals("")) {

                if (oldVersion.equals(newVersion)) {
                    ret = 0;
                } else {
                    String[] v1Array = oldVersion.split("\\.");
                    String[] v2Array = newVersion.split("\\.");

                    int minLen = 0;
                    int diff = 0;

                    minLen = Math.min(v1Array.length, v2Array.length);
                    // diff keeps the last difference computed, so after the loop it holds the
                    // first nonzero difference, or 0 when all common segments match. Example:
                    // "2.1" against "1.9" stops at pos 0 with diff 1 and returns 1.
                    int pos = 0;

                    // Compare each item if the array length is same
                    while (pos < minLen
                            && (diff = Integer.parseInt(v1Array[pos]) - Integer.parseInt(v2Array[pos])) == 0) {
                        ++pos;
                    }

                    // When the common part is equal, a nonzero leftover segment in the longer
                    // array decides. So "1.2.1" beats "1.2", but "1.2.0" equals it.
                    if (diff == 0) {
                        for (int i = pos; i < v1Array.length; ++i) {
                            if (Integer.parseInt(v1Array[i]) > 0) {
                                return 1;
                            }
                        }

                        for (int i = pos; i < v2Array.length; ++i) {
                            if (Integer.parseInt(v2Array[i]) > 0) {
                                return -1;
                            }
                        }
                        ret = 0;
                    } else {
                        Log.e(TAG, "compareVersion: " + diff);
                        ret = diff > 0 ? 1 : -1;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a null newVersion with a non-empty old one or a failed
            // parse, reports the versions as equal.
            ret = 0;
        }
        return ret;
    }

    /**
     * Compares two version strings over their common length
     *
     * @param version1 first version
     * @param version2 second version
     * @return 1, 0 or -1
     */
    public static int compare(String version1, String version2) {
        // An empty or null first version is always lower, even against another empty one.
        if (TextUtils.isEmpty(version1)) {
            return -1;
        }
        // An exact text match returns before any cleaning; "v1.0" and "1.0" only compare equal
        // after filtering below.
        if (TextUtils.equals(version1, version2)) {
            return 0;
        }
        try {
            String[] versionArr1 = getFilterVersion(version1).split("\\.");
            String[] versionArr2 = getFilterVersion(version2).split("\\.");
            LogUtilsCommon.i(TAG, "version1 : " + Arrays.toString(versionArr1) + ", version2 : " + Arrays.toString(versionArr2));
            // Only the shared length is compared, so "1.2" and "1.2.5" give 0.
            int minLen = Math.min(versionArr1.length, versionArr2.length);
            for (int i = 0; i < minLen; i++) {
                if (Integer.valueOf(versionArr1[i]) > Integer.valueOf(versionArr2[i])) {
                    return 1;
                } else if (Integer.valueOf(versionArr1[i]) < Integer.valueOf(versionArr2[i])) {
                    return -1;
                }
            }
            return 0;
        } catch (Exception e) {
            // A null second version, or an unparsable segment such as the empty one in "1..2",
            // reports 0.
            Log.e(TAG, "compare: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Removes every character that is not a digit or a dot, so "V1.2.3-beta" becomes "1.2.3".
     */
    private static String getFilterVersion(String version) {
        Pattern pattern = Pattern.compile("[^0-9.]");
        Matcher matcher = pattern.matcher(version);
        return matcher.replaceAll("").trim();
    }

}
