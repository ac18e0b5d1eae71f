/*
 * Packs a device serial string, a MAC address and an int device type. The only constructor
 * supplies all three together, and toString prints them as JSON with Gson.
 */
package com.quadanex.cleanrobot.model.bean.device.rsp;

import com.google.gson.Gson;

import java.io.Serializable;

public class DeviceNetWorkConfigRsp implements Serializable {
    private String devsn;
    /**
     * mac地址
     */
    private String mac;
    private int devType;

    @Override
    public String toString() {
        // A null devsn or mac is left out of the JSON, while devType is always written, even when
        // it is 0.
        return new Gson().toJson(this);
    }

    /**
     * This is the only constructor, so any code that creates the object must supply all three
     * values.
     */
    public DeviceNetWorkConfigRsp(String devsn, String mac, int devType) {
        this.devsn = devsn;
        this.mac = mac;
        this.devType = devType;
    }

    public String getDevsn() {
        return devsn;
    }

    public void setDevsn(String devsn) {
        this.devsn = devsn;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }
}
