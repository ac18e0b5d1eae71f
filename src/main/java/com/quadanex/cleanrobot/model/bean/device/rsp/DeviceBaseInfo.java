/*
 * Holds a device's network details (MAC, IP address, SSID), an auto-upgrade flag, and the current
 * version code and string for both the wifi and mcu parts. It does not extend BaseRsp, so it has
 * no did. toString builds readable text by hand instead of using Gson, listing each of the nine
 * fields. A new field must therefore be added there as well to show up.
 */
package com.quadanex.cleanrobot.model.bean.device.rsp;

import java.io.Serializable;

public class DeviceBaseInfo implements Serializable {
    private String control;

    private String wifi_mac;

    private String ipaddr;

    private String wifi_ssid;

    /**
     * An int flag that stays 0 until set.
     */
    private int auto_upgrade;

    /**
     * Same pairing of numeric code and display string as the current-version fields in
     * UpgradePacketInfo.
     */
    private int wifi_sysVersion_code;

    private String wifi_sysVersion;

    private int mcu_sysVersion_code;

    private String mcu_sysVersion;

    @Override
    public String toString() {
        // String values are printed in quotes and ints bare. A null String prints as the text
        // null, e.g. wifi_ssid='null'.
        return "DeviceBaseInfo{" +
                "control='" + control + '\'' +
                ", wifi_mac='" + wifi_mac + '\'' +
                ", ipaddr='" + ipaddr + '\'' +
                ", wifi_ssid='" + wifi_ssid + '\'' +
                ", auto_upgrade=" + auto_upgrade +
                ", wifi_sysVersion_code=" + wifi_sysVersion_code +
                ", wifi_sysVersion='" + wifi_sysVersion + '\'' +
                ", mcu_sysVersion_code=" + mcu_sysVersion_code +
                ", mcu_sysVersion='" + mcu_sysVersion + '\'' +
                '}';
    }

    /**
     * The Controller-named accessors read and write the field control.
     */
    public String getController() {
        return control;
    }

    public void setController(String control) {
        this.control = control;
    }

    public String getWifi_mac() {
        return wifi_mac;
    }

    public void setWifi_mac(String wifi_mac) {
        this.wifi_mac = wifi_mac;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public void setIpaddr(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public String getWifi_ssid() {
        return wifi_ssid;
    }

    public void setWifi_ssid(String wifi_ssid) {
        this.wifi_ssid = wifi_ssid;
    }

    public int getAuto_upgrade() {
        return auto_upgrade;
    }

    public void setAuto_upgrade(int auto_upgrade) {
        this.auto_upgrade = auto_upgrade;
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
}
