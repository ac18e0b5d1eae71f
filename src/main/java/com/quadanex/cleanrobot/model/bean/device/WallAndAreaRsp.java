/*
 * Builds a nested virtual-wall payload. The outer object carries a targets list, a clientType
 * preset to "ROBOT" and a DataBean. DataBean has control preset to "set_virwall", map and plan
 * ids, a wall count and a list of wall entries. Each wall entry holds an ID, a Type, a Count and a
 * list of points with String coordinates. Every nested type implements Serializable, which Java
 * serialization needs for each object reachable from the outer one.
 */
package com.quadanex.cleanrobot.model.bean.device;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class WallAndAreaRsp implements Serializable {
    @Override
    public String toString() {
        // Gson writes the whole tree with the exact field names, capitals included (VirwallCount,
        // PointList). A null list such as unset targets is left out.
        return new Gson().toJson(this);
    }

    private DataBean data;
    private List<Integer> targets;
    /**
     * Preset when the object is built; setClientType can replace it before sending.
     */
    private String clientType = "ROBOT";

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

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public static class DataBean implements Serializable {
        /**
         * Preset so that a new DataBean already carries this command string; the Controller-named
         * accessors change it, and its JSON key stays control.
         */
        private String control = "set_virwall";
        private int map_head_id;
        private int clean_plan_id;
        /**
         * Set on its own and never synced with virwallList. For example, a list of 3 walls with
         * the count left unset serializes with VirwallCount 0.
         */
        private int VirwallCount;
        private List<WallAndAreaListBean> virwallList;

        public String getController() {
            return control;
        }

        public void setController(String control) {
            this.control = control;
        }

        public int getMap_head_id() {
            return map_head_id;
        }

        public void setMap_head_id(int map_head_id) {
            this.map_head_id = map_head_id;
        }

        public int getClean_plan_id() {
            return clean_plan_id;
        }

        public void setClean_plan_id(int clean_plan_id) {
            this.clean_plan_id = clean_plan_id;
        }

        public int getVirwallCount() {
            return VirwallCount;
        }

        public void setVirwallCount(int virwallCount) {
            // The field name starts with a capital, so it differs from the parameter and needs no
            // this.
            VirwallCount = virwallCount;
        }

        public List<WallAndAreaListBean> getVirwallList() {
            return virwallList;
        }

        public void setVirwallList(List<WallAndAreaListBean> virwallList) {
            this.virwallList = virwallList;
        }

        public static class WallAndAreaListBean implements Serializable {
            private int ID;
            private int Type;
            /**
             * Like VirwallCount, this count is independent of PointList.size() and must be kept in
             * step by the caller.
             */
            private int Count;
            private List<PointListBean> PointList;

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public int getType() {
                return Type;
            }

            public void setType(int Type) {
                this.Type = Type;
            }

            public int getCount() {
                return Count;
            }

            public void setCount(int Count) {
                this.Count = Count;
            }

            public List<PointListBean> getPointList() {
                return PointList;
            }

            public void setPointList(List<PointListBean> PointList) {
                this.PointList = PointList;
            }

            public static class PointListBean implements Serializable {
                /**
                 * The coordinates are Strings, so Gson writes them quoted, e.g. "PointX":"12"
                 * rather than a number.
                 */
                private String PointX;
                private String PointY;

                public String getPointX() {
                    return PointX;
                }

                public void setPointX(String PointX) {
                    this.PointX = PointX;
                }

                public String getPointY() {
                    return PointY;
                }

                public void setPointY(String PointY) {
                    this.PointY = PointY;
                }
            }
        }

    }
}
