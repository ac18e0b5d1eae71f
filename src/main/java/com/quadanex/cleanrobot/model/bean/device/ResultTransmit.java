/*
 * Holds a control result: a boolean outcome, a control string, an int did and an int control type,
 * all Serializable and stored without checks.
 */
package com.quadanex.cleanrobot.model.bean.device;

import java.io.Serializable;

public class ResultTransmit implements Serializable {
    private boolean result;
    private String control;
    private int did;
    private int ctrltype;

    /**
     * getResult and isResult return the same field.
     */
    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    public int getCtrltype() {
        return ctrltype;
    }

    public void setCtrltype(int ctrltype) {
        this.ctrltype = ctrltype;
    }

    /**
     * The accessor names say controller, but they read and write the control field.
     */
    public String getController() {
        return control;
    }

    public void setController(String control) {
        this.control = control;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }
}
