/*
 * Builds the JSON text of a manual direction command in toString. It holds target ids, a control
 * string and a direction code, all supplied together through the constructor. clientType starts as
 * ROBOT unless it is changed through the setter.
 */
package com.quadanex.cleanrobot.model.bean.device;

import java.util.Arrays;

public class DeviceManualCtrl {
    /**
     * clientType : APP
     * targets : [109]
     * data : {"control":"方向控制，移动时不发 70表示该语句的含义","direction":70}
     */

    private String clientType = "ROBOT";
    private int[] targets;
    private String control;
    private int direction;

    /**
     * Keeps the caller's targets array itself, not a copy, so later changes to that array appear
     * in toString.
     */
    public DeviceManualCtrl(int[] targets, String control, int direction) {
        this.targets = targets;
        this.control = control;
        this.direction = direction;
    }

    public String getController() {
        return control;
    }

    public void setController(String control) {
        this.control = control;
    }

    /**
     * Despite the method name, this getter and setDirect below read and write the field named
     * direction.
     */
    public int getDirect() {
        return direction;
    }

    public void setDirect(int direction) {
        this.direction = direction;
    }

    @Override
    public String toString() {
        // For example, targets {109}, control "c" and direction 70 give
        // {"clientType":"ROBOT","data":{"control":"c","direction":70},"targets":[109]}. The
        // strings are inserted as-is, and more than one target renders as [1, 2].
        return "{\"clientType\":\"" + clientType + "\",\"data\":{\"control\":\"" + control + "\",\"direction\":" + direction + "},\"targets\":" + Arrays.toString(targets) + "}";
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public int[] getTargets() {
        return targets;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }
}
