/*
 * Holds the string names used with the shared-preference cache, so callers refer to entries by
 * constant instead of by literal. As the calls in AccountConfig and AppConfig show, some
 * constants, such as user_info and appConfigue, name the store, and others name the key within it.
 */
package com.quadanex.cleanrobot.config;

public class SPKeyCache {

    public static final String serverUrl = "serverUrl";
    public static final String wsUrl = "wsUrl";
    public static final String httpsUrl = "httpsUrl";
    /**
     * The stored name is the value "language", not the constant's name.
     */
    public static final String app_language = "language";
    public static final String appConfigue = "appConfigue";
    public static final String user_password = "user_password";
    public static final String user = "user";
    public static final String user_info = "user_info";
    /**
     * Loaded into AppCache.token by AppConfig.initServerInfo and removed at logout together with
     * user and uid.
     */
    public static final String token = "token";
    public static final String mobile = "mobile";
    public static final String password = "password";
    public static final String user_rember_password = "user_rember_password";
    public static final String autoInstall = "autoInstall";
    public static final String cleanRobot = "cleanRobot";
    public static final String uid = "uid";
    public static final String mobilePsw = "mobilePsw";

    public static final String newVersion = "newVersion";
    public static final String systemVersion = "systemVersion";

    public static final String alexaMonthlyFlag = "alexaMonthlyFlag";
    public static final String historyMapEnable = "historyMapEnable";

    public static final String firstClean = "firstClean";
    public static final String alexaMonthlyFlagNotAsk = "alexaMonthlyFlagNotAsk";
    public static final String ssid = "ssid";
    public static final String sLocalIp = "sLocalIp";

}
