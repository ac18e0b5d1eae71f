/*
 * Home-screen model for a cleaning robot: it turns UI actions into device requests through
 * DeviceNetManager, and turns socket text replies, device pushes and binary map packets back into
 * cached state, map-view updates and HomeModeListener calls. Text arrives in onMsgCallBack, which
 * stores the latest DeviceCurrentStatus and hands it to deviceStatusUpdate so the map view's clean
 * mode follows the robot's work mode. Binary frames go through MapParseCommon and come back to
 * onBinaryTransmissionCompleted, which gives finished payloads to RobotMapApi. A main-looper
 * WeakHandler runs the timed work: device-list polling, lock renewal, the current-map poll and
 * delayed map fetches. robotMapApi is null until initMap runs, and most methods call
 * getRobotMapApi() without a null check, so initMap must come first.
 */
package com.quadanex.cleanrobot.model.device;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dorrorix.v2.bean.CleanPlanInfo;
import com.dorrorix.v2.bean.MapHeadInfo;
import com.dorrorix.v2.bean.MemoryMap;
import com.dorrorix.v2.bean.StatusInfo;
import com.dorrorix.v2.call.AreaMapListener;
import com.dorrorix.v2.common.RobotMapApi;
import com.dorrorix.v2.main.AreaMap;
import com.google.gson.Gson;
import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.callback.device.BinaryCallBack;
import com.quadanex.cleanrobot.callback.device.SendCallBack;
import com.quadanex.cleanrobot.common.MapParseCommon;
import com.quadanex.cleanrobot.common.ParseBinaryDataListener;
import com.quadanex.cleanrobot.config.app.CheckUtil;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.handler.WeakHandler;
import com.quadanex.cleanrobot.model.DeviceNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.base.BaseRsp;
import com.quadanex.cleanrobot.model.bean.base.CommPush;
import com.quadanex.cleanrobot.model.bean.device.BinaryBean;
import com.quadanex.cleanrobot.model.bean.device.BinaryDataType;
import com.quadanex.cleanrobot.model.bean.device.DeviceCtrl;
import com.quadanex.cleanrobot.model.bean.device.DeviceCurrentStatus;
import com.quadanex.cleanrobot.model.bean.device.DeviceInfo;
import com.quadanex.cleanrobot.model.bean.device.DeviceInfoList;
import com.quadanex.cleanrobot.model.bean.device.DeviceModes;
import com.quadanex.cleanrobot.model.bean.device.DeviceStatus;
import com.quadanex.cleanrobot.model.bean.device.PreferenceRsp;
import com.quadanex.cleanrobot.model.bean.device.ResultTransmit;
import com.quadanex.cleanrobot.model.bean.device.UpgradePacketInfo;
import com.quadanex.cleanrobot.model.bean.entity.MemoryMapInfoBean;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;
import com.quadanex.cleanrobot.ui.home.contract.MainHomeContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.greenrobot.eventbus.EventBus;

/**
 * desc   :首页model
 */
public class MainHomeModel implements MainHomeContract.Model , RobotMapApi.StatusListener, SendCallBack, BinaryCallBack, ParseBinaryDataListener, RobotMapApi.MapListener, AreaMapListener {

    private static final String TAG = "MainHomeModel";

    /**
     * Only the write side is used, around replacing deviceCurrentStatus and its AppCache copy;
     * getDeviceCurrentStatus reads the field without taking the lock.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    /**
     * Every outgoing request in this class goes through this manager, which is built with
     * mHandler.
     */
    private DeviceNetManager deviceNetManager;
    /**
     * Latest status from a "status" or "get_status" push; null until the first one arrives, and
     * set back to null when the selected device changes, so most command methods return early
     * while it is null.
     */
    private DeviceCurrentStatus deviceCurrentStatus;
    /**
     * Decides when the wall and area edit layouts should show, and reports back through the
     * callbacks given in wallEditCheck and areaEditCheck.
     */
    private ModeCheckCommon modeCheckCommon;
    private Context context;
    /**
     * Presenter-side receiver of results; it may be null, so nearly every call to it is guarded.
     */
    private MainHomeContract.HomeModeListener homeModeListener;
    private RobotMapApi robotMapApi;
    /**
     * Per-device flags; deviceIDChangeChecking swaps in a new instance, so switching robots resets
     * them to their defaults.
     */
    private ModelConfig modelConfig;
    /**
     * Filled by initDeviceType: key is a position from 0 to 4, value is a CLEAN_MODE_CLEAN_*
     * constant.
     */
    private SparseIntArray modeIndexMap = new SparseIntArray();
    /**
     * Holds the subscriptions from mapViewUpdateStatus so releaseDisposable can dispose them on
     * pause and destroy.
     */
    private List<Disposable> disposableList = new ArrayList<>();
    /**
     * Rebuilt by onUpdateMapList in the order of the map list; its size decides whether
     * precinctsEdit and toPointToCleanEdit open a chooser or go straight to the single map.
     */
    private List<MemoryMapInfoBean> memoryMapInfoBeanList = new LinkedList<>();

    /**
     * Starts at -1, so the first deviceIDChangeChecking treats any other AppCache.devId as a new
     * device and resets state.
     */
    private int deviceID = -1;

    /**
     * True means the next lock_device reply should schedule the lock renewal and the map poll; it
     * is set false after scheduling, and back to true when the renewal fires or on pause.
     */
    private boolean getLock = true;
    /**
     * Set on the first lock_device reply; nothing here sets it back, so the first-lock setup runs
     * once for the life of this model.
     */
    private boolean hasGetLock = false;

    /**
     * Field initializers, mHandler among them, run before this body, so DeviceNetManager receives
     * a live handler.
     */
    public MainHomeModel(Context context) {
        this.context = context;
        modelConfig = new ModelConfig();
        modeCheckCommon = new ModeCheckCommon();
        deviceNetManager = new DeviceNetManager(context, mHandler);
        // Starts the device-list poll: each call re-sends after 6000 ms until a successful
        // get_user_bind reply cancels the pending message in handleUserGetBindList.
        getDeviceList();
    }

    /**
     * The reply comes back as a "get_preference" push, which stores memory_map in
     * modelConfig.historyMapEnable and in SharedPreferences.
     */
    private void getPreferenceHistoryMapEnable(){
        deviceNetManager.getPreferenceHistoryMapEnable(false,false);
    }
    /**
     * Passes the robot's work mode, the map view's clean mode and its edit flag to
     * ModeCheckCommon; when the check reports an edit mode, the area map (type 2) is fetched again
     * and the edit layout is shown. deviceCurrentStatus and robotMapApi must be non-null here.
     */
    private void areaEditCheck() {
        modeCheckCommon.areaEditCheck(mHandler, getDeviceCurrentStatus().getWorkMode(), robotMapApi.getCleanMode(), robotMapApi.getIsEdit(),ModelConstant.TIME_WALL_EDIT_CHECK, editMode -> {
            if (null != homeModeListener) {
                // Nothing is fetched or shown if the listener has gone, because both calls sit
                // inside the null check.
                getGlobeMapForMapDataVa(2);
                homeModeListener.showPrecinctsEditLayout(editMode);
            }
        });

    }

    /**
     * Same check as areaEditCheck for the virtual-wall layout, but it only shows the layout and
     * does not fetch a map.
     */
    private void wallEditCheck() {
        modeCheckCommon.wallEditCheck(mHandler, getDeviceCurrentStatus().getWorkMode(), robotMapApi.getCleanMode(), robotMapApi.getIsEdit(),ModelConstant.TIME_WALL_EDIT_CHECK, editMode -> {
            if (null != homeModeListener) {
                homeModeListener.showWallEditLayout(editMode);
            }
        });

    }

    /**
     * Runs on the main looper. Each message id has its own independent if, so one message runs at
     * most one branch. The ids 5, 9 and 11 to 13 are bare numbers here and in removeMessages
     * calls, so a change must be made in both places.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), message -> {

        // Fires 60 s after a lock_device reply: the device is locked again and getLock re-armed,
        // so that reply schedules the next renewal, giving one lock every minute while replies
        // keep coming.
        if (message.what == ModelConstant.MSG_GET_LOCK) {
            lockAtDevice();
            getLock = true;
        }

        // Dismisses loading with a timeout code. disLoading and a finished map switch remove this
        // message when a reply arrives first, so it only fires when none does.
        if (message.what == ModelConstant.MSG_TIME_OUT) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING).setCode(MessageEvent.Event.NETWORK_TIME_OUT));
        }


        // GET_DEVICE_GET_STATUS refreshes the status. getDevice_Status also clears any queued one.
        if (message.what == DeviceModes.GET_DEVICE_GET_STATUS) {
            getDevice_Status();
        }
        // Re-runs the wall edit check; onDestroy removes this same literal id.
        if (message.what == 9) {
            wallEditCheck();
        }
        if (message.what == 5) {
            areaEditCheck();
        }
        //延时获取地图
        if (message.what == 11) {
            // Delayed fetch of the full current map; getGlobeMapForMapDataVa clears the fetch gate
            // first, so this fetch is not skipped by an earlier one.
            getGlobeMapForMapDataVa(ModelConstant.MAP_DATA_CURRENT_ALL);
        }
        // Area-map fetch that deviceStatusUpdate schedules 3 s after a status push when the map is
        // not loaded yet.
        if (message.what == 12) {
            getGlobeMapForMapDataVa(ModelConstant.MAP_DATA_AREA);
        }
        // Point-map counterpart of message 12, scheduled by deviceStatusUpdate the same way.
        if (message.what == 13) {
            getGlobeMapForMapDataVa(ModelConstant.MAP_DATA_POINT);
        }


        // Next round of the device-list poll; getDeviceList schedules the round after this one.
        if (message.what == ModelConstant.GET_DEVICE_LIST) {
            getDeviceList();
        }

        // Current-map poll tick; getCurrentMap re-arms itself every GET_CURRENT_MAP_TIME_DELAYED
        // (20 s).
        if (message.what == ModelConstant.GET_CURRENT_MAP) {
            getCurrentMap();
        }


        // Memory-map count carried in arg1 from onUpdateMapList or onMemoryMapList, written on the
        // main thread.
        if (message.what == ModelConstant.GET_DEVICE_LIST_MEMORY_MAP) {
            if (null != modelConfig) {
                modelConfig.memoryMapInfoBeanListSize = message.arg1;
            }
        }
        return false;
    });

    /**
     * Registers this object for socket text, socket binary and parsed-map callbacks, then asks for
     * the device lock so mode changes can be sent.
     */
    @Override
    public void init() {
        WebSocketManager.getInstance().setSendCallBack(this);
        WebSocketManager.getInstance().setBinaryCallBack(this);
        MapParseCommon.getInstance().setParseBinaryDataListener(this);
        /**
         * 上锁更改模式
         */
        lockAtDevice();
    }

    /**
     * deviceIDChangeChecking runs first: it re-attaches the callbacks that onPause removed and
     * resets per-device state if the robot changed, before the map resumes and the lock is
     * requested.
     */
    @Override
    public void onResume(Context context) {
        //判断当前机器
        deviceIDChangeChecking(context);
        getRobotMapApi().onResume();
        lockAtDevice();

        // Called with no arguments, so showTrip is false and the reply will not show the upgrade
        // trip.
        getUpgradePacketInfo();
        getPreferenceHistoryMapEnable();
    }

    /**
     * Detaches every callback, so pushes that arrive while paused are not handled here, and
     * cancels the pending lock, status and current-map timers.
     */
    @Override
    public void onPause(Context context) {
        MapParseCommon.getInstance().setParseBinaryDataListener(null);
        WebSocketManager.getInstance().setSendCallBack(null);
        WebSocketManager.getInstance().setBinaryCallBack(null);


        mHandler.removeMessages(DeviceModes.GET_DEVICE_GET_STATUS);
        mHandler.removeMessages(ModelConstant.MSG_GET_LOCK);
        mHandler.removeMessages(ModelConstant.MAP_DATA_CURRENT_ALL);
        mHandler.removeMessages(ModelConstant.MSG_GET_LOCK);
        mHandler.removeMessages(ModelConstant.MAP_DATA_POINT);
        mHandler.removeMessages(ModelConstant.GET_CURRENT_MAP);
        // Re-armed so the first lock_device reply after resume schedules the lock renewal and the
        // map poll again.
        getLock = true;
        getRobotMapApi().onPause();
        releaseDisposable();
        // Opens the fetch gate so that a request still in flight at pause does not block the next
        // getCurrentGlobeMap after resume.
        modelConfig.getGlobeMap = false;
    }

    /**
     * Closes the fetch gate, cancels every timer this class schedules, disposes subscriptions,
     * destroys the map view and resets the device data in AppCache.
     */
    @Override
    public void onDestroy(Context context) {
        modelConfig.getGlobeMap = false;
        mHandler.removeMessages(ModelConstant.GET_DEVICE_LIST);
        mHandler.removeMessages(ModelConstant.MSG_GET_LOCK);
        mHandler.removeMessages(ModelConstant.MSG_TIME_OUT);
        mHandler.removeMessages(DeviceModes.GET_DEVICE_GET_STATUS);
        mHandler.removeMessages(9);
        mHandler.removeMessages(5);
        mHandler.removeMessages(ModelConstant.GET_CURRENT_MAP);
        releaseDisposable();
        getRobotMapApi().onDestroy();
        unLockAtDevice();
        AppCache.initDevice();

    }

    @Override
    public void onRestart(Context context) {

    }

    @Override
    public void unLockAtDevice() {
    }

    /**
     * Rebuilds the position-to-mode table; clear() first so repeated calls do not leave old keys.
     * Keys are added in ascending order, which SparseIntArray.append handles by adding at the end.
     * Example: position 2 gives CLEAN_MODE_CLEAN_EDGE (2).
     */
    @Override
    public void initDeviceType() {
        modeIndexMap.clear();
        //清扫模式初始值设置为自动清扫
        modeIndexMap.append(0, ModelConstant.CLEAN_MODE_CLEAN_MANUAL);
        modeIndexMap.append(1, ModelConstant.CLEAN_MODE_CLEAN_SPIRAL);
        modeIndexMap.append(2, ModelConstant.CLEAN_MODE_CLEAN_EDGE);
        modeIndexMap.append(3, ModelConstant.CLEAN_MODE_CLEAN_LOCATION);
        modeIndexMap.append(4, ModelConstant.CLEAN_MODE_CLEAN_UPDATE);
    }


    /**
     * Central handler for socket text. The listener sees every message first; then request replies
     * are matched by service and device pushes by push tag, and a push for another device id is
     * dropped before any state changes.
     */
    @Override
    public void onMsgCallBack(SocketMessage socketMessage) {
        String service = socketMessage.getService();
        int code = socketMessage.getCode();
        String result = socketMessage.getOriginalText();
        String tag = socketMessage.getPushTag();
        String pushContent = socketMessage.getPushContent();
        Log.i(TAG, "MainHomePresenter onMsgCallBack== code:  " + code + " service:  " + service);
        if (null != homeModeListener) {
            homeModeListener.onMsgCallBack(socketMessage);
        }
        // Reply to the bound-device list request; only code 0 is handled, so a failed reply leaves
        // the 6 s poll running.
        if (!TextUtils.isEmpty(service) && service.equals("sweeper-robot-center/app/get_user_bind") && code == 0) {
            handleUserGetBindList(result);
        }

        // Online result for the bound robot, with a latch: after the listener answers true once,
        // further true results skip it until a false result or a false isUpdateUI clears
        // modelCheckUpdateUI. Example: true, true, false, true calls isOnline on the first, third
        // and fourth replies.
        if (!TextUtils.isEmpty(service) && service.equals("sweeper-transmit/transmit/to_bind")) {
            boolean transmit = new Gson().fromJson(result, ResultTransmit.class).getResult();
            if (!transmit || !modelConfig.isUpdateUI) {
                modelConfig.modelCheckUpdateUI = false;
            }
            Log.e(TAG, "onMsgCallBack:sssssssssss " + modelConfig.modelCheckUpdateUI);
            if (!modelConfig.modelCheckUpdateUI) {
                if (null != homeModeListener) {
                    modelConfig.isUpdateUI = homeModeListener.isOnline(transmit);
                    if (modelConfig.isUpdateUI) {
                        modelConfig.modelCheckUpdateUI = true;
                    }
                }
            }
        }

        // The service string carries the current devId, so replies about another robot do not
        // match this branch.
        if (!TextUtils.isEmpty(service) && service.equals("sweeper-robot-center/app/is_robot_online?robotId=" + AppCache.devId)) {
            boolean transmit = new Gson().fromJson(result, ResultTransmit.class).getResult();
            if (null != homeModeListener) {
                homeModeListener.isOnline(transmit);
            }
        }

        // Device pushes; commPush gives the action name and rsq the device id that the check below
        // compares with AppCache.devId.
        if (null != tag && tag.equals("sweeper-transmit/to_bind")) {
            Gson gson = new Gson();
            CommPush commPush = gson.fromJson(pushContent, CommPush.class);
            String action = commPush.getController();
            BaseRsp rsq = gson.fromJson(pushContent, BaseRsp.class);
            if (rsq.getDid() != AppCache.devId) {
                return;
            }
            if (action != null) {
                // Loading is dismissed before the switch, so the listed actions clear it even when
                // a branch below returns early.
                disLoading(action);
                switch (action) {
                    // Periodic status push: it is cached, the map view mode is synced and the area
                    // flag copied, then the listener gets deviceStatus. Gson returns null for
                    // empty content, hence the null check.
                    case "status": {
                        DeviceCurrentStatus currentStatus = gson.fromJson(pushContent, DeviceCurrentStatus.class);
                        if (currentStatus == null) {
                            return;
                        }
                        // Stored in the field and in AppCache before deviceStatusUpdate runs, so
                        // both hold the new status when the sync starts.
                        setDeviceCurrentStatus(currentStatus);
                        deviceStatusUpdate(currentStatus);
                        if (null != homeModeListener) {

                            if (null != deviceCurrentStatus) {
                                // The area flag from this push overwrites the value
                                // onStatusListener took from the map; whichever arrives last
                                // decides whether the edit modes are allowed.
                                modelConfig.mAreaCleanFlag = deviceCurrentStatus.getAreaCleanFlag();
                                homeModeListener.deviceStatus(deviceCurrentStatus);
                            }
                        }
                        break;
                    }

                    // Reply to getDevice_Status: handled like "status", but it also requests
                    // upgrade info for the device and notifies deviceGetStatus instead.
                    case "get_status": {
                        DeviceCurrentStatus currentStatus = gson.fromJson(pushContent, DeviceCurrentStatus.class);
                        if (currentStatus == null) {
                            return;
                        }
                        deviceNetManager.getRobotPackUpgradeInfo(AppCache.token, AppCache.devSN);
                        setDeviceCurrentStatus(currentStatus);
                        deviceStatusUpdate(currentStatus);
                        if (null != homeModeListener) {
                            if (null != deviceCurrentStatus) {
                                modelConfig.mAreaCleanFlag = deviceCurrentStatus.getAreaCleanFlag();
                                homeModeListener.deviceGetStatus(deviceCurrentStatus);
                            }
                        }
                        break;
                    }
                    // Nothing to do beyond the loading dismissal already done in disLoading.
                    case "set_mode":
                    case "device_ctrl":
                        break;
                    // Reply to saveWallAreaMap. On result 0 the map view goes back to area mode 5
                    // if areas remain, otherwise to auto, the wall layout is hidden and clean()
                    // sends the current family's command again.
                    case "set_virwall":
                        // 设置失败时重新获取全图
                        if (homeModeListener != null && deviceCurrentStatus != null) {
                            if (commPush.getResult() == 0) {
                                // getAreaNumber(false) counts the areas kept in the map view; a
                                // count of 0 returns the view to auto.
                                if (getRobotMapApi().getAreaNumber(false) > 0) {
                                    setRobotMapApiCurrentCleanMode(5, false);
                                } else {
                                    robotMapApiCurrentCleanModeReset();
                                }
                                homeModeListener.showToast(R.string.set_success);
                                homeModeListener.goneWallEditLayout(deviceCurrentStatus.getWorkMode());
                                // wallEdit sent state 3 through pauseFakeClean; clean() re-sends
                                // the command for whatever family the cached work mode belongs to.
                                clean();
                            } else {
                                getGlobeMapForMapDataAll();
                            }
                        }
                        break;
                    // Reply to savePrecinctsAreaMap. On success the view shows area mode 5 without
                    // editing and the area command is sent; on failure the area map is fetched
                    // again with loading so the view shows the device's areas.
                    case "set_area":
                        if (homeModeListener != null && deviceCurrentStatus != null) {
                            if (commPush.getResult() == 0) {
                                setRobotMapApiCurrentCleanMode(5, false);

                                // areaClean reads this flag to choose between saving areas and
                                // sending the start command.
                                modelConfig.mAreaIsEdit = getRobotMapApi().getIsEdit();
                                areaClean();
                                areaClean();
                                homeModeListener.gonePrecinctsLayout(deviceCurrentStatus.getWorkMode());
                                homeModeListener.showToast(R.string.set_success);

                            } else {
                                //获取区域地图
                                getGlobeMapForMapType(ModelConstant.MAP_DATA_AREA, deviceCurrentStatus.getMap_head_id(), 0, MessageEvent.Event.LOADING);
                            }
                        }
                        break;
                    // Reply to the navigation request from setMode(4, ...). Success puts the view
                    // in point mode 6 without editing; failure fetches the point map again with
                    // loading.
                    case "set_navigation":
                        if (commPush.getResult() == 0) {
                            setRobotMapApiCurrentCleanMode(6, false);
                        } else {
                            getGlobeMapForMapType(ModelConstant.MAP_DATA_POINT, deviceCurrentStatus.getMap_head_id(), 0, MessageEvent.Event.LOADING);
                        }
                        break;
                    case "get_map":
                        if (homeModeListener != null && deviceCurrentStatus != null) {
                            if (commPush.getResult() != 0) {
                                commPush.getType();
                            }
                        }
                        break;

                    // The first lock reply after getLock is armed schedules the 60 s lock renewal
                    // and triggers the current-map poll at once; that poll then repeats every 20
                    // s.
                    case "lock_device":
                        if (getLock) {
                            mHandler.removeMessages(ModelConstant.MSG_GET_LOCK);
                            mHandler.sendEmptyMessageDelayed(ModelConstant.MSG_GET_LOCK, 1000 * 60);
                            mHandler.removeMessages(ModelConstant.GET_CURRENT_MAP);
                            mHandler.sendEmptyMessage(ModelConstant.GET_CURRENT_MAP);
                            getLock = false;
                        }
                        // One-time setup on the first lock reply while a listener is attached:
                        // sync the device clock and fetch the memory-map preference. Status is
                        // requested only when the lock result is 0.
                        if (null != homeModeListener &&  !hasGetLock) {
                            deviceNetManager.setDeviceTime(false, false);
                            getPreferenceHistoryMapEnable();
                            boolean getStatus = commPush.getResult() == 0;
                            if (getStatus) {
                                getDevice_Status();
                            }
                            hasGetLock = true;
                        }

                        break;
                    // Upgrade info is handed over with the current showTrip, which is then
                    // cleared, so only the reply to a request that asked for the trip shows it.
                    case "upgrade_packet_info":
                        UpgradePacketInfo info = gson.fromJson(pushContent, UpgradePacketInfo.class);
                        if (null != homeModeListener) {
                            homeModeListener.callBackCheckUpgradePacketInfo(info,modelConfig.showTrip);
                            modelConfig.showTrip = false;
                        }
                        break;
                    // The preference is cached under "historyMapEnable" plus devId, so
                    // precinctsEdit and toPointToCleanEdit can read it from SharedPreferences
                    // before a reply comes.
                    case "get_preference":
                        if (commPush.getResult() == 0) {
                            PreferenceRsp preferenceRsp = gson.fromJson(pushContent, PreferenceRsp.class);
                            modelConfig.historyMapEnable = preferenceRsp.getMemory_map();
                            if (null != context){
                                SharedPreferenceCache.saveToCache(context, "cleanRobot", "historyMapEnable" + AppCache.devId, modelConfig.historyMapEnable);
                            }
                        }
                        break;
                    // A toast on result 0, then the quiet state is read back in every case so the
                    // switch shows the device's real state even after a failure.
                    case "set_quiet_time":
                        if (commPush.getResult() == 0) {
                            if (null != homeModeListener) {
                                homeModeListener.showToast(R.string.set_success);
                            }
                        }

                        getQuietModeEnable();
                        break;
                    // is_open 0 shows quiet mode off; any other value shows it on.
                    case "get_quiet_time":
                        DeviceCtrl.DataBean dataBean = gson.fromJson(pushContent, DeviceCtrl.DataBean.class);
                        Log.d("deviceZoneSet", "" + dataBean);
                        if (null != homeModeListener) {
                            if (dataBean != null) {
                                homeModeListener.showQuietMode(dataBean.getIs_open()==0?false:true);
                            }
                        }

                        break;
                    // The device asks for the map to be saved: cleaning is stopped and the save
                    // dialog opened. showSaveMapDialog keeps repeated pushes from opening it again
                    // until a successful save clears it.
                    case "noticeSaveMap":
                        //提示保存记忆地图
                        if (null != homeModeListener && null != deviceCurrentStatus && !modelConfig.showSaveMapDialog) {
                            stopClean();
                            modelConfig.showSaveMapDialog = true;
                            homeModeListener.noteSaveMemoryMap(true);
                        }
                        break;
                        // Save result, the same steps as saveMemoryMapSuccess. Success moves from
                        // the save dialog to the name dialog and sets mGoMapEditResult, so the
                        // next finished binary transfer is parsed as a plan-edit map.
                        case "setSaveMap":
                        //保存记忆地图返回结果
                        if (null != homeModeListener && null != deviceCurrentStatus && !modelConfig.showSaveMapNameDialog) {
                            if (0 == commPush.getResult()) {
                                homeModeListener.noteSaveMemoryMapResult(true);
                                modelConfig.showSaveMapDialog = false;
                                modelConfig.showSaveMapNameDialog = true;
                                modelConfig.mGoMapEditResult = true;
                                //获取地图 进行更新
                                getGlobeMapForMapType(2303, deviceCurrentStatus.getMap_head_id(), 1,MessageEvent.Event.LOADING);
                            } else {
                                homeModeListener.noteSaveMemoryMapResult(false);
                            }
                        }
                        break;
                    // Name result: success clears the name dialog flag and resets setMapNameMapID
                    // to -1, so saveMemoryMapName refuses until onUpdateMapList records a map id
                    // again; the map is then fetched again.
                    case "setMapName":
                        //保存地图名称返回 结果
                        if (null != homeModeListener && null != deviceCurrentStatus) {
                            if (0 == commPush.getResult()) {
                                homeModeListener.noteSaveMemoryMapNameResult(true);
                                modelConfig.showSaveMapNameDialog = false;
                                modelConfig.setMapNameMapID = -1;
                                //获取地图 进行更新
                                getGlobeMapForMapType(2303, deviceCurrentStatus.getMap_head_id(), 1,MessageEvent.Event.LOADING);
                            } else {
                                homeModeListener.noteSaveMemoryMapNameResult(false);
                            }
                        }
                        break;


                }
            }


        }
    }


    /**
     * Passes parser log text through to the listener.
     */
    @Override
    public void showBinaryLog(String log) {
        if (null != homeModeListener) {
            homeModeListener.showBinaryLog(log);
        }
    }

    /**
     * Called by MapParseCommon with the pack type in types[0] and the transfer state in types[1].
     * Only a COMPLETED transfer is handed to the map view; the other states are only logged.
     */
    @Override
    public void onBinaryTransmissionCompleted(BinaryBean binaryBean) {
        if (binaryBean.dataUnAvailable()) {
            return;
        }
        BinaryDataType[] types = binaryBean.getBinaryDataTypes();
        //修改区域地图更改地图数据类型
        if (modelConfig.mGoMapEdit || modelConfig.mGoMapEditResult) {
            setGoMapEdit(false);
            modelConfig.mGoMapEditResult = false;
            // One-shot override: both flags are cleared before the type is replaced, so only the
            // next transfer after a map edit or a save is treated as a plan-edit map.
            types[0] = BinaryDataType.PACK_TYPE_MAP_DATA_PLAN_EDIT;
        }
        // Each pack type is passed to parseMapData with its own integer code.
        switch (types[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                LogUtilsCommon.e(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息");
                if (types[1].equals(BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED)) {   //数据传输完成
                    LogUtilsCommon.e(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0：进入机器人位置信息");
                    getRobotMapApi().parseMapData(4017, binaryBean.getContent());
                }
                break;
            case PACK_TYPE_MAP_DATA:   //地图数据
                LogUtilsCommon.e(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                if (types[1].equals(BinaryDataType.PACK_DATA_TRANSMISSION_ING)) {   //数据传输中
                    LogUtilsCommon.e(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO > 0 当前数据传输中。。。");

                }
                if (types[1].equals(BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED)) {   //数据传输完成
                    LogUtilsCommon.e(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    getRobotMapApi().parseMapData(4016, binaryBean.getContent());
                    // Finishes a map switch: when the parsed map's head id equals the one
                    // setSwitchMapID asked for, the id is cleared, the timeout removed and loading
                    // dismissed. Example: setSwitchMapID(2, 7), get_map push keeps loading, map
                    // with head 7 parsed, loading dismissed, id reset to 0.
                    if (modelConfig != null && modelConfig.switchCurrentMapID > 0 && getRobotMapApi().getMapHeadId() == modelConfig.switchCurrentMapID) {
                        modelConfig.switchCurrentMapID = 0;
                        if (mHandler.hasMessages(ModelConstant.MSG_TIME_OUT)) {
                            mHandler.removeMessages(ModelConstant.MSG_TIME_OUT);
                        }
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                    }
                }
                break;
            // Parsed with the same code as PACK_TYPE_MAP_DATA but without the map-switch check.
            case PACK_TYPE_MAP_DATA_PLAN_EDIT:
                LogUtilsCommon.e(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                if (types[1].equals(BinaryDataType.PACK_DATA_TRANSMISSION_ING)) {   //数据传输中
                    LogUtilsCommon.e(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO > 0 当前数据传输中。。。");

                }
                if (types[1].equals(BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED)) {   //数据传输完成
                    LogUtilsCommon.e(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    getRobotMapApi().parseMapData(4016, binaryBean.getContent());
                }
                break;
            // A finished set of several maps, parsed with its own code.
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                LogUtilsCommon.e(TAG, "getMapAll MainHomePresenter onBinaryCallBack== binary:  packType  1：多张地图数据");
                if (types[1].equals(BinaryDataType.PACK_DATA_TRANSMISSION_ING)) {   //数据传输中
                    LogUtilsCommon.e(TAG, "getMapAll MainHomePresenter onBinaryCallBack== binary:   packType  1：多张地图数据  packNO > 0 当前数据传输中。。。");

                }
                if (types[1].equals(BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED)) {   //数据传输完成
                    LogUtilsCommon.e(TAG, "getMapAll MainHomePresenter onBinaryCallBack== binary:   packType  1：多张地图数据  packNO 0 当前数据传输完成");
                    getRobotMapApi().parseMapData(4022, binaryBean.getContent());

                }
                break;
        }
    }


    /**
     * Raw frames go to the listener first; parsing needs the map view, so frames that arrive
     * before initMap stop here.
     */
    @Override
    public void onBinaryCallBack(byte[] binary) {
        Log.e(TAG, "onBinaryCallBack== binary:------------------------");
        if (null != homeModeListener) {
            homeModeListener.onBinaryCallBack(binary);
        }
        if (null == robotMapApi) {
            return;
        }
        // Frames are filtered for the current devId; finished packets come back through
        // onBinaryTransmissionCompleted.
        MapParseCommon.getInstance().filterMessageToContent(AppCache.devId, binary);
    }


    /**
     * Brings the map view's clean mode in line with the robot's work mode and schedules map
     * fetches. Area modes give view mode 5, point modes view mode 6, everything else view mode
     * auto.
     */
    private void deviceStatusUpdate(@NonNull DeviceCurrentStatus currentStatus) {
        int mode = currentStatus.getWorkMode();
        long mapId = currentStatus.getMap_head_id();
        int areaMode = currentStatus.getAreaCleanFlag();
        boolean isPointMode = DeviceModes.contains(DeviceModes.pointArrayWorkMode, mode);
        boolean isArea = DeviceModes.contains(DeviceModes.areaArrayWorkMode, mode);
        if (!isPointMode && !isArea) {
            Log.d("isP", "" + isPointMode + " -- " + isArea + " -- " + mode);
            setRobotMapApiCurrentCleanMode(ModelConstant.ROBOT_CLEAN_MODE_AUTO, false);
        }

        // Map not loaded yet but a history map is flagged: the area or point map is fetched 3 s
        // later. Removing both ids first keeps a single pending fetch, so two pushes within 3 s
        // lead to one fetch 3 s after the second.
        if (!getRobotMapApi().isMapInitialized() && modelConfig.mAreaCleanFlag == 1) {
            if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, mode)) {
                mHandler.removeMessages(12);
                mHandler.removeMessages(13);
                mHandler.sendEmptyMessageDelayed(12, 3000);
            }
            if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, mode)) {
                mHandler.removeMessages(12);
                mHandler.removeMessages(13);
                mHandler.sendEmptyMessageDelayed(13, 3000);
            }
        }

        // This work mode hands the robot to manual control: loading is dismissed, socket and parse
        // callbacks are detached, the map is reset to auto with areas cleared, and the listener
        // opens the manual control screen. onResume attaches the callbacks again.
        if (mode == DeviceModes.otherArrayMode[1]) {
            if (mHandler.hasMessages(ModelConstant.MSG_TIME_OUT)) {
                mHandler.removeMessages(ModelConstant.MSG_TIME_OUT);
            }
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
            //停止解析数据
            MapParseCommon.getInstance().setParseBinaryDataListener(null);
            //清除器数据回调
            WebSocketManager.getInstance().setSendCallBack(null);
            WebSocketManager.getInstance().setBinaryCallBack(null);
            getRobotMapApi().setCurrentCleanMode(ModelConstant.ROBOT_CLEAN_MODE_AUTO, false);
            getRobotMapApi().clearAreaMap();
            if (null != homeModeListener) {
                homeModeListener.goToActivityManualControl();
            }

        }


        //更新地图信息
        if (mode > 0 || mapId > 0 || areaMode >= 1 || AppCache.method_device_ctrl == 1) {
            // The current map is fetched when the work mode, map id or area flag is non-zero, or
            // when a device_ctrl call left AppCache.method_device_ctrl at 1; that flag is consumed
            // here. Example: mode 0, map 0, flag 0 and no pending control gives no fetch.
            AppCache.method_device_ctrl = 0;
            getCurrentGlobeMap(ModelConstant.MAP_DATA_CURRENT_ALL, mapId, 0);
        }

        // Area family: view mode 5, editing only when the mode equals areaArrayWorkMode[4]; the
        // view is switched when it is not already in mode 5.
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, mode)) {
            Log.d(TAG, "AREA NUMBER :" + getRobotMapApi().getAreaNumber(false));
            boolean isEditMode = DeviceModes.areaArrayWorkMode[4] == mode;
            int cleanMode = getRobotMapApi().getCleanMode();
            boolean isEdit = getRobotMapApi().getIsEdit();
            if (cleanMode != 5) {
                setRobotMapApiCurrentCleanMode(5, isEditMode);
            } else {
                if (isEdit != isEditMode) {
                    setRobotMapApiCurrentCleanMode(5, isEdit);
                }
            }
        }

        // Point family: editing for indexes 1, 3 and 4 of pointArrayWorkMode. When the view is
        // already in mode 6, it is only called again if the edit flag differs. Example: view 6 not
        // editing with mode at index 3 gives (6, true).
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, mode)) {
            boolean pending = DeviceModes.pointArrayWorkMode[1] == mode;
            boolean start = DeviceModes.pointArrayWorkMode[3] == mode;
            boolean runing = DeviceModes.pointArrayWorkMode[4] == mode;
            boolean isEdit = pending || start || runing;
            int cleanMode = getRobotMapApi().getCleanMode();
            boolean isNavigationPose = getRobotMapApi().getIsEdit();
            if (cleanMode != 6) {
                setRobotMapApiCurrentCleanMode(6, isEdit);
            } else {
                if (isEdit && !isNavigationPose) {
                    setRobotMapApiCurrentCleanMode(6, true);
                } else if (!isEdit && isNavigationPose) {
                    setRobotMapApiCurrentCleanMode(6, false);
                }
            }
        }

    }


    /**
     * The reply arrives as a "get_status" push handled in onMsgCallBack.
     */
    @Override
    public void getDevice_Status() {
        if (mHandler.hasMessages(DeviceModes.GET_DEVICE_GET_STATUS)) {
            mHandler.removeMessages(DeviceModes.GET_DEVICE_GET_STATUS);
        }
        if (deviceNetManager != null) {
            deviceNetManager.getStatus();
        }
    }


    /**
     * The reply is handled in the is_robot_online branch of onMsgCallBack.
     */
    @Override
    public void getIsRobotOnline() {
        deviceNetManager.getIsRobotOnline(false, false);
    }

    /**
     * Removing a pending renewal here means the next lock_device reply decides when, and whether,
     * another renewal is scheduled.
     */
    @Override
    public void lockAtDevice() {
        deviceNetManager.lockAtDevice(false, false);
        mHandler.removeMessages(ModelConstant.MSG_GET_LOCK);

    }

    /**
     * Uses the cached status only. Not charging (0): state 0 if the work mode is in
     * chargeOnModeList, otherwise state 1. Charging (1): state 0. Any other charge status sends
     * nothing.
     */
    @Override
    public void backCharge(int way) {
        if (deviceCurrentStatus == null) {
            return;
        }
        int chargeStatus = deviceCurrentStatus.getChargeStatus();
        int mode = deviceCurrentStatus.getWorkMode();
        //未充电
        if (chargeStatus == 0) {
            if (DeviceModes.contains(DeviceModes.chargeOnModeList, mode)) {
                setMode(3, 0);
            } else {
                setMode(3, 1);
            }
        }
        //充电中
        if (chargeStatus == 1) {
            setMode(3, 0);
        }
    }

    /**
     * Sends the command for the cached work mode's family. The families are checked by separate
     * ifs, so a mode listed in several families triggers each of them.
     */
    @Override
    public void clean() {
        if (deviceCurrentStatus == null) {
            return;
        }
        // The edit flag is saved before editing is switched off in the map view, so areaClean can
        // see it and the point branch can restore it.
        modelConfig.mAreaIsEdit = robotMapApi.getIsEdit();
        robotMapApi.setCurrentCleanMode(robotMapApi.getCleanMode(), false);
        int mode = deviceCurrentStatus.getWorkMode();
        //自动
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, mode)) {
            autoClean();
        }
        //拖地
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, mode)) {
            moppingClean();
        }
        //边刷
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, mode)) {
            edgeClean();
        }
        //螺旋清扫
        if (DeviceModes.contains(DeviceModes.spiralArrayWorkMode, mode)) {
            spiralClean();
        }
        //二次清扫
        if (DeviceModes.contains(DeviceModes.twiceArrayWorkMode, mode)) {
            twiceClean();
        }
        //随机清扫
        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, mode)) {
            randomClean();
        }
        //定点清扫
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, mode)) {
            // Point cleaning needs a chosen pose. Without one, a toast is shown, the map gets its
            // edit state back so the point can be set, and nothing is sent.
            if (null == getRobotMapApi().userGetSettingNavigationPose()) {
                if (null != homeModeListener) {
                    homeModeListener.showToast(R.string.home_toast_set_point);
                }
                robotMapApi.setEdit(modelConfig.mAreaIsEdit);
                return;
            }
            toPointToClean();
        }
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, mode)) {
            areaClean();
        }
    }

    /**
     * Family to command mode: auto 0, edge 1, mopping 2, point 4, area 6, random 8, with later
     * checks winning if a mode is in several families. A mode outside these sends nothing;
     * otherwise state 2 is sent.
     */
    @Override
    public void pauseClean() {
        if (deviceCurrentStatus == null) {
            return;
        }
        int currentMode = deviceCurrentStatus.getWorkMode();
        int mode = -1;
        // 自动清扫
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, currentMode)) {
            mode = 0;
        }
        // 拖地
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, currentMode)) {
            mode = 2;
        }

        //边刷
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, currentMode)) {
            mode = 1;
        }
        //定点清扫
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, currentMode)) {
            mode = 4;
        }
        //区域清扫
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, currentMode)) {
            mode = 6;
        }
        //随机清扫
        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, currentMode)) {
            mode = 8;
        }
        if (mode == -1) {
            return;
        }
        setMode(mode, 2);
    }

    /**
     * Same family mapping as pauseClean but with state 3; wallEdit uses it before entering wall
     * editing.
     */
    @Override
    public void pauseFakeClean() {
        if (deviceCurrentStatus == null) {
            return;
        }
        int currentMode = deviceCurrentStatus.getWorkMode();
        int mode = -1;
        // 自动清扫
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, currentMode)) {
            mode = 0;
        }
        // 拖地
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, currentMode)) {
            mode = 2;
        }
        //边刷
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, currentMode)) {
            mode = 1;
        }
        //定点清扫
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, currentMode)) {
            mode = 4;
        }
        //区域清扫
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, currentMode)) {
            mode = 6;
        }
        //随机清扫
        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, currentMode)) {
            mode = 8;
        }
        if (mode == -1) {
            return;
        }
        setMode(mode, 3);
    }

    @Override
    public void stopClean(int stopNumber) {
        // GO_TO_MANUAL_CONTROL hands control to the manual-control flow without a stop command.
        // GO_TO_MAP_MANAGER resets the view to auto and then stops.
        if (stopNumber == DeviceModes.GO_TO_MANUAL_CONTROL) {
            //手动去开始控制
            getRobotMapApi().setCurrentCleanMode(ModelConstant.ROBOT_CLEAN_MODE_AUTO, false);
            deviceNetManager.startManualControl(10, true, true);
            return;
        }
        if (stopNumber == DeviceModes.GO_TO_MAP_MANAGER) {

            getRobotMapApi().setCurrentCleanMode(ModelConstant.ROBOT_CLEAN_MODE_AUTO, false);
        }

        // Any other stopNumber ends with the plain stop of the current family.
        stopClean();

    }

    /**
     * stopNumber is not read; only the manual-control start request is sent.
     */
    @Override
    public void goToManualControl(int stopNumber) {
        //手动去开始控制
        deviceNetManager.startManualControl(10, true, true);
    }

    /**
     * Same family mapping as pauseClean with state 0, followed by a forced full-map fetch so the
     * view shows the map after the stop.
     */
    @Override
    public void stopClean() {
        if (deviceCurrentStatus == null) {
            return;
        }
        int currentMode = deviceCurrentStatus.getWorkMode();
        int mode = -1;
        // 自动清扫
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, currentMode)) {
            mode = 0;
        }
        // 拖地
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, currentMode)) {
            mode = 2;
        }
        //边刷
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, currentMode)) {
            mode = 1;
        }
        //定点清扫
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, currentMode)) {
            mode = 4;
        }
        //区域清扫
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, currentMode)) {
            mode = 6;
        }
        //随机清扫
        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, currentMode)) {
            mode = 8;
        }
        if (mode == -1) {
            return;
        }
        setMode(mode, 0);
        getGlobeMapForMapDataAll();

    }

    /**
     * Only mode[0] is read; it starts that family only if the robot is not already in it. Example:
     * clean(1) while an edge mode runs sends nothing. Values with no case (3, 7, 9 and others) are
     * ignored.
     */
    @Override
    public void clean(int... mode) {
        if (mode == null || mode.length <= 0) {
            return;
        }
        if (deviceCurrentStatus == null) {
            return;
        }
        int currentMode = deviceCurrentStatus.getWorkMode();
        switch (mode[0]) {
            case 0: //自动模式
                if (!DeviceModes.contains(DeviceModes.autoArrayWorkMode, currentMode)) {
                    autoClean();
                }
                break;
            case 1: //边刷模式
                if (!DeviceModes.contains(DeviceModes.edgeArrayWorkMode, currentMode)) {
                    edgeClean();
                }
                break;
            case 2: //拖扫模式
                if (!DeviceModes.contains(DeviceModes.moppingArrayWorkMode, currentMode)) {
                    moppingClean();
                }
                break;
            case 4: //指定点清扫
                if (!DeviceModes.contains(DeviceModes.pointArrayWorkMode, currentMode)) {
                    toPointToClean();
                }
                break;
            case 5: //螺旋清扫
                if (!DeviceModes.contains(DeviceModes.spiralArrayWorkMode, currentMode)) {
                    spiralClean();
                }
                break;
            case 6: //区域清扫
                if (!DeviceModes.contains(DeviceModes.areaArrayWorkMode, currentMode)) {
                    areaClean();
                }
                break;
            case 8: //随机模式
                if (!DeviceModes.contains(DeviceModes.randomArrayWorkMode, currentMode)) {
                    randomClean();
                }
                break;
            case 10://二次清扫
                if (!DeviceModes.contains(DeviceModes.twiceArrayWorkMode, currentMode)) {
                    twiceClean();
                }
                break;
        }
    }

    /**
     * 自动清扫
     */
    @Override
    public void autoClean(int... modes) {
        // State choice used by all family starters: 4 when the robot is outside the family; inside
        // it, 1 if the mode is in the family's start array, otherwise 2. Example: idle robot gives
        // setMode(0, 4).
        if (deviceCurrentStatus == null) {
            return;
        }
        int currentMode = deviceCurrentStatus.getWorkMode();
        int mode = 4;
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, currentMode) || currentMode == DeviceModes.autoArrayWorkMode[4]) {
            //开始
            if (DeviceModes.contains(DeviceModes.autoStartArray, currentMode)) {
                mode = 1;
            } else {
                //暂停
                mode = 2;
            }

        }

        setMode(0, mode);
    }

    /**
     * 拖地清扫
     */
    @Override
    public void moppingClean(int... modes) {
        // Same state choice as autoClean, for command mode 2, plus a water tank and mop check
        // before mopping starts.
        if (deviceCurrentStatus == null) {
            return;
        }
        int currentMode = deviceCurrentStatus.getWorkMode();
        int mode = 4;
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, currentMode) || currentMode == DeviceModes.moppingArrayWorkMode[4]) {
            //开始
            if (DeviceModes.contains(DeviceModes.moppingStartArray, currentMode)) {
                mode = 1;
            } else {
                //暂停
                mode = 2;
            }
        }

        // The water-tank prompt is checked only when mopping is about to start (state 1 or 4) from
        // outside the mopping family or from moppingArrayWorkMode[4]. If mType shows a missing
        // tank or mop, the command is not sent.
        if ((currentMode == DeviceModes.moppingArrayWorkMode[4] || !DeviceModes.contains(DeviceModes.moppingArrayWorkMode, currentMode)) && null != homeModeListener && (mode == 1 || mode == 4)) {
            if (WebSocketManager.getInstance().mType[0] == 0 || WebSocketManager.getInstance().mType[0] == 1 || WebSocketManager.getInstance().mType[1] == 0) {
                homeModeListener.showInstallWaterTankMopTrip();
                return;
            }
            // Shown for 3000 ms before the command is sent, once the tank and mop check has
            // passed.
            homeModeListener.showDialogTrip(R.string.scrubbing_trip, 3000L);
        }
        setMode(2, mode);

    }

    /**
     * 边刷清扫
     */
    @Override
    public void edgeClean(int... modes) {
        // Same state choice as autoClean, for command mode 1.
        if (deviceCurrentStatus == null) {
            return;
        }

        int currentMode = deviceCurrentStatus.getWorkMode();
        int mode = 4;
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, currentMode) || currentMode == DeviceModes.edgeArrayWorkMode[4]) {
            //开始
            if (DeviceModes.contains(DeviceModes.edgeStartArray, currentMode)) {
                mode = 1;
            } else {
                //暂停
                mode = 2;
            }
        }
        setMode(1, mode);
    }

    /**
     * 螺旋清扫
     */
    @Override
    public void spiralClean(int... modes) {
        // Unlike auto, the state outside the start array is 0 instead of 2, and the extra equality
        // check uses index 3 of the family array.
        if (deviceCurrentStatus == null) {
            return;
        }

        int currentMode = deviceCurrentStatus.getWorkMode();
        int mode = 4;
        if (DeviceModes.contains(DeviceModes.spiralArrayWorkMode, currentMode) || currentMode == DeviceModes.spiralArrayWorkMode[3]) {
            //开始
            if (DeviceModes.contains(DeviceModes.spiralStartArray, currentMode)) {
                mode = 1;
            } else {
                //暂停
                mode = 0;
            }
        }
        setMode(5, mode);
    }


    /**
     * randomArrayWorkMode 清扫
     */
    @Override
    public void randomClean(int... mode) {
        // Same rules as spiralClean, for command mode 8.
        if (deviceCurrentStatus == null) {
            return;
        }

        int currentMode = deviceCurrentStatus.getWorkMode();
        int stateMode = 4;
        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, currentMode) || currentMode == DeviceModes.randomArrayWorkMode[3]) {
            //开始
            if (DeviceModes.contains(DeviceModes.randomStartArray, currentMode)) {
                stateMode = 1;
            } else {
                //暂停
                stateMode = 0;
            }
        }
        setMode(8, stateMode);
    }

    /**
     * 二次清扫
     */
    @Override
    public void twiceClean(int... mode) {
        // Same rules as autoClean, for command mode 10.
        if (deviceCurrentStatus == null) {
            return;
        }
        int currentMode = deviceCurrentStatus.getWorkMode();


        int stateMode = 4;
        if (DeviceModes.contains(DeviceModes.twiceArrayWorkMode, currentMode) || currentMode == DeviceModes.twiceArrayWorkMode[4]) {
            //开始
            if (DeviceModes.contains(DeviceModes.twiceStartArray, currentMode)) {
                stateMode = 1;
            } else {
                //暂停
                stateMode = 2;
            }
        }
        setMode(10, stateMode);
    }


    /**
     * 定点清扫
     */
    @Override
    public void toPointToClean(int... mode) {
        // Command mode 4, so setMode sends a navigation request carrying the pose chosen in the
        // map view.
        if (deviceCurrentStatus == null) {
            return;
        }
        int currentMode = deviceCurrentStatus.getWorkMode();
        int stateMode = 4;
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, currentMode) || currentMode == DeviceModes.pointArrayWorkMode[4]) {
            //开始
            if (DeviceModes.contains(DeviceModes.pointStartArray, currentMode)) {
                stateMode = 1;
            } else {
                //暂停
                stateMode = 2;
            }
        }

        setMode(4, stateMode);

    }

    /**
     * 区域清扫
     */
    @Override
    public void areaClean(int... mode) {
        // While areas are being edited in view mode 5, this saves them instead of starting; the
        // save reply (set_area) then starts the area job. The start also needs a status, a global
        // view, event mode other than 1 and at least one area.
        if (modelConfig.mAreaIsEdit && getRobotMapApi().getCleanMode() == 5) {
            modelConfig.mAreaIsEdit = getRobotMapApi().getIsEdit();
            saveArea();
            return;
        }
        if (deviceCurrentStatus == null) {
            return;
        }
        if (getRobotMapApi().getGlobalView() == null) {
            return;
        }
        if (getRobotMapApi().getEventMode() == 1) {
            return;
        }
        if (getRobotMapApi().getAreaNumber(false) == 0) {
            if (null != homeModeListener) {
                homeModeListener.showToast(R.string.home_area_at_least);
            }
            return;
        }
        int currentMode = deviceCurrentStatus.getWorkMode();
        int stateMode = 4;
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, currentMode) || currentMode == DeviceModes.areaArrayWorkMode[4]) {
            //开始
            if (DeviceModes.contains(DeviceModes.areaStartArray, currentMode)) {
                stateMode = 1;
            } else {
                //暂停
                stateMode = 2;
            }
        }

        setMode(6, stateMode);
    }


    /**
     * historyMapEnable is -1 while unknown: the SharedPreferences copy is read, and if that is
     * also -1 the preference is requested and nothing else happens until the user tries again. 0
     * shows the enable tip; a positive value continues.
     */
    @Override
    public void toPointToCleanEdit(Context context) {
        if (deviceCurrentStatus == null) {
            return;
        }

        if (modelConfig.historyMapEnable < 0) {
            modelConfig.historyMapEnable = SharedPreferenceCache.getFromCache(context, "cleanRobot", "historyMapEnable" + AppCache.devId, -1);
            if (modelConfig.historyMapEnable < 0) {
                getPreferenceHistoryMapEnable();
                return;
            }
        }

        if (modelConfig.historyMapEnable <= 0) {
            if (null != homeModeListener) {
                homeModeListener.showToast(R.string.home_enable_memory_map_tip);
            }
            return;

        }

        // Several memory maps: each is marked with flag 3 and given a fresh status, and the
        // chooser opens; chooseMemoryMap then routes flag 3 to switchToPointToCleanMode.
        if (memoryMapInfoBeanList.size() > 1) {
            if (null != homeModeListener) {
                //多图
                for (MemoryMapInfoBean memoryMapInfoBean : memoryMapInfoBeanList) {
                    memoryMapInfoBean.setFlag(3);
                    MemoryMapInfoBean.Status status = new MemoryMapInfoBean.Status();
                    memoryMapInfoBean.setStatus(status);
                }
                homeModeListener.showChooseMemory(memoryMapInfoBeanList, 3);
            }
        } else {
            // With no maps listed, the head id from the status is used; with exactly one, that
            // map's id.
            long headID = deviceCurrentStatus.getMap_head_id();
            if (null != memoryMapInfoBeanList && memoryMapInfoBeanList.size() == 1) {
                headID = memoryMapInfoBeanList.get(0).getMapHeadID(); // 取出单图ID 进行定点清扫
            }
            //单图 切换定点编辑模式，并且更新地图
            switchToPointToCleanMode(headID);
        }


    }

    /**
     * Needs mAreaCleanFlag 1 and a loaded map. Outside the point family it sends mode 4 with state
     * 4 and fetches the point map with loading; inside it, it only fetches the point map without
     * loading.
     */
    private void switchToPointToCleanMode(long headID) {
        if (modelConfig.mAreaCleanFlag != 1) {
            if (null != homeModeListener) {
                homeModeListener.showMapSaveTipDialog();
            }
            return;
        }

        if (!getRobotMapApi().isMapInitialized()) {
            if (null != homeModeListener) {
                homeModeListener.showToast(R.string.home_no_map);
                return;
            }
        }

        DeviceCurrentStatus currentStatus = getDeviceCurrentStatus();
        LogUtilsCommon.d("clickMapManageEdit第三步", "deviceCurrentStatus：" + currentStatus);
        if (currentStatus == null) {
            return;
        }
        int mode = currentStatus.getWorkMode();
        boolean containsPoint = DeviceModes.contains(DeviceModes.pointArrayWorkMode, mode);
        if (!containsPoint) {
            // Sent directly through DeviceNetManager, not through the local setMode, so it goes
            // out as a plain mode command and needs no navigation pose.
            deviceNetManager.setMode(4, 4, false, false);
            getGlobeMapForMapType(ModelConstant.MAP_DATA_POINT, headID, 0, MessageEvent.Event.LOADING);
        } else {
            getGlobeMapForMapType(ModelConstant.MAP_DATA_POINT, headID, 0);
        }
    }


    /**
     * Dispatches on the view's clean mode: 5 adds a clean area, 9 adds a wall; any other mode does
     * nothing.
     */
    @Override
    public void addArea() {
        if (getRobotMapApi().getCleanMode() == 5) {
            addPrecinctsArea();
        }
        if (getRobotMapApi().getCleanMode() == 9) {
            addWallArea();
        }

    }


    /**
     * Same dispatch as addArea, for saving.
     */
    @Override
    public void saveArea() {
        if (getRobotMapApi().getCleanMode() == 5) {
            savePrecinctsAreaMap();
        }

        if (getRobotMapApi().getCleanMode() == 9) {
            saveWallAreaMap();
        }
    }

    /**
     * Wall editing is refused while charging, without a loaded map or while idle, and allowed only
     * in the modes isOnCleanModes accepts. The job is then paused with state 3, the proximity
     * toasts registered, and view mode 9 entered.
     */
    @Override
    public void wallEdit() {
        DeviceCurrentStatus currentStatus = getDeviceCurrentStatus();
        int mode = currentStatus.getWorkMode();
        if (currentStatus.getChargeStatus() == 1) {
            if (null != homeModeListener) {
                homeModeListener.showToast(R.string.home_wall_auto_clean_tip);
                return;
            }
        }

        if (!getRobotMapApi().isMapInitialized()) {
            if (null != homeModeListener) {
                homeModeListener.showToast(R.string.home_no_map);
                return;
            }
        }
        boolean isIdle = DeviceModes.currentModeIsIdle(mode);
        if (isIdle) {
            if (null != homeModeListener) {
                homeModeListener.showToast(R.string.home_wall_auto_clean_tip);
                return;
            }
        }
        boolean onCleanModes = isOnCleanModes(currentStatus);
        if (onCleanModes) {
            pauseFakeClean();
            setRobotPoseDetectListener();
            setChargeBaseDetectListener();
            setSpotDetectListener();
            // showWallCheck decides whether wall mode 9 opens in editing.
            if (showWallCheck()) {
                setRobotMapApiCurrentCleanMode(9, true);
            } else {
                setRobotMapApiCurrentCleanMode(9, false);
            }
            wallEditCheck();
        } else {
            if (null != homeModeListener) {
                homeModeListener.showToast(R.string.home_wall_not_other_mode);
            }
        }


    }

    @Override
    public void addWallArea() {
        if (getDeviceCurrentStatus() == null) {
            return;
        }
        if (getRobotMapApi().getEventMode() == 1) {
            return;
        }
        //添加时为编辑开始
        setRobotMapApiCurrentCleanMode(9, true);
        // The wall edit mode is set before the wall is added; a return of 1 or more shows the
        // limit toast.
        int num = getRobotMapApi().addWallArea(true, 1);
        if (num >= 1) {
            if (null != homeModeListener) {
                homeModeListener.showToast(R.string.home_wall_num_limited);
            }
        }
    }

    @Override
    public void saveWallAreaMap() {
        if (getRobotMapApi().getGlobalView() == null) {
            return;
        }
        if (getRobotMapApi().getEventMode() == 1) {
            return;
        }
        // getAreaData returns the drawn shapes, sent with the current map head id; the reply
        // arrives as a "set_virwall" push.
        Vector vector = getRobotMapApi().getAreaData();
        if (vector == null || vector.size() <= 0) {
            if (null != homeModeListener) {
                homeModeListener.showToast(R.string.home_wall_at_least);
            }
        } else {
            int id = getRobotMapApi().getMapHeadId();
            deviceNetManager.saveWallAreaMap(id, vector, true, true);
        }
    }


    /**
     * Same memory-map preference rules as toPointToCleanEdit, but for area cleaning with chooser
     * flag 2.
     */
    @Override
    public void precinctsEdit(Context context) {
        if (deviceCurrentStatus == null) {
            return;
        }

        if (modelConfig.historyMapEnable < 0) {
            modelConfig.historyMapEnable = SharedPreferenceCache.getFromCache(context, "cleanRobot", "historyMapEnable" + AppCache.devId, -1);
            if (modelConfig.historyMapEnable < 0) {
                getPreferenceHistoryMapEnable();
                return;
            }
        }

        if (modelConfig.historyMapEnable <= 0) {
            if (null != homeModeListener) {
                homeModeListener.showToast(R.string.home_enable_memory_map_tip);
            }
            return;
        }
        if (memoryMapInfoBeanList.size() > 1) {
            //多图
            if (null != homeModeListener) {
                for (MemoryMapInfoBean memoryMapInfoBean : memoryMapInfoBeanList) {
                    memoryMapInfoBean.setFlag(2);
                    MemoryMapInfoBean.Status status = new MemoryMapInfoBean.Status();
                    memoryMapInfoBean.setStatus(status);
                }
                homeModeListener.showChooseMemory(memoryMapInfoBeanList, 2);
            }
        } else {
            // Same single-map id choice as for point cleaning.
            long headID = deviceCurrentStatus.getMap_head_id();
            if (null != memoryMapInfoBeanList && memoryMapInfoBeanList.size() == 1) {
                headID = memoryMapInfoBeanList.get(0).getMapHeadID(); // 取出单图ID 进行区域清扫
            }
            //单图 切换区域编辑模式，并且更新地图
            switchAreaMode(headID);
        }


    }

    /**
     * Area counterpart of switchToPointToCleanMode. When the robot is not in an area mode,
     * areaEditCheck is started before mode 6 with state 4 is sent and the area map is fetched with
     * loading.
     */
    private void switchAreaMode(long headID) {
        if (modelConfig.mAreaCleanFlag != 1) {
            if (null != homeModeListener) {
                homeModeListener.showMapSaveTipDialog();
            }
            return;
        }

        if (!getRobotMapApi().isMapInitialized()) {
            if (null != homeModeListener) {
                homeModeListener.showToast(R.string.home_no_map);
                return;
            }
        }

        DeviceCurrentStatus currentStatus = getDeviceCurrentStatus();
        LogUtilsCommon.d("clickMapManageEdit第三步", "deviceCurrentStatus：" + currentStatus);
        if (currentStatus == null) {
            return;
        }
        int mode = currentStatus.getWorkMode();
        boolean containsArea = DeviceModes.contains(DeviceModes.areaArrayWorkMode, mode);
        if (!containsArea) {
            areaEditCheck();
            deviceNetManager.setMode(6, 4, false, false);
            getGlobeMapForMapType(ModelConstant.MAP_DATA_AREA, headID, 0, MessageEvent.Event.LOADING);
        } else {
            getGlobeMapForMapType(ModelConstant.MAP_DATA_AREA, headID, 0);
        }
    }

    /**
     * The flag set by precinctsEdit (2) or toPointToCleanEdit (3) decides which switch runs for
     * the chosen map.
     */
    @Override
    public void chooseMemoryMap(MemoryMapInfoBean mapInfo) {
        //第二步
        LogUtilsCommon.d("clickMapManageEdit第二步", "Flag：" + mapInfo.getFlag());

        if (mapInfo.getFlag() == 2) {
            //区域清扫
            switchAreaMode(mapInfo.getMapHeadID());
        }

        if (mapInfo.getFlag() == 3) {
            //定点清扫
            switchToPointToCleanMode(mapInfo.getMapHeadID());
        }
    }

    @Override
    public void setQuietModeEnable(boolean quietMode) {
        // Both window values are passed unchanged; the reply arrives as "set_quiet_time".
        deviceNetManager.setQuietModeEnable(quietMode, 1320, 420, true, true);
    }

    @Override
    public void getQuietModeEnable() {
        deviceNetManager.getQuietModeEnable(false, false);
    }

    @Override
    public void addPrecinctsArea() {
        DeviceCurrentStatus currentStatus = getDeviceCurrentStatus();
        if (currentStatus == null) {
            return;
        } else {
            if (getRobotMapApi().getEventMode() == 1) {
                return;
            }
            // The return value of this first addCleanArea(false) call decides the path: 1 or more
            // shows the limit toast, leaves editing and shows the areas.
            int num = getRobotMapApi().addCleanArea(false);
            if (num >= 1) {
                if (null != homeModeListener) {
                    homeModeListener.showToast(R.string.home_area_num_limited);
                }
                setRobotMapApiCurrentCleanMode(5, false);
                getRobotMapApi().setShowArea(true);
                return;
            }
            // Otherwise editing starts in area mode 5 and addCleanArea is called again; a return
            // of 1 or more re-sends the cached status so the listener refreshes.
            setRobotMapApiCurrentCleanMode(5, true);



            int id = getRobotMapApi().addCleanArea(false);
            if (null != homeModeListener && id >= 1) {
                homeModeListener.deviceStatus(currentStatus);
            }
            return;
        }
    }

    @Override
    public void savePrecinctsAreaMap() {
        if (getRobotMapApi().getGlobalView() == null) {
            return;
        }
        if (getRobotMapApi().getEventMode() == 1) {
            return;
        }
        // At least one area must exist in the map view before the area data is read.
        int num = getRobotMapApi().getAreaNumber(false);
        if (num == 0) {
            if (null != homeModeListener) {
                homeModeListener.showToast(R.string.home_area_at_least);
            }
            return;
        }

        Vector vector = getRobotMapApi().getAreaData();
        if (vector == null || vector.size() <= 0) {
            if (null != homeModeListener) {
                homeModeListener.showToast(R.string.home_area_at_least);
            }
        } else {
            int id = getRobotMapApi().getMapHeadId();
            // The reply arrives as a "set_area" push.
            deviceNetManager.savePrecinctsAreaMap(id, vector, true, true);
        }
    }

    @Override
    public void locationRobot() {
        if (deviceCurrentStatus == null) {
            return;
        }
        // Sent only once a status has been received.
        deviceNetManager.setDeviceCtrl(3, 1, true, true);
    }

    @Override
    public void setPreference(int command, int value) {
        if (deviceCurrentStatus == null) {
            return;
        }
        deviceNetManager.setPreference(command, value, true, true);
    }


    /**
     * True when status[0]'s mode is in the other, auto, mopping, edge, point or area families;
     * spiral, twice and random are not counted. Called with no argument, it returns false.
     */
    @Override
    public boolean isOnCleanModes(DeviceCurrentStatus... status) {
        DeviceStatus mode = null;
        if (status != null && status.length > 0) {
            int currentMode = status[0].getWorkMode();
            if (DeviceModes.contains(DeviceModes.otherArrayMode, currentMode)) {
                mode = DeviceStatus.AUTO;
            }

            // 自动清扫
            if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, currentMode)) {
                mode = DeviceStatus.AUTO;
            }
            // 拖地
            if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, currentMode)) {
                mode = DeviceStatus.MOPPING;
            }
            //边刷
            if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, currentMode)) {
                mode = DeviceStatus.EDGE;
            }
            //定点清扫
            if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, currentMode)) {
                mode = DeviceStatus.TO_POINT_TO_CLEAN;
            }
            //区域清扫
            if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, currentMode)) {
                mode = DeviceStatus.AREA;
            }
        }
        return mode != null;
    }

    //设置模式
    private void setMode(int mode, int state) {
        // Command mode 4 goes out as a navigation request carrying the map head id and the pose
        // chosen in the map view; every other mode is a plain mode and state pair.
        if (mode == 4) {
            float[] values = getRobotMapApi().userGetSettingNavigationPose();
            deviceNetManager.setNavigation(getRobotMapApi().getMapHeadId(), state, values, true, true);

        } else {
            deviceNetManager.setMode(mode, state, true, true);
        }

    }

    private void setChargeBaseDetectListener() {

    }

    /**
     * Shows a toast when the map view reports the robot pose near a virtual wall.
     */
    private void setRobotPoseDetectListener() {
        getRobotMapApi().setRobotPoseDetectListener(() -> {
            //靠近虚拟墙
            if (null!=homeModeListener){
                homeModeListener.showToast(R.string.home_wall_cover_point);
            }
        });
    }

    /**
     * Shows a toast when the map view reports a spot detection.
     */
    private void setSpotDetectListener() {
        getRobotMapApi().setSpotDetectListener(() -> {
            //靠近重点区域
            if (null!=homeModeListener){
                homeModeListener.showToast(R.string.home_wall_cover_spot);
            }
        });
    }

    @Override
    public int[] getDustBoxAndMopType() {
        return null;
    }

    /**
     * 初始化地图
     */
    @Override
    public void initMap(Context context, FrameLayout frameLayout) {
        // A new RobotMapApi is created on each call, and this model registers for its status, map
        // and area callbacks.
        robotMapApi = new RobotMapApi();
        getRobotMapApi().initMapView(context, frameLayout);
        getRobotMapApi().setStatusListener(this);
        getRobotMapApi().setMapListener(this);
        getRobotMapApi().setAreaMapListener(this);
        setSpotDetectListener();
    }

    @Override
    public void onCurrentMapHeadInfo(MapHeadInfo mapHeadInfo) {
        homeModeListener.onCurrentMapHeadInfo(mapHeadInfo);
    }

    /**
     * Called with the map list from the latest global map; it records the naming target, publishes
     * the count and rebuilds memoryMapInfoBeanList.
     */
    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapInfoList) {
        // saveMemoryMapName will name this map head id, the one the map view currently holds.
        modelConfig.setMapNameMapID = getRobotMapApi().getMapHeadId();
        Message message = Message.obtain();
        if (null != mapInfoList) {
            modelConfig.memoryMapInfoBeanListSize = mapInfoList.size();
            message.what = ModelConstant.GET_DEVICE_LIST_MEMORY_MAP;
            message.arg1 = modelConfig.memoryMapInfoBeanListSize;
        }
        // If mapInfoList is null the message goes out without the memory-map id, so the handler
        // ignores it.
        mHandler.sendMessage(message);

        if (null != mapInfoList) {
            StringBuilder mapInfoSB = new StringBuilder();
            mapInfoSB.append("最新全图里面：map_id......:").append('\n');
            for (CleanPlanInfo.MapInfo item : mapInfoList) {
                mapInfoSB.append("map_id:").append(item.getMapHeadId()).append('\n');
                mapInfoSB.append("map_name:").append(item.getMapName()).append('\n');
            }
            LogUtilsCommon.d("关于多张地图", mapInfoSB.toString());

            //比对memoryMapInfoBeanList 是否给正确的mapId
            if (memoryMapInfoBeanList.size() == mapInfoList.size()) {
                // Logs the first place where the cached id and the new id differ; the list is
                // rebuilt whatever this finds.
                for (int i = 0; i < mapInfoList.size(); i++) {
                    MemoryMapInfoBean mapInfoBean = memoryMapInfoBeanList.get(i);
                    CleanPlanInfo.MapInfo mapInfo = mapInfoList.get(i);
                    if (mapInfoBean.getMapHeadID() != mapInfo.getMapHeadId()) {
                        LogUtilsCommon.d(
                                "关于多张地图", "MAP_ID 不一致",
                                "cache " + mapInfoBean.getMapHeadID() + "  global " + mapInfo.getMapHeadId()
                        );

                        break;
                    }
                }
            }
            //更新地图
            this.memoryMapInfoBeanList.clear();
            // Beans are numbered by list index, so the number gives the map's position in the
            // latest global map.
            for (int i = 0; i < mapInfoList.size(); i++) {
                CleanPlanInfo.MapInfo mapInfo = mapInfoList.get(i);
                MemoryMapInfoBean memoryMapInfoBean = new MemoryMapInfoBean();
                memoryMapInfoBean.setNumber(i);
                memoryMapInfoBean.setMapHeadID(mapInfo.getMapHeadId());
                memoryMapInfoBean.setMapName(mapInfo.getMapName());
                memoryMapInfoBean.setmTaskId(mapInfo.getTaskId());
                memoryMapInfoBeanList.add(memoryMapInfoBean);
            }

        } else {
            this.memoryMapInfoBeanList.clear();
        }
        if (null != homeModeListener) {
            homeModeListener.onMemoryMapList(memoryMapInfoBeanList);
        }

    }

    /**
     * Attaches each MemoryMap to the bean with the same head id and fills a missing name with the
     * default string; the listener is notified only when both lists are non-empty.
     */
    @Override
    public void onMemoryMapList(List<MemoryMap> list) {

        Message message = Message.obtain();
        if (null != list) {
            modelConfig.memoryMapInfoBeanListSize = list.size();
            message.arg1 = modelConfig.memoryMapInfoBeanListSize;
            message.what = ModelConstant.GET_DEVICE_LIST_MEMORY_MAP;
        }
        mHandler.sendMessage(message);

        if (null != list) {
            StringBuilder mapInfoSB = new StringBuilder();
            mapInfoSB.append("最新记忆地图里面：map_id......:").append('\n');
            for (MemoryMap item : list) {
                mapInfoSB.append("map_id:").append(item.getMapHeadInfo().getMapHeadId()).append('\n');
            }
            LogUtilsCommon.d("关于记忆地图", mapInfoSB.toString());
        }
        if (null != homeModeListener) {
            if (null != memoryMapInfoBeanList  && memoryMapInfoBeanList.size() > 0) {
                {
                    if (null != list  && list.size() > 0) {
                        // For each bean the memory maps are scanned until one with the same id is
                        // found. Example: beans [10, 20] and maps [20, 10]: bean 10 matches at j =
                        // 1, bean 20 at j = 0.
                        for (int i = 0; i < memoryMapInfoBeanList.size(); i++) {
                            for (int j = 0; j < list.size(); j++) {
                                MemoryMap memoryMap = list.get(j);
                                List<CleanPlanInfo.MapInfo> mapList = memoryMap.getCleanPlanInfo().getMapList();
                                for (int index = 0; index < mapList.size(); index++) {
                                    if (mapList.get(index).getMapHeadId() == memoryMap.getmMapId()){
                                        String mapName = mapList.get(index).getMapName();
                                        if (TextUtils.isEmpty(mapName)) {
                                            memoryMap.setMapName(context.getResources().getString(R.string.home_map_name));
                                        } else {
                                            memoryMap.setMapName(mapName);
                                        }
                                        break;
                                    }
                                }
                                MemoryMapInfoBean memoryMapInfoBean = memoryMapInfoBeanList.get(i);
                                if (memoryMapInfoBean.getMapHeadID() == memoryMap.getmMapId()) {
                                    memoryMapInfoBean.setMemoryMap(memoryMap);
                                    break;
                                }
                            }

                        }
                        homeModeListener.onMemoryMapList(memoryMapInfoBeanList);
                    }

                }
            }

        }

    }

    /**
     * The map view is reset before the request goes to the robot.
     */
    @Override
    public void reLocation() {
        getRobotMapApi().reLocation();
        deviceNetManager.locationRoBot(false, true);
    }


    /**
     * Emits one value on the io scheduler and handles it on the main thread, where the map view's
     * background is cleared.
     */
    @Override
    public void mapViewUpdateStatus() {
        Disposable disposable = Observable.create((ObservableEmitter<Boolean> e) -> {
            e.onNext(true);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(a -> {
                    if (a) {
                        Log.d("setBackground", "getRobotMapApi().setBackground(null);");
                        getRobotMapApi().setBackground(null);
                    }
                }, t -> {

                }, () -> {

                });
        disposableList.add(disposable);
    }

    /**
     * Read without the lock, so a caller may get the status from before or after a concurrent
     * update.
     */
    @Override
    public DeviceCurrentStatus getDeviceCurrentStatus() {
        return deviceCurrentStatus;
    }

    private void setDeviceCurrentStatus(DeviceCurrentStatus deviceCurrentStatus) {
        readWriteLock.writeLock().lock();
        this.deviceCurrentStatus = deviceCurrentStatus;
        AppCache.setDeviceCurrentStatus(deviceCurrentStatus);
        readWriteLock.writeLock().unlock();
    }

    @Override
    public void setHomeModeListener(MainHomeContract.HomeModeListener homeModeListener) {
        this.homeModeListener = homeModeListener;
    }

    /**
     * Fetch gate: a request is sent only while getGlobeMap is false and the map is not being
     * edited, and sending closes the gate. Callers that need a new map clear the flag first.
     */
    @Override
    public void getCurrentGlobeMap(int type, long id, int action) {
        if (!modelConfig.getGlobeMap && !getRobotMapApi().getIsEdit()) {
            deviceNetManager.getCurrentGlobeMap(type, id, action, false, true);
            modelConfig.getGlobeMap =true;
        }
    }

    /**
     * Forces a full current-map fetch by opening the gate; getDeviceCurrentStatus() must be
     * non-null here.
     */
    @Override
    public void getGlobeMapForMapDataAll() {
        modelConfig.getGlobeMap = false;
        getCurrentGlobeMap(ModelConstant.MAP_DATA_CURRENT_ALL, getDeviceCurrentStatus().getMap_head_id(), 0);
    }

    /**
     * Forces a fetch of the given type, also needing a non-null status.
     */
    @Override
    public void getGlobeMapForMapDataVa(int type) {
        modelConfig.getGlobeMap = false;
        getCurrentGlobeMap(type, getDeviceCurrentStatus().getMap_head_id(), 0);
    }

    /**
     * Loading is shown only when the first optional argument is LOADING; this path does not check
     * the gate.
     */
    @Override
    public void getGlobeMapForMapType(int type, long id, int action, MessageEvent.Event... code) {
        boolean isLoading = code != null && code.length > 0 && code[0] == MessageEvent.Event.LOADING;
        deviceNetManager.getGlobeMapForMapType(type, id, action, isLoading, false);
    }

    @Override
    public void getGlobalMapData(int planId) {
        deviceNetManager.getGlobalMapData(planId, false, false);
    }


    @Override
    public void getAllMap() {
        deviceNetManager.getAllMemoryMap(true, false);
    }

    /**
     * Returns without a request while no status has been cached; otherwise fetches with loading.
     */
    @Override
    public void getGlobeMapForMapType(int type) {
        DeviceCurrentStatus deviceCurrentStatus = this.deviceCurrentStatus;
        if (deviceCurrentStatus == null) {
            return;
        }
        long mapId = deviceCurrentStatus.getMap_head_id();
        deviceNetManager.getGlobeMapForMapType(type, mapId, 0, true, false);
    }

    /**
     * The map view reports whether a history map exists; that value feeds mAreaCleanFlag until the
     * next status push overwrites it.
     */
    @Override
    public void onStatusListener(StatusInfo statusInfo) {
        int hasHistoryMap = statusInfo.getHasHistoryMap();
        modelConfig.mAreaCleanFlag = hasHistoryMap;
    }

    /**
     * 获取缓存全图
     */
    @Override
    public byte[] getCacheGlobal() {
        return getRobotMapApi().getCacheGlobal();
    }

    /**
     * ModeCheckCommon decides from the cached status and the map view; wallEdit uses the result
     * for the edit flag of view mode 9.
     */
    @Override
    public boolean showWallCheck() {
        DeviceCurrentStatus deviceCurrentStatus = getDeviceCurrentStatus();
        return modeCheckCommon.isShowWallCheck(deviceCurrentStatus, getRobotMapApi());
    }

    @Override
    public boolean showAreaCheck() {
        DeviceCurrentStatus deviceCurrentStatus = getDeviceCurrentStatus();
        return modeCheckCommon.isShowAreaCheck(deviceCurrentStatus, getRobotMapApi());
    }

    @Override
    public boolean showEditWidgetCheck() {
        DeviceCurrentStatus deviceCurrentStatus = getDeviceCurrentStatus();
        return modeCheckCommon.isShowAreaEditWidgetCheck(deviceCurrentStatus, getRobotMapApi());
    }

    @Override
    public boolean showPointCheck() {
        DeviceCurrentStatus deviceCurrentStatus = getDeviceCurrentStatus();
        return modeCheckCommon.isShowPointCheck(deviceCurrentStatus, getRobotMapApi());
    }

    /**
     * 区域删除
     */
    @Override
    public void areaMapDelete(AreaMap areaMap) {
        //如果是区域模式
        if (null != areaMap && !areaMap.isWall()) {
            // When the last clean area is deleted, the cached status is sent again through
            // deviceGetStatus so the listener refreshes its controls.
            int number = getRobotMapApi().getAreaNumber(false);
            if (number <= 0 && null != deviceCurrentStatus) {
                homeModeListener.deviceGetStatus(deviceCurrentStatus);
            }
        }
    }


    /**
     * 获取地图模式
     */
    @Override
    public int getEventMode() {
        return getRobotMapApi().getEventMode();
    }

    /**
     * 获取地图对象
     */
    @Override
    public RobotMapApi getRobotMapApi() {
        return robotMapApi;
    }

    /**
     * 全图模式为自动清扫重置
     */
    @Override
    public void robotMapApiCurrentCleanModeReset() {
        setRobotMapApiCurrentCleanMode(ModelConstant.ROBOT_CLEAN_MODE_AUTO, false);
    }

    /**
     * Draws the map again from the last global map the map view kept, if it has one.
     */
    @Override
    public void updateCacheMapView(Context context) {
        byte[] cacheGlobal = getCacheGlobal();
        if (cacheGlobal != null) {
            getRobotMapApi().parseMapData(RobotMapApi.MAP_PUSH_GLOBAL_INFO, cacheGlobal);
        }
    }

    @Override
    public void robotMapApiSetWorkMode(int workMode, boolean isEdit) {
        // Lets callers set the view's clean mode and edit flag through the same path as the
        // model's own calls.
        setRobotMapApiCurrentCleanMode(workMode, isEdit);
    }

    @Override
    public void robotMapApiSetMapBinaryData(byte[] mapBinaryData) {
        getRobotMapApi().parseMapData(RobotMapApi.MAP_PUSH_GLOBAL_INFO, mapBinaryData);
    }

    /**
     * The robots have no gyro mode; nothing is sent.
     */
    @Override
    public void gyroClean(int... mode) {
    }

    /**
     * 通知地图 设置模式
     */
    @Override
    public void setRobotMapApiCurrentCleanMode(int cleanMode, boolean cleanEdit) {
        getRobotMapApi().setCurrentCleanMode(cleanMode, cleanEdit);
    }

    /**
     * 地图模式
     */
    @Override
    public void setGoMapEdit(boolean enable) {
        // Read once by onBinaryTransmissionCompleted, which clears it again.
        modelConfig.mGoMapEdit = enable;
    }

    /**
     * 横幅tips 点击
     */
    @Override
    public DeviceStatus clickWarnButton() {
        // NORMAL unless the mode equals autoStopArray[0] or is in deviceBackChargeAllMode; the
        // second check is made last, so it wins.
        DeviceStatus status = DeviceStatus.NORMAL;
        int currentMode = deviceCurrentStatus.getWorkMode();
        if (currentMode == DeviceModes.autoStopArray[0]) {
            status = DeviceStatus.ROBOT_WORK_MODE_GLOBAL_BROKEN;
        }
        if (DeviceModes.contains(DeviceModes.deviceBackChargeAllMode, currentMode)) {
            status = DeviceStatus.ROBOT_WORK_MODE_DEVICE_BACK_CHARGE;
        }
        return status;
    }

    @Override
    public void getUpgradePacketInfo(boolean... trip) {
            // Only when trip[0] is true is trip[1] used for showTrip and the request sent with
            // loading; otherwise showTrip is cleared.
            if (null != trip && trip.length >0 && trip[0]) {
                modelConfig.showTrip = trip[1];
                deviceNetManager.getUpgradePacketInfo(true, false);
            } else {
                modelConfig.showTrip = false;
                deviceNetManager.getUpgradePacketInfo(false, false);
            }

    }

    @Override
    public void saveOrDeleteMemoryMap(int option) {
        deviceNetManager.saveOrCancelMemoryMap(option, true, true);
    }

    @Override
    public void saveMemoryMapName(String name) {
        // Requires a map id recorded by onUpdateMapList; setMapName success resets it to -1.
        if (modelConfig.setMapNameMapID <= 0) {
            return;
        }
        deviceNetManager.saveMemoryMapName(modelConfig.setMapNameMapID,name);
    }

    /**
     * Same handling as the "setSaveMap" push result, for callers that learn the result another
     * way.
     */
    @Override
    public void saveMemoryMapSuccess(boolean status) {
        if (null != homeModeListener && null != deviceCurrentStatus && !modelConfig.showSaveMapNameDialog) {
            if (status) {
                homeModeListener.noteSaveMemoryMapResult(true);
                modelConfig.showSaveMapDialog = false;
                modelConfig.showSaveMapNameDialog = true;
                modelConfig.mGoMapEditResult = true;
                //获取地图 进行更新
                getGlobeMapForMapType(2303, deviceCurrentStatus.getMap_head_id(), 1,MessageEvent.Event.LOADING);
            } else {
                homeModeListener.noteSaveMemoryMapResult(false);
            }
        }
        }

    @Override
    public void resetMemoryMap() {
        deviceNetManager.resetMemoryMap(false,false);
    }

    /**
     * 获取 记忆地图列表大小
     */
    @Override
    public int getMemoryMapInfoBeanListSize() {
        // Starts at -1 and is filled from the map list sizes.
        return modelConfig.memoryMapInfoBeanListSize;
    }

    /**
     * 获取 记忆地图列表
     */
    @Override
    public List<MemoryMapInfoBean> getMemoryMapInfoBeanList() {
        return memoryMapInfoBeanList;
    }

    /**
     * 配置类
     */
    private static class ModelConfig {
        /**
         * Period of the current-map poll in milliseconds, read by getCurrentMap.
         */
        private static final long GET_CURRENT_MAP_TIME_DELAYED = 20000;

        /**
         * Set through setGoMapEdit; makes the next finished binary transfer count as a plan-edit
         * map.
         */
        private boolean mGoMapEdit;
        /**
         * Set after a successful map save, for the same one-shot retyping as mGoMapEdit.
         */
        private boolean mGoMapEditResult;
        /**
         * Last isOnline answer for the to_bind result.
         */
        private boolean isUpdateUI;
        /**
         * Latch that skips the isOnline call while true.
         */
        private boolean modelCheckUpdateUI;
        /**
         * Edit flag of the map view saved by clean() and the set_area reply, and read by
         * areaClean.
         */
        private boolean mAreaIsEdit;
        /**
         * Head id waited on during a map switch; a positive value keeps loading up until that map
         * is parsed.
         */
        private long switchCurrentMapID = -1;


        /**
         * Fetch gate for getCurrentGlobeMap; true means a request went out and no later call has
         * cleared the flag.
         */
        private boolean getGlobeMap;
        /**
         * -1 until a map list has been received.
         */
        private int memoryMapInfoBeanListSize = -1;
        //记忆地图编辑模式switch
        private int mAreaCleanFlag = -1;
        /**
         * Memory-map preference: -1 unknown, 0 off, greater than 0 on.
         */
        private int historyMapEnable = -1;
        /**
         * Whether the next upgrade_packet_info reply should show the trip.
         */
        private boolean showTrip;

        /**
         * Head id for saveMemoryMapName; -1 or 0 blocks naming.
         */
        private long setMapNameMapID=-1;
        /**
         * Keeps repeated noticeSaveMap pushes from opening the save dialog again.
         */
        private boolean showSaveMapDialog;
        /**
         * While true, further save results are ignored until the name result clears it.
         */
        private boolean showSaveMapNameDialog;
    }


    /**
     * 模式
     */
    private static class ModelConstant {

        /**
         * Passed to the map view as its auto clean mode.
         */
        private final static int ROBOT_CLEAN_MODE_AUTO = -1;
        /**
         * 自动清扫
         */
        private final static int CLEAN_MODE_CLEAN_MANUAL = 0;
        /**
         * 螺旋清扫
         */
        private final static int CLEAN_MODE_CLEAN_SPIRAL = 1;
        /**
         * 边刷清扫
         */
        private final static int CLEAN_MODE_CLEAN_EDGE = 2;
        /**
         * 去某点岸边清扫
         */
        private final static int CLEAN_MODE_CLEAN_LOCATION = 3;
        /**
         * 重复清扫
         */
        private final static int CLEAN_MODE_CLEAN_UPDATE = 4;
        /**
         * 获取锁
         */
        private final static int MSG_GET_LOCK = 2;
        /**
         * 超时
         */
        private final static int MSG_TIME_OUT = 1111;
        /**
         * 获取墙面编辑模式
         */
        private final static int TIME_WALL_EDIT_CHECK = 100;

        private final static int GET_MAP_OFF = 10;
        /**
         * 获取当前地图网络地图
         */
        private final static int MAP_DATA_CURRENT_ALL = 1;
        /**
         * 获取初始化设置区域网络地图
         */
        private final static int MAP_DATA_AREA = 2;
        /**
         * 获取初始化定点清扫
         */
        private final static int MAP_DATA_POINT = 3;


        /**
         * Handler id of the device-list poll.
         */
        private final static int GET_DEVICE_LIST = 202;
        /**
         * Handler id of the current-map poll.
         */
        private final static int GET_CURRENT_MAP = 209;

        /**
         * 计时
         */
        private final static long GET_DEVICE_LIST_TIME_DELAYED = 10000;

        /**
         *显示 多少张地图
         */
        private final static int GET_DEVICE_LIST_MEMORY_MAP = 203;


    }

    /**
     * A map id of 0 or less falls back to the cached status's head id, or to 0 if there is no
     * status. Type 2 switches to area editing and type 3 to point editing. Example: (3, 0) with
     * status head 12 switches point editing to map 12.
     */
    @Override
    public void setSwitchMapID(int type, long mapId) {
        modelConfig.switchCurrentMapID = mapId;
        if (modelConfig.switchCurrentMapID <= 0) {
            if (null != deviceCurrentStatus) {
                modelConfig.switchCurrentMapID = deviceCurrentStatus.getMap_head_id();
            } else {
                modelConfig.switchCurrentMapID = 0;
            }
        }
        if (type == 2) {
            switchAreaMode(modelConfig.switchCurrentMapID);
        }
        if (type == 3) {
            switchToPointToCleanMode(modelConfig.switchCurrentMapID);
        }
    }

    private void JustGetCurrentMap() {
        if (null != deviceCurrentStatus && modelConfig.switchCurrentMapID > 0) {
            deviceNetManager.getCurrentGlobeMap(1, modelConfig.switchCurrentMapID, 0, true, true);
        }
    }

    /**
     * For the listed actions loading is dismissed and the timeout removed; during a map switch a
     * get_map push leaves loading up until onBinaryTransmissionCompleted parses the target map.
     */
    private void disLoading(String action) {
        if (action.equals("set_mode")
                || action.equals("set_virwall")
                || action.equals("device_ctrl")
                || action.equals("set_area")
                || action.equals("set_preference")
                || action.equals("setSaveMap")
                || action.equals("setMapName")
                || action.equals("get_map")
                || action.equals("set_navigation")
                || action.equals("get_preference")
                || action.equals("get_quiet_time")
                || action.equals("upgrade_packet_info")
        ) {
            if (modelConfig.switchCurrentMapID > 0 && action.equals("get_map")) {
                //切换地图时等地图数据解析完成再取消加载
            } else {
                if (mHandler.hasMessages(ModelConstant.MSG_TIME_OUT)) {
                    mHandler.removeMessages(ModelConstant.MSG_TIME_OUT);
                }
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
            }
        }
    }


    /**
     * Disposes each subscription still active; those already disposed are skipped.
     */
    private void releaseDisposable() {
        for (Disposable disposable : disposableList) {
            if (null != disposable && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }

    }

    /**
     * 判断是否当前machine
     */
    private void deviceIDChangeChecking(Context context) {
        //判断当前机器
        WebSocketManager.getInstance().setSendCallBack(this);
        // Callbacks are registered again on every call, since onPause removed them.
        WebSocketManager.getInstance().setBinaryCallBack(this);
        MapParseCommon.getInstance().setParseBinaryDataListener(this);
        // On a new devId the cached status, memory-map list and config are reset, the new device
        // is locked, and the listener and map view start over. Example: moving from robot 5 to
        // robot 8 sets historyMapEnable back to -1.
        if (deviceID != AppCache.devId) {
            deviceID = AppCache.devId;
            deviceCurrentStatus = null;
            memoryMapInfoBeanList.clear();
            if (null != homeModeListener) {
                homeModeListener.onMemoryMapList(memoryMapInfoBeanList);
            }
            modelConfig = new ModelConfig();
            lockAtDevice();
            if (null != homeModeListener) {
                homeModeListener.resetInitData(context);
            }
            Log.d("setSend", "MainHomeModel onResume");

            getRobotMapApi().resetMap();

        }
    }

    /**
     * Devices that passed the filter in handleUserGetBindList.
     */
    private List<DeviceInfo> deviceInfoLists = new ArrayList<>();

    /**
     * 获取设备列表
     */
    private void getDeviceList() {
        // The next poll is scheduled 6 s after each request.
        deviceNetManager.getDeviceList(false, false);
        mHandler.removeMessages(ModelConstant.GET_DEVICE_LIST);
        mHandler.sendEmptyMessageDelayed(ModelConstant.GET_DEVICE_LIST, 6000);


    }

    /**
     * Stops the device-list poll, keeps bound robots with a positive robot id, a non-old first
     * control version and device type 11, and picks the default one or else the first. With none
     * left, the device info is reset and the device list screen opens when the context is an
     * MBaseActivity.
     */
    private void handleUserGetBindList(String result) {

        if (mHandler.hasMessages(ModelConstant.GET_DEVICE_LIST)) {
            mHandler.removeMessages(ModelConstant.GET_DEVICE_LIST);
        }
        try {
            Gson gson = new Gson();
            DeviceInfoList deviceInfoList = gson.fromJson(result, DeviceInfoList.class);
            deviceInfoLists.clear();
            DeviceInfo selectDevice = null;
            for (DeviceInfo deviceInfo : deviceInfoList.getResult()) {
                if (deviceInfo.getRobotId() <= 0) {
                    continue;
                }
                //去除空的版本号
                deviceInfo.parseVersion();
                // Parsed before the filter so that getVersionsInfo reads filled data.
                deviceInfo.parseDeviceStatus();
                if (deviceInfo.getVersionsInfo() != null && deviceInfo.getVersionsInfo().size() > 0 && !CheckUtil.isOldOTAVersion(((DeviceInfo.Versions) deviceInfo.getVersionsInfo().get(0)).getCtrlVersion()) && CheckUtil.modeTypeToDeviceType(deviceInfo.getModeType()) == 11) {
                    deviceInfoLists.add(deviceInfo);
                    if (deviceInfo.isDefault()) {
                        selectDevice = deviceInfo;
                    }
                }
            }
            if (null != deviceInfoLists && deviceInfoLists.size() > 0) {
                AppCache.initDeviceData(selectDevice == null ? deviceInfoLists.get(0) : selectDevice, deviceInfoLists);
                //判断当前机器
                deviceIDChangeChecking(context);
            } else {
                AppCache.initDeviceInfo();
                deviceIDChangeChecking(context);
                // Both branches run deviceIDChangeChecking, so the UI is reset whether or not a
                // device was found.
                if (null != context && context instanceof MBaseActivity) {
                    ((MBaseActivity) context).startActivityDeviceList();
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "handleUserGetBindList  Exception: " + e.getMessage());
        }

    }


    /**
     * Body of the current-map poll; each tick fetches the full map only in the cases below and
     * then re-arms the timer.
     */
    private void getCurrentMap() {
        if (null != deviceCurrentStatus) {
            int mode = deviceCurrentStatus.getWorkMode();
            int chargeStatus = deviceCurrentStatus.getChargeStatus();
            // Fetches while the work mode is none of: idle, paused, random, spiral or
            // autoArrayWorkMode[1], and the fault code is neither 2108 nor 2110.
            if (!DeviceModes.currentModeIsIdle(mode)
                    && !DeviceModes.contains(DeviceModes.pauseByWorkAllMode, mode)
                    && !DeviceModes.contains(DeviceModes.randomArrayWorkMode, mode)
                    && !DeviceModes.contains(DeviceModes.spiralArrayWorkMode, mode)
                    && mode != DeviceModes.autoArrayWorkMode[1] && deviceCurrentStatus.getFaultCode() != 2108 && deviceCurrentStatus.getFaultCode() != 2110
            ) {
                long mapId = deviceCurrentStatus.getMap_head_id();
                modelConfig.getGlobeMap = false;
                getCurrentGlobeMap(ModelConstant.MAP_DATA_CURRENT_ALL, mapId, 0);
                LogUtilsCommon.e(TAG, "获取当前全图。。。。");
            }
            // Also fetches while charging, unless the map is being edited, the robot is in area or
            // point index 1 or 4, or the view shows mode 5 or 6.
            if (chargeStatus == 1 && !getRobotMapApi().getIsEdit() && DeviceModes.areaArrayWorkMode[1] != mode
                    && DeviceModes.areaArrayWorkMode[4] != mode
                    && DeviceModes.pointArrayWorkMode[1] != mode
                    && DeviceModes.pointArrayWorkMode[4] != mode
                    && getRobotMapApi().getCleanMode() != 5
                    && getRobotMapApi().getCleanMode() != 6
            ) {
                //充电
                LogUtilsCommon.e(TAG, "充电中获取当前全图。。。。");

                long mapId = deviceCurrentStatus.getMap_head_id();
                modelConfig.getGlobeMap = false;
                getCurrentGlobeMap(ModelConstant.MAP_DATA_CURRENT_ALL, mapId, 0);
            }

        }
        // Re-armed even with no status cached, so the poll keeps running until onPause or
        // onDestroy removes it.
        mHandler.removeMessages(ModelConstant.GET_CURRENT_MAP);
        mHandler.sendEmptyMessageDelayed(ModelConstant.GET_CURRENT_MAP, ModelConfig.GET_CURRENT_MAP_TIME_DELAYED);


    }

}
