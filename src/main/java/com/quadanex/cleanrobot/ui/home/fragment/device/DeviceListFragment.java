/*
 * Shows the user's bound robots in a pull-to-refresh list and keeps that list current. A
 * weak-handler message loop asks DeviceNetManager for the bind list every ten seconds. Socket
 * replies come back through onMsgCallBack, which rebuilds the list from the get_user_bind
 * response, filters it, stores the default device in AppCache and refreshes the adapter. After
 * each rebuild, a background check compares the devices' control versions with 5.0 and may show an
 * app-update dialog. The loop is stopped in onPause and onDestroyView, and onDestroyView also
 * disposes the Rx subscriptions.
 */
package com.quadanex.cleanrobot.ui.home.fragment.device;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.config.app.CheckUtil;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.handler.WeakHandler;
import com.quadanex.cleanrobot.model.DeviceNetManager;
import com.quadanex.cleanrobot.model.base.SocketNet;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.device.DeviceInfo;
import com.quadanex.cleanrobot.model.bean.device.DeviceInfoList;
import com.quadanex.cleanrobot.ui.adapter.DevicesListAdapter;
import com.quadanex.cleanrobot.ui.base.BaseFragment;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;
import com.quadanex.cleanrobot.ui.device.connect.ActivityDeviceAdd;
import com.quadanex.cleanrobot.ui.dialog.RobotDialog;
import com.quadanex.cleanrobot.view.AliFooter;
import com.quadanex.cleanrobot.view.AliHeader;
import com.liaoinstan.springview.widget.SpringView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceListFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();
    private ListView mListView;
    private SpringView springView;
    private ImageView mAddImage;
    private TextView mTitleText;
    private TextView mSelectText;
    private ImageView title_back;
    private DevicesListAdapter devicesListAdapter;
    /**
     * Backing list shared by reference with the adapter, so it must be changed in place
     * (clear/add) and followed by notifyDataSetChanged, never reassigned.
     */
    private List<DeviceInfo> deviceInfoLists = new ArrayList<>();
    /**
     * Set once onLazyInitView has run, so that onSupportVisible only restarts polling after the
     * first load has been scheduled.
     */
    private boolean LazyInit;

    private RobotDialog updateAppDialog;
    /**
     * Holds every checkUpdate subscription so onDestroyView can dispose any that are still
     * running.
     */
    private List<Disposable> disposableList = new ArrayList<>();
    private DeviceNetManager deviceNetManager;

    private static final int GET_DEVICE_LIST = 202;
    /**
     * Polling period in milliseconds; each handled GET_DEVICE_LIST schedules the next one 10 s
     * later.
     */
    private static final long GET_DEVICE_LIST_TIME_DELAYED = 10000L;

    /**
     * The callback runs on the thread that owns the handler. It dereferences springView and
     * deviceNetManager, so no GET_DEVICE_LIST message may be handled before initView has assigned
     * both.
     */
    private WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == GET_DEVICE_LIST) {
                // arg1 == 1 is set only by onLazyInitView, so the refresh animation shows only on
                // the first load and not on periodic polls.
                if (msg.arg1 == 1) {
                    springView.callFresh();
                }
                deviceNetManager.getDeviceList(false,false);
                // Pending copies are removed before rescheduling, so however many triggers arrive
                // (lazy init, onSupportVisible, set_default), at most one poll is queued after
                // each run.
                weakHandler.removeMessages(GET_DEVICE_LIST);
                weakHandler.sendEmptyMessageDelayed(GET_DEVICE_LIST, GET_DEVICE_LIST_TIME_DELAYED);
            }
            return false;
        }
    });

    /**
     * The arguments Bundle is empty; the fragment takes no parameters.
     */
    public static DeviceListFragment newInstance() {
        Bundle args = new Bundle();
        DeviceListFragment fragment = new DeviceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns 1, -1 or 0 by comparing dot-separated numeric parts after stripping every other
     * character. The shorter list is padded with zeros. Example: "5.0" vs "V5.0.1" gives [5,0,0]
     * vs [5,0,1], which differ at index 2 where 0 < 1, so the result is -1. A null or fully
     * stripped input becomes "", whose single empty part makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static int versionCompareTo(String s, String v) {
        if (s == null) {
            s = "";
        }
        s = s.replaceAll("[^\\d.]+", ""); // 过滤后缀，仅保留数字和.用于版本号比较
        if (v == null) {
            v = "";
        }
        v = v.replaceAll("[^\\d.]+", "");
        String[] tempS = s.split("\\.");
        String[] tempV = v.split("\\.");
        List<Integer> sList = new ArrayList<>();
        List<Integer> vList = new ArrayList<>();
        for (String value : tempS) {
            sList.add(Integer.parseInt(value));
        }
        for (String s1 : tempV) {
            vList.add(Integer.parseInt(s1));
        }
        // Padding both lists to the longer length makes "5.0" and "5.0.0" compare equal (0).
        int maxLength = sList.size() > vList.size() ? sList.size() : vList.size();
        while (sList.size() < maxLength) {
            sList.add(0);
        }
        while (vList.size() < maxLength) {
            vList.add(0);
        }
        for (int i = 0; i < maxLength; i++) {
            if (sList.get(i) > vList.get(i)) {
                return 1;
            } else if (sList.get(i) < vList.get(i)) {
                return -1;
            }
        }
        return 0;
    }

    @Override
    public void onMsgCallBack(SocketMessage message) {
        super.onMsgCallBack(message);
        // Service paths are matched per branch: get_user_bind by exact equality, unbind and
        // set_default by substring.
        String service = message.getService();
        int code = message.getCode();
        String orgText = message.getOriginalText();

        // Only the exact get_user_bind service rebuilds the list, and only when code is 0. The
        // refresh animation, pending baseHandler NETWORK_FLAG_TIME_OUT message and loading
        // indicator are cleared for every response, including failures.
        if (!TextUtils.isEmpty(service) && service.equals("sweeper-robot-center/app/get_user_bind")) {
            springView.onFinishFreshAndLoad();
            if(mBaseActivity.baseHandler.hasMessages(SocketNet.NETWORK_FLAG_TIME_OUT)){
                mBaseActivity.baseHandler.removeMessages(SocketNet.NETWORK_FLAG_TIME_OUT);
            }
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
            if (code == 0) {
                handleUserGetBindList(orgText);
            }
        } else if (!TextUtils.isEmpty(service) && service.contains("sweeper-robot-center/app/unbind")) {
            if(mBaseActivity.baseHandler.hasMessages(SocketNet.NETWORK_FLAG_TIME_OUT)){
                mBaseActivity.baseHandler.removeMessages(SocketNet.NETWORK_FLAG_TIME_OUT);
            }
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
        }else if (!TextUtils.isEmpty(service) && service.contains("sweeper-robot-center/app/set_default")) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
            if (code == 0) {
                Boolean.parseBoolean(message.getResult());
                // A successful default change triggers an immediate poll with arg1 0, so the
                // refresh animation is not shown, and this restarts the 10 s schedule.
                weakHandler.sendEmptyMessage(GET_DEVICE_LIST);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devices, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // initView needs the inflated root, so it runs here and not in onCreateView.
        initView(rootView);
        LogUtilsCommon.d("onTabSelected--Fragment", "---" + this.getClass().getSimpleName());
    }

    private void initView(View view) {
        mTitleText = view.findViewById(R.id.title_name);
        mAddImage = view.findViewById(R.id.devices_add_image);
        mSelectText = view.findViewById(R.id.main_select_text);
        mListView = view.findViewById(R.id.devices_list_view);
        title_back = view.findViewById(R.id.title_back);
        mTitleText.setText(mContext.getString(R.string.profile_robots));
        mAddImage.setOnClickListener(this);
        title_back.setOnClickListener(this);

        springView = view.findViewById(R.id.SpringView);
        springView.setType(SpringView.Type.FOLLOW);
        // A user pull calls getDeviceList with a second argument of true, whereas the timed polls
        // pass false for both.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // 下拉事件
                deviceNetManager.getDeviceList(false,true);
            }

            @Override
            public void onLoadmore() {
                // 上拉事件
                springView.onFinishFreshAndLoad();
            }
        });
        springView.setHeader(new AliHeader(getContext(), false));
        springView.setFooter(new AliFooter(getContext(), false));

        devicesListAdapter = new DevicesListAdapter(getContext(), deviceInfoLists);
        mListView.setAdapter(devicesListAdapter);
        // Positions index straight into deviceInfoLists, so the adapter must reflect that same
        // list for the lookups to match.
        devicesListAdapter.setOnItemActionListener(new DevicesListAdapter.OnItemActionListener() {
            @Override
            public void onItemSelect(int position) {
                DeviceInfo deviceInfo = deviceInfoLists.get(position);
                // No local state changes here; a successful set_default reply reaches
                // onMsgCallBack, which reloads the list.
                deviceNetManager.setDefaultDevice(deviceInfo.getRobotId(),true);
            }

            @Override
            public void onItemClick(int position) {
                DeviceInfo deviceInfo = deviceInfoLists.get(position);
                //初始化当前选中设备缓存信息
                AppCache.initDeviceData(deviceInfo, deviceInfoLists);
                deviceInfo.setUpdate(false);
                start(DeviceSettingFragment.newInstance(deviceInfo));
            }
        });

        // Created last in initView. The handler and the refresh listener both depend on this
        // field.
        deviceNetManager = new DeviceNetManager(_mActivity, baseHandler);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Until the first server reply arrives, the list is seeded from AppCache so it does not
        // start blank.
        if (deviceInfoLists.size() <= 0) {
            deviceInfoLists.addAll(AppCache.deviceInfoLists);
            devicesListAdapter.notifyDataSetChanged();
        }
        // The select hint is shown only when there is more than one device to choose between.
        if (deviceInfoLists.size() <= 1) {
            mSelectText.setVisibility(View.GONE);
        } else {
            mSelectText.setVisibility(View.VISIBLE);
        }
        Message message = new Message();
        message.what = GET_DEVICE_LIST;
        // arg1 = 1 asks the handler to show the refresh animation for this first load.
        message.arg1 = 1;
        weakHandler.sendMessage(message);
        LazyInit = true;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        if (LazyInit) {
            // A returning fragment polls after 2000 ms rather than at once; before the lazy init
            // this is skipped because onLazyInitView schedules the first load itself.
            weakHandler.sendEmptyMessageDelayed(GET_DEVICE_LIST, 2000L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the polling loop while the fragment is not resumed; onSupportVisible restarts it.
        weakHandler.removeMessages(GET_DEVICE_LIST);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        weakHandler.removeMessages(GET_DEVICE_LIST);
        // Every checkUpdate subscription still running is disposed, so its main-thread callback
        // cannot open a dialog after the view is gone.
        if (disposableList != null && disposableList.size() > 0) {
            for (Disposable disposable : disposableList) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent; a view matches at most one id.
        if (v.getId() == R.id.devices_add_image) {
            startActivity(new Intent(mContext, ActivityDeviceAdd.class));
        }
        if (v.getId() == R.id.title_back) {
            pop();
        }
    }

    /**
     * did大于0 且符合app版本
     */
    private void handleUserGetBindList(String orgText) {
        // Any parse or runtime failure is only logged, leaving whatever state had been reached at
        // that point.
        try {
            DeviceInfoList result = new Gson().fromJson(orgText, DeviceInfoList.class);
            // The list is cleared before filtering, so the result holds only devices from this
            // reply.
            deviceInfoLists.clear();
            DeviceInfo defaultDeviceInfo = null;
            for (DeviceInfo deviceInfo : result.getResult()) {
                // Non-positive robot ids are skipped before parsing.
                if (deviceInfo.getRobotId() <= 0) {
                    continue;
                }
                // Versions and status are parsed before the filter because the filter reads
                // getVersionsInfo.
                deviceInfo.parseVersion();
                deviceInfo.parseDeviceStatus();
                // only devices with a current OTA version and device type 11 are listed
                if (!(deviceInfo.getVersionsInfo() != null && deviceInfo.getVersionsInfo().size() > 0 && !CheckUtil.isOldOTAVersion(deviceInfo.getVersionsInfo().get(0).getCtrlVersion()) && CheckUtil.modeTypeToDeviceType(deviceInfo.getModeType()) == 11)) {
                    continue;
                }
                deviceInfoLists.add(deviceInfo);
                // If several devices are flagged default, the last one in the reply wins.
                if (deviceInfo.isDefault()) {
                    defaultDeviceInfo = deviceInfo;
                }
                // A device matching the cached live status has its temporary info refreshed with
                // the cached battery value.
                if (AppCache.deviceCurrentStatus != null && AppCache.deviceCurrentStatus.getDid() == deviceInfo.getRobotId()) {
                    AppCache.setDeviceTempInfo(deviceInfo, AppCache.deviceCurrentStatus.getBattary());
                }
            }
            // If no device is left after filtering, the cache is reset and the activity moves to
            // its device-list flow. The adapter is notified so the view drops its old rows.
            if (deviceInfoLists == null || deviceInfoLists.size() <= 0) {
                devicesListAdapter.notifyDataSetChanged();
                AppCache.initDeviceInfo();
                // Without an MBaseActivity host there is nothing to navigate to, so the method
                // simply returns after resetting the cache.
                if (getActivity() == null || !(getActivity() instanceof MBaseActivity)) {
                    return;
                }
                MBaseActivity activity = (MBaseActivity) getActivity();
                if (activity != null) {
                    activity.startActivityDeviceList();
                }
                return;
            }
            // Falls back to the first listed device when none is flagged default. Example: [A(id
            // 3), B(id 5, default)] picks B; [A, B] with no flag picks A.
            DeviceInfo deviceInfo = defaultDeviceInfo == null ? deviceInfoLists.get(0) : defaultDeviceInfo;
            //初始化默认设备信息
            AppCache.initDeviceData(deviceInfo, deviceInfoLists);

            // Runs asynchronously, so the list is shown below before the update dialog can appear.
            checkUpdate(deviceInfoLists);

            devicesListAdapter.notifyDataSetChanged();
            if (deviceInfoLists.size() <= 1) {
                mSelectText.setVisibility(View.GONE);
            } else {
                mSelectText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, "handleUserGetBindList  Exception: " + e.getMessage());
        }
    }

    private void checkUpdate(List<DeviceInfo> deviceIfs) {
        // subscribe runs on the io scheduler and the result is observed on the main thread,
        // because the dialog needs the UI thread.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            private static final String OTA_SUPPORT_APP_VERSION = "5.0";

            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                if (deviceIfs == null || deviceIfs.size() <= 0) {
                    emitter.onComplete();
                    return;
                }
                boolean needUpdate = false;
                // The outer loop stops as soon as needUpdate is true, and the inner break stops
                // scanning that device's versions.
                for (int i = 0; i < deviceIfs.size() && !needUpdate; i++) {
                    DeviceInfo deviceInfo = deviceIfs.get(i);
                    if (deviceInfo == null || deviceInfo.getVersionsInfo() == null || deviceInfo.getVersionsInfo().size() <= 0) {
                        continue;
                    }
                    List<DeviceInfo.Versions> versions = deviceInfo.getVersionsInfo();
                    for (int j = 0; j < versions.size(); j++) {
                        DeviceInfo.Versions version = versions.get(j);
                        if (version == null) {
                            continue;
                        }
                        // -1 means the control version is newer than 5.0. Example: "5.1" gives
                        // [5,0] vs [5,1], so the result is -1 and the dialog is needed; "5.0"
                        // gives 0, so no dialog.
                        if (versionCompareTo(OTA_SUPPORT_APP_VERSION, version.getCtrlVersion()) == -1) {
                            //提醒apk更新
                            needUpdate = true;
                            break;
                        }
                    }
                }
                // Nothing is emitted for an empty list, only completion. Otherwise exactly one
                // boolean is emitted. An exception thrown here goes to the empty error handler, so
                // no dialog appears.
                emitter.onNext(needUpdate);
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(needUpdate -> {
                    // checkUpdate passes type 2 and success true, so the dialog gets neither the
                    // link button nor the cancel button.
                    if (needUpdate)
                        showDialogUpdateApp(2, true, "", -1);
                }, throwable -> {
                }, () -> {
                });
        disposableList.add(disposable);
    }

    protected void showDialogUpdateApp(int type, boolean success, final String s, int forceUpdate) {
        // The dialog is built once and reused. Its cancelable flag comes from the first call's
        // success value and is not updated by later calls.
        if (updateAppDialog == null) {
            updateAppDialog = new RobotDialog(getActivity()).builder();
            updateAppDialog.setTitle(getString(R.string.prompt))
                    .setMessage(getString(R.string.setting_new_app_version)).setCancelable(!success);
            // Show and dismiss events are forwarded to the updateAppDialog hook, which is empty in
            // this class.
            updateAppDialog.setDisOrShowListener(new RobotDialog.DisOrShowListener() {
                @Override
                public void showing() {
                    updateAppDialog(true, false);
                }

                @Override
                public void dismiss() {
                    updateAppDialog(false, false);
                }
            });
        }

        // Only type 0 adds an OK button. It opens s with ACTION_VIEW when s is non-empty and
        // otherwise does nothing.
        if (type == 0) {
            updateAppDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateAppDialog(true, false);
                            if (TextUtils.isEmpty(s)) {
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(s));
                            startActivity(intent);
                        }
                    }
                    , false);
        } else {
            updateAppDialog.setMessage(getString(R.string.setting_new_app_version));
        }
        // A cancel button is added only when success is false.
        if (!success) {
            updateAppDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateAppDialog(true, true);
                }
            });
        }
        updateAppDialog.show();
    }

    /**
     * Protected no-op hook called on dialog show, dismiss and button taps; a subclass can override
     * it to react.
     */
    protected void updateAppDialog(boolean show, boolean b) {
    }

}
