/*
 * Defines int constants used as message and command codes, plus a few small enumerations, with no
 * methods. Most codes fall into ranges with Begin and End markers: client 1000–1999, user
 * 2000–2999, device 3000–3999 and record 50000–59999. Within a range, each code is its Begin value
 * plus an offset. Other groups reuse small numbers, such as map-data codes, map-screen operations,
 * parameter indices, device models and auth-code types. Because values repeat across these groups,
 * only the group the caller expects tells them apart, and constants from clashing groups cannot
 * appear together as case labels in one switch.
 */
package com.quadanex.cleanrobot.nativecaller;

public class DeviceRsp {
    /**
     * Value 2, the same as TYPE_PATH_MAP, DEVICE_TYPE_200, DEVICE_PARAMS_SET_REPEAT and
     * CODE_TYPE_REGISTER_EMAIL.
     */
    public static final int ClientNetStatus = 2;

    public static final int ClientBegin = 1000;
    /**
     * Example: ClientOnLine = 1000 + 1 = 1001, and ClientNewestVersion = 1003; ClientEnd marks the
     * top of the client range at 1999.
     */
    public static final int ClientOnLine = (ClientBegin + 1);
    public static final int ClientOffline = (ClientBegin + 2);
    public static final int ClientNewestVersion = (ClientBegin + 3);
    public static final int ClientEnd = 1999;

    public static final int UserBegin = 2000;
    /**
     * UserLogin = 2000 + 1 = 2001; the user offsets run up to 38, so UserDownLoadAvatar is 2038.
     */
    public static final int UserLogin = (UserBegin + 1);
    public static final int UserAuthLogin = (UserBegin + 2);
    public static final int UserLoginAuthCode = (UserBegin + 3);
    public static final int UserLogout = (UserBegin + 4);
    public static final int UserChangePwd = (UserBegin + 5);
    public static final int UserResetPwd = (UserBegin + 6);
    public static final int UserResetPwdAuthCode = (UserBegin + 7);
    public static final int UserSyncProperty = (UserBegin + 8);
    public static final int UserModifyProperty = (UserBegin + 9);
    public static final int UserRegisterAuthCode = (UserBegin + 10);
    public static final int UserRegister = (UserBegin + 11);
    public static final int UserSyncDeviceList = (UserBegin + 12);
    public static final int UserAddDevice = (UserBegin + 13);
    public static final int UserDeleteDevice = (UserBegin + 14);
    public static final int UserBindEmail = (UserBegin + 15);
    public static final int UserBindEmailAuthCode = (UserBegin + 16);
    public static final int UserUnbindEmail = (UserBegin + 17);
    public static final int UserKickout = (UserBegin + 18);
    public static final int UserCheckNameExit = (UserBegin + 19);
    public static final int UserCheckOnline = (UserBegin + 20);
    public static final int UserBindPhone = (UserBegin + 21);
    public static final int UserGetDeviceOnlineStatus = (UserBegin + 22);
    public static final int UserModifyDeviceName = (UserBegin + 23);
    public static final int UserSetDefaultOptionDevice = (UserBegin + 24);
    public static final int UserGetLanguage = (UserBegin + 25);
    public static final int UserSetLanguage = (UserBegin + 26);
    /**
     * Offset 27 is skipped, so this is 2028; the unused value 2027 is the one AppNewestVersion
     * holds near the end of the class.
     */
    public static final int UserSharingAsking = (UserBegin + 28);
    public static final int UserSharingAskingConfirm = (UserBegin + 29);
    public static final int UserSharingRemove = (UserBegin + 30);
    public static final int UserSharingRemoveConfirm = (UserBegin + 31);
    public static final int UserSharingAdminTransfer = (UserBegin + 32);
    public static final int UserSharingAdminTransferConfirm = (UserBegin + 33);
    public static final int UserSharingAdminGetUserlist = (UserBegin + 34);
    public static final int UserGetDeviceReadmeInfo = (UserBegin + 35);
    public static final int UserGetAPPReadmeInfo = (UserBegin + 36);
    public static final int UserUpLoadAvatar = (UserBegin + 37);
    public static final int UserDownLoadAvatar = (UserBegin + 38);

    public static final int UserEnd = 2999;

    // Device
    public static final int DeviceBegin = 3000;
    /**
     * DeviceSyncInfo = 3000 + 1 = 3001, and the following codes count up by one from there.
     */
    public static final int DeviceSyncInfo = (DeviceBegin + 1);
    public static final int DeviceSyncStatus = (DeviceBegin + 2);
    public static final int DeviceSyncWlanInfo = (DeviceBegin + 3);
    public static final int DeviceGetFaultInfo = (DeviceBegin + 4);
    public static final int DeviceQueryCleanRecords = (DeviceBegin + 5);
    public static final int DeviceDeleteCleanRecords = (DeviceBegin + 6);
    public static final int DeviceGetIDBySn = (DeviceBegin + 7);
    public static final int DeviceBackCharge = (DeviceBegin + 8);
    public static final int DeviceCleanArea = (DeviceBegin + 9);
    public static final int DeviceCleanAuto = (DeviceBegin + 10);
    public static final int DeviceCleanNavi = (DeviceBegin + 11);
    public static final int DeviceCleanManual = (DeviceBegin + 12);
    public static final int DeviceCleanPoint = (DeviceBegin + 13);
    public static final int DeviceConfReset = (DeviceBegin + 14);
    public static final int DeviceCtrlLock = (DeviceBegin + 15);
    public static final int DeviceCtrlUnlock = (DeviceBegin + 16);
    public static final int DeviceQueryOrderList = (DeviceBegin + 17);
    public static final int DeviceSetOrderList = (DeviceBegin + 18);
    public static final int DeviceModifyOrderList = (DeviceBegin + 19);
    public static final int DeviceDeleteOrder = (DeviceBegin + 20);
    public static final int DeviceUpdateInfo = (DeviceBegin + 21);
    public static final int DeviceGlobalInfo = (DeviceBegin + 22);
    public static final int DeviceUpdate = (DeviceBegin + 23);
    public static final int DeviceGetPreferenceInfo = (DeviceBegin + 24);
    public static final int DeviceModifyPreferenceInfo = (DeviceBegin + 25);
    public static final int DeviceGetCtrlInfo = (DeviceBegin + 26);
    public static final int DeviceModifyCtrlInfo = (DeviceBegin + 27);
    public static final int DeviceSyncTime = (DeviceBegin + 28);
    public static final int DeviceSetTime = (DeviceBegin + 29);
    public static final int DeviceGetTime = (DeviceBegin + 30);
    public static final int DeviceGetAreaInfo = (DeviceBegin + 31);
    public static final int DeviceSetAreaInfo = (DeviceBegin + 32);
    /**
     * Named User but computed from DeviceBegin, so its value is 3033, inside the device range.
     */
    public static final int UserMapCtrl = (DeviceBegin + 33);
    public static final int DeivceZeroCalibration = (DeviceBegin + 34);
    //set/get quiet
    public static final int DeivceSetQuietHours = (DeviceBegin + 35);
    public static final int DeivceGetQuietHours = (DeviceBegin + 36);
    //virtual wall
    public static final int DeivceSetVirwallList = (DeviceBegin + 37);
    public static final int DeivceGetVirwallList = (DeviceBegin + 38);
    public static final int DeivceSetVirwallListExt = (DeviceBegin + 39);
    public static final int DeivceSeekLocaltion = (DeviceBegin + 40);

    public static final int DeviceBorderClean = (DeviceBegin + 41);
    public static final int DeviceMopfloorClean = (DeviceBegin + 42);
    public static final int DeviceScrewClean = (DeviceBegin + 43);
    public static final int DeviceSetCleanPreference = (DeviceBegin + 44);
    /**
     * Offset 45 is skipped, giving 3046 here and 3047 for DeviceTargetModeRoomClean.
     */
    public static final int DeviceExploreClean = (DeviceBegin + 46);
    public static final int DeviceTargetModeRoomClean = (DeviceBegin + 47);

    /**
     * Offsets 509–526 are declared out of order: DeviceGetCheckStatus is 3509,
     * DeviceSetCheckStatus 3510, this one 3511 and DeviceSetOrderInfo 3512, followed by 3513
     * through 3526. They sit right after the MapId codes, which take 3500–3508.
     */
    public static final int DeviceGetOrderInfo = (DeviceBegin + 511);
    public static final int DeviceSetCheckStatus = (DeviceBegin + 510);
    public static final int DeviceGetCheckStatus = (DeviceBegin + 509);
    public static final int DeviceSetOrderInfo = (DeviceBegin + 512);
    public static final int DeviceDeleteOrderInfo = (DeviceBegin + 513);
    public static final int DeviceSetWindAndWaterLevel = (DeviceBegin + 514);
    public static final int DeviceGetGlobalParams = (DeviceBegin + 515);
    // 获取消耗品参数
    public static final int DeviceGetConsumablesParams = (DeviceBegin + 516);
    // 重置消耗品参数
    public static final int DeviceResetConsumablesParams = (DeviceBegin + 517);
    // 设置完成起始点方向指令
    public static final int DeviceArrangeRoom = (DeviceBegin + 518);
    // set ignore first map name
    public static final int DeviceIgnoreFirstMapName = (DeviceBegin + 519);
    // 设置等待建图指令
    public static final int DeviceSetWaitingMap = (DeviceBegin + 520);
    // 获取进入待机模式指令
    public static final int DeviceGetIntoModeIdle = (DeviceBegin + 521);
    // 强制建图指令
    public static final int DeviceForcerebuildMap = (DeviceBegin + 522);
    /*获取所有地图*/
    public static final int DeviceGetAllGlobalMap = (DeviceBegin + 523);
    //获取分区清扫信息
    public static final int DeviceGetOrderRoomsInfo = (DeviceBegin + 524);
    //设置分区清扫信息
    public static final int DeviceSetOrderRoomsInfo = (DeviceBegin + 525);
    //删除分区名称
    public static final int DeviceDeleteOrderRoomsInfo = (DeviceBegin + 526);
    /**
     * A literal rather than DeviceBegin plus an offset, and 3990 still lies inside the device
     * range.
     */
    public static final int DeviceTickoutUser = 3990;
    //功能选项增加默认值设置
    public static final int DEVICE_PARAMS_SET_ECO = 0;
    /**
     * Parameter indices 0–7, not message codes: they overlap None, COMMON_ZEO, the TYPE_ map
     * constants and other small values, even though they are declared inside the device block.
     */
    public static final int DEVICE_PARAMS_SET_HIGH_PERFORMANCE = 1;
    public static final int DEVICE_PARAMS_SET_REPEAT = 2;
    public static final int DEVICE_PARAMS_SET_VOICE = 3;
    public static final int DEVICE_PARAMS_SET_VOICE_VALUE = 4;
    public static final int DEVICE_PARAMS_SET_BROKEN_VALUE = 5;// 防撞
    public static final int DEVICE_PARAMS_SET_CARPET_TURBO = 6; // 地毯爬升
    public static final int DEVICE_PARAMS_SET_HISTORY_MAP = 7; // 历史地图策略
    public static final int DeviceEnd = 3999;

    //map server
    public static final int DEVICE_MAP_GLOBAL_DATA = 4001;
    /**
     * Map-data codes run from 4001 up to DEVICE_MAP_NAVIGATION_POSE at 4013. They lie above
     * DeviceEnd and have no Begin/End pair of their own.
     */
    public static final int DEVICE_MAP_LIDAR_DATA = (DEVICE_MAP_GLOBAL_DATA + 1);
    public static final int DEVICE_MAP_POSITION_DATA = (DEVICE_MAP_GLOBAL_DATA + 2);
    public static final int DEVICE_MAP_PATH_DATA = (DEVICE_MAP_GLOBAL_DATA + 3);
    public static final int DEVICE_MAP_NAVIGATE_DATA = (DEVICE_MAP_GLOBAL_DATA + 4);
    public static final int DEVICE_MAP_ROBOT_HISTORY = (DEVICE_MAP_GLOBAL_DATA + 5);
    public static final int DEVICE_MAP_RESET = (DEVICE_MAP_GLOBAL_DATA + 6);
    public static final int DEVICE_COVER_PATH = (DEVICE_MAP_GLOBAL_DATA + 7);
    public static final int DEVICE_ROBOT_HISTORY_EXT = (DEVICE_MAP_GLOBAL_DATA + 8);
    public static final int DEVICE_LOCAL_DATA_EXT = (DEVICE_MAP_GLOBAL_DATA + 9);
    public static final int DEVICE_COVER_PATH_EXT = (DEVICE_MAP_GLOBAL_DATA + 10);
    public static final int DEVICE_MAP_CHARGE_POSITION = (DEVICE_MAP_GLOBAL_DATA + 11);
    public static final int DEVICE_MAP_NAVIGATION_POSE = (DEVICE_MAP_GLOBAL_DATA + 12);

    // map 界面操作
    public static final int MapIdPushWorkStatusInfo = DeviceBegin + 500;
    /**
     * Computed from DeviceBegin, so the map-screen operations take 3500 through 3508, inside the
     * device range and just below DeviceGetCheckStatus at 3509.
     */
    public static final int MapIdSetVirWallInfo = MapIdPushWorkStatusInfo + 1;  //设置虚拟墙信息
    public static final int MapIdSetAreaCleanInfo = MapIdPushWorkStatusInfo + 2;  //设置区域清扫
    public static final int MapIdSetNavigatePositionInfo = MapIdPushWorkStatusInfo + 3;  //导航到目标点
    public static final int MapIdSetClearHistoryMap = MapIdPushWorkStatusInfo + 4;  //设置清除历史痕迹信息
    public static final int MapIdSetPlanParams = MapIdPushWorkStatusInfo + 5;  //新增地图
    public static final int MapIdSetNameParams = MapIdPushWorkStatusInfo + 6;  //修改地图名称
    public static final int MapIdSelectHistoryMapParams = MapIdPushWorkStatusInfo + 7;  //选择历史地图
    public static final int MapIdSelectMapPlan = MapIdPushWorkStatusInfo + 8;//选择监护地图

    //Record
    public static final int RecordBegin = 50000;
    /**
     * 50000 + 1 = 50001, the only code declared between RecordBegin and RecordEnd.
     */
    public static final int DeviceGetCleanRecordImage = (RecordBegin + 1);

    public static final int RecordEnd = 59999;

    /**
     * 10011 lies outside every Begin/End range in this class.
     */
    public static final int USER_CODE_EXPIRED_OR_NOT_EXISTS = (10011);

    //激光地图数据
    public final static int TYPE_NONE_MAP = 0;
    public final static int TYPE_GLOBAL_MAP = 1;
    public final static int TYPE_PATH_MAP = 2;
    public final static int TYPE_NAVIGATE_MAP = 3;
    public final static int TYPE_ROBOT_POSITION_INFO = 4;
    /**
     * Map types skip 5: TYPE_ROBOT_POSITION_INFO is 4 and this is 6.
     */
    public final static int TYPE_NAVIGATION_LOAD_MAP = 6;

    //设备规格
    public static final int DEVICE_TYPE_100 = 1;
    public static final int DEVICE_TYPE_200 = 2;
    public static final int DEVICE_TYPE_200A = 3;
    public static final int DEVICE_TYPE_200S = 4;
    public static final int DEVICE_TYPE_300 = 5;

    //START_SEARCHIP
    /**
     * 寻找已经离线的设备指令
     */
    public static final int START_SEARCHIP = 160;

    //COMMON_ZEO
    public static final int COMMON_ZEO = 0;

    // 验证码类型
    public static final int CODE_TYPE_REGISTER_MOBILE = 1;
    /**
     * Mobile and email variants alternate, so 3 is the mobile login code and 4 the email login
     * code.
     */
    public static final int CODE_TYPE_REGISTER_EMAIL = 2;
    public static final int CODE_TYPE_LOGIN_MOBILE = 3;
    public static final int CODE_TYPE_LOGIN_EMAIL = 4;
    public static final int CODE_TYPE_RESET_MOBILE_PWD = 5;
    public static final int CODE_TYPE_RESET_EMAIL_PWD = 6;


    /**
     * None and CommonError reuse 0 and 1, the same values as COMMON_ZEO and COMMON_ERROR, so
     * CommonError and COMMON_ERROR can be used interchangeably.
     */
    public static final int None = 0;
    public static final int CommonError = 1;
    /**
     * 2027 equals UserBegin + 27, the one user offset left unassigned, so it does not clash with
     * any User code.
     */
    public static final int AppNewestVersion = 2027;
    public static final int COMMON_ERROR = 1;
}
