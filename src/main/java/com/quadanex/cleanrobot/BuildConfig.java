package com.quadanex.cleanrobot;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.cleanrobot";
  public static final String APP_DOWNLOAD_URL = "https://play.google.com/store/apps/details?id=com.example.cleanrobot";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "OnLine";
  public static final int VERSION_CODE = 10206;
  public static final String VERSION_NAME = "1.2.6";
  public static final String FACTORY_ID = "1003";
  public static final int COMPATIBLE_MAPS_CHOOSE = 1;
  public static final int ENVIRONMENT_SERVER = 3;
  public static final boolean ENVIRONMENT_SERVER_DEBUG = true;
  public static final boolean FIVE_G_SUPPORT = false;
  public static final boolean IS_CHINESE_VERSION = false;
  public static final String OTA_SUPPORT_VERSION = "5.0";
  public static final String PACKAGE_TYPE = "android";
  public static final String PROJECT_TYPE = "android-com.example.cleanrobot";
  public static final String ROBOT_TYPE = "sweeper";
  public static final String TEST_UPGRADE_URL = "https://test.robot-cloud.example:8001";
  public static final String DVE_UPGRADE_URL = "http://172.18.39.251:8001";
  public static final String RELEASE_UPGRADE_URL = "https://ota.robot-cloud.example:8001";
  public static final String RELEASE_UPGRADE_URL_EU = "https://eu-ota.robot-cloud.example:8001";
  public static final String WIFI_SSID_SUFFIX = "Conga";
}
