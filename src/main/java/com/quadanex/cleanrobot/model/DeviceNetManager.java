/*
 * Builds and sends control and query requests for a cleaning robot and for the user's cloud
 * account. Most methods put the current device ID from deviceID() into a request bean, turn it
 * into text with toString() and POST it to the sweeper-transmit/transmit/to_bind path. Account
 * tasks such as binding, renaming, online checks and cleaning history instead use
 * sweeper-robot-center or sweeper-report paths, with header maps carrying bindList, id or
 * factoryId. Each BaseNet send call gets its trailing boolean flags through createEvent, which
 * pads them to a two-element array. The firmware check alone builds its own OkHttp client, and
 * when the server lists packages its callback calls the private trigger_upgrade request.
 */
package com.quadanex.cleanrobot.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.config.app.AppConfig;
import com.quadanex.cleanrobot.handler.WeakHandler;
import com.quadanex.cleanrobot.model.base.BaseNet;
import com.quadanex.cleanrobot.model.bean.device.ConsumablesReq;
import com.quadanex.cleanrobot.model.bean.device.CtrlUpgradeInfoReq;
import com.quadanex.cleanrobot.model.bean.device.DeviceCtrl;
import com.quadanex.cleanrobot.model.bean.device.DeviceInfoGet;
import com.quadanex.cleanrobot.model.bean.device.DeviceLockReq;
import com.quadanex.cleanrobot.model.bean.device.DeviceManualCtrl;
import com.quadanex.cleanrobot.model.bean.device.DeviceUpgradeReq;
import com.quadanex.cleanrobot.model.bean.device.DeviceZoneSet;
import com.quadanex.cleanrobot.model.bean.device.GetMapReq;
import com.quadanex.cleanrobot.model.bean.device.SubscribeTaskQeq;
import com.quadanex.cleanrobot.model.bean.device.ToPointReq;
import com.quadanex.cleanrobot.model.bean.device.UpgradeConfigGet;
import com.quadanex.cleanrobot.model.bean.device.UpgradeConfigSet;
import com.quadanex.cleanrobot.model.bean.device.WallAndAreaRsp;
import com.quadanex.cleanrobot.model.bean.device.rsp.DeviceUpgradeRsp;
import com.quadanex.cleanrobot.model.bean.device.rsp.SelectMapPlanRsp;
import com.quadanex.cleanrobot.model.bean.device.rsp.SubscribeDeleteQeq;
import com.quadanex.cleanrobot.model.bean.device.rsp.SubscribeTaskRsp;
import com.quadanex.cleanrobot.model.bean.google.ConsumablesInfo;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求设备数据实现类
 */
public class DeviceNetManager extends BaseNet {

    /**
     * Delegates with a null handler, so only the context reaches BaseNet.
     */
    public DeviceNetManager(Context context) {
        super(context, null);
    }

    /**
     * Hands both the context and the handler to BaseNet unchanged.
     */
    public DeviceNetManager(Context context, WeakHandler handler) {
        super(context, handler);
    }

    /**
     * 手机：服务器 设置某个绑定关系为默认
     */
    public void setDefaultDevice(int robotID, boolean... requestEvent) {
        // The robot ID is sent twice: as a one-element bracketed list in the bindList header
        // (robotID 42 gives "[42]") and as the robotId query parameter. The id header carries the
        // user ID from AppCache as text, and the POST body is empty.
        Map<String , String> paramHead = new HashMap<>();
         paramHead.put("bindList","["+robotID+"]");
         paramHead.put("id",AppCache.uid+"");

        String path = "sweeper-robot-center/app/set_default";
        path += ("?robotId=" + robotID);
        sendPackDataPOST(path, "", paramHead, createEvent(requestEvent));
        LogUtilsCommon.e("控制用户:设置默认设备", path + "");
    }

    /**
     * 手机：服务器 获取用户下的设备列表
     */
    public String getDeviceList(boolean... requestEvent) {
        // Logs the path first and then returns whatever string sendPackDataGET yields; it is the
        // only method in this class that returns a value.
        LogUtilsCommon.e("控制用户:用户下的设备列表", "sweeper-robot-center/app/get_user_bind");
        return sendPackDataGET("sweeper-robot-center/app/get_user_bind", "", createEvent(requestEvent));
    }

    /**
     * 设备状态：获取耗材数据
     */
    public void getConsumablesInfo(boolean... requestEvent) {
        // Uses the pattern shared by the DeviceCtrl senders below. A one-element target list holds
        // deviceID(), followed by a controller name and two integer arguments (both -1 here), and
        // the bean's toString() output becomes the POST body.
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        String content = "";
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "get_consumables", -1, -1);
        content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:获取耗材数据", content + "");
    }

    /**
     * 设备状态：耗材重置
     */
    public void resetConsumables(ConsumablesInfo info, boolean... requestEvent) {
        // Only the consumable's type is copied from info into the reset command. info must not be
        // null, because getType() is called on it directly.
        ConsumablesReq.ResetConsumables resetMap = new ConsumablesReq.ResetConsumables("set_consumables", info.getType());
        ConsumablesReq consumablesReq = new ConsumablesReq(resetMap);
        String content = consumablesReq.toString();

        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:耗材重置", content + "");
    }

    /**
     * 预约：获取清扫预约列表
     */
    public void getSchedules(boolean... requestEvent) {
        // Same request shape as getConsumablesInfo; only the controller name differs, get_order
        // instead of get_consumables.
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        String content = "";
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "get_order", -1, -1);
        content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:获取预约列表", content + "");
    }

    /**
     * 设备控制：设置当前模式
     */
    public void setMode(int index, int mode, boolean... requestEvent) {
        // index and mode are passed unchanged as the two DeviceCtrl arguments, and no range check
        // happens here.
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        String content = "";
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "set_mode", index, mode);
        content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:setMode", content + "");
    }

    /**
     * 设备控制：记忆地图navi
     */
    public void setNavigation(long mapid, int plan_id, float[] points, boolean... requestEvent) {
        // Falls back to (0, 0) when points is null. Otherwise only points[0] and points[1] are
        // read, so a non-null array needs at least two elements or the read throws
        // ArrayIndexOutOfBoundsException.
        float[] xyPoint = new float[2];
        if (points == null) {
            xyPoint[0] = 0f;
            xyPoint[1] = 0f;
        } else {
            xyPoint[0] = points[0];
            xyPoint[1] = points[1];
        }
        // The long map ID is narrowed with an int cast, which keeps only its low 32 bits, so an ID
        // outside the int range arrives changed.
        ToPointReq.NavigationData navigationData = new ToPointReq.NavigationData("set_navigation", (int) mapid, plan_id, xyPoint[0], xyPoint[1]);
        ToPointReq toPointReq = new ToPointReq(navigationData);
        // Targets are attached after construction with setTargets, whereas DeviceCtrl takes them
        // in its constructor.
        List<Integer> targets = new ArrayList<Integer>();
        targets.add(deviceID());
        toPointReq.setTargets(targets);
        String content = toPointReq.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:手动指哪里扫哪里", content + "");

    }

    /**
     * 设备控制：添加或编辑 虚拟墙
     */
    public void saveWallAreaMap(int id, Vector<float[]> wallArray, boolean... requestEvent) {
        // wallArray must not be null, because size() is called for this log line before any check
        // runs.
        LogUtilsCommon.e("控制设备:", "wallArray.size() : " + wallArray.size());
        float[] wallPointXY_tmp = new float[2];
        List<WallAndAreaRsp.DataBean.WallAndAreaListBean> virwallList = new ArrayList<>();

        // An empty vector sends nothing, because the whole build-and-send block sits inside this
        // size check.
        if (wallArray.size() > 0) {
            // Each float[] is laid out as [id, type, pointCount, x0, y0, x1, y1, ...]. The first
            // three slots are cast to int for the bean, and pointCount coordinate pairs follow
            // from index 3.
            for (float[] wallPoint : wallArray) {
                float wallID = wallPoint[0];
                float type = wallPoint[1];
                float pointCount = wallPoint[2];

                WallAndAreaRsp.DataBean.WallAndAreaListBean virwall = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                virwall.setID((int) wallID);
                virwall.setType((int) type);
                virwall.setCount((int) pointCount);

                //point(x,y)List
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();
                // Reads the coordinate pairs two slots at a time and stops once the next x index
                // would reach 3 + pointCount*2. For pointCount 2 the limit is 7: m reads slots 3
                // and 4, steps to 5, reads 5 and 6, then 7 < 7 fails and the loop breaks with two
                // points. A count of 0 skips the loop and leaves the point list empty. An array
                // shorter than 3 + 2*pointCount throws ArrayIndexOutOfBoundsException.
                int m = 0;
                for (m = 3; m < 3 + pointCount * 2; ) {
                    // wallPointXY_tmp is one scratch pair reused for every wall. Its values are
                    // copied out as strings immediately, so the reuse carries nothing from one
                    // point to the next.
                    wallPointXY_tmp[0] = wallPoint[m];
                    m++;
                    wallPointXY_tmp[1] = wallPoint[m];

                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean point = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    // Coordinates are sent as strings made by float concatenation, so 1.0f becomes
                    // "1.0" and 0.5f becomes "0.5".
                    point.setPointX(wallPointXY_tmp[0] + "");
                    point.setPointY(wallPointXY_tmp[1] + "");
                    pointList.add(point);
                    if (m + 1 < 3 + pointCount * 2) {
                        m++;
                    } else {
                        break;
                    }

                }
                virwall.setPointList(pointList);
                virwallList.add(virwall);
            }

            // The wall payload uses controller set_virwall, takes the map head ID from id and sets
            // clean plan 0. The count field equals the number of entries built, one per vector
            // element.
            WallAndAreaRsp.DataBean dataBean = new WallAndAreaRsp.DataBean();
            dataBean.setController("set_virwall");
            dataBean.setMap_head_id(id);
            dataBean.setClean_plan_id(0);
            dataBean.setVirwallCount(virwallList.size());
            dataBean.setVirwallList(virwallList);

            WallAndAreaRsp wallAndAreaRsp = new WallAndAreaRsp();
            wallAndAreaRsp.setData(dataBean);
            List<Integer> targets = new ArrayList<>();
            targets.add(deviceID());
            wallAndAreaRsp.setTargets(targets);
            String content = wallAndAreaRsp.toString();
            sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
            LogUtilsCommon.e("控制设备:保存虚拟墙", content + "");
        }
    }

    /**
     * 设备控制：添加或编辑 划区
     */
    public void savePrecinctsAreaMap(int id, Vector<float[]> areaArray, boolean... requestEvent) {
        // Reads areaArray with the same [id, type, pointCount, x, y, ...] layout and the same
        // pair-reading loop as saveWallAreaMap; the traced example there applies unchanged. Again,
        // a null vector fails at this log call and an empty one sends nothing.
        LogUtilsCommon.w("控制设备:", "areaArray.size() : " + areaArray.size());
        float[] wallPointXY_tmp = new float[2];
        List<WallAndAreaRsp.DataBean.WallAndAreaListBean> virwallList = new ArrayList<>();

        if (areaArray.size() > 0) {
            for (float[] wallPoint : areaArray) {
                float wallID = wallPoint[0];
                float type = wallPoint[1];
                float pointCount = wallPoint[2];

                WallAndAreaRsp.DataBean.WallAndAreaListBean virwall = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                virwall.setID((int) wallID);
                virwall.setType((int) type);
                virwall.setCount((int) pointCount);

                //point(x,y)List
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();
                int m = 0;
                for (m = 3; m < 3 + pointCount * 2; ) {
                    wallPointXY_tmp[0] = wallPoint[m];
                    m++;
                    wallPointXY_tmp[1] = wallPoint[m];

                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean point = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    point.setPointX(wallPointXY_tmp[0] + "");
                    point.setPointY(wallPointXY_tmp[1] + "");
                    pointList.add(point);
                    if (m + 1 < 3 + pointCount * 2) {
                        m++;
                    } else {
                        break;
                    }

                }
                virwall.setPointList(pointList);
                virwallList.add(virwall);
            }

            // Differs from the wall payload in two ways: controller set_area and clean plan 1. The
            // area entries still go through the virwall count and list setters.
            WallAndAreaRsp.DataBean dataBean = new WallAndAreaRsp.DataBean();
            dataBean.setController("set_area");
            dataBean.setMap_head_id(id);
            dataBean.setClean_plan_id(1);
            dataBean.setVirwallCount(virwallList.size());
            dataBean.setVirwallList(virwallList);

            WallAndAreaRsp wallAndAreaRsp = new WallAndAreaRsp();
            wallAndAreaRsp.setData(dataBean);
            List<Integer> targets = new ArrayList<>();
            // The target comes from AppCache.devId read directly, not through deviceID() as in the
            // wall method.
            targets.add(AppCache.devId);
            wallAndAreaRsp.setTargets(targets);
            String content = wallAndAreaRsp.toString();
            sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
            LogUtilsCommon.e("控制设备:保存划区", content + "");
        }

    }

    /**
     * 设备控制：手动控制
     */

    public void startManualControl(int index, boolean... requestEvent) {
        // DeviceManualCtrl takes a plain int array of targets, and index is passed as the single
        // set_direct argument.
        int[] targets = {deviceID()};
        String content = "";
        DeviceManualCtrl deviceManualCtrl = new DeviceManualCtrl(targets, "set_direct", index);
        content = deviceManualCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:手动控制", content + "");
    }

    /**
     * 发送设备控制指令
     */
    public void setDeviceCtrl(int index, int action, boolean... requestEvent) {
        // General device_ctrl sender that passes index and action as given. Several methods below
        // are fixed cases of it: locationRoBot (3, 1), resetMemoryMap (2, 1), setZeroCalibration
        // (1, 1) and setDeviceReset (4, 1).
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        String content = "";
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "device_ctrl", index, action);
        content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:METHOD_DEVICE_CTRL", content + "");
    }

    /**
     * 控制设备：定位机器人
     */
    public void locationRoBot(boolean... requestEvent) {
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        // Sends the same request as setDeviceCtrl(3, 1, requestEvent).
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "device_ctrl", 3, 1);
        String content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:定位机器人", content + "");
    }

    /**
     * 控制设备：修改设备名称
     */
    public void setDeviceNickname(String name, boolean... requestEvent) {
        // The bindList and id headers take the same form as in setDefaultDevice. The nickname and
        // robot ID go into the query string in that order, and the body is empty.
        Map<String , String> paramHead = new HashMap<>();
        paramHead.put("bindList","["+deviceID()+"]");
        paramHead.put("id",AppCache.uid+"");

        String path = "sweeper-robot-center/app/modify_nickname";
        path += ("?nickname=" + name + "&robotId=" + deviceID());

        sendPackDataPOST(path, "", paramHead, createEvent(requestEvent));
        // Turns the header map into "key=... and value= ..." text for the log only. HashMap
        // iteration order is unspecified, so the pairs can appear in any order. The same loop
        // appears again in later methods.
        Iterator iterable = paramHead.entrySet().iterator();
        StringBuilder builder = new StringBuilder();
        while (iterable.hasNext()) {
            Map.Entry entry = (Map.Entry) iterable.next();
            builder.append("key="+ entry.getKey() +" and value= "+entry.getValue());
        }
        LogUtilsCommon.e("控制设备:定位机器人", path + "",builder.toString());
    }

    /**
     * 控制设备： 同步设备时区
     */
    public void setDeviceTime(boolean... requestEvent) {
        // Guard used by several methods: a device ID of zero or below is logged and the request is
        // dropped before any send method is called.
        if (deviceID() <= 0) {
            LogUtilsCommon.e("控制设备:同步时区 设备ID不合法,不同步时区", deviceID() + "");
            return;
        }
        // The offset is the default zone's total offset at this moment, daylight saving included,
        // converted from milliseconds to seconds. A zone eight hours ahead of UTC gives 28800000 /
        // 1000 = 28800, and zones behind UTC give negative values.
        int timezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        DeviceZoneSet deviceZoneSet = new DeviceZoneSet();
        deviceZoneSet.setClientType("ROBOT");
        deviceZoneSet.setTargets(new int[]{deviceID()});
        deviceZoneSet.setController("set_time");
        deviceZoneSet.setTimezone(timezone);
        // The time is the current epoch in whole seconds, cut down by integer division. It is
        // sampled separately from the offset call above.
        deviceZoneSet.setTime(System.currentTimeMillis() / 1000);
        String content = deviceZoneSet.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:同步时区", content + "");
    }

    /**
     * 控制设备：获取设备时区
     */
    public void getDeviceTime(boolean... requestEvent) {
        // Sends only the client type, the target and the get_time controller. Unlike
        // setDeviceTime, no device-ID guard runs first.
        DeviceInfoGet deviceZoneSet = new DeviceInfoGet();
        deviceZoneSet.setClientType("ROBOT");
        deviceZoneSet.setTargets(new int[]{deviceID()});
        deviceZoneSet.setController("get_time");
        String content = deviceZoneSet.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:获取设备时区", content + "");
    }

    /**
     * 设备锁定
     */
    public void lockAtDevice(boolean... requestEvent) {
        if (deviceID() <= 0) {
            LogUtilsCommon.e("控制设备:发起锁定设备 设备ID不合法,不发起锁定设备", deviceID() + "");
            return;
        }
        // The lock request carries the user ID from AppCache next to the one-element device list.
        int[] ids = new int[]{deviceID()};
        DeviceLockReq toPointReq = new DeviceLockReq("lock_device", AppCache.uid, ids);
        String content = toPointReq.toString();
        // The same content is sent twice: first through WebSocketManager's sendPacketByPost and
        // then through sendPackDataPOST. Only the second send receives the request flags.
        WebSocketManager.getInstance().sendPacketByPost("sweeper-transmit/transmit/to_bind", content);
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:发起锁定设备", content + "");
    }

    /**
     * 解锁设备
     */
    public void unLockAtDevice(boolean... requestEvent) {
        if (deviceID() <= 0) {
            LogUtilsCommon.e("控制设备:发起解锁设备 设备ID不合法,不发起解锁设备", deviceID() + "");
            return;
        }
        // Mirrors lockAtDevice with controller unlock_device, but sends only through
        // sendPackDataPOST.
        int[] ids = new int[]{deviceID()};
        DeviceLockReq toPointReq = new DeviceLockReq("unlock_device", AppCache.uid, ids);
        String content = toPointReq.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:发起解锁设备 ", content + "");
    }

    /**
     * 获取设备播报音量
     */
    public void getDeviceVoice(boolean... requestEvent) {
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        String content = "";
        // This query uses 0, 0 as its two arguments, not the -1, -1 used by get_status and
        // get_order.
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "get_voice", 0, 0);
        content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:获取当前音量 ", content + "");
    }

    /**
     * 设置设备播报音量
     */
    public void setDeviceVoice(boolean isSet, int voice, boolean... requestEvent) {
        String content = "";
        // Both branches build the same set_voice command and differ only in the first argument: 1
        // when isSet is true and 0 otherwise. voice is sent unchanged either way, and content
        // holds whichever branch ran, for the log line.
        if (isSet) {
            ArrayList<Integer> targets = new ArrayList<>();
            targets.add(deviceID());
            DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "set_voice", 1, voice);
            content = deviceCtrl.toString();
            sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        } else {
            ArrayList<Integer> targets = new ArrayList<>();
            targets.add(deviceID());
            DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "set_voice", 0, voice);
            content = deviceCtrl.toString();
            sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        }
        LogUtilsCommon.e("控制设备:设置当前音量 ", content + "");
    }

    /**
     * 获取偏好
     */
    public void getPreferenceRsp(int type, boolean... requestEvent) {
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        String content = "";
        // type selects the preference and the second argument is -1. getPreferenceHistoryMapEnable
        // is this same call with type 6, plus a device-ID guard.
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "get_preference", type, -1);
        content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:获取偏好 ", content + "");
    }

    /**
     * 设置偏好开关
     */
    public void setPreferenceSwitch(int type, boolean value, boolean... requestEvent) {
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        String content = "";
        // The boolean is encoded as 1 or 0, so setPreferenceSwitch(t, true) sends the same command
        // as setPreference(t, 1).
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "set_preference", type, value ? 1 : 0);
        content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:设置偏好 ", content + "");
    }

    /**
     * 设置偏好
     */
    public void setPreference(int type, int value, boolean... requestEvent) {
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        String content = "";
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "set_preference", type, value);
        content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:设置偏好 ", content + "");
    }

    /**
     * 设置0点标定
     */
    public void setZeroCalibration(boolean... requestEvent) {
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        String content = "";
        // Sends the same request as setDeviceCtrl(1, 1, requestEvent).
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "device_ctrl", 1, 1);
        content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:设置0点标定 ", content + "");
    }

    /**
     * 设置重置
     */
    public void setDeviceReset(boolean... requestEvent) {
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        String content = "";
        // Sends the same request as setDeviceCtrl(4, 1, requestEvent).
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "device_ctrl", 4, 1);
        content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:设置重置 ", content + "");
    }

    /**
     * 获取勿扰模式状态
     */
    public void getQuietModeEnable(boolean... requestEvent) {
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        String content = "";
        // Reads the quiet-time setting with 0, 0 as its arguments.
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "get_quiet_time", 0, 0);
        content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:获取勿扰模式状态 ", content + "");
    }

    /**
     * 设置勿扰模式状态
     */
    public void setQuietModeEnable(boolean enable, int start, int end, boolean... requestEvent) {
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        String content = "";
        // Uses the five-argument DeviceCtrl form. The enable flag becomes 1 or 0, and start and
        // end follow unchanged, with no conversion or ordering check applied here.
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "set_quiet_time", enable ? 1 : 0, start, end);
        content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:设置勿扰模式状态 ", content + "");
    }

    /**
     * 获取设备升级包信息
     */
    public void getUpgradePacketInfo(boolean... requestEvent) {
        // Guarded like setDeviceTime. The request itself is a bare DeviceInfoGet with controller
        // upgrade_packet_info.
        if (deviceID() <= 0) {
            LogUtilsCommon.e("控制设备:获取设备固件更新包信息 设备ID不合法 不执行下去", deviceID() + "");
            return;
        }
        DeviceInfoGet deviceZoneSet = new DeviceInfoGet();
        deviceZoneSet.setClientType("ROBOT");
        deviceZoneSet.setTargets(new int[]{deviceID()});
        deviceZoneSet.setController("upgrade_packet_info");
        String content = deviceZoneSet.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:获取设备固件更新包信息 ", content + "");

    }

    /**
     * 用户设置 图地使用控制
     */
    public void userSelectMapPlan(long mapId, int planId, int cleanMode, boolean... requestEvent) {
        // mapId stays a long here, unlike in setNavigation, which narrows it to int. planId and
        // cleanMode go unchanged into the selectMapPlan bean.
        List<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        String content = "";
        SelectMapPlanRsp.SelectMapPlan selectMapPlan = new SelectMapPlanRsp.SelectMapPlan("selectMapPlan", mapId, planId, cleanMode);
        SelectMapPlanRsp mapPlanRsp = new SelectMapPlanRsp(selectMapPlan);
        mapPlanRsp.setTargets(targets);
        content = mapPlanRsp.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:使用地图userSelectMapPlan ", content + "");
    }

    /**
     * 开始绑定新设备
     */
    public void startBinderNewDevice(String mac, String deviceName, String deviceNum, int uid, boolean... requestEvent) {
        // Builds the body with org.json. Because the keys are constants, the catch is not reached.
        // A null argument leaves its key out of the object, since putting null removes the
        // mapping.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("mac", mac);
            jsonObj.put("nickname", deviceName);
            jsonObj.put("sn", deviceNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String , String> paramHead = new HashMap<>();
        // Only the id header is set, and it comes from the uid argument rather than AppCache, so
        // the caller decides which user the bind is made for.
        paramHead.put("id",uid+"");

        String path = "sweeper-robot-center/app/bind";
        String content = jsonObj.toString();
        sendPackDataPOST(path, content, paramHead, createEvent(requestEvent));

        Iterator iterable = paramHead.entrySet().iterator();
        StringBuilder builder = new StringBuilder();
        while (iterable.hasNext()) {
            Map.Entry entry = (Map.Entry) iterable.next();
            builder.append("key="+ entry.getKey() +" and value= "+entry.getValue());
        }

        LogUtilsCommon.e("控制设备:开始绑定新设备 requestService", content + "",builder.toString());
    }

    /**
     * 获取设备是否在线
     */
    public void getIsRobotOnline(boolean... requestEvent) {
        if (deviceID() <= 0) {
            LogUtilsCommon.e("控制设备:获取设备是否在线 设备ID不合法 不执行！", deviceID() + "");
            return;
        }

        // Only the bindList header is sent, with no id header. The request is a GET with an empty
        // body.
        Map<String , String> paramHead = new HashMap<>();
        paramHead.put("bindList","["+deviceID()+"]");

        String path = "sweeper-robot-center/app/is_robot_online";
        path += ("?robotId=" + deviceID());
        sendPackDataGET(path, "", paramHead, createEvent(requestEvent));
        Iterator iterable = paramHead.entrySet().iterator();
        StringBuilder builder = new StringBuilder();
        while (iterable.hasNext()) {
            Map.Entry entry = (Map.Entry) iterable.next();
            builder.append("key="+ entry.getKey() +" and value= "+entry.getValue());
        }

        LogUtilsCommon.e("控制设备:获取设备是否在线 requestService", path + "",builder.toString());
    }

    /**
     * 获取清扫记录
     */
    public void getHistoryInfoByRecode( boolean... requestEvent) {
        // Fetches page 1 with up to 100 records, for the window from start time 0 to the current
        // millisecond. The robot ID goes in the query string and the body is empty.
        String content = "";
        String path = "sweeper-report/app/sweeping_info";
        path += ("?endTime=" + System.currentTimeMillis()+ "&page=1&pageSize=100"+"&robotId="+deviceID()+ "&startTime=0");
        Map<String , String> paramHead = new HashMap<>();
        paramHead.put("factoryId","1003");
        sendPackDataGET(path,content,paramHead, createEvent(requestEvent));

        Iterator iterable = paramHead.entrySet().iterator();
        StringBuilder builder = new StringBuilder();
        while (iterable.hasNext()) {
            Map.Entry entry = (Map.Entry) iterable.next();
            builder.append("key="+ entry.getKey() +" and value= "+entry.getValue());
        }
        LogUtilsCommon.e("控制设备:获取清扫记录 requestService", path + "",builder.toString());
    }

    /**
     * 获取是否保存记忆地图
     */
    public void getPreferenceHistoryMapEnable( boolean... requestEvent) {
        if (deviceID() <= 0) {
            LogUtilsCommon.e("控制设备:记忆地图开关状态 设备ID不合法 不执行下去！", deviceID() + "");
            return;
        }
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        String content = "";
        // A fixed case of getPreferenceRsp with type 6, preceded by a device-ID guard that
        // getPreferenceRsp does not have.
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "get_preference", 6, -1);
        content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:记忆地图开关状态 ", content + "");
    }

    /**
     * 删除清扫记录
     */
    public void deleteHistoryInfoByRecode(long beginTime, long endTime, int taskID, boolean... requestEvent) {

        // Sends the factoryId, bindList and id headers together, the largest header set in this
        // class.
        Map<String , String> paramHead = new HashMap<>();
         paramHead.put("factoryId","1003");
         paramHead.put("bindList","["+deviceID()+"]");
         paramHead.put("id",AppCache.uid+"");

        String path = "sweeper-report/app/deleteSweepHist";
        path += ("?beginTime=" + beginTime + "&endTime=" + endTime + "&robotId=" + deviceID());
        // A positive taskID replaces the whole path, so the time range is dropped and a single
        // task is deleted by robotId and taskId. With taskID 0 or below, beginTime and endTime
        // select the records instead. For example, taskID 7 gives
        // deleteSweepHist?robotId=<id>&taskId=7.
        if (taskID > 0) {
            path = "sweeper-report/app/deleteSweepHist";
            path += ("?robotId=" + deviceID() + "&taskId=" + taskID);
        }
        // Uses the DELETE send method, the only DELETE request in this class.
        sendPackDataDELETE(path, "", paramHead,createEvent(requestEvent));

        Iterator iterable = paramHead.entrySet().iterator();
        StringBuilder builder = new StringBuilder();
        while (iterable.hasNext()) {
            Map.Entry entry = (Map.Entry) iterable.next();
            builder.append("key="+ entry.getKey() +" and value= "+entry.getValue());
        }

        LogUtilsCommon.e("控制设备:删除清扫记录 requestService", path + "",builder.toString());
    }

    /**
     * 新建／编辑清扫预约
     */
    public void savePlanTime(SubscribeTaskRsp.TaskListBean scheduleModel, boolean... requestEvent) {
        // A null model is ignored silently, with nothing sent or logged. getRoomInfo() must return
        // a list, because the loop below iterates it without a null check.
        if (scheduleModel == null) {
            return;
        }

        int mapId = scheduleModel.getMapid();
        int planId = scheduleModel.getPlanid();
        int orderId = scheduleModel.getOrderid();
        int day_time = scheduleModel.getDay_time();
        int weekday = scheduleModel.getWeekday();
        int cleanMode = scheduleModel.getCleanmode();
        int windPower = scheduleModel.getWindpower();
        int waterLevel = scheduleModel.getWaterlevel();
        // The twiceclean value is read into repeatCount and written back through setTwiceclean; it
        // is separate from the repeat field read just below.
        int repeatCount = scheduleModel.getTwiceclean();
        int enable = scheduleModel.getEnable();
        int repeat = scheduleModel.getRepeat();
        // Room IDs and names are split into two parallel lists in the same order, so index i of
        // each list describes the same room.
        List<Integer> room_id_list = new ArrayList<>();
        List<String> room_name_list = new ArrayList<>();
        room_id_list.clear();
        room_name_list.clear();

        List<SubscribeTaskRsp.TaskListBean.RoomInfo> rid_len = scheduleModel.getRoomInfo();
        for (SubscribeTaskRsp.TaskListBean.RoomInfo roomInfo : rid_len) {
            int room_id = roomInfo.getRoomid();
            String room_name = roomInfo.getRoomname();
            room_id_list.add(room_id);
            room_name_list.add(room_name);
        }
        SubscribeTaskQeq subscribePlanQeq = new SubscribeTaskQeq();
        List<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        subscribePlanQeq.setTargets(targets);

        SubscribeTaskQeq.DataBean subscribePlanData = new SubscribeTaskQeq.DataBean();
        // The DataBean is filled field by field from the model, and setControl carries the
        // set_order controller.
        subscribePlanData.setControl("set_order");
        subscribePlanData.setEnable(enable);
        subscribePlanData.setRepeat(repeat);
        subscribePlanData.setOrderid(orderId);
        subscribePlanData.setWeekday(weekday);
        subscribePlanData.setDay_time(day_time);
        subscribePlanData.setMapid(mapId);
        subscribePlanData.setPlanid(planId);
        subscribePlanData.setCleanmode(cleanMode);
        subscribePlanData.setWindpower(windPower);
        subscribePlanData.setWaterlevel(waterLevel);
        subscribePlanData.setTwiceclean(repeatCount);

        subscribePlanData.setRoom_id_list(room_id_list);
        subscribePlanData.setRoom_name_list(room_name_list);

        subscribePlanQeq.setData(subscribePlanData);
        String content = subscribePlanQeq.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:设置新的清扫预约 ", content + "");
    }

    /**
     * 删除清扫预约
     */
    public void deleteSchedule(int orderId, boolean... requestEvent) {
        // Only the order ID goes into the delete_order command built here.
        SubscribeDeleteQeq.DeleteOrder deleteOrder = new SubscribeDeleteQeq.DeleteOrder("delete_order", orderId);
        SubscribeDeleteQeq deleteReq = new SubscribeDeleteQeq(deleteOrder);
        String content = deleteReq.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:删除清扫预约 ", content + "");
    }

    /**
     * 删除设备
     */
    public void deleteRobot(int deviceID, boolean... requestEvent) {
        // deviceID is a parameter here, not deviceID(), so the robot to unbind is chosen by the
        // caller. The POST body is null rather than an empty string.
        String path = "sweeper-robot-center/app/unbind";
        path += ("?robotId=" + deviceID);

        sendPackDataPOST(path, null, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:删除设备 ", path + "");
    }

    /**
     * 设置设备固件是否自动更新
     */
    public void setUpgradeConfig(int type, int target, boolean... requestEvent) {
        // target is wrapped as the config value, and type is passed to the outer bean next to a
        // one-element device array.
        UpgradeConfigSet.SetUpgradeConfig setUpgradeConfig = new UpgradeConfigSet.SetUpgradeConfig(target);
        UpgradeConfigSet upgradeConfigSet = new UpgradeConfigSet(setUpgradeConfig, type, new int[]{deviceID()});
        String content = upgradeConfigSet.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:设置设备固件是否自动更新 ", content + "");
    }

    /**
     * 获取设备固件是否自动更新状态
     */
    public void getUpgradeConfigInfo(int type, boolean... requestEvent) {
        // Same outer shape as setUpgradeConfig, but the payload is a GetUpgradeConfigRes built
        // with no arguments.
        UpgradeConfigGet.GetUpgradeConfigRes getUpgradeConfigRes = new UpgradeConfigGet.GetUpgradeConfigRes();
        UpgradeConfigGet upgradeConfigGet = new UpgradeConfigGet(getUpgradeConfigRes, type, new int[]{deviceID()});
        String content = upgradeConfigGet.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:获取设备固件是否自动更新状态 ", content + "");
    }

    /**
     * 发起设备固件更新指令
     */
    public void startUpgradeDeviceFirmware(boolean... requestEvent) {
        // Sends controller ctrlUpgrade with the fixed argument 2, and the bean is built from these
        // two values alone.
        CtrlUpgradeInfoReq.CtrlUpgradeInfo ctrlUpgradeInfo = new CtrlUpgradeInfoReq.CtrlUpgradeInfo("ctrlUpgrade", 2);
        CtrlUpgradeInfoReq ctrlUpgradeInfoReq = new CtrlUpgradeInfoReq(ctrlUpgradeInfo);
        String content = ctrlUpgradeInfoReq.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:开始发起设备固件更新指令 ", content + "");
    }

    /**
     * 主动要求设备数据
     */
    public void getStatus(boolean... requestEvent) {
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        String content = "";
        // Same shape as getConsumablesInfo, using controller get_status.
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "get_status", -1, -1);
        content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:主动获取设备状态 ", content + "");
    }

    /**
     * 重置设备记忆地图
     */
    public void resetMemoryMap(boolean... requestEvent) {
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        String content = "";
        // Sends the same request as setDeviceCtrl(2, 1, requestEvent).
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "device_ctrl", 2, 1);
        content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:已经地图重置 ", content + "");
    }

    /**
     * 发送升级指令
     */
    private void sendDeviceStartUpgrade(boolean... requestEvent) {
        // Called only from the upgrade-check callback in this class, which passes false, false. It
        // is a GET to trigger_upgrade that carries the robot ID in the bindList header and in the
        // query string.
        Map<String , String> paramHead = new HashMap<>();
        paramHead.put("bindList","["+deviceID()+"]");

        String path = "sweeper-robot-center/app/trigger_upgrade";
        path += ("?robotId=" + deviceID());
        sendPackDataGET(path, "", paramHead, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:发送升级指令 ", path + "");
    }

    /**
     * 获取设备当前全图
     */
    public void getCurrentGlobeMap(int id, long mapId, int planId, boolean... requestEvent) {
        // Passes id, mapId and planId together. getGlobeMapForMapType builds an identical request.
        GetMapReq globeMapReq = new GetMapReq("get_map", id, mapId, planId, new int[]{deviceID()});
        String content = globeMapReq.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:获取设备当前全图 ", content + "");
    }

    /**
     * 获取设备当地使用的地图数据
     */
    public void getGlobalMapData(int id, boolean... requestEvent) {
        // Uses the three-argument GetMapReq form, which carries no map or plan ID.
        GetMapReq globeMapReq = new GetMapReq("get_map", id, new int[]{deviceID()});
        String content = globeMapReq.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:获取设备全图", content + "");
    }

    /**
     * 获取设备某一张记忆地图 地图值
     */
    public void getGlobeMapForMapType(int id, long mapId, int planId, boolean... requestEvent) {
        // Builds the same get_map request as getCurrentGlobeMap; only the log text differs.
        GetMapReq globeMapReq = new GetMapReq("get_map", id, mapId, planId, new int[]{deviceID()});
        String content = globeMapReq.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:获取设备相应类型记忆地图", content + "");
    }

    /**
     * 获取某设备所有记忆地图
     */
    public void getAllMemoryMap(boolean... requestEvent) {
        // Asks for all stored maps with controller getMapAll, passing 2303 as the id argument as
        // given.
        GetMapReq globeMapReq = new GetMapReq("getMapAll", 2303, new int[]{deviceID()});
        String content = globeMapReq.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:获取设备所有记忆地图", content + "");
    }

    /**
     * 检查扫地机升级包
     */
    public void getRobotPackUpgradeInfo(String token, String softVersion) {
        // Continues only when UPGRADE_URL, lowercased, starts with https. Any such string also
        // starts with http, so the combined test passes exactly for https URLs. A plain http URL
        // or a null setting is logged and the method returns.
        if (AppConfig.UPGRADE_URL != null) {
            String tempUrl = AppConfig.UPGRADE_URL.toLowerCase(Locale.getDefault());
            if (!(tempUrl.startsWith("https") && tempUrl.startsWith("http"))) {
                LogUtilsCommon.e("开始检测设备升级包域名出错！", tempUrl + "");
                return;
            }
        } else {
            LogUtilsCommon.e("开始检测设备升级包域名出错！", "null");
            return;
        }
        String path = AppConfig.UPGRADE_URL + "/service-publish/app/get_robot_upgrade";
        // A new OkHttpClient is created on each call. The client actually used is derived from it
        // and has a 20-second read timeout.
        OkHttpClient okHttpClient = new OkHttpClient();

        DeviceUpgradeReq deviceUpgradeReq = new DeviceUpgradeReq(softVersion);
        // The body is the Gson JSON of a DeviceUpgradeReq holding softVersion, sent as UTF-8 JSON.
        // The traceId header is the current epoch time in milliseconds.
        String content = new Gson().toJson(deviceUpgradeReq);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        final Request request = new Request.Builder()
                .url(path)
                .addHeader("authorization", token)
                .addHeader("traceId", String.valueOf(System.currentTimeMillis()))
                .post(body)
                .build();
        // Collects every request header for the log, one per line.
        StringBuilder headinfo = new StringBuilder();
        Headers headers = request.headers();
        Set<String> headernames = headers.names();
        for (String name : headernames) {
            // the auth token must not end up in the log
            String value = "authorization".equalsIgnoreCase(name) ? "***" : request.header(name);
            headinfo.append("\n");
            headinfo.append("key=" + name + "  value= " + value + '\n');
        }
        LogUtilsCommon.e("开始检测设备升级包", path, headinfo.toString());
        OkHttpClient httpClient = okHttpClient.newBuilder().readTimeout(20000L, TimeUnit.MILLISECONDS).build();
        // enqueue returns immediately and the callbacks run on an OkHttp worker thread. A
        // transport failure is only logged.
        httpClient.newCall(request).enqueue(new Callback() {


            @Override
            public void onFailure(Call call,  final IOException e) {
                LogUtilsCommon.e("检测设备升级包结果", "onFailure", e.getMessage());
            }

            @Override
            public void onResponse(Call call,  final Response response) {
                try {
                    // body().string() reads the whole body as text and can throw IOException,
                    // which is caught below. An empty result skips parsing.
                    String result = response.body().string();
                    LogUtilsCommon.e("检测设备升级包结果", result);
                    if (!TextUtils.isEmpty(result)) {
                        // Only a parsed code of 0, with a non-null result and a non-empty package
                        // list, triggers the upgrade request. Any other response ends after
                        // logging.
                        DeviceUpgradeRsp deviceUpgradeRsp = new Gson().fromJson(result, DeviceUpgradeRsp.class);
                        int code = deviceUpgradeRsp.getCode();
                        if (code == 0) {
                            if (deviceUpgradeRsp.getResult() != null) {
                                List<DeviceUpgradeRsp.ResultBean.PackageListBean> packageListBeans = deviceUpgradeRsp.getResult().getPackageList();
                                if (packageListBeans != null && packageListBeans.size() > 0) {
                                    sendDeviceStartUpgrade(false, false);
                                }
                            }

                        }

                    }
                } catch (final JsonSyntaxException e) {
                    // Malformed JSON, illegal arguments and read failures are each logged and
                    // swallowed, so nothing is reported back to the caller of
                    // getRobotPackUpgradeInfo.
                    LogUtilsCommon.e("检测设备升级包结果！", e.getMessage());
                    e.printStackTrace();
                } catch (final IllegalArgumentException e) {
                    LogUtilsCommon.e("检测设备升级包结果！", e.getMessage());
                    e.printStackTrace();
                } catch (final IOException e) {
                    LogUtilsCommon.e("检测设备升级包结果！", e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 记忆地图 保存或者取消保存
     */
    public void saveOrCancelMemoryMap(int index, boolean... requestEvent) {
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        // Uses the two-argument DeviceCtrl form, setSaveMap with index only. rePlaceMemoryMap
        // sends the same controller with a map ID added.
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "setSaveMap", index);
        String content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:保存或者取消保存记忆地图", content);
    }

    /**
     * 记忆地图 保存名称
     */
    public void saveMemoryMapName(long mapID, String mapName, boolean... requestEvent) {
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        // saveMemoryMapName and setMapName build the same setMapName command from a long map ID
        // and a name.
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "setMapName", mapID, mapName);
        String content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:修改记忆地图", content);
    }

    /**
     * 记忆地图 替换 & 不替换
     */
    public void rePlaceMemoryMap(int index, long mapID, boolean... requestEvent) {
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        // Same setSaveMap controller as saveOrCancelMemoryMap, with mapID added as a third
        // argument.
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "setSaveMap", index, mapID);
        String content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:保存并且替换记忆地图", content);
    }

    /**
     * 删除 重命名记忆地图
     */
    public void setMapName(long mapID, String mapName, boolean... requestEvent) {
        ArrayList<Integer> targets = new ArrayList<>();
        targets.add(deviceID());
        DeviceCtrl deviceCtrl = new DeviceCtrl(targets, "setMapName", mapID, mapName);
        String content = deviceCtrl.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
        LogUtilsCommon.e("控制设备:删除替换记忆地图", content);
    }


    /**
     * Pads the varargs flags to exactly two entries, filling missing ones with false. No arguments
     * give [false, false], and (true) gives [true, false]. A null array, which only happens when a
     * caller passes null explicitly, also gives [false, false]. More than two flags make
     * System.arraycopy throw IndexOutOfBoundsException, so callers pass at most two.
     */
    @Override
    public boolean[] createEvent(boolean... requestEvent) {
        boolean[] bs = new boolean[2];
        if (requestEvent != null) {
            System.arraycopy(requestEvent, 0, bs, 0, requestEvent.length);
        }
        return bs;
    }

    /**
     * 获取设备BaseInfo
     */
    public void getDeviceBaseInfo(boolean... requestEvent) {
        // Requests get_device_info for the current device. Unlike most senders in this class, it
        // writes no log line.
        DeviceInfoGet deviceZoneSet = new DeviceInfoGet();
        deviceZoneSet.setClientType("ROBOT");
        deviceZoneSet.setTargets(new int[]{deviceID()});
        deviceZoneSet.setController("get_device_info");
        String content = deviceZoneSet.toString();
        sendPackDataPOST("sweeper-transmit/transmit/to_bind", content, createEvent(requestEvent));
    }

}
