/*
 * Collects the relative server paths the app calls over HTTP and the method names used for device
 * commands, and decides which paths belong to the login and upgrade group. Paths carry no leading
 * slash; RobotHandler, for instance, joins AppConfig.HTTP_SERVER_URL, "/" and
 * SERVICE_FILE_UPLOAD_LOG to form its log upload URL. contains() checks a path against the
 * ABOUT_LOGIN list by prefix, so sub-paths of a listed entry count as members.
 */
package com.quadanex.cleanrobot.config.server;

public class ServiceProtocol {

    public static final String SERVICE_PROTOCOL = "ServiceProtocol";


    /**
     * The two upload paths live under different services; SERVICE_FILE_UPLOAD_LOG is the one
     * RobotHandler posts its JSON logs to.
     */
    public static final String SERVICE_FILE_UPLOAD = "shared-platform/fdfs/upload";
    public static final String SERVICE_FILE_UPLOAD_LOG = "sweeper-report/app/log";

    //app升级协议
    public static final String SERVICE_UPGRADE = "service-publish/open/upgrade/try_upgrade";
    /**
     * Both variants begin with SERVICE_UPGRADE's path, so contains() accepts them through that
     * entry even though they are not listed themselves.
     */
    public static final String SERVICE_UPGRADE_WS_SERVER_URL = "service-publish/open/upgrade/try_upgradeWS";
    public static final String SERVICE_UPGRADE_HTTP_SERVER_URL = "service-publish/open/upgrade/try_upgradeHTTP";

    //心跳协议
    public static final String HEART_BEAT = "heart-beat";

    //登录协议
    public static final String KICK_OUT = "kick_out";
    /**
     * LOGIN is a prefix of LOGIN_TOKEN and LOGIN_AUTHCODE, so a prefix check against LOGIN alone
     * already matches those two paths.
     */
    public static final String LOGIN = "sweeper-app-user/auth/login";
    public static final String LOGIN_TOKEN = "sweeper-app-user/auth/login_token";
    public static final String USER_OBTAIN_AUTHCODE = "sweeper-app-user/auth/obtain_authcode";
    public static final String LOGIN_AUTHCODE = "sweeper-app-user/auth/login_authcode";
    public static final String LOGOUT = "sweeper-app-user/auth/logout";
    public static final String USER_CHANGE_PASSWORD = "sweeper-app-user/auth/change_password";
    public static final String USER_RESET_PASSWORD = "sweeper-app-user/auth/reset_password";
    public static final String REGISTER = "sweeper-app-user/auth/register";

    //对app端
    public static final String ON_LINE_PUSH = "sweeper-robot-center/on_line"; //机器人上线
    public static final String OFF_LINE_PUSH = "sweeper-robot-center/off_line";//机器人下线
    public static final String IS_ROBOT_ONLINE = "sweeper-robot-center/app/is_robot_online";

    // 用户表
    public static final String USER_OPERATION = "sweeper-app-user/app/user";
    /**
     * Each path in this group extends USER_OPERATION with one more segment, for example
     * "/nickname".
     */
    public static final String GET_USER_NIKE_NAME = "sweeper-app-user/app/user/nickname";
    public static final String GET_USER_MODIFY_NIKE_NAME = "sweeper-app-user/app/user/modify_nickname";
    public static final String GET_USER_IMAGE = "sweeper-app-user/app/user/get_avatar_url";
    public static final String EDIT_USER_IMAGE = "sweeper-app-user/app/user/update_avatar_url";
    public static final String USER_MODIFY_EMAIL = "sweeper-app-user/app/user/modify_email";





    //修改app上机器人昵称，获取机器人列表信息
    public static final String USER_MODIFY_ROBOT_NICKNAME = "sweeper-robot-center/app/modify_nickname";

    public static final String GET_ROBOT_INFO = "sweeper-robot-center/app/get_robot_info";
    public static final String USER_GET_BIND_ROBOT = "sweeper-robot-center/app/get_user_bind";
    public static final String USER_ROBOT_SET_DEFAULT = "sweeper-robot-center/app/set_default";

    //机器人版本升级
    public static final String TRIGGER_UPGRADE = "sweeper-robot-center/app/trigger_upgrade";
    /**
     * GET_ROBOT_UPGRADE sits under service-publish rather than sweeper-robot-center, and it is the
     * one robot-related path listed in ABOUT_LOGIN.
     */
    public static final String GET_ROBOT_UPGRADE = "service-publish/app/get_robot_upgrade";
    public static final String USER_ROBOT_BIND = "sweeper-robot-center/app/bind";
    public static final String USER_UNBIND_ROBOT = "sweeper-robot-center/app/unbind";


    // 透传&加锁
    public static final String TRANSMIT_PUSH = "sweeper-transmit/to_bind";
    /**
     * TRANSMIT_PUSH and TRANSMIT differ only by the middle "transmit" segment, so they name
     * separate endpoints.
     */
    public static final String TRANSMIT = "sweeper-transmit/transmit/to_bind";
    public static final String LOCK_DEVICE_SERVER = "sweeper-transmit/transmit/lock";

    // 记录表
    public static final String USER_GET_SWEEPING_INFO = "sweeper-report/app/sweeping_info";
    public static final String USER_GET_SWEEPING_MAP = "sweeper-report/app/sweeping_map";
    public static final String USER_DELETE_SWEEPING_INFO = "sweeper-report/app/deleteSweepHist";

    // 地图表
    public static final String MAP_CLEAR_MAP = "sweeper-map/map/robot/clear_map";
    public static final String MAP_GET_ALL_MAP = "sweeper-map/app/map/get_map";

    /**
     * From here on the values are bare method names rather than service paths; spelling mixes
     * snake_case and camelCase, so "get_map" and "getMapAll" are distinct strings and must be
     * matched exactly.
     */
    public static final String METHOD_DEVICE_CTRL = "device_ctrl";
    public static final String METHOD_DEVICE_STATUS = "status";
    public static final String METHOD_DEVICE_GET_STATUS = "get_status";
    public static final String METHOD_DEVICE_SET_MAP_NAME = "setMapName";
    public static final String METHOD_SELECT_MAP_PLAN = "selectMapPlan";
    public static final String METHOD_NOTICE_MAP_SAVE = "noticeSaveMap";
    public static final String METHOD_USE_HISTORY_MAP = "useHistoryMap";
    public static final String METHOD_DELETE_ORDER = "delete_order";
    public static final String METHOD_GET_CONSUMABLES = "get_consumables";
    public static final String METHOD_GET_MAP = "get_map";
    public static final String METHOD_GET_MAP_ALL = "getMapAll";
    public static final String METHOD_GET_ORDER = "get_order";
    public static final String METHOD_GET_PREFERENCE = "get_preference";
    public static final String METHOD_GET_AREA_DATA = "get_area";
    public static final String METHOD_GET_TIME = "get_time";
    public static final String METHOD_GET_VOICE = "get_voice";
    public static final String METHOD_GET_DEVICE_INFO = "get_device_info";
    public static final String METHOD_SET_AREA = "set_area";
    public static final String METHOD_SET_CONSUMABLES = "set_consumables";
    public static final String METHOD_SET_NAVIGATION = "set_navigation";
    public static final String METHOD_SET_MODE = "set_mode";
    public static final String METHOD_SET_ORDER = "set_order";
    public static final String METHOD_SET_PREFERENCE = "set_preference";
    public static final String METHOD_SYNC_TIME = "sync_time";
    public static final String METHOD_SET_PREF = "set_pref";
    public static final String METHOD_SYNC_TIMEZONE = "sync_timezone";
    public static final String METHOD_SET_TIME = "set_time";
    public static final String METHOD_SET_VIRWALL = "set_virwall";
    public static final String METHOD_SET_VOICE = "set_voice";
    public static final String METHOD_UPGRADE = "upgrade";
    public static final String METHOD_CTRL_UPGRADE = "ctrlUpgrade";
    public static final String METHOD_GET_UPGRADE_CONFIG = "get_upgrade_config";
    public static final String METHOD_SET_UPGRADE_CONFIG = "set_upgrade_config";
    public static final String METHOD_SET_SAVE_MAP = "setSaveMap";
    public static final String METHOD_UPGRADE_PACKET_INFO = "upgrade_packet_info";
    public static final String METHOD_LOCK_DEVICE = "lock_device";
    public static final String METHOD_UNLOCK_DEVICE = "unlock_device";
    public static final String METHOD_DEVICE_GET_QUIET_TIME = "get_quiet_time";
    public static final String METHOD_DEVICE_SET_QUIET_TIME = "set_quiet_time";

    /**
     * Paths treated as the login and upgrade group; "heart-kick_out" is written as a literal and
     * differs from KICK_OUT, which is not listed.
     */
    private static final String[] ABOUT_LOGIN = new String[]{
            SERVICE_UPGRADE,
            HEART_BEAT,
            "heart-kick_out",
            LOGIN,
            LOGIN_TOKEN,
            USER_OBTAIN_AUTHCODE,
            LOGIN_AUTHCODE,
            LOGOUT,
            USER_CHANGE_PASSWORD,
            USER_RESET_PASSWORD,
            REGISTER,
            GET_ROBOT_UPGRADE
    };

    /**
     * Returns true as soon as service starts with any ABOUT_LOGIN entry:
     * "sweeper-app-user/auth/login_token" matches at LOGIN and "heart-beat/ack" matches at
     * HEART_BEAT, while "sweeper-app-user/app/user" returns false. An empty string matches nothing
     * and returns false; a null service throws NullPointerException at startsWith.
     */
    public static boolean contains(String service) {
        boolean isCameraCtrl = false;
        for (String tmp : ABOUT_LOGIN) {
            // Prefix rather than equality, so query strings or extra segments appended to a listed
            // path still match.
            if (service.startsWith(tmp)) {
                isCameraCtrl = true;
                break;
            }
        }
        return isCameraCtrl;
    }


}
