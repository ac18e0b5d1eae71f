/*
 * Drives the robot by hand from a direction pad and leaves the page once the robot reports another
 * work mode. Each direction event from ControlView is mapped to a manual command code and sent at
 * once, with the pad image changed to match. Leaving takes two steps: pop() only asks the device
 * for the stop mode, and the page closes when a status push for the current device reports a work
 * mode other than DeviceModes.otherArrayMode[1]. The last reported work mode is also kept, so
 * onStop stops the control view only while the robot was last reported in manual mode.
 */
package com.quadanex.cleanrobot.ui.home.fragment.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.model.DeviceNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.base.BaseRsp;
import com.quadanex.cleanrobot.model.bean.device.DeviceCurrentStatus;
import com.quadanex.cleanrobot.model.bean.device.DeviceModes;
import com.quadanex.cleanrobot.model.bean.device.rsp.CommPush;
import com.quadanex.cleanrobot.ui.base.BaseFragment;
import com.quadanex.cleanrobot.view.ControlView;

/**
 * @desc 手控页面
 */
public class ManualControlFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "ManualControlFragment";

    /**
     * Command codes sent to startManualControl by the direction pad listener.
     */
    private static final int MANUAL_FORWARD = 0X01;    //前进
    private static final int MANUAL_LEFT = 0X02;       //左转
    private static final int MANUAL_RIGHT = 0X03;      //右转
    private static final int MANUAL_BACK = 0X04;       //后退
    private static final int MANUAL_STOP = 0X05;       //停止
    private static final int MANUAL_EXIT = 0X0a;       //退出手控

    private static final int MODE_CLEAN_STOP = 0x00;        //清扫停止模式

    private final int DEVICE_WORKMODE_MANUAL = 0x02;     //手控模式

    private ImageView mBackImage;
    private ImageView mFindImage;
    private ControlView mRemoteView;

    /**
     * Last command sent; initViews starts it as MANUAL_STOP.
     */
    private int mManualCurrent;

    /**
     * Work mode from the latest status push for this device. It stays 0 until one arrives, so
     * onStop skips the control view before then.
     */
    private int mWorkMode;

    private DeviceNetManager deviceNetManager;

    public ManualControlFragment() {
        //空的构造函数
    }

    public static ManualControlFragment newInstance() {
        Bundle args = new Bundle();
        ManualControlFragment fragment = new ManualControlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_manual_control, container, false);
        initViews(rootView);
        setListeners();
        deviceNetManager = new DeviceNetManager(getContext(), baseHandler);
        return rootView;
    }


    /**
     * 初始化控件
     */
    protected void initViews(View view) {
        mBackImage = view.findViewById(R.id.title_back);
        mFindImage = view.findViewById(R.id.control_find_image);
        TextView titleName = view.findViewById(R.id.title_name);
        titleName.setText(mContext.getString(R.string.home_mode_manual));
        mManualCurrent = MANUAL_STOP;
        mRemoteView = view.findViewById(R.id.control_view);
        // direction: 0 up, 1 right, 2 down, 3 left, other released
        mRemoteView.setRemoteViewClickListener(direction -> {
            if (direction == 0) {
                mManualCurrent = MANUAL_FORWARD;
                mRemoteView.setBackgroundResource(R.drawable.ic_controller_f);
            } else if (direction == 1) {
                mManualCurrent = MANUAL_RIGHT;
                mRemoteView.setBackgroundResource(R.drawable.ic_controller_r);
            } else if (direction == 2) {
                mManualCurrent = MANUAL_BACK;
                mRemoteView.setBackgroundResource(R.drawable.ic_controller_b);
            } else if (direction == 3) {
                mManualCurrent = MANUAL_LEFT;
                mRemoteView.setBackgroundResource(R.drawable.ic_controller_l);
            } else {
                mManualCurrent = MANUAL_STOP;
                mRemoteView.setBackgroundResource(R.drawable.ic_controller_base);
            }
            deviceNetManager.startManualControl(mManualCurrent, false);
        });

        // On finger lift the view's click is performed and the neutral image restored. Returning
        // false leaves the event unconsumed, so ControlView's own touch handling still runs.
        mRemoteView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mRemoteView.performClick();
                mRemoteView.setBackgroundResource(R.drawable.ic_controller_base);
            }
            return false;
        });
    }

    /**
     * 设置点击事件
     */
    private void setListeners() {
        mBackImage.setOnClickListener(this);
        mFindImage.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.control_find_image) {
            deviceNetManager.locationRoBot(false);
        }
    }

    @Override
    public void pop() {
        deviceNetManager.setMode(MODE_CLEAN_STOP, 0, true, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // mWorkMode is set only from status pushes, so the control view is stopped only when the
        // last report was manual mode (0x02).
        if (mRemoteView != null && mWorkMode == DEVICE_WORKMODE_MANUAL) {
            mRemoteView.onStop();
        }
    }

    /**
     * 推送消息回调
     */
    @Override
    public void onMsgCallBack(SocketMessage socketMessage) {
        super.onMsgCallBack(socketMessage);
        String pushTag = socketMessage.getPushTag();
        String pushContent = socketMessage.getPushContent();
        if (pushTag != null) {
            if (pushTag.equals("sweeper-transmit/to_bind")) {
                Gson gson = new Gson();
                CommPush commPush = gson.fromJson(pushContent, CommPush.class);
                String controller = commPush.getController();
                BaseRsp baseRsp = gson.fromJson(pushContent, BaseRsp.class);
                // Pushes whose did differs from AppCache.devId are ignored.
                if (baseRsp.getDid() != AppCache.devId) {
                    return;
                }
                if (!TextUtils.isEmpty(controller)) {
                    if (controller.equals("status") || controller.equals("get_status")) {                        //设备当前信息
                        DeviceCurrentStatus deviceStatusRsp = gson.fromJson(pushContent, DeviceCurrentStatus.class);
                        if (deviceStatusRsp != null) {
                            mWorkMode = deviceStatusRsp.getWorkMode();
                            // Any reported mode other than DeviceModes.otherArrayMode[1] closes
                            // the page through super.pop(), because this class's pop() would only
                            // send another stop request.
                            if (deviceStatusRsp.getWorkMode() != DeviceModes.otherArrayMode[1]) {
                                super.pop();
                            }
                        }
                    }
                }
            }
        }
    }
}
