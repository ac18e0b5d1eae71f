/*
 * Builds a map-and-plan selection message. The outer object carries the SelectMapPlan given to its
 * constructor, a targets list set separately, a clientType preset to "ROBOT", and BaseRsp's did,
 * which starts at -1. SelectMapPlan holds a control string, a long map id, an int plan id and an
 * int type, all set by its one constructor. toString outputs the whole message as JSON with Gson.
 */
package com.quadanex.cleanrobot.model.bean.device.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class SelectMapPlanRsp extends BaseRsp implements Serializable {

    @Override
    public String toString() {
        // Gson also writes fields inherited from the superclass, so the output includes "did":-1
        // unless setDid was called. A null targets list is left out.
        return new Gson().toJson(this);
    }

    private SelectMapPlan data;
    private List<Integer> targets;
    /**
     * Preset when the object is built; unlike in WallAndAreaRsp, there is no setter for it here.
     */
    private String clientType = "ROBOT";

    public SelectMapPlanRsp(SelectMapPlan data) {
        this.data = data;
    }

    /**
     * targets has a setter but no getter in this class.
     */
    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    public SelectMapPlan getData() {
        return data;
    }

    public void setData(SelectMapPlan data) {
        this.data = data;
    }

    public static class SelectMapPlan implements Serializable {
        private String control;
        /**
         * The map id is a long while the plan id is an int, so a map id above 2147483647 still
         * fits.
         */
        private long mapid;
        private int planid;
        private int type;

        public SelectMapPlan(String control, long mapid, int planid, int type) {
            this.control = control;
            this.mapid = mapid;
            this.planid = planid;
            this.type = type;
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public long getMapid() {
            return mapid;
        }

        public void setMapid(long mapid) {
            this.mapid = mapid;
        }

        public int getPlanid() {
            return planid;
        }

        public void setPlanid(int planid) {
            this.planid = planid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
