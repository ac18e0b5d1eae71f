/*
 * Sets up the server endpoint and HTTP client at startup. initServerInfo loads the saved token
 * into AppCache and reads the saved server URL. It falls back to the default host when no URL is
 * stored or the stored one is not in APP_HOSTS, writes the choice back, and copies it into
 * UPGRADE_URL. Then initURL empties the websocket and HTTP URLs and the ServiceProtocol store, and
 * configureHttp applies UPGRADE_URL as the EasyHttp base URL. configureHttp must therefore run
 * after UPGRADE_URL is set.
 */
package com.quadanex.cleanrobot.config.app;

import android.content.Context;
import android.text.TextUtils;

import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.config.SPKeyCache;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.converter.SerializableDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;

public class AppConfig {

    public static String WS_SERVER_URL;
    public static String HTTP_SERVER_URL;
    public static String UPGRADE_URL;
    public static final String[] APP_HOSTS = {
            "http://172.18.39.251:8001",
            "https://test-web.vendor.example:8001",
            "https://ota.vendor.example:8001",
            "https://brand-ota.vendor.example:8001"
    };
    /**
     * Each array holds one code both with and without its leading zero; DEVICE_SN_2090 holds only
     * the padded form.
     */
    public static final String[] DEVICE_SN_2290 = new String[]{"05422","5422"};
    public static final String DEVICE_SN_2090 = "05429";
    public static final String[] DEVICE_SN_2490 = new String[]{"05430","5430"};
    public static final String[] DEVICE_SN_2690 = new String[]{"05409","5409"};


    public static void initServerInfo(Context context) {

        AppCache.token = SharedPreferenceCache.getFromCache(context, SPKeyCache.user_info, SPKeyCache.token);
        String serverUrl = SharedPreferenceCache.getFromCache(context, SPKeyCache.appConfigue, SPKeyCache.serverUrl);
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = "https://brand-ota.vendor.example:8001";
            UPGRADE_URL = "https://brand-ota.vendor.example:8001";
        }else {
            boolean isInclude = false;
            // The match is exact String.equals, so a saved URL that differs from a listed host
            // only by a trailing slash is still replaced by the default.
            for (int i = 0; i < APP_HOSTS.length; i++) {
                if (APP_HOSTS[i].equals(serverUrl)){
                    isInclude = true;
                    break;
                }
            }
            if (!isInclude){
                serverUrl = "https://brand-ota.vendor.example:8001";
                UPGRADE_URL = "https://brand-ota.vendor.example:8001";
            }
        }

        // Whatever branch ran, UPGRADE_URL ends up equal to the server URL saved below.
        UPGRADE_URL = serverUrl;
        // Saving the value back means a fallback replaces a missing or unknown entry for the next
        // start.
        SharedPreferenceCache.saveToCache(context, SPKeyCache.appConfigue, SPKeyCache.serverUrl, serverUrl);

        initURL(context);
        configureHttp();
    }

    public static void initURL(Context context) {
        WS_SERVER_URL = "";
        HTTP_SERVER_URL = "";
        SharedPreferenceCache.clearShareCache(context, "ServiceProtocol");
        SharedPreferenceCache.clearShareCache(context, "ServiceProtocol");
    }


    /**
     * Timeouts are in milliseconds: 30 s to read, 3 s to write and to connect, with one retry
     * after 500 ms. The cache limit is 100 * 1024 * 1024 = 104,857,600 bytes.
     */
    private static void configureHttp() {
        EasyHttp.getInstance()
                .setBaseUrl(UPGRADE_URL)
                .debug("EasyHttp", true)
                .setReadTimeOut(30 * 1000)
                .setWriteTimeOut(3 * 1000)
                .setConnectTimeout(3 * 1000)
                .setRetryCount(1)
                .setRetryDelay(500)
                .setRetryIncreaseDelay(500)
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setCacheDiskConverter(new SerializableDiskConverter())
                .setCacheMaxSize(100 * 1024 * 1024)
                .setCacheVersion(1);

    }

    public static final String HTTP_URL_LOG_REPORT = "https://log.vendor.example:4401/logreport/applog" ;

}
