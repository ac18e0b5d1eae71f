/*
 * Landing screen for a signed-in user with no usable robot: it polls the bound-device list and
 * moves to the home screen once a qualifying device appears, and it offers adding a device or
 * logging out. Polling runs through weakHandler while the activity is in the foreground. Replies
 * arrive in onMsgCallBack, which filters them and fills AppCache before leaving. Back presses show
 * the logout prompt.
 */
package com.quadanex.cleanrobot.ui.device.connect;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrorix.v2.utils.LogUtils;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.config.app.CheckUtil;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.handler.WeakHandler;
import com.quadanex.cleanrobot.model.DeviceNetManager;
import com.quadanex.cleanrobot.model.UserNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.device.DeviceInfo;
import com.quadanex.cleanrobot.model.bean.device.DeviceInfoList;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;
import com.quadanex.cleanrobot.ui.dialog.RobotDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityDeviceNone extends MBaseActivity {

    private final static String TAG = "ActivityDeviceNone";
    private Button mButton;
    private List<DeviceInfo> deviceInfoLists = new ArrayList<>();
    private DeviceNetManager deviceNetManager;
    private UserNetManager userNetManager;
    private TextView mLogoutText;
    /**
     * Message code of the polling loop, where each handled message requests the list and
     * reschedules itself 3000 ms later.
     */
    private final int GET_DEVICE_LIST = 101;
    private WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == GET_DEVICE_LIST) {
                // Pending copies are cleared first, so the immediate sends from initViews and
                // onResume collapse into one loop instead of running two in parallel.
                weakHandler.removeMessages(GET_DEVICE_LIST);
                deviceNetManager.getDeviceList(false);
                weakHandler.sendEmptyMessageDelayed(GET_DEVICE_LIST, 3000);
            }
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        weakHandler.sendEmptyMessage(GET_DEVICE_LIST);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and stop both drop the queued message, which ends the loop until onResume starts
        // it again.
        weakHandler.removeMessages(GET_DEVICE_LIST);
    }

    @Override
    protected void onStop() {
        super.onStop();
        weakHandler.removeMessages(GET_DEVICE_LIST);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_device_none);
        AppCache.initDeviceInfo();
        mButton = findViewById(R.id.device_none_button);
        mLogoutText = findViewById(R.id.device_none_logout_text);
        userNetManager = new UserNetManager(this, baseHandler);
        // Both managers must exist before the first GET_DEVICE_LIST is handled, because the
        // handler calls deviceNetManager.
        deviceNetManager = new DeviceNetManager(this, baseHandler);
        weakHandler.sendEmptyMessage(GET_DEVICE_LIST);
    }

    @Override
    protected void setListeners() {
        mButton.setOnClickListener(this);
        mLogoutText.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.device_none_logout_text:
                showLogoutDialog();
                break;
            case R.id.device_none_button:
                startActivity(new Intent(this, ActivityDeviceAdd.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onMsgCallBack(SocketMessage message) {
        super.onMsgCallBack(message);
        String service = message.getService();
        int errcode = message.getCode();
        String original = message.getOriginalText();

        // Only the user-bind list reply is handled here. The loading indicator is dismissed for it
        // whatever the code, and a nonzero code changes nothing else.
        if (!TextUtils.isEmpty(service) && service.equals("sweeper-robot-center/app/get_user_bind")) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
            if (errcode == 0) {
                DeviceInfoList data = new Gson().fromJson(original, DeviceInfoList.class);
                deviceInfoLists.clear();
                DeviceInfo info = null;
                // A device is kept only if its robot id is positive, it has parsed version info,
                // its first control version is not an old OTA one, and its mode type maps to
                // device type 11.
                for (DeviceInfo deviceInfo : data.getResult()) {
                    if (deviceInfo.getRobotId() <= 0) {
                        continue;
                    }
                    deviceInfo.parseVersion();
                    deviceInfo.parseDeviceStatus();
                    if (deviceInfo.getVersionsInfo() == null || deviceInfo.getVersionsInfo().size() <= 0) {
                        continue;
                    }
                    if(CheckUtil.isOldOTAVersion(deviceInfo.getVersionsInfo().get(0).getCtrlVersion())){
                        continue;
                    }
                    if (CheckUtil.modeTypeToDeviceType(deviceInfo.getModeType()) == 11) {
                        deviceInfoLists.add(deviceInfo);
                        // If several kept devices are flagged default, the last one wins, because
                        // info is overwritten on each match.
                        if (deviceInfo.isDefault()) {
                            info = deviceInfo;
                        }

                    }
                }
                // When no device is kept, the cached device info is initialised again and the
                // screen stays, so the next poll tries again.
                if (deviceInfoLists == null || deviceInfoLists.size() <= 0) {
                    AppCache.initDeviceInfo();
                }
                if (deviceInfoLists.size() >= 1) {
                    // Otherwise the default device, or the first kept one, is cached as current
                    // together with the full list, and the home screen opens.
                    AppCache.initDeviceData(info == null ? deviceInfoLists.get(0) : info, deviceInfoLists);
                    startMainHomeActivity();
                }
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        showLogoutDialog();
    }

    private void showLogoutDialog() {
        // Confirming logs out through userNetManager, while cancel only closes the dialog.
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.prompt))
                .setMessage(getString(R.string.login_sure_login_quit))
                .setPositiveButton(getResources().getString(R.string.ok), v -> userNetManager.logOut(true))
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    @Override
    protected void updateAppDialog(boolean isShowing, boolean isParamsOK) {
        super.updateAppDialog(isShowing, isParamsOK);
        LogUtils.d("updateAppDialog: showing-", isShowing+" cancel-"+isParamsOK);
    }
}
