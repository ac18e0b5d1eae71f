/*
 * Runs the robot's network setup. In auto mode it scans for device access points whose SSID starts
 * with WIFI_SS_ID_SUFFIX and joins one; in manual mode the user joins one in system settings.
 * connectDevice then passes the home Wi-Fi credentials to the native layer, and ApConfigMessage
 * returns the device's mac and serial. From there, server replies in onMsgCallBack move the chain
 * along: robot id, server lock, bind, set default, device list. Each step is re-sent every
 * REQ_TIME until its reply cancels it. The flags are shared by weakHandler, an io-thread loop and
 * the socket callback, and a two-minute MSG_TIME_OUT ends an unfinished attempt.
 */
package com.quadanex.cleanrobot.ui.device.connect;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorix.v2.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.config.app.AppConfig;
import com.quadanex.cleanrobot.config.app.CheckUtil;
import com.quadanex.cleanrobot.database.RobotHandler;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.handler.WeakHandler;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.base.BaseRsp;
import com.quadanex.cleanrobot.model.bean.device.DeviceInfo;
import com.quadanex.cleanrobot.model.bean.device.DeviceInfoList;
import com.quadanex.cleanrobot.model.bean.device.DeviceLockReq;
import com.quadanex.cleanrobot.model.bean.device.LockDeviceServer;
import com.quadanex.cleanrobot.model.bean.device.rsp.CommPush;
import com.quadanex.cleanrobot.model.bean.device.rsp.DeviceNetWorkConfigRsp;
import com.quadanex.cleanrobot.model.bean.device.rsp.RobotInfo;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;
import com.quadanex.cleanrobot.network.util.NetworkUtil;
import com.quadanex.cleanrobot.trip.RobotToast;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;
import com.quadanex.cleanrobot.ui.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.dialog.WifiListDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接设备
 */
public class ActivityDeviceConnect extends MBaseActivity implements BridgeService.ApConfigCallback {

    /**
     * Mode 1 starts on mManuallyLayout. Auto mode, and any manual connection that reaches the
     * device access point, shows mAutoLayout with the four progress rows.
     */
    private RelativeLayout mManuallyLayout;//手动布局
    private RelativeLayout mAutoLayout;//自动布局
    private ImageView mConnectingImage;//连接设备图片
    private ImageView mSendingMessageImage;//发送WIFI信息及SN号图片
    private ImageView mRobotConnectWifiImage;//机器连接WIFI中图片
    private ImageView mRobotConnectAppImage;//机器连接APP中图片
    private TextView mSendingMessageText;//发送WIFI信息及SN号文本
    private TextView mRobotConnectWifiText;//机器连接WIFI中文本
    private TextView mRobotConnectAppText;//机器连接APP中文本

    private Button mConnectButton;//连接设备按钮
    private WifiListDialog mWifiListDialog;
    /**
     * Set to true only when the bind reply carries code 0. After that the bind runnable and
     * START_DEVICE_BIND stop re-posting, the timeout does nothing, and the set-default and
     * device-list replies are acted on.
     */
    private boolean mIsConfigSuccess;//是否配网成功
    private boolean setDefaultSuccess;

    private static final String TAG = "ActivityDeviceConnect";
    /**
     * Cleared and rebuilt on every successful get_user_bind reply, so it holds only the supported
     * robots from the latest list.
     */
    private List<DeviceInfo> deviceInfoLists = new ArrayList<>();

    private List<Disposable> disposableList = new ArrayList<>();
    /**
     * Holds the distinct matching SSIDs from the most recent scan. The same list object is given
     * to WifiListDialog, and dialog item positions index into it.
     */
    private List<String> mSsidList = new ArrayList<>();

    /**
     * Compared with startsWith, so an SSID matches when it begins with this text.
     */
    private static final String WIFI_SS_ID_SUFFIX = "Conga";

    /**
     * Set after the user is sent to the Wi-Fi settings screen. onResume consumes it once, when the
     * user returns.
     */
    private boolean mIsGotoSettings = false;//判断是否跳转设置
    /**
     * Kept as text. It is parsed to int wherever it is sent, so it must hold a number by the time
     * set-default runs, or Integer.valueOf throws.
     */
    private String robotID = ""; //设备ID

    /**
     * Read from the "connect_mode" extra, where 1 means manual and anything else means auto. It is
     * forwarded to ActivityConnectError so a retry can reopen in the same mode.
     */
    private int mConnectMode = 0;//连接模式
    /**
     * 配网请求超时
     */
    private static final int MSG_TIME_OUT = 2000;
    /**
     * 获取 SN
     */
    private static final int DEVICE_SN_GET = 2011;
    /**
     * 获取 ID
     */
    private static final int DEVICE_ID_GET = 2012;
    /**
     * 锁定服务器回调
     */
    private static final int DEVICE_LOCK_SERVER = 2013;
    /**
     * 配置绑定
     */
    private static final int START_DEVICE_BIND = 2014;
    /**
     * 发起配网请求间隔
     */
    private static final long REQ_TIME = 2000;
    /**
     * 超时时间 2 分钟
     */
    private static final long TIME_OUT = 120000;
    /**
     * 默认标志
     */
    private static final int SET_DEVICE_DEFAULT = 2015;
    /**
     *  获取设备列表
     */
    private static final int GET_DEVICE_LIST = 2016;


    /**
     * Drives every repeating step of the flow. Each repeating case removes pending copies of its
     * own what before it re-posts. A step triggered from several places therefore still leaves at
     * most one queued copy instead of parallel loops.
     */
    private WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Stops the bind retries first. connectTimeOut itself does nothing once
                // mIsConfigSuccess is true.
                case MSG_TIME_OUT://配网超时
                    weakHandler.removeMessages(START_DEVICE_BIND);
                    LogUtilsCommon.i(TAG, "handleMessage : NETWORK_FLAG_TIME_OUT 配网超时");
                    connectTimeOut();
                    break;
                case DEVICE_SN_GET://获取 设备SN
                    connectDevice();
                    break;

                // Started immediately by a login_token reply. It asks for the id, then re-posts
                // itself every REQ_TIME with the current deviceNetWorkConfigRsp. The
                // get_robot_info handler removes it once a positive id arrives.
                case DEVICE_ID_GET://获取 设备ID
                    // 恢复 socket 自动重连
                    WebSocketManager.getInstance().resumeSocketAutoReConnect();
                    if (weakHandler.hasMessages(DEVICE_ID_GET)) {
                        weakHandler.removeMessages(DEVICE_ID_GET);
                    }
                    // If the field was null when the message was built, this round sends no
                    // request, but the loop still reschedules itself.
                    if (msg.obj instanceof DeviceNetWorkConfigRsp) {
                        DeviceNetWorkConfigRsp rsp = (DeviceNetWorkConfigRsp) msg.obj;
                        getDeviceId(rsp.getMac(), rsp.getDevsn());
                    }
                    Message msg_notify = new Message();
                    msg_notify.what = DEVICE_ID_GET;
                    msg_notify.obj = deviceNetWorkConfigRsp;
                    weakHandler.sendMessageDelayed(msg_notify, REQ_TIME);

                    break;

                // Expects msg.obj to be a String[] of robotID, mac and sn. It stops id polling,
                // sends the lock request, and re-posts the same array every REQ_TIME until a
                // successful to_bind push removes it.
                case DEVICE_LOCK_SERVER://锁定服务器回调
                    if (weakHandler.hasMessages(DEVICE_ID_GET)) {
                        weakHandler.removeMessages(DEVICE_ID_GET);
                    }
                    if (weakHandler.hasMessages(DEVICE_LOCK_SERVER)) {
                        weakHandler.removeMessages(DEVICE_LOCK_SERVER);
                    }
                    if (msg.obj instanceof String[]) {
                        String[] param = (String[]) msg.obj;
                        // An array of fewer than three entries sends nothing and is not re-posted,
                        // so the loop ends there.
                        if (param.length > 2) {
                            lockDeviceByServer(param[0], param[1], param[2]);
                            Message msgs = new Message();
                            msgs.what = DEVICE_LOCK_SERVER;
                            msgs.obj = param;
                            weakHandler.sendMessageDelayed(msgs, REQ_TIME);
                        }
                    }
                    break;

                // While setup is unfinished, this sends a bind for the stored mac and sn every
                // REQ_TIME. If deviceNetWorkConfigRsp is null, nothing is sent and nothing is
                // re-posted, so the loop stops.
                case START_DEVICE_BIND://配置绑定
                    if (!mIsConfigSuccess) {
                        // Overwritten on each attempt, so the failure report carries the time of
                        // the last bind attempt.
                        mTime4 = System.currentTimeMillis();
                        if (deviceNetWorkConfigRsp != null){
                            deviceNetManager.startBinderNewDevice(
                                    deviceNetWorkConfigRsp.getMac(),
                                    "",
                                    deviceNetWorkConfigRsp.getDevsn(),
                                    AppCache.uid,false);

                            LogUtilsCommon.d(TAG, "用户锁定设备成功   开始发起关联设备");
                            weakHandler.removeMessages(START_DEVICE_BIND);
                            weakHandler.sendEmptyMessageDelayed(START_DEVICE_BIND, REQ_TIME);
                        }
                    } else {
                        weakHandler.removeMessages(START_DEVICE_BIND);
                    }
                    break;
                // First posted by a successful bind reply, then repeated every REQ_TIME. It is
                // cancelled in onPause, onStop, and in onResume once both flags are set.
                case SET_DEVICE_DEFAULT:
                    weakHandler.removeMessages(SET_DEVICE_DEFAULT);
                    deviceNetManager.setDefaultDevice(Integer.valueOf(robotID), false);
                    weakHandler.sendEmptyMessageDelayed(SET_DEVICE_DEFAULT,REQ_TIME);
                    break;
                // Polls every 3000 ms, not REQ_TIME. Only a get_user_bind reply with code 0
                // removes it.
                case GET_DEVICE_LIST:
                    weakHandler.removeMessages(GET_DEVICE_LIST);
                    deviceNetManager.getDeviceList(false);
                    weakHandler.sendEmptyMessageDelayed(GET_DEVICE_LIST,3000);
                    break;
            }
            return false;
        }
    });
    /**
     * Written by ApConnectCallback just before it polls the SSID.
     */
    boolean success;
    /**
     * Null until ApConfigMessage parses the native reply. The bind steps and the login-triggered
     * id polling all check it before sending.
     */
    private DeviceNetWorkConfigRsp deviceNetWorkConfigRsp;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_device_connect);
        setTitleName(getString(R.string.device_connect_internet));
        mManuallyLayout = (RelativeLayout) findViewById(R.id.device_connect_manually_layout);
        mAutoLayout = (RelativeLayout) findViewById(R.id.device_connect_auto_layout);
        mConnectingImage = (ImageView) findViewById(R.id.device_connecting_image);
        mSendingMessageImage = (ImageView) findViewById(R.id.device_sending_message_image);
        mRobotConnectWifiImage = (ImageView) findViewById(R.id.device_robot_connect_wifi_image);
        mRobotConnectAppImage = (ImageView) findViewById(R.id.device_robot_connect_app_image);
        mSendingMessageText = (TextView) findViewById(R.id.device_sending_message_text);
        mRobotConnectWifiText = (TextView) findViewById(R.id.device_robot_connect_wifi_text);
        mRobotConnectAppText = (TextView) findViewById(R.id.device_robot_connect_app_text);
        mConnectButton = (Button) findViewById(R.id.device_connect_button);

        // Created before the mode switch because scanDeviceAp, started just below, uses it at once
        // on an io thread.
        mNetworkUtil = new com.quadanex.cleanrobot.network.util.NetworkUtil(this);

        Intent intent = getIntent();
        if (intent != null) {
            mConnectMode = intent.getIntExtra("connect_mode", 0);
        }

        if (mConnectMode == 1) {
            mManuallyLayout.setVisibility(View.VISIBLE);
            mAutoLayout.setVisibility(View.GONE);
        } else {
            mManuallyLayout.setVisibility(View.GONE);
            mAutoLayout.setVisibility(View.VISIBLE);
            startStep(1);
            // With 10 attempts and no device in range, the scan takes 11 scans of about 2 s each.
            // On API 28 and above, about 10 s of Wi-Fi toggling comes first.
            scanDeviceAp(10);//进行 Ap 热点扫描
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only on the first resume after the settings screen. If the current SSID starts with
        // the prefix, setup continues; otherwise the failure dialog opens.
        if (mIsGotoSettings) {
            mIsGotoSettings = false;
            if (mNetworkUtil.getSSID().startsWith(WIFI_SS_ID_SUFFIX)) {
                connectDevice();
            } else {
                showDialogConfigFail();
            }
        }
        if (mIsConfigSuccess && setDefaultSuccess){//如果配网成功，停止设置默认设备的定时发送
            weakHandler.removeMessages(SET_DEVICE_DEFAULT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        weakHandler.removeMessages(GET_DEVICE_LIST);//暂停获取 设备列表 定时发送
        // Pausing drops the set-default and device-list polls, and onResume does not restart them.
        weakHandler.removeMessages(SET_DEVICE_DEFAULT);//暂停 设备默认 定时发送
    }

    @Override
    protected void onStop() {
        super.onStop();
        weakHandler.removeMessages(GET_DEVICE_LIST);
        weakHandler.removeMessages(SET_DEVICE_DEFAULT);
    }
    @Override
    protected void setListeners() {
        super.setListeners();
        mConnectButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.device_connect_button) {
            // The flag is set after the settings screen is started, so the matching onResume sees
            // it when the user comes back.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            mIsGotoSettings = true;
        }
    }

    @Override
    public void ApConfigMessage(int rs_cmd, String data) {
        LogUtilsCommon.i(TAG, "ApConfigMessage -> rs_cmd : " + rs_cmd + "  data : " + data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//取消 ap 热点的网络回调
            mNetworkUtil.unregisterNetworkCallback();
        }
        isShowNetWorkTrip = true;
        mTime1 = System.currentTimeMillis();
        runOnUiThread(() -> {
            startStep(2);//发送wifi信息及SN号
        });
        // Empty or malformed data leaves deviceNetWorkConfigRsp as it was, so no id loop starts
        // and the pending MSG_TIME_OUT ends the attempt.
        if (!TextUtils.isEmpty(data)) {
            try {
                deviceNetWorkConfigRsp = new Gson().fromJson(data, DeviceNetWorkConfigRsp.class);
                // mac and devSN are also kept in fields so connectTimeOut can include them in the
                // failure report.
                AppCache.devSN = deviceNetWorkConfigRsp.getDevsn();
                mac = deviceNetWorkConfigRsp.getMac();
                devSN = deviceNetWorkConfigRsp.getDevsn();
                //调用java发送服务器锁定设备
                getRobotInfoJava(devSN, mac);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * socket 消息回调
     */
    @Override
    public void onMsgCallBack(SocketMessage obj) {
        super.onMsgCallBack(obj);
        int code = obj.getCode();
        String tag = obj.getPushTag();
        String rsp = obj.getPushContent();
        String service = obj.getService();
        String msg = obj.getOriginalText();

        Log.e(TAG, "onMessage:  service: " + service);

        // A successful bind sets mIsConfigSuccess, which ends the bind runnable on its next run
        // and starts the set-default loop.
        if (!TextUtils.isEmpty(service) && service.equals("sweeper-robot-center/app/bind")) {
            if (code == 0) {
                mIsConfigSuccess = true;
                weakHandler.sendEmptyMessage(SET_DEVICE_DEFAULT);//设置默认
                Log.d("onMsgCallBack", "绑定成功code=" + code);
            }
        }
        if (!TextUtils.isEmpty(service) && service.equals("sweeper-robot-center/app/set_default")){//设置默认成功，拉取设备列表
            // The set-default reply is acted on only after the bind has succeeded.
            if ( code == 0 && mIsConfigSuccess) {
                weakHandler.sendEmptyMessage(GET_DEVICE_LIST);//获取设备列表
            }
        }
        // Any login_token reply restarts DEVICE_ID_GET at once when mac and sn are already known,
        // whatever its code. The code 20 branch below triggers such a login.
        if (service != null && service.equals("sweeper-app-user/auth/login_token")) {//登录
            if (deviceNetWorkConfigRsp != null) {
                Message message = new Message();
                message.what = DEVICE_ID_GET;
                message.obj = deviceNetWorkConfigRsp;
                weakHandler.sendMessageDelayed(message, 0);
            }

        }
        // Stores robotID and ctrlVersion from a successful reply. When the parsed ctrVersion is
        // empty, the first versions entry supplies it.
        if (!TextUtils.isEmpty(service) && service.equals("sweeper-robot-center/app/get_robot_info")) {
            if (code == 0) {
                try {
                    RobotInfo robotInfo = new Gson().fromJson(msg, RobotInfo.class);
                    if (robotInfo != null && robotInfo.getResult() != null && !TextUtils.isEmpty(robotInfo.getResult().getRobotId())) {
                        mTime2 = System.currentTimeMillis();

                        //记录 id
                        robotID = robotInfo.getResult().getRobotId();
                        robotInfo.getResult().parseVersion();
                        ctrlVersion = robotInfo.getResult().getCtrVersion();
                        if (TextUtils.isEmpty(ctrlVersion)) {
                            List<RobotInfo.InfoResult.Versions> versionsInfo = robotInfo.getResult().getVersionsInfo();
                            if (versionsInfo != null && versionsInfo.size() > 0) {
                                ctrlVersion = versionsInfo.get(0).getCtrlVersion();
                            }
                        }
                        LogUtilsCommon.e("设备ID" + robotID + " , 服务器转发控制权成功");
                        // Only the first positive id seen while mGetRobotInfo is true switches the
                        // io loop from id requests to lock requests and stops DEVICE_ID_GET. Later
                        // replies still overwrite robotID but leave the flags alone.
                        if (Integer.parseInt(robotID) > 0 && mGetRobotInfo) {
                            mGetRobotInfo = false;
                            mLockDevice = true;
                            if (weakHandler.hasMessages(DEVICE_ID_GET)) { //获取到ID后，停止获取 ID 的定时请求
                                weakHandler.removeMessages(DEVICE_ID_GET);
                            }
                        }
                    }
                    Log.d("ActivityDeviceConnect", "获取设备ID成功！开发发起服务器代理锁定设备  robotID " + robotID);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        // A successful lock reply only records mTime3. The lock result itself arrives as the
        // to_bind push handled next.
        if (!TextUtils.isEmpty(service) && service.equals("sweeper-transmit/transmit/lock")) {
            if (code == 0) {
                try {
                    Log.d("ActivityDeviceConnect", "服务器锁定设备成功   开始监听设备锁定回调");
                    mTime3 = System.currentTimeMillis();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        // The push content is parsed twice: as CommPush for controller and result, and as BaseRsp
        // for did. A push for another device id is dropped. A robotID that does not parse counts
        // as 0, so it matches only did 0.
        if (tag != null && tag.equals("sweeper-transmit/to_bind")) { //锁定设备回调
            try {
                Gson gson = new Gson();
                CommPush commPush = gson.fromJson(rsp, CommPush.class);
                BaseRsp mBaseRsp = gson.fromJson(rsp, BaseRsp.class);
                int rd_id;//区分 一次响应多个锁定回调 情况下的消息拦截
                try {
                    rd_id = Integer.parseInt(robotID);
                } catch (NumberFormatException e) {
                    rd_id = 0;
                }
                if (mBaseRsp.getDid() != rd_id) {//比较锁定的 设备id
                    return;
                }
                String controller = commPush.getController();
                // Either controller name counts. The push only advances the flow when result is 0
                // and a lock is still pending, so a repeated push cannot start the bind twice.
                if (!TextUtils.isEmpty(controller) && (controller.equals("lock_device") || controller.equals("status"))) {
                    if (commPush.getResult() == 0 && mLockDevice) {
                        startStep(3);
                        Log.d("ActivityDeviceConnect", "用户锁定设备成功   开始发起关联设备");
                        LogUtilsCommon.e("收到设备控制权推送，开始绑定设备");
                        if (weakHandler.hasMessages(DEVICE_LOCK_SERVER)) {
                            weakHandler.removeMessages(DEVICE_LOCK_SERVER);
                        }
                        // Clearing mTimerBool ends the getRobotInfoJava loop for good, since
                        // nothing in this class sets it back to true. The bind runnable then takes
                        // over.
                        mLockDevice = false;
                        mTimerBool = false;//停止循环绑定设备。
                        weakHandler.post(runnable);
                    } else {
                        Log.d("ActivityDeviceConnect", "用户锁定设备失败！");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(service) && service.equals("sweeper-robot-center/app/get_user_bind")) {//获取用户绑定的设备列表
            // Ignored until the bind has succeeded, so lists fetched for other reasons do not end
            // this flow.
            if (!mIsConfigSuccess) return;

            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
            DeviceInfo defaultDeviceInfo = null;
            if (code == 0) { // 获取设备列表
                DeviceInfoList devList = new Gson().fromJson(msg, DeviceInfoList.class);
                deviceInfoLists.clear();
                // A robot is kept only if its id is positive and it has at least one versions
                // entry. Its first ctrl version must not be an old OTA version, and its mode type
                // must map to device type 11. For example, with ids 5, 0 and 7 where only 7 passes
                // the checks, one device is kept.
                for (DeviceInfo device : devList.getResult()) {
                    if (device.getRobotId() > 0) {
                        device.parseVersion();
                        device.parseDeviceStatus();
                        // 只添加支持的上机型
                        if (device.getVersionsInfo() != null &&
                        device.getVersionsInfo().size() > 0 &&
                        !CheckUtil.isOldOTAVersion(
                                device.getVersionsInfo().get(0).getCtrlVersion()
                        ) && (CheckUtil.modeTypeToDeviceType(device.getModeType()) == 11)) {
                            deviceInfoLists.add(device);
                            if (device.isDefault()) {
                                defaultDeviceInfo = device;
                            }
                        }
                    }
                }
                // The list is never null here. If devices were kept, the one flagged default, or
                // else the first, is cached and setup ends. If none were kept, the device list
                // screen opens instead.
                if (deviceInfoLists != null && deviceInfoLists.size() > 0) {
                    // 没有则存第一个
                    if (defaultDeviceInfo == null) {
                        defaultDeviceInfo = deviceInfoLists.get(0);
                    }
                    AppCache.initDeviceData(defaultDeviceInfo, deviceInfoLists);
                    updateLoadingView();
                } else {
                    startActivityDeviceList();
                    AppCache.initDeviceInfo();
                }
                // Only a code 0 reply removes the poll, so any other code lets the 3000 ms retry
                // continue.
                weakHandler.removeMessages(GET_DEVICE_LIST);
            }
        }
        if (code == 3) {
            Log.i(TAG, "登录: ");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (code == 11) {
            Log.d("onMsgCallBack", "Error code=" + code + "-->找不到 sn 的激活机器");
        } else {
            Log.d("onMsgCallBack", "Error code=" + code + "-->  ");
        }
        // Code 20 asks for a token login. Its login_token reply then restarts id polling through
        // the branch above.
        if (code == 20) {
            baseUserNetManager.loginByToken(true);
        }

    }

    /***
     * 最初连接到网络时间
     */
    private long mTime0;
    /***
     * 发送预配网信息及SN号完毕时间
     */
    private long mTime1;
    /***
     * 获取到设备ID时间
     */
    private long mTime2;
    /***
     * 服务器锁定设备成功时间
     */
    private long mTime3;
    /***
     * 发起绑定或配网超时时间
     */
    private long mTime4;

    /**
     * Holds the home SSID from initSocket, then is overwritten with "nil" before the failure
     * report is built.
     */
    private String wifi_name = "";

    private String wifi_pwd = "";
    /**
     * Starts as "nil" so the failure report still has a value when no device reply ever arrived.
     */
    private String mac = "nil";
    private String devSN = "";

    /**
     * Filled from the robot info reply and included in the failure report.
     */
    private String ctrlVersion = "";
    /**
     * Keeps the getRobotInfoJava loop running. It is cleared by a successful lock push and in
     * onDestroy.
     */
    private boolean mTimerBool = true;
    /**
     * While true, the io loop asks for the robot id; once false, it sends lock requests instead as
     * long as mLockDevice is set.
     */
    private boolean mGetRobotInfo = true;
    /**
     * Set when a positive id arrives and cleared when the lock push succeeds. It gates both the io
     * loop's lock requests and the to_bind success path.
     */
    private boolean mLockDevice = false;

    final void connectDevice() {
        // Both callbacks are registered before the native connect starts, so the ApConfigMessage
        // reply reaches this activity.
        NativeCaller.SetCallbackContext(this);
        LogUtilsCommon.i(TAG, "connectDevice");
        BridgeService.setApConfigCallbackInterface(this);
        Disposable disposable = Observable
                .create((ObservableOnSubscribe<Integer>) emitter -> {
                    Intent intent = getIntent();
                    // Without an intent, the Observable emits nothing and the flow simply waits
                    // for the timeout.
                    if (intent == null) {
                        return;
                    }
                    String ssid = intent.getStringExtra("ssid");
                    String password = intent.getStringExtra("password");
                    String address = intent.getStringExtra("sLocalIp");
                    String currentSsid = mNetworkUtil.getSSID();
                    // The SSID extras are the home network sent to the device. The check here is
                    // only that the phone currently sits on a device access point.
                    if (!TextUtils.isEmpty(currentSsid) && currentSsid.startsWith(WIFI_SS_ID_SUFFIX)) {
                        // Only manual mode emits 1: it starts the two-minute timeout and switches
                        // to the progress layout. In auto mode, connectDeviceAp has already done
                        // both.
                        if (mConnectMode == 1) {
                            emitter.onNext(1);
                        }
                        mTime0 = System.currentTimeMillis();
                        initSocket(ssid, password, address);
                    } else {
                        LogUtilsCommon.i(TAG, "qr_code is error");
                        emitter.onNext(-1);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    // -1 means the phone was not on a device access point, so the failure dialog
                    // is shown and its button finishes the activity.
                    if ((int) object == -1) {
                        showDialogConfigFail();
                    } else if ((int) object == 1) {
                        weakHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
                        mManuallyLayout.setVisibility(View.GONE);
                        mAutoLayout.setVisibility(View.VISIBLE);
                        startStep(1);
                    }
                });
        disposableList.add(disposable);
    }

    /**
     * Called from initViews and the dialog's rescan button with a count of 10.
     */
    private void scanDeviceAp(final int count) {
        LogUtilsCommon.i(TAG, "scanDeviceAp");
        Disposable disposable = Observable
                .create((ObservableOnSubscribe<Integer>) emitter -> {
                    // On API 28 and above, Wi-Fi is turned off and on with 5 s waits before
                    // scanning.
                    if (Build.VERSION.SDK_INT >= 28) {
                        mNetworkUtil.setWifiEnabled(false);
                        sleepCurrentThread(5000);
                        mNetworkUtil.setWifiEnabled(true);
                        sleepCurrentThread(5000);
                        mNetworkUtil.setWifiEnabled(true);
                    }
                    // Stops at the first scan that finds a device. One more scan after the loop
                    // supplies the count that is emitted, so a device that drops out between scans
                    // can still yield 0.
                    for (int i = 0; i < count; i++) {
                        if (getDeviceAp() > 0) {
                            break;
                        }
                    }
                    int size = getDeviceAp();
                    emitter.onNext(size);
                    LogUtilsCommon.i(TAG, "getDeviceAp size : " + size);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(size -> {
                    // One device is joined directly, none opens the error screen, and two or more
                    // let the user choose.
                    switch (size) {
                        case 1://自动扫描到一个 AP 热点，自动连接
                            if (mSsidList.isEmpty()) {
                                startConnectErrorActivity(mConnectMode);
                            } else {
                                connectDeviceAp(mSsidList.get(0));
                            }
                            break;
                        case 0:
                            startConnectErrorActivity(mConnectMode);
                            break;
                        default://多个用户手动选择
                            showDialogWifiList();
                    }
                });
        disposableList.add(disposable);
    }

    /**
     * Blocks for about 2 s per call, so it must run off the main thread. It rebuilds mSsidList
     * from scratch and returns its size. For example, SSIDs of prefix+"A", prefix+"A" and "Home"
     * give a list of one and a return of 1.
     */
    private int getDeviceAp() {
        LogUtilsCommon.i(TAG, "getDeviceAp");
        mNetworkUtil.startScan();
        sleepCurrentThread(2000);
        List<ScanResult> scanResults = mNetworkUtil.getScanResults();
        mSsidList.clear();
        for (ScanResult scanResult : scanResults) {
            if (scanResult.SSID.startsWith(WIFI_SS_ID_SUFFIX)) {
                LogUtilsCommon.i(TAG, "scan SSID : " + scanResult.SSID);
                if (!mSsidList.contains(scanResult.SSID)) {
                    mSsidList.add(scanResult.SSID);
                }
            }
        }
        return mSsidList.size();
    }

    /**
     * Package-private so ApConnectCallback can read the current SSID.
     */
    NetworkUtil mNetworkUtil;

    /**
     * Any exception, interruption included, is only logged, so the polling loops that call this
     * keep running.
     */
    final void sleepCurrentThread(final int time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            LogUtilsCommon.i(TAG, "Thread.sleep Exception : " + e);
        }
    }

    public void showDialogWifiList() {
        // Built once and reused. Later calls only refresh it from mSsidList and show it if it is
        // hidden.
        if (mWifiListDialog == null) {
            mWifiListDialog = new WifiListDialog(this, mSsidList).builder();
            mWifiListDialog.setPositiveButton(view -> scanDeviceAp(10))
                    .setNegativeButton(view -> finish())
                    .setOnItemClickListener((parent, view, position, id) -> {
                        if (mSsidList.isEmpty()) {
                            startConnectErrorActivity(mConnectMode);
                            return;
                        }
                        // The tapped position indexes mSsidList, which a rescan may have refilled
                        // in the meantime.
                        connectDeviceAp(mSsidList.get(position));
                    });
        }
        mWifiListDialog.notifyDataSetChanged();
        if (!mWifiListDialog.isShowing()) {
            mWifiListDialog.show();
        }
    }

    private void connectDeviceAp(String deviceAp) {
        LogUtilsCommon.i(TAG, "connectDeviceAp : " + deviceAp);
        // The two-minute timeout starts when joining the access point begins, so the time spent
        // joining counts toward it.
        weakHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        Disposable disposable = Observable
                .create((ObservableOnSubscribe<Integer>) emitter -> {
                    // Below API 29, a network config is added and the SSID is checked up to 10
                    // times, 1 s apart. On a match, connectDevice runs and 1 is emitted; otherwise
                    // 0 is emitted.
                    if (Build.VERSION.SDK_INT < 29) {
                        WifiConfiguration wifiConfig = mNetworkUtil.createWifiConfiguration(deviceAp);
                        LogUtilsCommon.i(TAG, "addNetwork result : " + mNetworkUtil.addNetwork(wifiConfig));
                        int count = 0;
                        int connectRes = 0;
                        while (count < 10) {
                            LogUtilsCommon.i(TAG, "Try connect device Ap : " + count);
                            if (TextUtils.equals(mNetworkUtil.getSSID(), deviceAp)) {
                                LogUtilsCommon.i(TAG, "Connected device Ap : " + deviceAp);
                                connectDevice();
                                connectRes = 1;
                                break;
                            } else {
                                count++;
                                sleepCurrentThread(1000);
                            }
                        }
                        if (connectRes == 0) {
                            LogUtilsCommon.i(TAG, "Can not connect " + deviceAp);
                            emitter.onNext(0);
                        } else {
                            emitter.onNext(1);
                        }
                    } else {
                        // From API 29, the join goes through connectDeviceApAboveQ with an empty
                        // password, and ApConnectCallback reports the result into this emitter.
                        mNetworkUtil.connectDeviceApAboveQ(this, deviceAp, "", new ApConnectCallback(ActivityDeviceConnect.this, deviceAp, emitter));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only 0 acts here. A 1 needs nothing more, because connectDevice has already
                    // been called.
                    if (result == 0) {//连接失败
                        startConnectErrorActivity(mConnectMode);
                    }
                });
        disposableList.add(disposable);
    }

    private void initSocket(String ssid, String password, String address) {
        // The credentials are saved only so connectTimeOut can overwrite them for its report.
        isShowNetWorkTrip = false;
        wifi_name = ssid;
        wifi_pwd = password;
        LogUtilsCommon.i(TAG, "initSocket " + " ssid ： " + ssid + "，AppCache.uid ： " + AppCache.uid + ", address : " + address);
        String serUrl = "";
        String upgradeUrl = AppConfig.UPGRADE_URL;
        LogUtils.i(TAG, "initSocket -> serverUrl : " + upgradeUrl);
        // Each known upgrade URL maps to its bare host by exact string match. Any other value
        // leaves serUrl empty for the native call.
        switch (upgradeUrl) {
            case "http://172.18.39.251:8001"://工厂模式
                serUrl = "172.18.39.251";
                break;
            case "https://test-web.vendor.example:8001"://测试环境
                serUrl = "test-web.vendor.example";
                break;
            case "https://ota.vendor.example:8001"://正式环境
                serUrl = "ota.vendor.example";
                break;
            case "https://brand-ota.vendor.example:8001"://输出环境
                serUrl = "brand-ota.vendor.example";
                break;
        }
        NativeCaller.ApModeConnect(ssid, password, AppCache.uid, serUrl);
    }

    /**
     * 提示具体配网成功
     */
    private void updateLoadingView() {
        // Does nothing until the bind has succeeded. Otherwise it shows the success toast, marks
        // step 4, cancels the timeout and leaves for the home screen.
        if (mIsConfigSuccess) {
            RobotToast.getInstance().show(this, getString(R.string.device_connect_success));
            startStep(4);
            weakHandler.removeMessages(MSG_TIME_OUT);
            startMainHomeActivity();
        }
    }

    private void showDialogConfigFail() {
        // Not cancelable, and its only button finishes the activity.
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.device_config_fail))
                .setCancelable(false)
                .setMessage(getString(R.string.device_config_wifi_error, WIFI_SS_ID_SUFFIX))
                .setPositiveButton(getString(R.string.device_config_wifi_try), v -> {
                    finish();
                }).show();
    }

    private void connectTimeOut() {
        // Skipped once the bind has succeeded, so a late timeout cannot undo a completed setup.
        if (!mIsConfigSuccess) {
            LogUtilsCommon.d(TAG, "配网失败！上传配网失败日志");
            mTime4 = System.currentTimeMillis();
            String serUrl = AppConfig.HTTP_SERVER_URL + "_" + AppConfig.WS_SERVER_URL;
            wifi_name = "nil";
            wifi_pwd = "nil";
            // Fields are joined with underscores in a fixed order. With wifi_name and wifi_pwd
            // forced to "nil", the report starts "_nil_nil_", followed by the server URLs.
            StringBuilder message = new StringBuilder("_" + wifi_name + "_" + wifi_pwd + "_" + serUrl + "_" + "nil" + "_" + "2" + "_" + mac + "_" + ctrlVersion + "_" + "nil");
            RobotHandler.getInstance(this).setRobotId(robotID);
            RobotHandler.getInstance(this).setDevSN(devSN);
            RobotHandler.getInstance(this).uploadMessage(mTime0, mTime1, mTime2, mTime3, mTime4, message);//配网失败上报messag
            // Leaves native AP mode and cancels every device loop before the error screen opens.
            NativeCaller.ApModeExit();

            weakHandler.removeMessages(DEVICE_SN_GET);
            weakHandler.removeMessages(DEVICE_ID_GET);
            weakHandler.removeMessages(DEVICE_LOCK_SERVER);
            weakHandler.removeCallbacks(runnable);
            weakHandler.removeMessages(MSG_TIME_OUT);
            weakHandler.removeMessages(GET_DEVICE_LIST);
            startConnectErrorActivity(mConnectMode);
        }
    }

    /**
     * Passes the mode on so a retry starts the same way, then finishes this activity.
     */
    private void startConnectErrorActivity(int connectMode) {
        Intent intent = new Intent(this, ActivityConnectError.class);
        intent.putExtra("connect_mode", connectMode);
        startActivity(intent);
        finish();
    }

    /**
     * 返回
     */
    @Override
    public void onBackPressedSupport() {
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        // getRobotInfoJava's subscription is not in disposableList; clearing mTimerBool is what
        // ends that loop.
        weakHandler.removeMessages(DEVICE_SN_GET);
        weakHandler.removeMessages(DEVICE_ID_GET);
        weakHandler.removeMessages(DEVICE_LOCK_SERVER);
        weakHandler.removeCallbacks(runnable);
        weakHandler.removeMessages(MSG_TIME_OUT);
        for (Disposable disposable : disposableList) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        mTimerBool = false;
        /* 允许 socket 自动连接 */
        WebSocketManager.getInstance().setSocketAutoReConnect(true);
        BridgeService.setApConfigCallbackInterface(null);
        super.onDestroy();
    }

    /**
     * 配置过程步骤
     *
     * @param i 步骤 1-4
     */
    private void startStep(int i) {
        // Each step ticks the row before it and starts the spinner on the next. Step 4 only stops
        // the last spinner.
        switch (i) {
            case 1://正在发送wifi信息及SN号
                mConnectingImage.setImageResource(R.drawable.img_add_1);
                mSendingMessageImage.setImageResource(R.drawable.ic_loading);
                mSendingMessageText.setTextColor(getResources().getColor(R.color.theme_color));
                startRotateAnimation(mSendingMessageImage);
                break;
            case 2://正在连接机器wifi
                mConnectingImage.setImageResource(R.drawable.img_add_2);
                mSendingMessageImage.clearAnimation();
                mSendingMessageText.setTextColor(getResources().getColor(R.color.text_black));
                mSendingMessageImage.setImageResource(R.drawable.ic_tick_blue);
                mRobotConnectWifiImage.setImageResource(R.drawable.ic_loading);
                mRobotConnectWifiText.setTextColor(getResources().getColor(R.color.theme_color));
                startRotateAnimation(mRobotConnectWifiImage);
                break;

            case 3://正在连接App
                mConnectingImage.setImageResource(R.drawable.img_add_3);
                mRobotConnectWifiImage.clearAnimation();
                mRobotConnectWifiText.setTextColor(getResources().getColor(R.color.text_black));
                mRobotConnectWifiImage.setImageResource(R.drawable.ic_tick_blue);
                mRobotConnectAppImage.setImageResource(R.drawable.ic_loading);
                mRobotConnectAppText.setTextColor(getResources().getColor(R.color.theme_color));
                startRotateAnimation(mRobotConnectAppImage);
                break;

            case 4://设备连接成功
                mConnectingImage.setImageResource(R.drawable.img_add_3);
                mRobotConnectAppText.setTextColor(getResources().getColor(R.color.text_black));
                mRobotConnectAppImage.setImageResource(R.drawable.ic_tick_blue);
                mRobotConnectAppImage.clearAnimation();
                break;

            default:
                break;
        }
    }

    /**
     * 启动旋转动画
     *
     * @param v
     */
    private void startRotateAnimation(ImageView v) {
        // Spins one full turn about the view's center every 2 s at constant speed, until startStep
        // calls clearAnimation.
        Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        animation.setRepeatCount(Animation.INFINITE);
        v.startAnimation(animation);
    }

    private void showExitDialog() {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.prompt))
                .setMessage(getString(R.string.device_config_exit_connecting))
                .setPositiveButton(getString(R.string.ok), v -> {
                    // Confirming leaves native AP mode before finishing. Cancel just closes the
                    // dialog.
                    NativeCaller.ApModeExit();
                    finish();
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Posted once the lock push succeeds. It sends the bind request every REQ_TIME until the bind
     * reply sets mIsConfigSuccess. If deviceNetWorkConfigRsp is null, it sends nothing and does
     * not re-post.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsConfigSuccess) {
                if (deviceNetWorkConfigRsp != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("mac", deviceNetWorkConfigRsp.getMac());
                        jsonObject.put("nickname", "");
                        jsonObject.put("sn", deviceNetWorkConfigRsp.getDevsn());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(AppCache.uid));
                    WebSocketManager.getInstance().sendPacketByPost("sweeper-robot-center/app/bind", jsonObject.toString(), params);
                    // Any queued copy is removed before re-posting, so only one runnable is ever
                    // pending.
                    weakHandler.removeCallbacks(runnable);
                    weakHandler.postDelayed(runnable, REQ_TIME);
                }
            } else {
                weakHandler.removeCallbacks(runnable);
            }
        }
    };

    //循环获取设备 ID，获取后锁定设备
    private void getRobotInfoJava(String SN, String mac) {
        LogUtilsCommon.i(TAG, "getRobotInfoJava  sn: " + SN + " , " + mac);
        // Runs on an io thread that is not kept in disposableList. After a 2 s wait, every 2 s it
        // sends either an id request or, once the id is known, a lock request, until mTimerBool
        // turns false.
        mGetRobotInfo = true;
        Observable.create((ObservableOnSubscribe<Integer>) socketEmitter -> {
                    sleepCurrentThread(2000);
                    while (mTimerBool) {
                        if (mGetRobotInfo) {
                            LogUtilsCommon.i(TAG, "config -> getRobotInfoJava while");
                            getDeviceId(mac, SN);
                        } else {
                            if (mLockDevice) {
                                lockDeviceByServer(robotID, mac, SN);
                            }
                        }
                        sleepCurrentThread(2000);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * 利用 sn 获取设备id
     */
    private void getDeviceId(String mac, String sn) {
        // The mac and sn are placed straight into the query. The reply comes back through
        // onMsgCallBack as get_robot_info.
        Log.d(TAG, "getDeviceId  mac  " + mac + "  sn  " + sn);
        String service = "sweeper-robot-center/app/get_robot_info?mac=" + mac + "&sn=" + sn;
        WebSocketManager.getInstance().sendPacketByGet(service, "");
    }

    private void lockDeviceByServer(String robotID, String mac, String SN) {
        Log.d(TAG, "lockDeviceByServer  mac  " + mac + "  SN  " + SN + "  robotID " + robotID);
        LockDeviceServer lockDeviceServer;
        String service = "sweeper-transmit/transmit/lock";
        DeviceLockReq deviceLockReq;
        try {
            // If robotID is not numeric, such as "" before an id arrives, parseInt throws, the
            // exception is caught and no lock request is sent.
            deviceLockReq = new DeviceLockReq("lock_device", AppCache.uid, new int[]{Integer.parseInt(robotID)});
            lockDeviceServer = new LockDeviceServer();
            lockDeviceServer.setClientType(deviceLockReq.getClientType());
            lockDeviceServer.setData(deviceLockReq);
            // The device serial goes in k and the mac in v. The target is the same parsed robot id
            // used in the request data.
            lockDeviceServer.setK(SN);
            lockDeviceServer.setV(mac);
            lockDeviceServer.setTarget(Integer.parseInt(robotID));
            String locks = lockDeviceServer.toString();
            WebSocketManager.getInstance().sendPacketByPost(service, locks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
