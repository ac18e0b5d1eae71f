package com.quadanex.cleanrobot.model.bean.device;

/**
 * 设备返回参数和按键重合的结果KEY
 */
public enum DeviceStatus {
	/**
	 * 正常
	 */
	NORMAL,
	/**
	 * 清扫状态
	 */
	PLAY_STATUS_START,
	/**
	 * 暂停状态
	 */
	PLAY_STATUS_PAUSE,
	/**
	 * 停止状态
	 */
	PLAY_STATUS_STOP,
	/**
	 * 不启用PLAY
	 */
	PLAY_STATUS_NOT,
	/**
	 * 不可更改的
	 */
	PLAY_STATUS_DIS_ENABLE,

	/**
	 * 充电中
	 */
	CHARGE_STATUS_GOING,
	/**
	 * 充电完成
	 */
	CHARGE_STATUS_GONE,
	/**
	 * 充电停止
	 */
	CHARGE_STATUS_NOT,
	/**
	 * 充电暂停
	 */
	CHARGE_STATUS_PAUSE,
	/**
	 * 充电不可更改
	 */
	CHARGE_STATUS_DIS_ENABLE,

	/**
	 * 打开地图
	 */
	MAP_STATUS_ENABLE,
	/**
	 * 不可更改的
	 */
	MAP_STATUS_DIS_ENABLE,
	/**
	 * 不可打开地图
	 */
	MAP_STATUS_NOT,

	/**
	 * 吸力偏好
	 */
	PREFERENCE_STATUS_ENABLE,
	/**
	 * 不可更改的
	 */
	PREFERENCE_STATUS_DIS_ENABLE,
	/**
	 * 不可打开吸力偏好
	 */
	PREFERENCE_STATUS_NOT,


	/**
	 * This constant has no Javadoc. Its two neighbours below cover the charge-complete and
	 * not-at-station cases.
	 */
	PREFERENCE_STATUS_NOT_CHARGE_ING,
	/**
	 * 不可打开吸力偏好，充电状态充电完成状态 ，返回基站才可以使用
	 */
	PREFERENCE_STATUS_NOT_CHARGE_ED,
	/**
	 * 不可打开吸力偏好，充电状态充电非到基站 ，返回基站才可以使用
	 */
	PREFERENCE_STATUS_NOT_CHARGE_IDLE,

	/**
	 * 更多功能打开
	 */
	MORE_STATUS_ENABLE,
	/**
	 * 更多功能不可更改的
	 */
	MORE_STATUS_DIS_ENABLE,
	/**
	 * 更多功能不可打开
	 */
	MORE_STATUS_NOT,


	/**
	 * 开启自动清扫
	 */
	AUTO,
	/**
	 * 开启MOPPING
	 */
	MOPPING,
	/**
	 * 开启EDGE
	 */
	EDGE,
	/**
	 * 开启定点清扫
	 */
	TO_POINT_TO_CLEAN,
	/**
	 * 开启螺旋
	 */
	SPIRAL,
	/**
	 * 开启区域清扫
	 */
	AREA,
	/**
	 * 开启随机清扫
	 */
	RANDOM,
	/**
	 * 开启两次清扫
	 */
	DEEP_CLEAN,
	/**
	 * 进入地图管理
	 */
	INTO_MAP_MANEGE,

	/**
	 * The only mode-command constant without Javadoc. Callers should not rely on ordinal() values,
	 * since inserting a constant shifts every one after it.
	 */
	STOP_CURRENT_MODE,

	/**
	 * 沿边的状态
	 */
	WALL_MODE,
	/**
	 * 区域清扫的状态
	 */
	AREA_MODE,
	/**
	 * 设备回充 到 拖地
	 */
	ROBOT_CLEAN_MODE_SCRUBBING_ROOM,
	/**
	 * 设备回充 到 边刷
	 */
	ROBOT_CLEAN_MODE_EDGE_ROOM,
	/**
	 * 设备回充 到 Auto
	 */
	ROBOT_CLEAN_MODE_ROOM,

	/**
	 * 全局续扫
	 */
	ROBOT_WORK_MODE_GLOBAL_BROKEN,

	/**
	 * 回充基站
	 */
	ROBOT_WORK_MODE_DEVICE_BACK_CHARGE;
}
