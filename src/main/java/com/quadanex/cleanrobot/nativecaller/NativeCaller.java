/*
 * Exposes the app's network, account and robot-control operations as static native methods
 * implemented in the NetworkJni library, which the static initializer loads. Callers reach the
 * native layer only through these declarations. The class holds no Java state and has no Java
 * logic beyond loading the library. Every method except NetOnlinetStatus and NetConnctStatus
 * returns void, so other results can't come back to callers through a return value here. Java does
 * no argument checking: strings, arrays and counts pass to the native side exactly as given.
 */
package com.quadanex.cleanrobot.nativecaller;

import android.content.Context;

import com.dorrorix.v2.utils.LogUtils;

public class NativeCaller
{
    /**
     * Tag for the load-time log lines below.
     */
    private static final String TAG = "NativeCaller";

    /**
     * Runs once, when the class is initialized, which happens before the first call to any static
     * method here, so loading the library is attempted before any native method is bound.
     */
    static
    {
        try
        {
            // Logged before the load, so the attempt shows up in the log whether or not loading
            // succeeds.
            LogUtils.i(TAG, "System.loadLibrary");
            // Android maps this name to libNetworkJni.so in the app's native library directory.
            System.loadLibrary("NetworkJni");
        }
        catch (Exception e)
        {
            LogUtils.e(TAG, "loadLibrary Exception", e);
        }
    }

    /**
     * Passes the app's package name, build number and release string, an SDK type, a debug flag
     * and three address strings (server host, local IP, user base URL) in one call; NetworkUnInit
     * below is its counterpart and takes no arguments.
     */
    public static native void NetworkInit(
            String app_package,
            int app_build_version,
            String app_release_version,
            int sdk_type,
            boolean isdebug,
            String serverHost,
            String localIpAddr,
            String userBaseUrl);
    public static native void NetworkUnInit();

    /**
     * Gives the native side an Android Context; because the parameter is typed as Context, an
     * Activity, Service or Application all fit.
     */
    public static native void SetCallbackContext(Context object);
    public static native void SetClientInfo(int client_type, String app_version);

    /**
     * Account calls pass credentials and identifiers as strings and choices as ints or booleans;
     * nothing here checks them, so empty or null strings reach the native side unchanged.
     */
    public static native void UserGetAuthcode(String account_type, int account, int lang, int needpwd);
    public static native void UserNormalRegister(String account_type, String cipher, int account, int emailverify);
    public static native void QueryAppNewestVersion(int os_type, String client_id);
    public static native void UserRegister(String account_type, String acctount, String password, int account_type_flag, int platform_type, boolean isFirst);
    public static native void UserResetPassword(String account_type, String token, String cipher, int account_type_flag);
    public static native void UserLogin(String account_type, String cipher, boolean isFirst, int account_type_flag);
    public static native void UserLogout();
    public static native void UserDeleteAccount(String cipher);
    public static native void SetUserInfo(int user_id, String register_id);

    public static native void UserBindEmail(String userEmail, String cipher);
    public static native void UserUnBindEmail();

    public static native void UserSetLanguageParams(int language_id);
    public static native void UserGetLanguageParams();

    public static native void UserModifyPropertyInfo(int type, String name);
    public static native void UserGetPropertyInfo();
    public static native void UserChangePassword(String old_pwd, String new_pwd);

    public static native void UserChangeNameParams(int user_id, int nick_age, String nick_name);
    public static native void UserUploadAvatarDate(byte[] image_database64);
    public static native void UserDownloadAvatarDate();

    public static native void UserGetDeviceLists(int flags);
    public static native void UserGetDeviceTime();
    public static native void UserSetDeviceTime(int time_order, int time_zone, boolean isFirst);

    public static native void UserSetdeviceOrderRecord(int deviceId, int index, boolean enables, boolean repeatMode, int start_time, int end_time);
    public static native void UserDeletedeviceOrderRecord(int deviceId, int index);
    
    public static native void UserSetDefaultOptdevice(int device_id);

    public static native void UserAddDevice(String sn);
    public static native void UserDeleteDevice(int device_id);
    public static native void GetdeviceGlobalInfo(int device_id);
    public static native void GetDeviceWorkStatus();
    public static native void GetdeviceOnlineStatus(int device_id);
    public static native void ModifyDeviceNickname(int device_id, String new_nick_name);
    public static native void SetDeviceWorkStatus(int work_status);

    /**
     * The only two declarations here that return a value: each answers synchronously with a
     * boolean from the native side, while every other method returns void.
     */
    public static native boolean NetOnlinetStatus();
    public static native boolean NetConnctStatus();
    public static native void SetNetStatus(int router_bssid, String router_ssid, String router_password);

    public static native void UserGetHistoryMapData(int device_id);

    public static native void UserSelectMapPlan(int device_id, int plan_id, int map_id);
    public static native void UserSetPlanParams(int device_id, int plan_id, String plan_name, String plan_remark, int plan_gridcount, byte[] plan_gridarray, int fun_select_flag, byte[] comfortsetting);
    public static native void UserForceCheckupgrade(int user_value, int check_flag);
    public static native void UserGetDeviceReadmeInfo(int device_id, String language, String account, int max_length ,int dev_type);
    public static native void UserGetAPPReadmeInfo(int dev_type, String language, String account, int max_length);

    public static native void UserGetDeviceIDBySN(String device_sn);

    public static native void GetdeviceCleanRecords();

    public static native void DeleteCleanRecordByTaskid(int task_id);
    public static native void DeleteCleanRecordByTime(int start_time , int end_time);
    public static native void GetdeviceCleanRecordImage(int task_id);

    public static native void DeviceSetHistoryMap(int did, int map_id);

    public static native void PullCleanRealMapData(int did);

    public static native void DeviceSetWaitingMaps(int did);

    public static native void DeviceGetIntoModeIdle(int did);
    public static native void DeviceSeekLocaltion(int did);
    /**
     * Nine commands share the shape (device id, one int); the int's meaning for each command is
     * set on the native side, so two commands with the same arguments can still mean different
     * things.
     */
    public static native void DeviceMopFloorClean(int did, int param);
    public static native void DeviceAreaClean(int did, int param);
    public static native void DevicePointClean(int did, int param);
    public static native void DeviceBorderClean(int did, int param);
    public static native void DeviceAutoClean(int did, int param);
    public static native void DeviceParamsSetting(int did, int param);
    public static native void DeviceScrewCleanInfo(int did, int param);
    public static native void DeviceManualCtrl(int did, int param);
    public static native void DeviceExploreClean(int did, int param);
    /**
     * Unlike its neighbours, this command takes no device id.
     */
    public static native void DeviceAutoEcoClean();
    /**
     * Back-to-charge takes a boolean mode instead of an int parameter.
     */
    public static native void DeviceBackCharge(int did, boolean mode);

    public static native void DeviceGetVirwallData();
    public static native void DeviceGetAreaCleanInfo();
    /**
     * These array calls pass an explicit count beside parallel arrays; Java does not compare the
     * count with the arrays' lengths, so callers must keep them in step, e.g. three walls need
     * three entries in each int array and a count of 3.
     */
    public static native void DeviceListOnlineStatus(int[] did_array, int array_length);
    public static native void DeviceSetVirwallDataExt(int[] virwall_id_array, int[] virwall_type_array, int[] virwall_valid_array, float[] virwall_point_x_y_array, int array_length);
    public static native void DeviceSetVirwallData(int did, int virwall_id, int virwall_numbers, float[] virwall_point_x_y_array);
    public static native void DeviceSetAreaCleanInfo(int[] area_idList, int[] clean_counts, float[] areas, int area_numbers);

    public static native void DeviceGetGlobalParams(int did);
    public static native void DeviceQuietHours(int did, int on_value, int off_value);
    public static native void DeviceSetCleanPerferenceInfo(int did, int mode_id);
    public static native void DeviceSetWindWaterferenceInfo(int did, int mode_id);

    public static native void DeviceGetAllGlobalMap();
    /**
     * Takes a target position and heading as floats along with the map id; DeviceMapIDNavigateMove
     * below has the same shape without the int param.
     */
    public static native void DeviceNavigateMove(int did, int param, int map_id, float x, float y, float angle);
    public static native void DeviceZeroCalibration(int device_id);

    public static native void DeviceResetDefaultSetting(int device_id);

    public static native void DeviceCtrlVersion(int device_id);

    /**
     * Room edits carry map contents as a byte array or as two float points, and all three take the
     * device and map ids first.
     */
    public static native void DeviceArrageRoom(int did, int map_id, int clean_count, byte[] map_data);
    public static native void DeviceSplitRoom(int did, int map_id, int room_id, int clean_count , float x1 , float y1 , float x2 , float y2);
    public static native void DeviceTargetModeRoomClean(int did,int map_id,int fun_select_flag ,byte[] mapData);

    /**
     * Of the DeviceMapID group, only DeviceMapIDNavigateMove, DeviceSetMapIDVirwallListInfo and
     * DeviceSetMapIDAreaCleanInfo take a device id.
     */
    public static native void DeviceMapIDGetGlobalMapData(int map_id);
    public static native void DeviceMapIDClearHisttoryMap();
    public static native void DeviceMapIDGetOrderCleanTask();
    public static native void DeviceMapIDGetOrderRoomsCleanTask();
    public static native void DeviceMapIDAddOrderCleanRoomsTask(byte[] task_id,byte[] clean_count , byte[] room_ids);
    public static native void DeviceMapIDDeleteOrderCleanTask(int task_id);
    public static native void DeviceMapIDAddOrderCleanTask(byte[] info);
    public static native void DeviceMapIDNavigateMove(int did, int map_id, float x, float y, float angle);
    /**
     * Map-scoped counterparts of the wall and area setters above: the same
     * parallel-arrays-plus-count shape, with device and map ids added.
     */
    public static native void DeviceSetMapIDVirwallListInfo(int did,int map_id,int[] virwall_id_array, int[] virwall_type_array,int[] virwall__valid_array, float[] virwall__point_x_y_array, int array_length);
    public static native void DeviceSetMapIDAreaCleanInfo(int did,int map_id,int[] area_id_array, int[] area_type_array,int[] clean_count_array, float[] area_point_x_y_array, int array_length);

    public static native void DeviceEnableUpGrade();
    public static native void QueryDeviceUpgPackageInfo();

    /**
     * These take a flag or an id and store nothing on the Java side.
     */
    public static native void LockAtDevice(boolean isLock);
    public static native void SelectedDeviceId(int did);
    public static native void IgnoreFirstMapName();

    public static native void DeviceGetWlanInfo();
    /**
     * Access-point setup passes the credential, network name, a language int and an account string
     * together; ApModeExit takes no arguments.
     */
    public static native void ApModeConnect(String cipher, String ssid, int lang, String account);
    public static native void ApModeExit();

    public static native void DeviceSetAutoInstallParams(int did);
    public static native void DeviceGetAutoInstallParams();
    public static native void UserDeviceSharingAdminGetUserLis(int did);
    public static native void UserDeviceSharingAdminTransfer(int did, int id);
    /**
     * Confirm and reply steps of the sharing exchange carry the device id and a code; the reply
     * calls at 171 and 173 add a boolean flag.
     */
    public static native void UserDeviceSharingAdminTransferConfirm(int did, int id, long code);
    public static native void UserDeviceSharingAdminTransferConfirmReply(int did, boolean flags, int code);
    public static native void UserDeviceSharingAsking(int did, String account);
    public static native void UserDeviceSharingAskingConfirmReply(int did, boolean flags, long code);
    public static native void UserDeviceSharingRemoving(int did, int id);
    public static native void UserDeviceSharingRemovingConfirmReply(int did, long code);
    public static native void DeviceGetConsumablesParams(int did);
    public static native void DeviceResetConsumables(int did);
    public static native void ClearupDeviceInfo();

    /**
     * Takes two address strings separately from the three that NetworkInit receives.
     */
    public static native void SetServerHost(String push_server_host, String udp_local_addr);
}
