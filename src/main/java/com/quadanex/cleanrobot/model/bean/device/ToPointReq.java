/*
 * Builds a navigation request: a client type preset to "ROBOT", an optional list of target ids and
 * a NavigationData payload. The payload carries a control string, a map id, an int control value
 * and a float x, y point. toString renders it as JSON through Gson, using field names as keys.
 */
package com.quadanex.cleanrobot.model.bean.device;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class ToPointReq {
    private String clientType = "ROBOT";
    private List<Integer> targets;
    private NavigationData data;

    /**
     * Only data is set here. targets stays null and is left out of toString until setTargets is
     * called.
     */
    public ToPointReq(NavigationData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public NavigationData getData() {
        return data;
    }

    public void setData(NavigationData data) {
        this.data = data;
    }

    /**
     * Static nested, so new ToPointReq.NavigationData(...) needs no outer instance.
     */
    public static class NavigationData implements Serializable {
        private String control;
        private int mapid;
        private int ctrl_value;
        private float point_x;
        private float point_y;

        /**
         * Arguments map in order to control, mapid, ctrl_value, point_x and point_y. For example,
         * mapid 2 with point 1.5f, 3.0f appears in toString as "mapid":2, "point_x":1.5,
         * "point_y":3.0.
         */
        public NavigationData(String control, int mapid, int ctrl_value, float point_x, float point_y) {
            this.control = control;
            this.mapid = mapid;
            this.ctrl_value = ctrl_value;
            this.point_x = point_x;
            this.point_y = point_y;
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public int getMapid() {
            return mapid;
        }

        public void setMapid(int mapid) {
            this.mapid = mapid;
        }

        public int getCtrl_value() {
            return ctrl_value;
        }

        public void setCtrl_value(int ctrl_value) {
            this.ctrl_value = ctrl_value;
        }

        public float getPoint_x() {
            return point_x;
        }

        public void setPoint_x(float point_x) {
            this.point_x = point_x;
        }

        public float getPoint_y() {
            return point_y;
        }

        public void setPoint_y(float point_y) {
            this.point_y = point_y;
        }
    }
}
