/*
 * Read-only holder of a schedule reply: a control name and the schedules, each with its rooms. The
 * schedule list and every room list are created empty when the object is built. Only enable has a
 * setter, so a schedule can be switched on or off on the object while every other field keeps the
 * value received.
 */
package com.quadanex.cleanrobot.model.bean.device.rsp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The robot's schedule list, pushed as the answer to get_order. The entries use the field names of
 * the set_order request.
 */
public class SubscribeTaskRsp {
    private String control;
    private List<TaskListBean> taskList = new ArrayList<>();

    public SubscribeTaskRsp() {
    }

    /**
     * Returns the control field, despite the getter's name.
     */
    public String getController() {
        return control;
    }

    public List<TaskListBean> getTaskList() {
        return taskList;
    }

    /**
     * One schedule. day_time is minutes after midnight, weekday a bit mask with bit 0 for Sunday.
     */
    public static class TaskListBean implements Serializable {
        /**
         * Schedules and rooms both implement Serializable; a schedule only serializes if every
         * RoomInfo in its list does too.
         */
        private int enable;
        private int repeat;
        private int orderid;
        /**
         * Example: 34 is binary 0100010, with bits 1 and 5 set, which is Monday and Friday when
         * bit 0 is Sunday.
         */
        private int weekday;
        /**
         * Example: 510 minutes after midnight is 8 hours 30 minutes, so the schedule runs at
         * 08:30.
         */
        private int day_time;
        private int mapid;
        private int planid;
        private int cleanmode;
        private int windpower;
        private int waterlevel;
        private int twiceclean;
        /**
         * Starts empty, so a schedule with no rooms returns an empty list rather than null.
         */
        private List<RoomInfo> roomInfo = new ArrayList<>();

        public TaskListBean() {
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

        public int getOrderid() {
            return orderid;
        }

        public int getWeekday() {
            return weekday;
        }

        public int getDay_time() {
            return day_time;
        }

        public int getMapid() {
            return mapid;
        }

        public int getPlanid() {
            return planid;
        }

        public int getCleanmode() {
            return cleanmode;
        }

        public int getWindpower() {
            return windpower;
        }

        public int getWaterlevel() {
            return waterlevel;
        }

        public int getTwiceclean() {
            return twiceclean;
        }

        public List<RoomInfo> getRoomInfo() {
            return roomInfo;
        }

        /**
         * A room the schedule cleans.
         */
        public static class RoomInfo implements Serializable {
            private int roomid;
            private String roomname;

            public RoomInfo() {
            }

            public int getRoomid() {
                return roomid;
            }

            public String getRoomname() {
                return roomname;
            }
        }
    }
}
