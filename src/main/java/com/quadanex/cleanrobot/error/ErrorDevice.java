/*
 * Integer constants for device faults and statuses, with no logic. ErrorUtil turns them into
 * display strings. There are fault-type categories (0 to 3 and 9), negative STATUS_ values, and
 * positive fault codes: 100, a 5xx block, a 20xx block and a 21xx block. FAULT_TYPE_ERROR,
 * STATUS_NONE and FAULT_NONE all equal 0.
 */
package com.quadanex.cleanrobot.error;

public class ErrorDevice {

    /**
     * 错误提示类型
     */
    public static final int FAULT_TYPE_ERROR = 0;//错误
    /**
     * The categories run 0 to 3 and then jump to 9. None of the ErrorUtil methods read them.
     */
    public static final int FAULT_TYPE_EXCEPTION = 1;//异常
    public static final int FAULT_TYPE_WARNING = 2;//警告
    public static final int FAULT_TYPE_STATUS = 3;//状态
    public static final int FAULT_TYPE_EXTRA = 9;//补充说明

    /**
     * 状态
     */
    public static final int STATUS_NONE = 0;
    /**
     * Negative so that these statuses cannot collide with the positive fault codes when both share
     * one int. -4 is unused. ErrorUtil maps STATUS_IS_ON_LINE (-5) to the home_status_offline
     * string.
     */
    public static final int STATUS_CONNECTING = -1;
    public static final int STATUS_AREA_EDIT_TIP = -2;
    public static final int STATUS_WALL_EDIT_TIP = -3;
    public static final int STATUS_IS_ON_LINE = -5;//在线

    /**
     * 无地图清扫编码
     */
    public static final int FAULT_NONE = 0;// 本身具备0， 0表示没有任何异常或状态
    /**
     * 100 is the only fault code below the 5xx block, and no ErrorUtil method maps it.
     */
    public static final int FAULT_HWDRIVER = 100;// 驱动故障
    public static final int FAULT_LIDAR_TIME_OUT = 500;// 雷达故障
    public static final int FAULT_WHEEL_UP = 501;// 轮子悬空
    public static final int FAULT_LOW_START_BATTERY = 502; // 电池余量过低,不能开始打扫
    public static final int FAULT_DUSTBOX_NOT_EXIST = 503;//尘盒不存在
    public static final int FAULT_GEOMAGETISM_STRUCT = 504; // 地磁异常
    public static final int FAULT_START_DOCK_FAILED = 505; // 充电座起步异常
    public static final int FAULT_FOLLOWE_IR_EXCEPTION = 506; // 中间红外异常
    public static final int FAULT_RELOCALIZATION_FAILED = 507; // 重定位失败
    public static final int FAULT_SLOPE_START_FAILED = 508; // 爬坡起步失败
    public static final int FAULT_CLIFF_IR_STRUCT = 509;//悬崖红外异常
    public static final int FAULT_BUMPER_STRUCT = 510; // 缓冲
    public static final int FAULT_GO_DOCK_FAILED = 511;//回充失败
    public static final int FAULT_PUT_MACHINE_DOCK = 512; // 机器盘出问题
    public static final int FAULT_NAVIGATION_FAILED = 513;//导航失败
    public static final int FAULT_ESCAPE_FAILED = 514;// 脱困失败
    public static final int FAULT_DOCK_CLIP_EXCEPTION = 515; // 充电座夹取异常
    public static final int FAULT_BATTERY_TEMPATURE = 516; // 温度异常
    public static final int FAULT_SYSTEM_UPGRADE = 517; // 系统升级
    public static final int FAULT_WAIT_CHARGE_FINISH = 518;//等待充电结束
    public static final int FAULT_ROLL_BRUSH_STALL = 519; // 滚刷堵转
    public static final int FAULT_SIDE_BRUSH_STALL = 520; // 边刷堵转
    public static final int FAULT_WATER_BOX_NOT_EXIST = 521; // 水箱异常
    public static final int FAULT_MOPPING_NOT_EXIST = 522; // 拖布不存在
    public static final int FAULT_HANDPPEN_DUST_BOX_FULL = 523; // 手持尘盒满
    /**
     * 527 is declared between 523 and 524, out of numeric order.
     */
    public static final int FAULT_FAULT_DUST_BOX_FULL = 527; // 尘盒满
    public static final int FAULT_POWER_SWITCH_NOT_OPEN = 524; // 电源开关未打开(灌注水箱)
    public static final int FAULT_WATER_TRUNK_EMPTY = 525; // 水箱缺水
    public static final int FAULT_DISHCLOTH_DIRTY = 526; // 抹布脏不允许继续使用
    /**
     * The 21xx codes are declared out of order: 2106 sits between 2101 and 2102, and 2108 to 2110
     * come after the 20xx block.
     */
    public static final int FAULT_BROKEN_GO_HOME = 2100; // 续扫情况下回充
    public static final int FAULT_BROKEN_CHARING = 2101; // 续扫情况下充电中
    public static final int FAULT_BROKEN_CHARGING_WAIT = 2106; //"断点续扫等待返回充电"和"中断清扫等待返回充电"同状态都为2106
    public static final int FAULT_ROBOT_GLOBAL_GO_HOME = 2102; // "全局点触发回充"
    public static final int FAULT_ROBOT_CHAGING = 2103; // 全局充电
    public static final int FAULT_ROBOT_USER_GO_HOME = 2104; // "用户触发回充"
    public static final int FAULT_ROBOT_CHARGE_FINISH = 2105; // 充电完成
    public static final int FAULT_GLOBAL_APPOINT_CLEAN = 2107; // 全局点清扫状态
    /**
     * 2000 is a third dust-box code besides 523 and 527. getShowWarningTip gives it the same
     * string as 523.
     */
    public static final int FAULT_DUSBOX_FULL = 2000;  // 尘盒满
    public static final int FAULT_BRUSH_LEFT_BLOCK = 2001;  // 左边刷卡到东西
    public static final int FAULT_BRUSH_RIGHT_BLOCK = 2002;  // 右边刷卡到东西
    /**
     * ErrorUtil maps 2003 in both getShowExceptionTip and getShowWarningTip, with the same string
     * in each.
     */
    public static final int FAULT_NO_POWER_PLAN_DIS = 2003;  // 规划路径失败,续航不足
    public static final int FAULT_ROBOT_RELOCALITION_ING = 2108; // 机器重定位中
    public static final int FAULT_ROBOT_REPEAT_CLEAN_ING = 2109; // 重复打扫中
    public static final int FAULT_ROBOT_SELF_CHECK_ING = 2110; // 机器自检中

}
