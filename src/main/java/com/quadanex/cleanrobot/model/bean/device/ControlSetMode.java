/*
 * Integer codes used as the type and value numbers of device control requests, grouped by prefix:
 * clean-mode types and their start, stop and pause values, device-control actions, and preference
 * types with open and close values. The same number, such as 0x01, appears in several groups, so
 * the control name sent with it decides which meaning applies.
 */
package com.quadanex.cleanrobot.model.bean.device;

public class ControlSetMode {

    public final static int SET_MODE_CLEAN_CTRL_TYPE_AUTO = 0x00;
    public final static int SET_MODE_CLEAN_CTRL_TYPE_EDGE = 0x01;
    public final static int SET_MODE_CLEAN_CTRL_TYPE_MOPPING = 0x02;
    public final static int SET_MODE_CLEAN_CTRL_TYPE_BACK_CHARGE = 0x03;
    public final static int SET_MODE_CLEAN_CTRL_TYPE_POINT = 0x04;
    public final static int SET_MODE_CLEAN_CTRL_TYPE_SPIRAL = 0x05;
    public final static int SET_MODE_CLEAN_CTRL_TYPE_AREA = 0x06;
    /**
     * The mode codes skip 0x07 and 0x09.
     */
    public final static int SET_MODE_CLEAN_CTRL_TYPE_RANDOM = 0x08;
    public final static int SET_MODE_CLEAN_CTRL_TYPE_TWICE = 0x0A;


    /**
     * Values paired with a clean-mode type to stop, start, pause or idle the clean.
     */
    public final static int SET_MODE_CLEAN_VALUE_STOP = 0x00;
    public final static int SET_MODE_CLEAN_VALUE_START = 0x01;
    public final static int SET_MODE_CLEAN_VALUE_PAUSE = 0x02;
    public final static int SET_MODE_CLEAN_VALUE_FAKE_PAUSE = 0x03;
    public final static int SET_MODE_CLEAN_VALUE_IDLE = 0x04;

    /**
     * Device-control action codes; SET_DEVICE_CONTROL_VALUE_DEFAULT is the one value defined to
     * pair with them.
     */
    public final static int SET_DEVICE_CONTROL_TYPE_CALIBRATION = 0x01;
    public final static int SET_DEVICE_CONTROL_TYPE_RESET_MAP = 0x02;
    public final static int SET_DEVICE_CONTROL_TYPE_LOCATION_ROBOT = 0x03;
    public final static int SET_DEVICE_CONTROL_TYPE_RESTORE_FACTORY_SETTINGSY = 0x04;
    public final static int SET_DEVICE_CONTROL_VALUE_DEFAULT = 0x01;

    /**
     * Preference type codes; the two values below close (0) or open (1) a preference.
     */
    public final static int SET_PREFERENCE_TYPE_POWER = 0x01;
    public final static int SET_PREFERENCE_TYPE_WATER = 0x02;
    public final static int SET_PREFERENCE_TYPE_TWO_CLEAN = 0x03;
    public final static int SET_PREFERENCE_TYPE_BREAKPOINT_CONTINUATION = 0x04;
    public final static int SET_PREFERENCE_TYPE_CARPET_SUPERCHARGING = 0x05;
    public final static int SET_PREFERENCE_TYPE_MEMORY_MAP = 0x06;
    public final static int SET_PREFERENCE_VALUE_CLOSE = 0x00;
    public final static int SET_PREFERENCE_VALUE_OPEN = 0x01;


}
