/*
 * Serializable holder for raw map bytes; the getter returns the same array the constructor
 * received, not a copy.
 */
package com.quadanex.cleanrobot.model.bean.device;

import java.io.Serializable;

public class GlobalMapData implements Serializable {
    private byte[] globalMapData;

    public GlobalMapData(byte[] globalMapData){
        this.globalMapData = globalMapData;
    }

    public byte[] getGlobalMapData(){
        return globalMapData;
    }
}
