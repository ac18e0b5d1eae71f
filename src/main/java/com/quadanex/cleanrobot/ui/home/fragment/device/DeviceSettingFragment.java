/*
 * Settings screen for one cleaning robot: it shows the robot's name and serial number, lets the
 * user switch quiet mode, voice, carpet turbo and map memory, and offers confirm dialogs for zero
 * calibration, device reset, map reset, firmware upgrade and deletion. Requests go out through a
 * DeviceNetManager, and the replies come back as socket messages into onMsgCallBack, which picks a
 * branch by push tag or service and by controller. The switch listeners share a "hand click" flag:
 * it is cleared while a reply sets a switch, so restoring device state does not send a new set
 * command. A pull-to-refresh re-queries every setting, with a delayed handler message as a
 * timeout. Deleting a robot chains an unbind reply into a bind-list query, and the matching trace
 * id decides where the user goes next.
 */
package com.quadanex.cleanrobot.ui.home.fragment.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.config.app.CheckUtil;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.handler.WeakHandler;
import com.quadanex.cleanrobot.model.DeviceNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.base.CommPush;
import com.quadanex.cleanrobot.model.bean.device.DeviceCtrl;
import com.quadanex.cleanrobot.model.bean.device.DeviceInfo;
import com.quadanex.cleanrobot.model.bean.device.DeviceInfoList;
import com.quadanex.cleanrobot.model.bean.device.DeviceZoneSet;
import com.quadanex.cleanrobot.model.bean.device.PreferenceRsp;
import com.quadanex.cleanrobot.model.bean.device.ResultTransmit;
import com.quadanex.cleanrobot.model.bean.device.UpgradePacketInfo;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;
import com.quadanex.cleanrobot.trip.RobotToast;
import com.quadanex.cleanrobot.ui.base.BaseFragment;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;
import com.quadanex.cleanrobot.ui.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.home.fragment.consumables.MaterialFragment;
import com.quadanex.cleanrobot.view.AliHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置fragment
 */
public class DeviceSettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * View references filled by initView; every method that touches them assumes onViewCreated has
     * already run.
     */
    private ImageView mBackImage;
    private TextView mTitleText;
    private TextView mDeviceNameText;
    private RelativeLayout mDeviceNameLayout;
    private RelativeLayout mSyncTimeLayout;
    private RelativeLayout mUpgradeLayout;
    private RelativeLayout mZeroLayout;
    private RelativeLayout mQuietSwitchLayout;
    private RelativeLayout mCarpetTurboLayout;
    private RelativeLayout mVoiceLayout;
    private Switch mQuietSwitch;
    private Switch mMemoryMapSwitch;
    private RelativeLayout mMemoryMapLayout;
    private RelativeLayout mResetMapLayout;
    private Switch mCarpetTurboSwitch;
    private Switch mVoiceSwitch;
    private TextView mDeviceIdText;
    private ImageView mDeleteImage;
    private RelativeLayout mDeleteLayout;
    private ImageView mResetImage;
    private TextView mUpgradeText;
    private RelativeLayout mMaterialLayout;

    /**
     * Created in initView with baseHandler, so it stays null until the view exists;
     * onSupportVisible tests it for null before refreshing.
     */
    private DeviceNetManager deviceNetManager;
    private SpringView springView;

    /**
     * Default quiet window is 22:00 to 07:00; nothing in this class changes these four values, and
     * they are sent to the device as minutes of the day.
     */
    private int mStartHour = 22;
    private int mStartMinute = 0;
    private int mEndHour = 7;
    private int mEndMinute = 0;

    private static final String TAG = "DeviceSettingFragment";
    /**
     * Message id for the pull-to-refresh timeout; refresh() re-posts it, and onSupportInvisible
     * removes it.
     */
    private static final int REFRESH_TIME_OUT_WHAT = 405; // 下拉刷新超时
    /**
     * Delay in milliseconds after which the refresh indicator is stopped, even if no device reply
     * has arrived.
     */
    private static final int REFRESH_TIME_OUT_VALUE = 6000; // 下拉刷新超时

    /**
     * The listeners are kept as fields so the same instance can be muted with setHandClick(false)
     * around setChecked calls that only mirror device state.
     */
    private VoiceSwitchCheckedChangeListener voiceSwitchCheckedChangeListener = new VoiceSwitchCheckedChangeListener(); // 声音切换
    private QuietTimeCheckedChangeListener quietTimeCheckedChangeListener = new QuietTimeCheckedChangeListener(); // 静音模式
    private MemoryMapCheckedChangeListener memoryMapCheckedChangeListener = new MemoryMapCheckedChangeListener(); // 地图记忆
    private PressurizeCheckedChangeListener pressurizeCheckedChangeListener = new PressurizeCheckedChangeListener(); // 加压模式

    /**
     * Holds the trace id returned by getDeviceList after a successful unbind; get_user_bind
     * replies are handled only when their trace id matches it.
     */
    private String traceID = "";
    /**
     * 弱引用 Handler
     */
    private WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case REFRESH_TIME_OUT_WHAT:
                    springView.onFinishFreshAndLoad();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Rebuilt by handleUserGetBindList with the bound robots that pass its filters; it only
     * decides whether to pop back or open the device list.
     */
    private List<DeviceInfo> deviceInfoLists = new ArrayList<>();

    /**
     * Stores the DeviceInfo as a Serializable under the key "DeviceInfo", which onLazyInitView
     * reads back.
     */
    public static DeviceSettingFragment newInstance(DeviceInfo deviceInfo) {
        Bundle bundle = new Bundle();
        DeviceSettingFragment fragment = new DeviceSettingFragment();
        bundle.putSerializable("DeviceInfo", deviceInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 消息回调
     */
    @Override
    public void onMsgCallBack(SocketMessage message) {
        // Each device reply arrives here; the tag and the service are checked independently, so
        // one message could match more than one block.
        super.onMsgCallBack(message);
        String pushTag = message.getPushTag();
        String content = message.getPushContent();

        // Device replies come as JSON; they are parsed once as CommPush to read the controller,
        // then parsed again into the bean that fits that controller.
        if (null != pushTag && pushTag.equals("sweeper-transmit/to_bind")) {
            Gson gson = new Gson();
            CommPush push = gson.fromJson(content, CommPush.class);
            String controller = push.getController();
            // A reply with no controller ends the whole method, so the unbind and bind-list checks
            // further down are skipped for that message.
            if (controller == null) {
                return;
            }
            // Set acknowledgement: result 0 shows success and anything else shows failure; then
            // preference type 5 is read again so the switches match the device.
            if (controller.equals("set_preference")) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                if (push.getResult() == 0) {
                    RobotToast.getInstance().show(mContext, getString(R.string.set_success));
                } else {
                    RobotToast.getInstance().show(mContext, getString(R.string.set_failed));
                }
                //刷新状态
                deviceNetManager.getPreferenceRsp(5,
                        false);
            }
            // The carpet turbo and map memory listeners are muted while both switches are set from
            // the reply, then unmuted; both handlers run on every get_preference reply, whether
            // type 5 or 6 was asked for.
            if (controller.equals("get_preference")) {
                springView.onFinishFreshAndLoad();
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                pressurizeCheckedChangeListener.setHandClick(false);
                memoryMapCheckedChangeListener.setHandClick(false);
                PreferenceRsp object = gson.fromJson(content, PreferenceRsp.class);

                //处理加压模式开关设置及状态
                handlePressurize(object);
                //处理地图记忆开关设置及状态
                handleMemoryMap(object);

                pressurizeCheckedChangeListener.setHandClick(true);
                memoryMapCheckedChangeListener.setHandClick(true);
            }
            // Quiet mode acknowledgement; after the toast, the quiet state is read again so the
            // switch shows what the device actually stored.
            if (controller.equals("set_quiet_time")) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                if (push.getResult() == 0) {
                    RobotToast.getInstance().show(mContext, getString(R.string.set_success));
                } else {
                    RobotToast.getInstance().show(mContext, getString(R.string.set_failed));
                }
                //刷新状态
                deviceNetManager.getQuietModeEnable(false);
            }
            // The device time is only logged here, and then setDeviceTime is called without a
            // loading indicator.
            if (controller.equals("get_time")) {

                DeviceZoneSet deviceZoneSet = gson.fromJson(content, DeviceZoneSet.class);
                Log.d("deviceZoneSet time", "" + deviceZoneSet);
                deviceNetManager.setDeviceTime(false);
            }


            // is_open 0 turns the switch off and any other value turns it on; the listener is
            // muted so this does not send a set_quiet_time request.
            if (controller.equals("get_quiet_time")) {
                springView.onFinishFreshAndLoad();
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                quietTimeCheckedChangeListener.setHandClick(false);
                DeviceCtrl.DataBean deviceCtrl = gson.fromJson(content, DeviceCtrl.DataBean.class);
                Log.d("deviceZoneSet", "" + deviceCtrl);

                handleSetQuietMode(deviceCtrl.getIs_open());

                quietTimeCheckedChangeListener.setHandClick(true);
            }

            // The voice listener is re-armed before the voice state is read again, so later user
            // toggles are sent to the device.
            if (controller.equals("set_voice")) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                if (push.getResult() == 0) {
                    RobotToast.getInstance().show(mContext, getString(R.string.set_success));
                } else {
                    RobotToast.getInstance().show(mContext, getString(R.string.set_failed));
                }
                voiceSwitchCheckedChangeListener.setHandClick(true);
                deviceNetManager.getDeviceVoice(false);
            }
            // voiceMode 0 means off and any other value means on, applied while the listener is
            // muted.
            if (controller.equals("get_voice")) {
                springView.onFinishFreshAndLoad();
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                voiceSwitchCheckedChangeListener.setHandClick(false);
                DeviceCtrl.DataBean dataBean = gson.fromJson(content, DeviceCtrl.DataBean.class);
                int voiceMode = dataBean.getVoiceMode();
                handleVoiceSet(voiceMode);
                voiceSwitchCheckedChangeListener.setHandClick(true);
            }

            // device_ctrl is the controller that the reset-map dialog sends; on result 0, every
            // setting is refreshed before the success toast.
            if (controller.equals("device_ctrl")) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                DeviceCtrl.DataBean object = gson.fromJson(content, DeviceCtrl.DataBean.class);
                if (object.getResult() == 0) {
                    if (null != deviceNetManager) {
                        refresh();
                    }
                    RobotToast.getInstance().show(mContext, getString(R.string.set_success));
                } else {
                    RobotToast.getInstance().show(mContext, getString(R.string.set_failed));
                }
            }

            // The firmware versions are written to the "cleanRobot" preferences, and updateView
            // then shows the system version on the upgrade row.
            if (push.getController().equals("upgrade_packet_info")) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                UpgradePacketInfo object = gson.fromJson(content, UpgradePacketInfo.class);
                int newVersion = object.getNewVersion();
                String systemVersion = object.getSystemVersion();

                SharedPreferenceCache.saveToCache(mContext, "cleanRobot", "newVersion",
                        newVersion);
                SharedPreferenceCache.saveToCache(mContext, "cleanRobot", "systemVersion",
                        systemVersion);
                updateView();
            }
        }

        // Unbind reply, matched by substring: only code 0 with a parsed result of true unlocks the
        // device and asks for the bind list; every other outcome shows the delete-failed toast.
        if (!TextUtils.isEmpty(message.getService()) && message.getService().contains("sweeper-robot-center/app/unbind")) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
            if (message.getCode() == 0) {
                String content1 = message.getOriginalText();
                Gson gson = new Gson();
                ResultTransmit transmit = gson.fromJson(content1, ResultTransmit.class);
                if (transmit != null) {
                    if (transmit.getResult()) {
                        deviceNetManager.unLockAtDevice(false);
                        traceID = deviceNetManager.getDeviceList(true);
                    } else {
                        RobotToast.getInstance().show(mContext, getString(R.string.setting_delete_dev_failed));
                    }
                } else {
                    RobotToast.getInstance().show(mContext, getString(R.string.setting_delete_dev_failed));
                }
            } else {
                RobotToast.getInstance().show(mContext, getString(R.string.setting_delete_dev_failed));
            }
        }

        // The bind list is handled only for the request started after unbind; the long trace id is
        // turned into text for the comparison, so 123 matches "123".
        if (!TextUtils.isEmpty(message.getService()) && message.getService().equals("sweeper-robot-center/app/get_user_bind")) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
            if (message.getCode() == 0) {
                String content1 = message.getOriginalText();
                long trace_id = message.getTraceId();
                if (String.valueOf(trace_id).equals(traceID)) {
                    handleUserGetBindList(content1);
                }
            }
        }
    }


    /**
     * 创建视图前执行
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    /**
     * 创建视图后执行
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // rootView is saved before initView; if the device info is already flagged for an update,
        // the upgrade prompt opens right away.
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        if (null != deviceInfo) {
            if (deviceInfo.isUpdate()) {
                showUpgradeSystemDialog();
            }
        }
        initView(rootView);
    }

    /**
     * 初始化布局
     */
    private void initView(View rootView) {

        // Binds every view, creates the network manager, and attaches the click and switch
        // listeners; the views must be bound here before onLazyInitView or refresh use them.
        mBackImage = (ImageView) rootView.findViewById(R.id.title_back);
        mTitleText = (TextView) rootView.findViewById(R.id.title_name);
        mDeleteImage = (ImageView) rootView.findViewById(R.id.settings_device_delete);
        mDeleteLayout = (RelativeLayout) rootView.findViewById(R.id.setting_delete_layout);
        mResetImage = (ImageView) rootView.findViewById(R.id.settings_device_reset);

        mDeviceNameText = rootView.findViewById(R.id.settings_device_name_text);
        mDeviceNameLayout = rootView.findViewById(R.id.setting_device_name_layout);
        mSyncTimeLayout = rootView.findViewById(R.id.setting_sync_time_layout);
        mUpgradeLayout = rootView.findViewById(R.id.setting_firmware_upgrade_layout);
        mDeviceIdText = rootView.findViewById(R.id.settings_device_id_text);
        mQuietSwitchLayout = rootView.findViewById(R.id.setting_quiet_switch_layout);
        mCarpetTurboLayout = rootView.findViewById(R.id.setting_carpet_turbo_layout);
        mQuietSwitch = rootView.findViewById(R.id.setting_quiet_switch);
        mCarpetTurboSwitch = rootView.findViewById(R.id.setting_carpet_turbo_switch);
        mVoiceLayout = rootView.findViewById(R.id.setting_voice_layout);
        mMemoryMapLayout = rootView.findViewById(R.id.setting_memory_map_switch_layout);
        mMemoryMapSwitch = rootView.findViewById(R.id.setting_memory_map_switch);
        mResetMapLayout = rootView.findViewById(R.id.setting_reset_map_layout);
        mZeroLayout = rootView.findViewById(R.id.setting_zero_calibration_layout);
        mUpgradeText = rootView.findViewById(R.id.setting_firmware_upgrade_text);
        mMaterialLayout = rootView.findViewById(R.id.setting_material_layout); // 耗材更换
        mVoiceSwitch = rootView.findViewById(R.id.setting_voice_switch);

        // Replies from this manager are delivered through baseHandler, which is why onMsgCallBack
        // receives them.
        deviceNetManager = new DeviceNetManager(getContext(), baseHandler);
        mTitleText.setText(mContext.getString(R.string.setting_title));


        /**
         * 设置点击事件
         */
        mBackImage.setOnClickListener(this);
        mResetImage.setOnClickListener(this);
        mDeleteImage.setOnClickListener(this);
        mDeleteLayout.setOnClickListener(this);
        mDeviceNameLayout.setOnClickListener(this);
        mSyncTimeLayout.setOnClickListener(this);
        mQuietSwitchLayout.setOnClickListener(this);
        mCarpetTurboLayout.setOnClickListener(this);
        mVoiceLayout.setOnClickListener(this);
        mResetMapLayout.setOnClickListener(this);
        mZeroLayout.setOnClickListener(this);
        mMemoryMapLayout.setOnClickListener(this);
        mUpgradeLayout.setOnClickListener(this);
        mMaterialLayout.setOnClickListener(this);

        // 设置switch按钮事件
        mQuietSwitch.setOnCheckedChangeListener(quietTimeCheckedChangeListener);
        // Each switch listener starts armed, so the first user toggle sends a request; the reply
        // handlers mute the listeners only for a short time.
        quietTimeCheckedChangeListener.setHandClick(true);

        mVoiceSwitch.setOnCheckedChangeListener(voiceSwitchCheckedChangeListener);
        voiceSwitchCheckedChangeListener.setHandClick(true);

        mMemoryMapSwitch.setOnCheckedChangeListener(memoryMapCheckedChangeListener);
        memoryMapCheckedChangeListener.setHandClick(true);

        mCarpetTurboSwitch.setOnCheckedChangeListener(pressurizeCheckedChangeListener);
        pressurizeCheckedChangeListener.setHandClick(true);


        // FOLLOW makes the header move with the pull; pulling down calls refresh(), and the
        // refresh ends on the first get reply or on the 6-second timeout.
        springView = rootView.findViewById(R.id.SpringView);
        springView.setType(SpringView.Type.FOLLOW);
        // 下拉刷新
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadmore() {
                // There is nothing to load more of, so the footer simply closes after 1 second.
                new Handler().postDelayed(() -> springView.onFinishFreshAndLoad(), 1000);
            }
        });
        springView.setHeader(new AliHeader(getContext(), false));
    }
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Reads the device from the arguments, shows its nickname and serial number, points the
        // manager at its robot id and locks onto it; any exception here is swallowed, which leaves
        // the fields as they were.
        super.onLazyInitView(savedInstanceState);
        try {
            deviceInfo = (DeviceInfo) getArguments().getSerializable("DeviceInfo");
            if (null != deviceInfo) {
                mDeviceNameText.setText(deviceInfo.getNickname());
                mDeviceIdText.setText(deviceInfo.getSn());

                deviceNetManager.setTempDevId(deviceInfo.getRobotId());
                deviceNetManager.lockAtDevice(false);
            }
        }catch (Exception e){

        }

    }

    @Override
    public void onSupportVisible() {
        // With a manager, becoming visible re-queries all settings; without one, only the cached
        // alias is shown as the name.
        super.onSupportVisible();
        if (null != deviceNetManager) {
            refresh();
        }else{
            mDeviceNameText.setText(AppCache.alia);
        }
    }

    @Override
    public void onSupportInvisible() {
        // Stops the spinner and removes the pending timeout so it cannot fire after the screen is
        // hidden.
        super.onSupportInvisible();
        springView.onFinishFreshAndLoad();
        weakHandler.removeMessages(REFRESH_TIME_OUT_WHAT);
    }
    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // The quiet and voice rows do nothing on click, because their switches handle changes; the
        // position of default in the switch does not matter, so the delete case still matches.
        switch (v.getId()) {
            case R.id.title_back:
                pop();
                break;
            case R.id.setting_device_name_layout: // 设备名称
                start(RobotNameFragment.newInstance(2));
                break;
            case R.id.setting_quiet_switch_layout: // 静音模式
                break;
            case R.id.setting_firmware_upgrade_layout: // 固件升级
                start(new FirmwareUpgradeFragment());
                break;
            case R.id.setting_voice_layout: // 扬声器设置
                break;
            case R.id.setting_zero_calibration_layout: // 零位校准
                showZeroCalibrationDialog();
                break;
            case R.id.settings_device_reset: // 重置设备
                showDeviceResetDialog();
                break;
            case R.id.setting_reset_map_layout: // 重置地图
                showClearHistoryMap();
                break;
            case R.id.setting_material_layout: // 耗材更换
                start(MaterialFragment.newInstance());
                break;
            default:
                break;

            // Deletion first asks for confirmation; its result arrives later as the unbind service
            // reply.
            case R.id.setting_delete_layout:
                showDeleteDeviceDialog();
                break;
        }
    }


    /**
     * 处理声音开关的设置及状态
     */
    private void handleVoiceSet(int data) {
        // 0 unchecks the switch and any other value checks it; the caller mutes the listener first
        // so this does not send a command.
        if (data == 0) {
            mVoiceSwitch.setChecked(false);
        } else {
            mVoiceSwitch.setChecked(true);
        }
        mVoiceSwitch.setOnCheckedChangeListener(voiceSwitchCheckedChangeListener);
    }

    /**
     * 处理静音模式开关的设置及状态
     */
    private void handleSetQuietMode(int data) {
        // Same mapping as the voice switch: 0 is off, anything else is on, applied while the
        // caller has the listener muted.
        if (data == 0) {
            mQuietSwitch.setChecked(false);
        } else {
            mQuietSwitch.setChecked(true);
        }
        mQuietSwitch.setOnCheckedChangeListener(quietTimeCheckedChangeListener);
    }

    /**
     * 声音开关操作
     */
    private class VoiceSwitchCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * True means changes come from the user and must be sent; it is false only while a device
         * reply is setting the switch.
         */
        private boolean isHandClickMOn;

        void setHandClick(boolean handClick) {
            isHandClickMOn = handClick;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean on) {
            // Sends the new voice state with the argument 10 and shows loading; the reply is
            // handled in the set_voice branch.
            if (isHandClickMOn) {
                voiceSwitchCheckedChangeListener.setHandClick(true);
                deviceNetManager.setDeviceVoice(on, 10, true);
            }
        }
    }

    /**
     * 处理固件升级
     */
    private void showUpgradeSystemDialog() {
        // Offered from onViewCreated when the device is flagged for an update; OK starts the
        // firmware upgrade, and Cancel only closes the dialog.
        RobotDialog dialog = new RobotDialog(getActivity()).builder();
        dialog.setTitle(getString(R.string.prompt))
                .setMessage(getString(R.string.fault_system_upgrade))
                .setPositiveButton(getString(R.string.ok), view -> {

                    deviceNetManager.startUpgradeDeviceFirmware(true);

                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * 零位校准 dialog
     */
    private void showZeroCalibrationDialog() {
        // Zero calibration runs only after the user confirms; the request is sent with a loading
        // indicator.
        RobotDialog dialog = new RobotDialog(getActivity()).builder();
        dialog.setTitle(mContext.getString(R.string.prompt))
                .setMessage(mContext.getString(R.string.setting_zero_calibration_notice))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deviceNetManager.setZeroCalibration(true);
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), null).show();

    }

    /**
     * 重置 dialog
     */
    private void showDeviceResetDialog() {
        // Reset is destructive, so the request is sent only from the OK button.
        RobotDialog dialog = new RobotDialog(getActivity()).builder();
        dialog.setTitle(mContext.getString(R.string.prompt))
                .setMessage(mContext.getString(R.string.setting_warn_device_reset))
                .setPositiveButton(mContext.getString(R.string.ok), view -> {
                    deviceNetManager.setDeviceReset(true);
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();

    }

    /**
     * The system version saved by the upgrade_packet_info branch is shown; an empty or missing
     * value keeps the current text.
     */
    private void updateView() {

        SharedPreferenceCache
                .getFromCache(mContext, "cleanRobot", "newVersion", 0);
        String systemVersion = SharedPreferenceCache
                .getFromCache(mContext, "cleanRobot", "systemVersion");
        if (!TextUtils.isEmpty(systemVersion)) {
            mUpgradeText.setText(systemVersion);
        }
    }


    /**
     *  静音切换
     */
    private class QuietTimeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * Arms or mutes the quiet switch listener, like the flags of the other switch listeners.
         */
        private boolean isHandClickQuietTime;
        /**
         * Records whether OK was pressed, so the dismiss callback knows whether to undo the
         * toggle.
         */
        private boolean isCheckTrue = false;

        void setHandClick(boolean handClick) {
            isHandClickQuietTime = handClick;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean on) {
            // 初始化status时 不用提示
            if (isHandClickQuietTime) {
                if (on) {
                    RobotDialog dialog = new RobotDialog(getActivity()).builder();
                    dialog.setTitle(getString(R.string.prompt))
                            .setMessage(getString(R.string.setting_quiet_tip))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This flag is set so the dismiss handler below keeps the
                                    // switch on instead of reverting it.
                                    isCheckTrue = true;
                                    // Minutes since midnight: 22:00 gives 22*60+0 = 1320, and
                                    // 07:00 gives 7*60+0 = 420.
                                    int start = mStartHour * 60 + mStartMinute;
                                    int end = mEndHour * 60 + mEndMinute;
                                    quietTimeCheckedChangeListener.setHandClick(true);
                                    deviceNetManager.setQuietModeEnable(true, start, end, true);
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), null)
                            .show();
                    dialog.setDisOrShowListener(new RobotDialog.DisOrShowListener() {
                        @Override
                        public void dismiss() {
                            // Closing without OK turns the switch back off while the listener is
                            // muted, so the revert does not send a disable command; the flag is
                            // then cleared for the next toggle.
                            if (!isCheckTrue) {
                                quietTimeCheckedChangeListener.setHandClick(false);
                                mQuietSwitch.setChecked(false);
                                quietTimeCheckedChangeListener.setHandClick(true);
                            }
                            isCheckTrue = false;
                        }

                        @Override
                        public void showing() {

                        }
                    });
                } else {
                    // Turning off sends the same window with enabled set to false, so the device
                    // still gets a start and an end.
                    int start = mStartHour * 60 + mStartMinute;
                    int end = mEndHour * 60 + mEndMinute;
                    quietTimeCheckedChangeListener.setHandClick(true);
                    deviceNetManager.setQuietModeEnable(false, start, end, true);
                }
            }
        }
    }

    /**
     * 地图记忆 setOnCheckedChangeListener
     */
    private class MemoryMapCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * Map memory is preference type 6; a user toggle sends it with loading, and programmatic
         * changes are skipped while the flag is false.
         */
        private boolean isHandClickMemoryMap;

        void setHandClick(boolean handClick) {
            isHandClickMemoryMap = handClick;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean on) {
            if (isHandClickMemoryMap) {
                deviceNetManager.setPreferenceSwitch(6, on, true);
            }
        }
    }


    /**
     * 加压模式  保持清洁 CompoundButton OnCheckedChanged
     */
    private class PressurizeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        private boolean isHandClickPressurize;

        void setHandClick(boolean handClick) {
            isHandClickPressurize = handClick;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean on) {

            if (isHandClickPressurize) {
                // Carpet turbo is preference type 5, the type that set_preference replies read
                // back.
                deviceNetManager.setPreferenceSwitch(5,
                        on, true);
            }

        }
    }


    /**
     * 处理加压模式开关设置及状态
     */
    private void handlePressurize(PreferenceRsp object) {

        // 处理设备状态
        if (object.getCarpet_turbo() == 0) {
            // carpet_turbo 0 is off and any other value is on; get_preference mutes the listener
            // before this runs.
            mCarpetTurboSwitch.setChecked(false);
        } else {
            mCarpetTurboSwitch.setChecked(true);
        }
        mCarpetTurboSwitch.setOnCheckedChangeListener(pressurizeCheckedChangeListener);

    }

    /**
     * The map memory value is stored per robot, for example robot 42 uses the key
     * "historyMapEnable42", before the switch is set; 0 means off.
     */
    private void handleMemoryMap(PreferenceRsp object) {
        // 处理设备状态

        int data = object.getMemory_map();
        if (deviceInfo != null) {
            SharedPreferenceCache.saveToCache(Objects.requireNonNull(getContext()), "cleanRobot", "historyMapEnable" + deviceInfo.getRobotId(), data);
        }
        if (data == 0) {
            mMemoryMapSwitch.setChecked(false);
        } else {
            mMemoryMapSwitch.setChecked(true);
        }

        mMemoryMapSwitch.setOnCheckedChangeListener(memoryMapCheckedChangeListener);
    }

    //删除设备
    private void showDeleteDeviceDialog() {
        // The delete request uses AppCache.devId, not the robot id from this fragment's arguments.
        RobotDialog dialog = new RobotDialog(mBaseActivity).builder();
        dialog.setTitle(mContext.getString(R.string.setting_delete_dev_title))
                .setMessage(mContext.getString(R.string.setting_delete_dev_msg))
                .setPositiveButton(mContext.getString(R.string.ok), view -> {

                    deviceNetManager.deleteRobot(AppCache.devId, true);

                }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    //重置地图
    private void showClearHistoryMap() {

        // The reset command is sent directly over the WebSocket: a DeviceCtrl holding
        // AppCache.devId, controller "device_ctrl" and the values 2 and 1, serialized with
        // toString; the reply is handled by the device_ctrl branch.
        String message = getString(R.string.home_reset_map);
        RobotDialog dialog = new RobotDialog(getActivity()).builder();
        dialog.setTitle(getString(R.string.prompt))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Integer> degList = new ArrayList<Integer>();
                        degList.add(AppCache.devId);
                        DeviceCtrl deviceCtrl = new DeviceCtrl(degList, "device_ctrl"
                                , 2, 1);
                        String msg = deviceCtrl.toString();
                        WebSocketManager.getInstance().sendPacketByPost("sweeper-transmit/transmit/to_bind", msg);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Rebuilds the list of remaining robots after an unbind; if a robot is left, this screen pops,
     * and otherwise the cached device is cleared and the device list activity opens.
     */
    private void handleUserGetBindList(String bindString) {
        try {
            Gson gson = new Gson();
            DeviceInfoList deviceInfoList = gson.fromJson(bindString, DeviceInfoList.class);
            deviceInfoLists.clear();
            for (DeviceInfo tmp : deviceInfoList.getResult()) {
                // Entries without a positive robot id are skipped.
                if (tmp.getRobotId() <= 0) {
                    continue;
                }
                tmp.setDefault(AppCache.devId == tmp.getRobotId()); // 是否为默认设备
                tmp.parseVersion();
                tmp.parseDeviceStatus();
                /** 处理固件版本信息 */
                String ctrVersion = tmp.getCtrVersion();
                // When the top-level control version is empty, the first versions entry supplies
                // it, if there is one.
                if (TextUtils.isEmpty(ctrVersion)) {
                    List<DeviceInfo.Versions> deviceInfos = tmp.getVersionsInfo();
                    if (deviceInfos != null && deviceInfos.size() > 0) {
                        ctrVersion = deviceInfos.get(0).getCtrlVersion();
                    }
                }
                // Only robots that are not on the old OTA version and whose mode type maps to
                // device type 11 are kept.
                if (!CheckUtil.isOldOTAVersion(ctrVersion)) {
                    if (CheckUtil.modeTypeToDeviceType(tmp.getModeType()) == 11) {
                        deviceInfoLists.add(tmp);
                    }
                }
            }
            /** 添加设备数据 */
            if (deviceInfoLists != null && deviceInfoLists.size() > 0) {
                pop();
            } else {
                AppCache.initDeviceInfo();
                if (getActivity() != null && getActivity() instanceof MBaseActivity) {
                    MBaseActivity baseActivity = (MBaseActivity) getActivity();
                    if (baseActivity != null) {
                        baseActivity.startActivityDeviceList();
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure is only logged, so the user stays on this screen.
            Log.e(TAG, "handleUserGetBindList  Exception: " + e.getMessage());
        }
    }

    /**
     * Restarts the 6-second timeout (removing any pending one so they do not stack), then sends
     * every get request without loading; the get_preference, get_quiet_time and get_voice replies
     * stop the spinner.
     */
    private void refresh() {
        weakHandler.removeMessages(REFRESH_TIME_OUT_WHAT);
        weakHandler.sendEmptyMessageDelayed(REFRESH_TIME_OUT_WHAT, REFRESH_TIME_OUT_VALUE);
        deviceNetManager.lockAtDevice(false);
        deviceNetManager.getDeviceTime(false);
        deviceNetManager.getQuietModeEnable(false);
        deviceNetManager.getDeviceVoice(false);
        deviceNetManager.getPreferenceRsp(5, false);
        deviceNetManager.getPreferenceRsp(6, false);
        deviceNetManager.getUpgradePacketInfo(false); // 获取固件升级
    }
}
