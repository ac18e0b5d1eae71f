/*
 * Adds an int mapType, which is 0 until set, to the did inherited from BaseRsp.
 */
package com.quadanex.cleanrobot.model.bean.device.rsp;

public class NoteSaveMapRsp extends BaseRsp {
    private int mapType;

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }
}
