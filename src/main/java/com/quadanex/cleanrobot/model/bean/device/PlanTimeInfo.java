/*
 * Holds one scheduled cleaning plan: enable and repeat flags, order, weekday and day time, map and
 * plan ids, clean settings and an optional list of rooms. Instances compare by day_time through
 * compareTo, so Collections.sort on a list of plans orders them by ascending day time. Both the
 * class and its RoomInfo entries implement Serializable.
 */
package com.quadanex.cleanrobot.model.bean.device;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Raw Comparable, so compareTo receives Object and does its own type check.
 */
public class PlanTimeInfo implements Comparable, Serializable {
    private int enable;
    private int repeat;
    private int orderid;
    private int weekday;
    /**
     * Sort key for compareTo. getDayTime and getDay_time both read it, and setDayTime and
     * setDay_time both write it.
     */
    private int day_time;
    private int mapid;
    private int planid;
    private int cleanmode;
    private int mode;
    private int pref;
    private int water;
    private int windpower;
    private int waterlevel;
    private int twiceclean;
    /**
     * Null until setRoominfo is called; in that state toString prints roominfo=null.
     */
    private ArrayList<RoomInfo> roominfo;

    /**
     * Every int field starts at 0 and roominfo starts at null.
     */
    public PlanTimeInfo() {

    }

    @Override
    public String toString() {
        return "PlanTimeInfo{" +
                "enable=" + enable +
                ", repeat=" + repeat +
                ", orderid=" + orderid +
                ", weekday=" + weekday +
                ", day_time=" + day_time +
                ", mapid=" + mapid +
                ", planid=" + planid +
                ", cleanmode=" + cleanmode +
                ", windpower=" + windpower +
                ", waterlevel=" + waterlevel +
                ", twiceclean=" + twiceclean +
                ", roominfo=" + roominfo +
                '}';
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

    /**
     * Uses the same orderid field as getOrderid and setOrderid further down, so either pair may be
     * used.
     */
    public int getOrderId() {
        return orderid;
    }

    public void setOrderId(int orderId) {
        this.orderid = orderId;
    }

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public int getDayTime() {
        return day_time;
    }

    public void setDayTime(int dayTime) {
        this.day_time = dayTime;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getWater() {
        return water;
    }

    public void setWater(int water) {
        this.water = water;
    }

    public int getPref() {
        return pref;
    }

    public void setPref(int pref) {
        this.pref = pref;
    }

    public int getOrderid() {
        return orderid;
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

    /**
     * Returns the stored list itself, so callers that modify it change this plan.
     */
    public ArrayList<RoomInfo> getRoominfo() {
        return roominfo;
    }

    public void setRoominfo(ArrayList<RoomInfo> roominfo) {
        this.roominfo = roominfo;
    }

    /**
     * A non-static inner class: creating one needs an enclosing PlanTimeInfo, as in plan.new
     * RoomInfo(id, name). Java serialization of a RoomInfo also writes that enclosing plan.
     */
    public class RoomInfo implements Serializable {
        private int room_id;
        private String room_name;

        public RoomInfo(int room_id, String room_name) {
            this.room_id = room_id;
            this.room_name = room_name;
        }

        public int getRoom_id() {
            return room_id;
        }

        public void setRoom_id(int room_id) {
            this.room_id = room_id;
        }

        public String getRoom_name() {
            return room_name;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        @Override
        public String toString() {
            // Prints as {room_id=3, room_name='Kitchen'}, which is how each entry appears inside
            // the plan's roominfo list.
            return "{" +
                    "room_id=" + room_id +
                    ", room_name='" + room_name + '\'' +
                    '}';
        }
    }

    /**
     * Compares by day_time only. A plan at 480 against one at 600 gives -1, 600 against 480 gives
     * 1, and equal times give 0 even when weekday or plan id differ.
     */
    @Override
    public int compareTo(Object o) {
        PlanTimeInfo mPlanTimeInfo = null;
        if (o instanceof PlanTimeInfo) {
            mPlanTimeInfo = (PlanTimeInfo) o;
        }
        // Stays 0 when o is null or not a PlanTimeInfo, so such objects count as equal to this
        // plan rather than causing an exception.
        int other = 0;
        if (mPlanTimeInfo != null) {
            if (day_time > mPlanTimeInfo.day_time) {
                other = 1;
            } else if (day_time == mPlanTimeInfo.day_time) {
                other = 0;
            } else if (day_time < mPlanTimeInfo.day_time) {
                other = -1;
            }
        }
        return other;
    }
}
