/*
 * Holds the signed-in account and the currently selected device as public static fields that the
 * whole process reads and writes directly, with no synchronisation. initDeviceData fills the
 * device fields from one DeviceInfo, initDeviceInfo clears only those device fields, and init also
 * resets the account fields (uid, token, sessionId, names, method_device_ctrl).
 */
package com.quadanex.cleanrobot.cache;

import android.util.Log;

import com.quadanex.cleanrobot.model.bean.device.DeviceCurrentStatus;
import com.quadanex.cleanrobot.model.bean.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class AppCache {

    public static int devId;//当前管理的设备的ID
    public static int uid = -1;//用户唯一Id
    public static String token = "";
    public static String sessionId = "";
    public static String alia = "";
    public static String devSN = "";
    public static int method_device_ctrl = 0;
    public static String userName;//账号
    public static String nikeName;//昵称
    public static DeviceInfo deviceInfo;
    /**
     * Starts as an empty list, but init and initDeviceInfo set it to null, so readers must handle
     * both.
     */
    public static List<DeviceInfo> deviceInfoLists = new ArrayList<>();
    public static DeviceCurrentStatus deviceCurrentStatus;

    public static void initDeviceData(DeviceInfo d, List<DeviceInfo> deviceInfoLists) {
        devId = d.getRobotId();
        Log.d("AppCache.devId read  ", devId +"---"+d.getRobotId());
        // uid is overwritten here with the device's user id.
        uid = d.getUserId();
        alia = d.getNickname();
        devSN = d.getSn();
        deviceInfo = d;
        // Keeps the caller's list reference, so later changes to that list show through here.
        AppCache.deviceInfoLists = deviceInfoLists;
    }

    public static void initDeviceInfo() {
        devId = 0;
        alia = "";
        devSN = "";
        deviceInfo = null;
        deviceInfoLists = null;
        deviceCurrentStatus = null;
    }

    /**
     * Writes battery into the nested status data of info and returns quietly if info, its status
     * or its data is null; no static field is assigned, so deviceInfo sees the change only when
     * info is that same object.
     */
    public static void setDeviceTempInfo(DeviceInfo info, int battery) {
        if (info != null) {
            DeviceInfo.StatsInfo statusInfo = info.getStatusInfo();
            if (statusInfo != null) {
                DeviceInfo.StatsInfo.MData mData = statusInfo.getData();
                if (mData != null) {
                    mData.setBattary(battery);
                }
            }
        }
    }

    public static void setDeviceCurrentStatus(DeviceCurrentStatus status) {
        deviceCurrentStatus = status;
    }

    public static void init() {
        devId = 0;
        uid = -1;
        token = "";
        sessionId = "";
        alia = "";
        devSN = "";
        method_device_ctrl = 0;
        userName = "";
        nikeName = "";
        deviceInfo = null;
        deviceInfoLists = null;
        deviceCurrentStatus = null;
    }

    public static void initDevice() {

    }
}
