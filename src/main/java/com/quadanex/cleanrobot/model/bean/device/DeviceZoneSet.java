/*
 * Carries a time-zone control message and builds its JSON text by hand in toString, with no
 * library. deviceTimezone and deviceTime are stored and returned but never written to that text.
 */
package com.quadanex.cleanrobot.model.bean.device;

import java.io.Serializable;
import java.util.Arrays;

public class DeviceZoneSet implements Serializable {
    private String control;
    private int timezone;
    private long timesec;
    private int[] targets;
    private int deviceTimezone;
    private long deviceTime;
    private long time;
    private String clientType;
    @Override
    public String toString() {
        // timezone, timesec and time nest under data while targets stays at top level; strings go
        // inside quotes as they are, a null one prints as "null", and targets {3, 7} prints as [3,
        // 7] while a null array prints as null.
        return "{\"clientType\":\""+ clientType + "\",\"data\":{\"control\":\"" + control + "\",\"timezone\":"
                + timezone + ",\"timesec\":" + timesec + ",\"time\":" + time + "},\"targets\":"
                + Arrays.toString(targets) + "}";
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    /**
     * Maps to the control field, which is written under the JSON key control.
     */
    public String getController() {
        return control;
    }

    public void setController(String controller) {
        this.control = controller;
    }


    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public long getTimesec() {
        return timesec;
    }

    public void setTimesec(long timesec) {
        this.timesec = timesec;
    }

    public int[] getTargets() {
        return targets;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }

    public long getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(long deviceTime) {
        this.deviceTime = deviceTime;
    }

    public int getDeviceTimezone() {
        return deviceTimezone;
    }

    public void setDeviceTimezone(int deviceTimezone) {
        this.deviceTimezone = deviceTimezone;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
