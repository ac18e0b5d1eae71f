/*
 * Logs the user out by clearing the user, token and uid entries from the user_info store, then
 * calling AppCache.init().
 */
package com.quadanex.cleanrobot.config.app;

import android.content.Context;

import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.config.SPKeyCache;

public class AccountConfig {


    public static void userTikOut(Context activity) {
        SharedPreferenceCache.clearCache(activity, SPKeyCache.user_info, SPKeyCache.user, -1);
        SharedPreferenceCache.clearCache(activity, SPKeyCache.user_info, SPKeyCache.token, -1);
        SharedPreferenceCache.clearCache(activity, SPKeyCache.user_info, SPKeyCache.uid, -1);
        AppCache.init();
    }
}
