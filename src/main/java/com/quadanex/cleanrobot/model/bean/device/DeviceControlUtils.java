/*
 * Control names placed in a request's control field; DeviceCtrl.DataBean compares set_mode and
 * device_ctrl by these exact strings to choose which fields to fill.
 */
package com.quadanex.cleanrobot.model.bean.device;

public class DeviceControlUtils {

    public static final String METHOD_CONTROL_DEVICE = "device_ctrl";

    //设置清扫模式
    public final static String METHOD_CONTROL_CLEAN = "set_mode";

    //设置指定区域清扫
    public final static String METHOD_CONTROL_AREA_CLEAN = "set_area";

    //设置遥控行走
    public final static String METHOD_CONTROL_DIRECTION = "set_direct";

    public final static String METHOD_CONTROL_NAVIGATION_CLEAN = "set_navigation";

}
