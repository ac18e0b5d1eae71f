/*
 * Serializable bean for one schedule selection: an int week, a list of SelectInfo, a boolean
 * twiceEnable flag and an int selectType, each stored as given with no range or null checks.
 */
package com.quadanex.cleanrobot.ui.home.bean;

import java.io.Serializable;
import java.util.List;

public class ScheduleSelectBean implements Serializable {
    private int week;
    /**
     * Java serialization of this bean also writes this list, so the list and its elements must be
     * serializable for that to succeed; the setter keeps the caller's reference.
     */
    private List<SelectInfo> selectInfos;
    private boolean twiceEnable;
    private int selectType;

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public List<SelectInfo> getSelectInfos() {
        return selectInfos;
    }

    public void setSelectInfos(List<SelectInfo> selectInfos) {
        this.selectInfos = selectInfos;
    }

    public boolean isTwiceEnable() {
        return twiceEnable;
    }

    public void setTwiceEnable(boolean twiceEnable) {
        this.twiceEnable = twiceEnable;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }
}
