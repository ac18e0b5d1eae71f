/*
 * Static helpers that read, write and remove values in named private SharedPreferences files, one
 * overload per value type. Each call looks the file up again by name, so a value is found only
 * with the same fileName and key it was saved under, and the getter type must match the stored
 * type, since SharedPreferences throws ClassCastException otherwise.
 */
package com.quadanex.cleanrobot.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceCache {

    /**
     * commit writes to disk on the calling thread before returning.
     */
    public static void saveToCache(Context mContext, String fileName, String key, String value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value); // value to store
        editor.commit();
    }

    public static String getFromCache(Context mContext, String fileName,
                                      String key) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        // A missing key gives an empty string, not null.
        return sharedPreferences.getString(key, "");
    }

    public static int getFromCache(Context mContext, String fileName,
                                   String key, int defValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * 清除指定 key 的缓存
     *
     * @param context  context
     * @param key      key
     * @param fileName fileName
     */
    public static void clearCache(Context context, String fileName, String key, int defValue) {
        SharedPreferences cacheSp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (null != cacheSp) {
            SharedPreferences.Editor cacheSpEdit = cacheSp.edit();
            cacheSpEdit.remove(key);
            cacheSpEdit.commit();
        }
    }

    /**
     * Removes every key in the named file in one commit.
     */
    public static void clearShareCache(Context context, String fileName) {
        SharedPreferences cacheSp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (cacheSp != null) {
            cacheSp.edit().clear().commit();
        }
    }

    public static long getFromCache(Context mContext, String fileName,
                                    String key, long defValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defValue);
    }

    public static boolean getFromCache(Context mContext, String fileName,
                                       String key, boolean defValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        boolean value = sharedPreferences.getBoolean(key, defValue);
        return value;
    }

    public static void saveToCache(Context mContext, String fileName,
                                   String key, boolean value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value); // value to store
        editor.commit();
    }

    /**
     * Unlike the other setters this uses apply, so getters see the new value at once while the
     * disk write happens in the background.
     */
    public static void saveToCache(Context mContext, String fileName,
                                   String key, int value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void saveToCache(Context mContext, String fileName,
                                   String key, long value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }
}
