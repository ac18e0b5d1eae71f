/*
 * Builds a scheduled-task request made of a client type defaulting to "ROBOT", a list of target
 * ids and a DataBean payload. DataBean holds the plan fields (enable, repeat, order, weekday, day
 * time, map and plan ids, clean settings) and gives rooms as a list of ids and a list of names.
 * toString serializes the whole object to JSON with Gson, so the field names become the JSON keys.
 * DataBean has PlanTimeInfo's fields except mode, pref and water, and uses plain lists rather than
 * RoomInfo objects.
 */
package com.quadanex.cleanrobot.model.bean.device;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class SubscribeTaskQeq implements Serializable {

    /**
     * Preset, so a fresh request already reports ROBOT without a setter call.
     */
    private String clientType = "ROBOT";
    private DataBean data;
    /**
     * Null until setTargets is called. Gson leaves null fields out by default, so toString then
     * has no targets key.
     */
    private List<Integer> targets;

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

    /**
     * Static nested, so it can be created without an outer request, unlike PlanTimeInfo.RoomInfo.
     */
    public static class DataBean implements Serializable {
        private String control;
        private int enable;
        private int repeat;
        private int orderid;
        private int weekday;
        private int day_time;
        private int mapid;
        private int planid;
        private int cleanmode;
        private int windpower;
        private int waterlevel;
        private int twiceclean;
        /**
         * Room ids and names are kept in two separate lists, and nothing here checks that their
         * sizes match.
         */
        private List<Integer> room_id_list;
        private List<String> room_name_list;

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public int getRepeat() {
            return repeat;
        }

        public void setRepeat(int repeat) {
            this.repeat = repeat;
        }

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        public int getWeekday() {
            return weekday;
        }

        public void setWeekday(int weekday) {
            this.weekday = weekday;
        }

        public int getDay_time() {
            return day_time;
        }

        public void setDay_time(int day_time) {
            this.day_time = day_time;
        }

        public int getMapid() {
            return mapid;
        }

        public void setMapid(int mapid) {
            this.mapid = mapid;
        }

        public int getPlanid() {
            return planid;
        }

        public void setPlanid(int planid) {
            this.planid = planid;
        }

        public int getCleanmode() {
            return cleanmode;
        }

        public void setCleanmode(int cleanmode) {
            this.cleanmode = cleanmode;
        }

        public int getWindpower() {
            return windpower;
        }

        public void setWindpower(int windpower) {
            this.windpower = windpower;
        }

        public int getWaterlevel() {
            return waterlevel;
        }

        public void setWaterlevel(int waterlevel) {
            this.waterlevel = waterlevel;
        }

        public int getTwiceclean() {
            return twiceclean;
        }

        public void setTwiceclean(int twiceclean) {
            this.twiceclean = twiceclean;
        }

        public List<Integer> getRoom_id_list() {
            return room_id_list;
        }

        public void setRoom_id_list(List<Integer> room_id_list) {
            this.room_id_list = room_id_list;
        }

        public List<String> getRoom_name_list() {
            return room_name_list;
        }

        public void setRoom_name_list(List<String> room_name_list) {
            this.room_name_list = room_name_list;
        }
    }

    @Override
    public String toString() {
        // Creates a new Gson on each call. A fresh request with no data or targets prints
        // {"clientType":"ROBOT"}. A DataBean with day_time 480 adds "day_time":480 under data,
        // alongside its other int fields at 0.
        return new Gson().toJson(this);
    }
}
