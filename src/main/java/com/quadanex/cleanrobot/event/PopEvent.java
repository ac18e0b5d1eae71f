/*
 * Describes a fragment pop-up request by type code, with a map id and map type that stay zero
 * unless set.
 */
package com.quadanex.cleanrobot.event;

/**
 * desc: fragment弹窗事件
 */
public class PopEvent {
    public static final int POP = 101;

    public int type;
    public long mapID;
    public int mapType;

    public PopEvent(int typePop) {
        this.type = typePop;
    }

    public void setMapID(long mapID) {
        this.mapID = mapID;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }
}
