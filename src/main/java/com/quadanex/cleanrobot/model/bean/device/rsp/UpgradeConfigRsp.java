/*
 * Response carrying an automatic-upgrade setting, a control string and a result code, added on top
 * of what BaseRsp provides, and passable through Java serialization.
 */
package com.quadanex.cleanrobot.model.bean.device.rsp;

import java.io.Serializable;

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
