/*
 * Holds a map request and writes it as JSON text by hand in toString. The five-argument
 * constructor sets mapid and type; the three-argument one leaves them at 0, and start_index,
 * end_index and taskid stay 0 until their setters run.
 */
package com.quadanex.cleanrobot.model.bean.device;

import java.util.Arrays;

public class GetMapReq {
    private String control;
    private int mask;
    private long mapid;
    private int type;
    private int[] targets;
    private int start_index;
    private int end_index;
    private int taskid;
    /**
     * Default client type written into the JSON unless setClientType changes it.
     */
    private String clientType = "ROBOT";

    public GetMapReq(String control, int mask, long mapid, int type, int[] targets) {
        this.control = control;
        this.mask = mask;
        this.mapid = mapid;
        this.type = type;
        this.targets = targets;
    }

    public GetMapReq(String control, int mask, int[] targets) {
        this.control = control;
        this.mask = mask;
        this.targets = targets;
    }

    @Override
    public String toString() {
        // Every numeric field is written even when unset, so a request from the three-argument
        // constructor still carries mapid 0 and type 0; control sits inside quotes as given, and
        // targets prints via Arrays.toString, for example [5, 6].
        return "{\"clientType\":\"" + clientType +"\",\"data\":{\"control\":\"" + control +"\",\"start_index\":" + start_index +
                ",\"end_index\":" + end_index + ",\"taskid\":" + taskid + ",\"mask\":" + mask +
                ",\"mapid\":" + mapid + ",\"type\":" + type + "},\"targets\":" +
                Arrays.toString(targets) + "}";
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public int getStart_index() {
        return start_index;
    }

    public void setStart_index(int start_index) {
        this.start_index = start_index;
    }

    public int getEnd_index() {
        return end_index;
    }

    public void setEnd_index(int end_index) {
        this.end_index = end_index;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public long getMapid() {
        return mapid;
    }

    /**
     * Takes an int that is widened into the long field, so a map id above the int range cannot be
     * passed here even though getMapid returns long.
     */
    public void setMapid(int mapid) {
        this.mapid = mapid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int[] getTargets() {
        return targets;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }
}
