/*
 * Upgrade-check details for a device id, grouped into two parallel sets for wifi and mcu. Each set
 * has a has-new flag, a force flag, new and current version codes and a current version string.
 * These are followed by general fields: a new version number, system and package version strings,
 * a remote URL and a force flag. Every member is a plain accessor over a field, and toString
 * renders the whole object as JSON through Gson.
 */
package com.quadanex.cleanrobot.model.bean.device.rsp;

import com.google.gson.Gson;

public class UpgradePacketInfo {

    private int did;
    /**
     * Exposed through getController and setController, but Gson uses field names, so the JSON from
     * toString carries this value under "control".
     */
    private String control;
    /**
     * The wifi_ and mcu_ groups are laid out the same way, and each int flag or code stays 0 when
     * never set.
     */
    private int wifi_has_new;
    private int wifi_force;
    private int wifi_newVersion_code;
    private int wifi_sysVersion_code;
    private String wifi_sysVersion;

    private int mcu_has_new;
    private int mcu_force;
    private int mcu_newVersion_code;
    private int mcu_sysVersion_code;
    private String mcu_sysVersion;

    private int newVersion;
    private String systemVersion;
    private String otaPackageVersion;
    private String remoteUrl;
    /**
     * A separate int from wifi_force and mcu_force; nothing in this class derives one from the
     * others.
     */
    private int forceUpgrade;

    public String getController() {
        return control;
    }

    public void setController(String control) {
        this.control = control;
    }

    public int getWifi_has_new() {
        return wifi_has_new;
    }

    public void setWifi_has_new(int wifi_has_new) {
        this.wifi_has_new = wifi_has_new;
    }

    public int getWifi_force() {
        return wifi_force;
    }

    public void setWifi_force(int wifi_force) {
        this.wifi_force = wifi_force;
    }

    public int getWifi_newVersion_code() {
        return wifi_newVersion_code;
    }

    public void setWifi_newVersion_code(int wifi_newVersion_code) {
        this.wifi_newVersion_code = wifi_newVersion_code;
    }

    public int getWifi_sysVersion_code() {
        return wifi_sysVersion_code;
    }

    public void setWifi_sysVersion_code(int wifi_sysVersion_code) {
        this.wifi_sysVersion_code = wifi_sysVersion_code;
    }

    public String getWifi_sysVersion() {
        return wifi_sysVersion;
    }

    public void setWifi_sysVersion(String wifi_sysVersion) {
        this.wifi_sysVersion = wifi_sysVersion;
    }

    public int getMcu_has_new() {
        return mcu_has_new;
    }

    public void setMcu_has_new(int mcu_has_new) {
        this.mcu_has_new = mcu_has_new;
    }

    public int getMcu_force() {
        return mcu_force;
    }

    public void setMcu_force(int mcu_force) {
        this.mcu_force = mcu_force;
    }

    public int getMcu_newVersion_code() {
        return mcu_newVersion_code;
    }

    public void setMcu_newVersion_code(int mcu_newVersion_code) {
        this.mcu_newVersion_code = mcu_newVersion_code;
    }

    public int getMcu_sysVersion_code() {
        return mcu_sysVersion_code;
    }

    public void setMcu_sysVersion_code(int mcu_sysVersion_code) {
        this.mcu_sysVersion_code = mcu_sysVersion_code;
    }

    public String getMcu_sysVersion() {
        return mcu_sysVersion;
    }

    public void setMcu_sysVersion(String mcu_sysVersion) {
        this.mcu_sysVersion = mcu_sysVersion;
    }

    /**
     * Gson serializes each field under its declared name and skips null strings by default. An
     * object with only did set to 5 therefore gives JSON such as {"did":5,"wifi_has_new":0,...},
     * with all ints present as 0 and the strings absent.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public int getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(int newVersion) {
        this.newVersion = newVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getOtaPackageVersion() {
        return otaPackageVersion;
    }

    public void setOtaPackageVersion(String otaPackageVersion) {
        this.otaPackageVersion = otaPackageVersion;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(int forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }
}
