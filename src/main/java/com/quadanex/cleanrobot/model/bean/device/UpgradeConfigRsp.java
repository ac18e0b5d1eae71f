/*
 * Holds the upgrade-configuration reply: an auto-upgrade int, a control string and an int result,
 * each with a plain getter and setter.
 */
package com.quadanex.cleanrobot.model.bean.device;

import com.quadanex.cleanrobot.model.bean.device.rsp.BaseRsp;

import java.io.Serializable;

/**
 * Extends device.rsp.BaseRsp, not the base-package BaseRsp that PreferenceRsp uses.
 */
public class UpgradeConfigRsp extends BaseRsp implements Serializable {
    private int auto_upgrade;
    private String control;
    private int result;

    public int getAuto_upgrade() {
        return auto_upgrade;
    }

    public void setAuto_upgrade(int auto_upgrade) {
        this.auto_upgrade = auto_upgrade;
    }

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
