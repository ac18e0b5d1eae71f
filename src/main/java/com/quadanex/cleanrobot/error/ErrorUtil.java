/*
 * Turns a device fault or status code into a localized message through Android string resources.
 * There is one method per category (status, exception, warning and extra), and each is a switch
 * that returns an empty string for any code it does not list. The caller must therefore pick the
 * method that matches the code's category. The context is touched only when a case matches.
 */
package com.quadanex.cleanrobot.error;

import android.content.Context;

import com.quadanex.cleanrobot.R;

public class ErrorUtil {

    /**
     * Covers the 21xx codes 2100 to 2110 except 2103. For example, 2105 gives
     * home_status_charge_finish, while 2103 or any 5xx code gives "".
     */
    public static String getShowStatusTip(Context context, int faultCode) {
        // This empty string is the result for every unlisted code, so callers can test isEmpty()
        // to learn that the code is not a status.
        String result = "";
        switch (faultCode) {
            case ErrorDevice.FAULT_ROBOT_CHARGE_FINISH:
                result = context.getString(R.string.home_status_charge_finish);
                break;
            case ErrorDevice.FAULT_ROBOT_USER_GO_HOME:
                result = context.getString(R.string.home_status_recharge);
                break;
            case ErrorDevice.FAULT_BROKEN_GO_HOME:
                result = context.getString(R.string.fault_broken_go_home);
                break;
            case ErrorDevice.FAULT_ROBOT_GLOBAL_GO_HOME:
                result = context.getString(R.string.home_clean_ok_go_home);
                break;
            case ErrorDevice.FAULT_BROKEN_CHARING:
                result = context.getString(R.string.fault_broken_charging);
                break;
            case ErrorDevice.FAULT_BROKEN_CHARGING_WAIT:
                result = context.getString(R.string.fault_broken_charging_wait);
                break;
            case ErrorDevice.FAULT_GLOBAL_APPOINT_CLEAN:
                result = context.getString(R.string.fault_global_appoint_clean);
                break;
            case ErrorDevice.FAULT_ROBOT_RELOCALITION_ING:
                result = context.getString(R.string.fault_robot_relocalition_ing);
                break;
            case ErrorDevice.FAULT_ROBOT_REPEAT_CLEAN_ING:
                result = context.getString(R.string.fault_robot_repeat_cleaning);
                break;
            case ErrorDevice.FAULT_ROBOT_SELF_CHECK_ING:
                result = context.getString(R.string.fault_robot_self_checking);
                break;
        }
        return result;
    }

    /**
     * Covers the 5xx codes and 2003, but 524 and 100 are not listed. For example, 502 gives
     * fault_low_start_battery and 524 gives "".
     */
    public static String getShowExceptionTip(Context context, int faultCode) {
        String result = "";
        switch (faultCode) {

            case ErrorDevice.FAULT_LIDAR_TIME_OUT:
                result = context.getString(R.string.fault_lidar_time_out);
                break;

            case ErrorDevice.FAULT_RELOCALIZATION_FAILED:
                result = context.getString(R.string.fault_relocalization_failed);
                break;
            case ErrorDevice.FAULT_BUMPER_STRUCT:
                result = context.getString(R.string.fault_bumper_struct);
                break;
            case ErrorDevice.FAULT_PUT_MACHINE_DOCK:
                result = context.getString(R.string.fault_put_machine_dock);
                break;
            case ErrorDevice.FAULT_FOLLOWE_IR_EXCEPTION:
                result = context.getString(R.string.fault_followe_ir_exception);
                break;
            case ErrorDevice.FAULT_ESCAPE_FAILED:
                result = context.getString(R.string.fault_escape_failed);
                break;
            case ErrorDevice.FAULT_BATTERY_TEMPATURE:
                result = context.getString(R.string.fault_battery_tempature);
                break;
            case ErrorDevice.FAULT_NAVIGATION_FAILED:
                result = context.getString(R.string.fault_escape_failed);
                break;
            case ErrorDevice.FAULT_WHEEL_UP:
                result = context.getString(R.string.fault_wheel_up);
                break;
            case ErrorDevice.FAULT_DOCK_CLIP_EXCEPTION:
                result = context.getString(R.string.fault_dock_clip_exception);
                break;
            case ErrorDevice.FAULT_GO_DOCK_FAILED:
                result = context.getString(R.string.fault_go_dock_failed);
                break;
            case ErrorDevice.FAULT_GEOMAGETISM_STRUCT:
                result = context.getString(R.string.fault_geomagetism_struct);
                break;
            case ErrorDevice.FAULT_SLOPE_START_FAILED:
                result = context.getString(R.string.fault_slope_start_failed);
                break;
            case ErrorDevice.FAULT_START_DOCK_FAILED:
                result = context.getString(R.string.fault_start_dock_failed);
                break;
            case ErrorDevice.FAULT_SYSTEM_UPGRADE:
                result = context.getString(R.string.fault_system_upgrade);
                break;
            case ErrorDevice.FAULT_WATER_BOX_NOT_EXIST:
                result = context.getString(R.string.fault_water_box_not_exist);
                break;
            case ErrorDevice.FAULT_MOPPING_NOT_EXIST:
                result = context.getString(R.string.fault_mopping_not_exist);
                break;
            case ErrorDevice.FAULT_LOW_START_BATTERY:
                result = context.getString(R.string.fault_low_start_battery);
                break;
            case ErrorDevice.FAULT_CLIFF_IR_STRUCT:
                result = context.getString(R.string.fault_cliff_ir_struct);
                break;
            case ErrorDevice.FAULT_DUSTBOX_NOT_EXIST:
                result = context.getString(R.string.fault_dustbox_not_exist);
                break;
            // This string is also returned for FAULT_DUSBOX_FULL (2000) in getShowWarningTip.
            case ErrorDevice.FAULT_HANDPPEN_DUST_BOX_FULL:
                result = context.getString(R.string.fault_handppen_dust_box_full);
                break;
            case ErrorDevice.FAULT_DISHCLOTH_DIRTY:
                result = context.getString(R.string.fault_dishcloth_dirty);
                break;
            case ErrorDevice.FAULT_WATER_TRUNK_EMPTY:
                result = context.getString(R.string.fault_water_trunk_empty);
                break;
            case ErrorDevice.FAULT_FAULT_DUST_BOX_FULL:
                result = context.getString(R.string.fault_dust_box_full);
                break;
            // 2003 is a 20xx code, yet it is listed here as well as in getShowWarningTip.
            case ErrorDevice.FAULT_NO_POWER_PLAN_DIS:
                result = context.getString(R.string.fault_low_power_plan_dis);
                break;
            case ErrorDevice.FAULT_WAIT_CHARGE_FINISH:
                result = context.getString(R.string.fault_wait_charge_finish);
                break;
            case ErrorDevice.FAULT_ROLL_BRUSH_STALL:
                result = context.getString(R.string.fault_roll_brush_stall);
                break;
            case ErrorDevice.FAULT_SIDE_BRUSH_STALL:
                result = context.getString(R.string.fault_side_brush_stall);
                break;

        }
        return result;
    }


    /**
     * Only -5, 2000 and 2003 are mapped. For example, STATUS_IS_ON_LINE (-5) gives
     * home_status_offline, and every 5xx code gives "".
     */
    public static String getShowWarningTip(Context context, int faultCode) {
        String result = "";
        switch (faultCode) {
            case ErrorDevice.STATUS_IS_ON_LINE:
                result = context.getString(R.string.home_status_offline);
                break;
            case ErrorDevice.FAULT_DUSBOX_FULL:
                result = context.getString(R.string.fault_handppen_dust_box_full);
                break;
            case ErrorDevice.FAULT_NO_POWER_PLAN_DIS:
                result = context.getString(R.string.fault_low_power_plan_dis);
                break;
        }
        return result;
    }

    /**
     * Only -1, -2 and -3 are mapped. STATUS_NONE (0) and -5 fall through to "".
     */
    public static String getShowExtraTip(Context context, int faultCode) {
        String result = "";
        switch (faultCode) {
            case ErrorDevice.STATUS_WALL_EDIT_TIP:
                result = context.getString(R.string.home_wall_edit_tip);
                break;
            case ErrorDevice.STATUS_AREA_EDIT_TIP:
                result = context.getString(R.string.home_area_edit_tip);
                break;
            case ErrorDevice.STATUS_CONNECTING:
                result = context.getString(R.string.home_status_connecting);
                break;
        }
        return result;
    }

}
