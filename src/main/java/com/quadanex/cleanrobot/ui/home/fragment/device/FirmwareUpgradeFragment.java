/*
 * Shows the robot's firmware version and lets the user check for or start a firmware upgrade. It
 * also mirrors the device's auto-install setting on a switch. initView fills the screen from
 * cached values, and onSupportVisible asks the device for its upgrade config each time the page
 * shows. onMsgCallBack applies the pushed replies: packet info updates the cache and the button,
 * and config replies set the switch. The upgrade button's visible text doubles as its state, and
 * handlePressurize is the only place that changes the switch from code, muting the listener so
 * those changes are not sent back to the device.
 */
package com.quadanex.cleanrobot.ui.home.fragment.device;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.model.DeviceNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.device.rsp.CommPush;
import com.quadanex.cleanrobot.model.bean.device.rsp.UpgradeConfigRsp;
import com.quadanex.cleanrobot.model.bean.device.rsp.UpgradePacketInfo;
import com.quadanex.cleanrobot.trip.RobotToast;
import com.quadanex.cleanrobot.ui.base.BaseFragment;
import com.quadanex.cleanrobot.ui.dialog.RobotDialog;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 固件升级
 */
public class FirmwareUpgradeFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mBackImage;
    private TextView mTitleText;
    private TextView mUpgradeText;
    private TextView mVersionText;
    private TextView mUpgradeTipText;
    private RelativeLayout mAutoInstallLayout;  //自动安装布局
    private Switch mAutoInstallSwitch;
    private View mAutoInstallLine;

    /**
     * Shared listener whose flag decides whether a switch change should be sent to the device;
     * handlePressurize clears the flag around changes made from code and sets it again afterwards.
     */
    private UpgradeCheckedChangeListener upgradeCheckedChangeListener = new UpgradeCheckedChangeListener();
    private DeviceNetManager deviceNetManager;

    /**
     * Upgrade confirmation dialog, built on first use by showDeviceUpgradeDialog and dismissed in
     * onDestroy.
     */
    private RobotDialog robotDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_firmware_upgrade, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initView(view);
        setListeners();
        deviceNetManager = new DeviceNetManager(getContext(), baseHandler);
    }

    private void setListeners() {
        mBackImage.setOnClickListener(this);
        mUpgradeText.setOnClickListener(this);
        mAutoInstallLayout.setOnClickListener(this);
    }

    private void initView(View view) {
        mBackImage = (ImageView) view.findViewById(R.id.title_back);
        mTitleText = (TextView) view.findViewById(R.id.title_name);
        mUpgradeText = (TextView) view.findViewById(R.id.firmware_upgrade_tv_text);
        mVersionText = (TextView) view.findViewById(R.id.firmware_upgrade_tv_version);
        mUpgradeTipText = (TextView) view.findViewById(R.id.firmware_upgrade_tip_text);
        mAutoInstallLayout = (RelativeLayout) view.findViewById(R.id.firmware_auto_install_switch_layout);
        mAutoInstallSwitch = (Switch) view.findViewById(R.id.firmware_auto_install_switch);
        mAutoInstallLine = (View) view.findViewById(R.id.firmware_auto_install_line);
        mTitleText.setText(mContext.getString(R.string.setting_firmware_upgrade));

        // The listener is attached with the flag on, but the starting state below is applied
        // through handlePressurize, so loading the cached value sends nothing to the device.
        mAutoInstallSwitch.setOnCheckedChangeListener(upgradeCheckedChangeListener);
        upgradeCheckedChangeListener.setHandClick(true);


        // Version and update flag come from the values saved by the last upgrade_packet_info
        // reply, so the screen shows the previous result before any new reply arrives.
        String curVersion = SharedPreferenceCache.getFromCache(mContext, "cleanRobot", "systemVersion");
        mVersionText.setText(mContext.getString(R.string.setting_firmware_upgrade_version, curVersion));
        // A cached newVersion of 1 means an update is available: the button shows the upgrade
        // label and the tip is shown. Any other value, including the default 0 when nothing is
        // cached, shows the check label.
        if (SharedPreferenceCache.getFromCache(Objects.requireNonNull(getContext()),
                "cleanRobot", "newVersion", 0) == 1) {
            mUpgradeText.setText(mContext.getString(R.string.setting_firmware_upgrade_text));
            mUpgradeText.setEnabled(true);
            mUpgradeText.setTextColor(mContext.getResources().getColor(R.color.theme_color));
            mUpgradeTipText.setVisibility(View.VISIBLE);
        } else {
            mUpgradeText.setText(mContext.getString(R.string.setting_firmware_upgrade_check));
            mUpgradeText.setEnabled(true);
            mUpgradeText.setTextColor(mContext.getResources().getColor(R.color.theme_color));
            mUpgradeTipText.setVisibility(View.GONE);
        }
        // Auto-install counts as on (1) when nothing is cached.
        int isAutoInstall = SharedPreferenceCache.getFromCache(mContext, "cleanRobot",
                "autoInstall", 1);
        handlePressurize(isAutoInstall);
        mAutoInstallLayout.setVisibility(View.VISIBLE);
        mAutoInstallLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.firmware_upgrade_tv_text) {
            // The button text is the state. Matching the check string sends a packet-info request,
            // whose reply arrives as upgrade_packet_info. Any other text, such as the upgrade
            // label set once newVersion is 1, opens the confirmation dialog.
            String status = mUpgradeText.getText().toString();
            if (TextUtils.equals(status, mContext.getString(R.string.setting_firmware_upgrade_check))) {
                deviceNetManager.getUpgradePacketInfo(true);
            } else {
                showDeviceUpgradeDialog();
            }
        }
        if (i == R.id.title_back) {
            //返回键
            pop();
        }
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Runs on every return to this page, so the switch is refreshed from the device's
        // get_upgrade_config reply each time.
        deviceNetManager.lockAtDevice(false);
        deviceNetManager.getUpgradeConfigInfo(AppCache.uid, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (robotDialog != null) {
            robotDialog.dismiss();
        }
    }

    @Override
    public void onMsgCallBack(SocketMessage socketMessage) {
        super.onMsgCallBack(socketMessage);
        String pushTag = socketMessage.getPushTag();
        String pushContent = socketMessage.getPushContent();

        // Only sweeper-transmit/to_bind pushes are handled. Each controller branch parses the same
        // JSON again into its own response type, and any exception is caught and the message
        // ignored.
        if (pushTag != null) {
            try {
                Gson gson = new Gson();

                if (pushTag.equals("sweeper-transmit/to_bind")) {
                    CommPush commPush = gson.fromJson(pushContent, CommPush.class);
                    String controller = commPush.getController();
                    if (controller == null) {
                        return;
                    }
                    // Both values are cached before the UI changes so initView shows them next
                    // time; the version label is replaced only when the reply carries a non-empty
                    // version.
                    if (commPush.getController().equals("upgrade_packet_info")) {        //获取升级信息
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                        UpgradePacketInfo upgradeRsp = gson.fromJson(pushContent, UpgradePacketInfo.class);
                        int newVersion = upgradeRsp.getNewVersion();
                        String systemVersion = upgradeRsp.getSystemVersion();
                        SharedPreferenceCache.saveToCache(mContext, "cleanRobot",
                                "newVersion", newVersion);
                        SharedPreferenceCache.saveToCache(mContext, "cleanRobot",
                                "systemVersion", systemVersion);
                        if (!TextUtils.isEmpty(systemVersion)) {
                            mVersionText.setText(getString(R.string.setting_firmware_upgrade_version, systemVersion));
                        }
                        // A newVersion of 1 switches the button to the upgrade label, so the next
                        // tap opens the dialog; otherwise a toast reports the given version as the
                        // latest.
                        if (newVersion == 1) {
                            mUpgradeText.setText(mContext.getString(R.string.setting_firmware_upgrade_text));
                            mUpgradeTipText.setVisibility(View.VISIBLE);
                        } else {
                            RobotToast.getInstance().show(mContext, getString(R.string.setting_firmware_is_latest_version, systemVersion));
                        }
                    }
                    // The device's auto_upgrade value is applied through handlePressurize, so
                    // setting the switch does not send it back as a new setting.
                    if (controller.equals("get_upgrade_config")) {                    //升级配置
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                        UpgradeConfigRsp upgradeConfigRsp = gson.fromJson(pushContent, UpgradeConfigRsp.class);
                        handlePressurize(upgradeConfigRsp.getAuto_upgrade());
                    }
                    if (controller.equals("set_upgrade_config")) {               //设置升级配置
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                        UpgradeConfigRsp upgradeConfigRsp = gson.fromJson(pushContent, UpgradeConfigRsp.class);
                        // Result 0 means the device accepted the change, so the config is read
                        // again. On failure the switch is flipped back: a failed attempt to turn
                        // it on leaves it checked, which passes 0 and unchecks it.
                        if (upgradeConfigRsp.getResult() == 0) {
                            deviceNetManager.getUpgradeConfigInfo(AppCache.uid, false);
                            RobotToast.getInstance().show(mContext, getString(R.string.set_success));
                        } else {
                            handlePressurize(mAutoInstallSwitch.isChecked() ? 0 : 1);
                            RobotToast.getInstance().show(mContext, getString(R.string.set_failed));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    }


    private void showDeviceUpgradeDialog() {
        // Built once and reused. Confirming calls startUpgradeDeviceFirmware(true); cancelling
        // just closes the dialog.
        if (robotDialog == null) {
            robotDialog = new RobotDialog(getActivity()).builder();
            robotDialog.setTitle(mContext.getString(R.string.prompt))
                    .setMessage(mContext.getString(R.string.setting_firmware_upgrade_notice))
                    .setPositiveButton(mContext.getString(R.string.ok), v ->
                            deviceNetManager.startUpgradeDeviceFirmware(true)).
                    setNegativeButton(mContext.getString(R.string.cancel), null);
        }
        robotDialog.show();
    }


    /**
     * Sends the auto-install choice to the device only while isHandClickUpgrade is true, mapping
     * checked to 1 and unchecked to 0; the reply comes back as set_upgrade_config.
     */
    private class UpgradeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        private boolean isHandClickUpgrade;

        void setHandClick(boolean isHand) {
            isHandClickUpgrade = isHand;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isHandClickUpgrade) {
                deviceNetManager.setUpgradeConfig(AppCache.uid, isChecked ? 1 : 0, true);
            }

        }
    }

    /**
     * Sets the switch from a device or cached value, where 0 means off and any other number means
     * on. The flag is cleared first because setChecked fires the listener, which would otherwise
     * send the value back as a new setting. It is set again afterwards so that later user taps are
     * sent.
     */
    private void handlePressurize(int isAutoInstall) {
        upgradeCheckedChangeListener.setHandClick(false);
        if (isAutoInstall == 0) {
            mAutoInstallSwitch.setChecked(false);
        } else {
            mAutoInstallSwitch.setChecked(true);
        }
        mAutoInstallSwitch.setOnCheckedChangeListener(upgradeCheckedChangeListener);
        upgradeCheckedChangeListener.setHandClick(true);
    }
}
