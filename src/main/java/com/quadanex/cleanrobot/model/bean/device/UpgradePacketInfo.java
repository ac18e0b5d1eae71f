/*
 * Holds upgrade details for two parts, wifi and mcu, each with a has-new flag, a force flag, a new
 * version code, a current version code and a current version string. A second group of fields
 * covers a single package: new version, system version, OTA package version, remote URL, force
 * flag and did. Nothing in the class links the two groups. Each accessor reads or writes exactly
 * one field, with no checks. toString turns the object into JSON with Gson under the field names,
 * so renaming a field changes its JSON key.
 */
package com.quadanex.cleanrobot.model.bean.device;

import com.google.gson.Gson;

public class UpgradePacketInfo {
    /**
     * The accessor pair named Controller reads and writes this field, but Gson keys the JSON by
     * the field name, so it appears as control.
     */
    private String control;

    /**
     * Flags are ints, not booleans; an object made by the default constructor holds 0 here until a
     * value is set.
     */
    private int wifi_has_new;

    private int wifi_force;

    /**
     * Code of the offered version, kept apart from the current code in wifi_sysVersion_code;
     * nothing in this class compares the two.
     */
    private int wifi_newVersion_code;

    private int wifi_sysVersion_code;

    private String wifi_sysVersion;

    /**
     * The mcu fields repeat the wifi layout one for one, so a change to one group usually needs
     * the same change in the other.
     */
    private int mcu_has_new;

    private int mcu_force;

    private int mcu_newVersion_code;

    private int mcu_sysVersion_code;

    private String mcu_sysVersion;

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

    @Override
    public String toString() {
        // A new Gson is built on each call. Every int field is written, even one still at 0.
        // String fields that are null are left out, because Gson skips nulls by default.
        return new Gson().toJson(this);
    }

    /**
     * These fields are declared after toString, but Gson still writes them because it reads every
     * instance field, wherever it is declared.
     */
    private int newVersion;

    private String systemVersion;

    private String otaPackageVersion;
    private String remoteUrl;

    private int forceUpgrade;
    /**
     * This class does not extend BaseRsp, so did here starts at 0, not at the -1 that BaseRsp
     * subclasses start with.
     */
    private int did;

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
