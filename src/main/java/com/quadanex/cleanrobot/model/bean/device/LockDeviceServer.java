/*
 * Carries a device-lock request on top of BaseReq: a client type, a DeviceLockReq payload, an int
 * target and two further string fields. Each is held in a private field and exposed through a
 * plain getter and setter with no checks.
 */
package com.quadanex.cleanrobot.model.bean.device;

import com.quadanex.cleanrobot.model.bean.base.BaseReq;

public class LockDeviceServer extends BaseReq {
    /**
     * There is no default here, unlike the other request classes in this package, so this stays
     * null until setClientType is called.
     */
    private String clientType;
    private DeviceLockReq data;
    private String k;
    private int target;
    private String v;

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public DeviceLockReq getData() {
        return data;
    }

    public void setData(DeviceLockReq data) {
        this.data = data;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
