package com.quadanex.cleanrobot.model.bean.device;

import java.util.List;

/**
 * Reply frame of the bound-device list: result holds one entry per robot.
 */
public class DeviceInfoList {
    /**
     * Filled by Gson; null, not empty, when the reply has no result.
     */
    private List<DeviceInfo> result;

    public DeviceInfoList() {
    }

    public List<DeviceInfo> getResult() {
        return result;
    }
}
