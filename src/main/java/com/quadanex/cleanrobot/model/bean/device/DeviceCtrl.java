/*
 * Device control request holding a fixed ROBOT client type, a list of target ids and a data
 * object, serialized to JSON with Gson by toString. Each constructor picks a DataBean constructor
 * by its argument types, and that constructor checks the control string to decide which fields to
 * fill. Fields left unfilled keep their defaults, mostly -1, and still appear in the JSON. For
 * example, set_mode with 0 and 1 fills type and value, while device_ctrl with the same numbers
 * fills ctrltype and operation.
 */
package com.quadanex.cleanrobot.model.bean.device;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class DeviceCtrl implements Serializable {

    /**
     * clientType : ROBOT
     */

    private String clientType = "ROBOT";
    private List<Integer> targets;

    private DataBean data;

    /**
     * Save-map form; with any control other than setSaveMap only control is set and isSave stays
     * -1.
     */
    public DeviceCtrl(List<Integer> targets, String control, int isSave) {
        this.targets = targets;
        this.data = new DataBean(control, isSave);
    }

    /**
     * Map-name form; only control setMapName fills mapid and name.
     */
    public DeviceCtrl(List<Integer> targets, String control, long mapid, String mapName) {
        this.targets = targets;
        this.data = new DataBean(control, mapid, mapName);
    }

    /**
     * Five-number form: set_mode fills type, value and mapid, and any other control stores the
     * three numbers as is_open, begin_time and end_time instead.
     */
    public DeviceCtrl(List<Integer> targets, String control, int type, int value, long mapid) {
        this.targets = targets;
        this.data = new DataBean(control, type, value, mapid);
    }

    /**
     * Two-number form; the DataBean constructor routes type and value to different fields by
     * control name.
     */
    public DeviceCtrl(List<Integer> targets, String control, int type, int value) {
        this.targets = targets;
        this.data = new DataBean(control, type, value);
    }

    /**
     * Save-map form that also records the id of the map to replace.
     */
    public DeviceCtrl(List<Integer> targets, String control, int isSave, long replaceMapID) {
        this.targets = targets;
        this.data = new DataBean(control, isSave, replaceMapID);
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        // Primitive fields appear with their values, defaults included, while null fields such as
        // an unset name are left out under Gson's default settings.
        return new Gson().toJson(this);
    }

    public static class DataBean implements Serializable {


        private String control;

        /**
         * Unfilled fields go out as they are: -1 for most numbers, 1 for both times, 0 for
         * operation and mapid.
         */
        private long replaceMapID = -1;
        private String name = null;
        private int result = -1;
        private int type = -1;
        private int value = -1;
        private int ctrltype = -1;
        private int operation;
        private int is_open = -1;
        private int begin_time = 1;
        private long end_time = 1;
        private long mapid;

        private int voiceMode = -1;
        private int volume = -1;

        private int isSave = -1;

        public long getMapid() {
            return mapid;
        }

        public void setMapid(int mapid) {
            this.mapid = mapid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getCtrltype() {
            return ctrltype;
        }

        public void setCtrltype(int ctrltype) {
            this.ctrltype = ctrltype;
        }

        public int getOperation() {
            return operation;
        }

        public void setOperation(int operation) {
            this.operation = operation;
        }

        public int getIs_open() {
            return is_open;
        }

        public void setIs_open(int is_open) {
            this.is_open = is_open;
        }

        public int getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(int begin_time) {
            this.begin_time = begin_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        /**
         * control must not be null, since equals is called on it; isSave is kept only for
         * setSaveMap.
         */
        public DataBean(String control, int isSave) {
            this.control = control;
            if (control.equals("setSaveMap")) {
                this.isSave = isSave;
            }
        }

        /**
         * For any control other than setMapName, mapid stays 0 and name stays null.
         */
        public DataBean(String control, long mapId, String name) {
            this.control = control;
            if (control.equals("setMapName")) {
                this.mapid = mapId;
                this.name = name;
            }
        }

        /**
         * Example: (setSaveMap, 1, 7) sets isSave 1 and replaceMapID 7; any other control with the
         * same numbers leaves both at -1.
         */
        public DataBean(String control, int isSave, long replaceMapID) {
            this.control = control;
            if (control.equals("setSaveMap")) {
                this.isSave = isSave;
                this.replaceMapID = replaceMapID;
            }
        }

        /**
         * Example: (set_mode, 0, 1, 5) gives type 0, value 1 and mapid 5; any other control with
         * the same numbers gives is_open 0, begin_time 1 and end_time 5 while type and value stay
         * -1.
         */
        public DataBean(String control, int type, int value, long mapid) {
            this.control = control;
            if (control.equals("set_mode")) {
                this.type = type;
                this.value = value;
                this.mapid = mapid;
            } else {
                this.is_open = type;
                this.begin_time = value;
                this.end_time = mapid;
            }
        }

        public DataBean(String control, int type, int value) {
            this.control = control;
            // The names tested here are all different, so at most one branch runs; an unknown
            // control leaves every field at its default.
            if (control.equals("set_mode")) {
                this.type = type;
                this.value = value;
            }
            // device_ctrl stores the second number in operation rather than value, so value stays
            // -1.
            if (control.equals("device_ctrl")) {
                this.ctrltype = type;
                this.operation = value;
            }
            // set_preference and get_preference fill the same pair, ctrltype and value.
            if (control.equals("set_preference")) {
                this.ctrltype = type;
                this.value = value;
            }
            if (control.equals("get_preference")) {
                this.ctrltype = type;
                this.value = value;
            }
            // Voice settings use their own fields, so type and value stay -1.
            if (control.equals("set_voice")) {
                this.voiceMode = type;
                this.volume = value;
            }
        }

        /**
         * Same field as getControl and setControl, under a second name.
         */
        public String getController() {
            return control;
        }

        public void setController(String control) {
            this.control = control;
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public int getVoiceMode() {
            return voiceMode;
        }

        public void setVoiceMode(int voiceMode) {
            this.voiceMode = voiceMode;
        }

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public int getIsSave() {
            return isSave;
        }

        public void setIsSave(int isSave) {
            this.isSave = isSave;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }
}
