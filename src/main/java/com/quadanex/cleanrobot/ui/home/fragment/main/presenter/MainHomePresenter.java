/*
 * Connects the home screen view to a device model: view actions and queries are passed straight to
 * the model, and the model reports back through the HomeModeListener callbacks, which reach the
 * view only while it is attached. Each device status report goes through
 * deviceCurrentStatusFunList, which works out the title, the charge display, the play, preference
 * and more buttons, the side widgets, the dashboard and the fault display from the work mode and
 * charge status. Two flags are set while the wall or precincts editor is shown, and they override
 * the mode that getDeviceCurrentMode reports. A connectivity receiver is registered by init or
 * onResume unless mNetRegistered says it already is, and it is unregistered in onDestroy. Network
 * type changes are only logged and passed to the view.
 */
package com.quadanex.cleanrobot.ui.home.fragment.main.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dorrorix.v2.bean.MapHeadInfo;
import com.dorrorix.v2.common.RobotMapApi;
import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.device.DeviceCurrentStatus;
import com.quadanex.cleanrobot.model.bean.device.DeviceModes;
import com.quadanex.cleanrobot.model.bean.device.DeviceStatus;
import com.quadanex.cleanrobot.model.bean.device.UpgradePacketInfo;
import com.quadanex.cleanrobot.model.bean.entity.MemoryMapInfoBean;
import com.quadanex.cleanrobot.model.device.MainHomeModel;
import com.quadanex.cleanrobot.ui.home.contract.MainHomeContract;

import java.util.List;

public class MainHomePresenter extends BasePresenter<MainHomeContract.View> implements MainHomeContract.Presenter, NetChangeBroadcast.NetEvent, MainHomeContract.HomeModeListener {
    /**
     * Log tag used by onNetChange.
     */
    private static final String TAG = "MainHomePresenter";
    /**
     * Assigned only in the public constructor, so every delegating method below talks to the same
     * model for the presenter's whole life.
     */
    private MainHomeContract.Model model;
    /**
     * Set and cleared only by the show and gone layout callbacks for walls and precincts, and only
     * while a view is attached; resetInitData also clears both. getDeviceCurrentMode lets them
     * override the device's work mode, and editArea wins when both are true because it is checked
     * last.
     */
    private boolean editWall, editArea;
    /**
     * Created lazily by init or onResume and then kept, so onDestroy unregisters the same instance
     * that was registered.
     */
    private NetChangeBroadcast mNetChangeBroadcast;
    /**
     * True from a successful registerReceiver call until onDestroy; init and onResume both check
     * it before registering.
     */
    private boolean mNetRegistered;

    /**
     * Being private, this constructor leaves the two-argument one as the only way to build the
     * presenter, so a view and a model always exist.
     */
    private MainHomePresenter() {
    }

    /**
     * The view is attached before the model is built and init runs, so model callbacks that arrive
     * during init already find an attached view.
     */
    public MainHomePresenter(@NonNull MainHomeContract.View mainContractView, @NonNull Context context) {
        super.attachView(mainContractView);
        model = new MainHomeModel(context);
        init(context);
    }

    /**
     * Also called again from resetInitData, so every step here must tolerate repeated calls: the
     * receiver is reused and registered only once.
     */
    public void init(Context context) {
        // The listener is set before the model's device type, online and init calls, so any
        // callback those calls trigger is delivered to this presenter.
        model.setHomeModeListener(this);
        model.initDeviceType();
        model.getIsRobotOnline(); // 检测是否是在线状态
        model.init();
        // The receiver is reused across calls rather than replaced, which keeps the registered
        // instance and the one onDestroy unregisters the same.
        if (null == mNetChangeBroadcast) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        // Set on every call because onDestroy clears it to null.
        mNetChangeBroadcast.setNetEventListener(this);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered only if it is not already, so each change arrives once;
        // onDestroy unregisters it using the context it is passed.
        if (!mNetRegistered) {
            context.registerReceiver(mNetChangeBroadcast, mIntentFilter);
            mNetRegistered = true;
        }
    }

    @Override
    public void onResume(Context context) {
        // The same receiver instance is registered here as in init, unless it is registered
        // already, and the listener is set again in case onDestroy cleared it.
        if (null == mNetChangeBroadcast) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setNetEventListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (!mNetRegistered) {
            context.registerReceiver(mNetChangeBroadcast, filter);
            mNetRegistered = true;
        }
        // The model is resumed after the receiver is in place.
        model.onResume(context);
    }

    @Override
    public void onRestart(Context context) {
        // Lifecycle pass-through; the presenter keeps no state of its own for restart.
        model.onRestart(context);
    }

    @Override
    public void onPause(Context context) {
        model.onPause(context);
    }

    @Override
    public void onDestroy(Context context) {
        // mNetRegistered is reset here so a later init or onResume registers the receiver again,
        // possibly with another context.
        if (null != mNetChangeBroadcast) {
            // The listener is cleared before the receiver is unregistered.
            mNetChangeBroadcast.setNetEventListener(null);
            context.unregisterReceiver(mNetChangeBroadcast);
            mNetRegistered = false;
        }
        model.onDestroy(context);
    }

    @Override
    public void initMap(Context context, FrameLayout v) {
        // The model builds the map inside the given container; the presenter keeps no reference to
        // it.
        model.initMap(context, v);
    }

    @Override
    public void robotMapApiSetMapBinaryData(byte[] bytes) {
        model.robotMapApiSetMapBinaryData(bytes);
    }

    @Override
    public void robotMapApiSetWorkMode(int workMode, boolean isAutoCleanThen) {
        model.robotMapApiSetWorkMode(workMode, isAutoCleanThen);
    }

    @Override
    public void updateCacheMapView(Context context) {
        model.updateCacheMapView(context);
    }

    @Override
    public void reLocation() {
        model.reLocation();
    }

    @Override
    public void mapViewUpdateStatus() {
        model.mapViewUpdateStatus();
    }

    /**
     * Called by NetChangeBroadcast through the NetEvent interface; the network type is logged and
     * forwarded unchanged, and it is dropped if no view is attached.
     */
    @Override
    public void onNetChange(int netType) {
        LogUtilsCommon.i(TAG, "onNetChange netType : " + netType);
        if (isViewAttached()) {
            mView.onNetChange(netType);
        }
    }

    @Override
    public void backCharge(int choiceMode) {
        model.backCharge(choiceMode);
    }

    /**
     * Returns null when the model has no cached status yet or the work mode is in none of the five
     * groups checked below and no editor flag is set.
     */
    @Override
    public DeviceStatus getDeviceCurrentMode() {
        DeviceCurrentStatus mCurrentStatus = model.getDeviceCurrentStatus();

        if (mCurrentStatus == null) {
            return null;
        }

        int currentMode = mCurrentStatus.getWorkMode();
        DeviceStatus deviceStatus = null;

        // The checks do not stop at the first match: each later group overwrites an earlier one,
        // so a mode listed in both the auto and area groups is reported as AREA.
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, currentMode)) {
            //自动
            deviceStatus = DeviceStatus.AUTO;
        }

        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, currentMode)) {
            //拖地
            deviceStatus = DeviceStatus.MOPPING;
        }

        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, currentMode)) {
            //沿边
            deviceStatus = DeviceStatus.EDGE;
        }

        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, currentMode)) {
            //定点
            deviceStatus = DeviceStatus.TO_POINT_TO_CLEAN;
        }

        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, currentMode)) {
            //区域
            deviceStatus = DeviceStatus.AREA;
        }

        // The editor flags are checked after the work mode groups, so an open wall or precincts
        // editor always decides the result; with both set the answer is AREA_MODE.
        if (editWall) {
            deviceStatus = DeviceStatus.WALL_MODE;
        }

        if (editArea) {
            deviceStatus = DeviceStatus.AREA_MODE;
        }

        if (deviceStatus == null) {
            return null;
        }

        return deviceStatus;
    }

    @Override
    public void clean() {
        model.clean();
    }

    @Override
    public void pauseClean() {
        model.pauseClean();
    }

    @Override
    public void pauseFakeClean() {
        model.pauseFakeClean();
    }

    @Override
    public void stopClean() {
        model.stopClean();
    }

    @Override
    public void stopClean(int staus) {
        model.stopClean(staus);
    }

    @Override
    public void goToManualControl(int handleStatus) {
        model.goToManualControl(handleStatus);
    }

    /**
     * The auto, edge, spiral, random, twice and mopping variants all pass their args to
     * model.clean unchanged, so the caller's values pick the cleaning mode.
     */
    @Override
    public void autoClean(int... args) {
        model.clean(args);
    }

    @Override
    public void edgeClean(int... args) {
        model.clean(args);
    }

    @Override
    public void gyroClean(int... args) {

    }

    @Override
    public void spiralClean(int... args) {
        model.clean(args);
    }

    @Override
    public void randomClean(int... args) {
        model.clean(args);
    }

    @Override
    public void twiceClean(int... args) {
        model.clean(args);
    }

    @Override
    public void moppingClean(int... args) {
        model.clean(args);
    }

    @Override
    public void toPointToClean(int... args) {
        // Unlike the variants above, this one passes a fixed value to model.clean and does not
        // forward args; areaClean below does the same with its own fixed value.
        model.clean(4);
    }

    @Override
    public void areaClean(int... args) {
        model.clean(6);
    }

    @Override
    public void showToPointToCleanLayout(int curMode) {

    }

    @Override
    public void locationRobot() {
        model.locationRobot();
    }

    @Override
    public void resetMemoryMap() {
        model.resetMemoryMap();
    }

    @Override
    public void setPreference(int key, int value) {
        model.setPreference(key, value);
    }

    @Override
    public void toPointToCleanEdit(Context context) {
        model.toPointToCleanEdit(context);
    }

    @Override
    public void addArea() {
        model.addArea();
    }

    @Override
    public void saveArea() {
        model.saveArea();
    }

    @Override
    public void wallEdit() {
        model.wallEdit();
    }

    /**
     * The flag changes only when a view is attached, together with showing the layout, so
     * getDeviceCurrentMode follows what the view actually shows.
     */
    @Override
    public void showWallEditLayout(int curMode) {
        if (isViewAttached()) {
            editWall = true;
            mView.showWallEditLayout(curMode);
        }
    }

    /**
     * Clearing the flag hands getDeviceCurrentMode back to the device's work mode, unless editArea
     * is still set.
     */
    @Override
    public void goneWallEditLayout(int curMode) {
        if (isViewAttached()) {
            editWall = false;
            mView.goneWallEditLayout(curMode);
        }
    }

    @Override
    public void addWallArea() {
        model.addWallArea();
    }

    @Override
    public void saveWallAreaMap() {
        model.saveWallAreaMap();
    }

    @Override
    public void precinctsEdit(Context context) {
        model.precinctsEdit(context);
    }

    @Override
    public void setQuietModeEnable(boolean isQuietModeEnable) {
        model.setQuietModeEnable(isQuietModeEnable);
    }

    @Override
    public void getQuietModeEnable() {
        model.getQuietModeEnable();
    }

    /**
     * Sets the flag that makes getDeviceCurrentMode report AREA_MODE until gonePrecinctsLayout or
     * resetInitData clears it.
     */
    @Override
    public void showPrecinctsEditLayout(int curMode) {
        if (isViewAttached()) {
            editArea = true;
            mView.showPrecinctsEditLayout(curMode);
        }
    }

    @Override
    public void gonePrecinctsLayout(int curMode) {
        if (isViewAttached()) {
            editArea = false;
            mView.gonePrecinctsLayout(curMode);
        }
    }

    @Override
    public void addPrecinctsArea() {
        model.addPrecinctsArea();
    }

    @Override
    public void savePrecinctsAreaMap() {
        model.savePrecinctsAreaMap();
    }

    /**
     * Called only from deviceCurrentStatusFunList, whose callers already checked that a view is
     * attached, so mView is used without a further check.
     */
    private void updateOtherMode(DeviceCurrentStatus deviceCurrentStatus) {
        // The mode value at index 1 of otherArrayMode is the one that opens manual control here;
        // updatePlayButtonStatus gives the same value PLAY_STATUS_NOT.
        if (deviceCurrentStatus.getWorkMode() == DeviceModes.otherArrayMode[1]) {
            mView.showManualControlActivity();
        }
    }

    /* 更新播放按钮状态 */
    private void updatePlayButtonStatus(DeviceCurrentStatus deviceCurrentStatus) {
        // Works out the play button state from the work mode and charge status; each matching
        // check overwrites the one before, so the last match in this order decides.
        int workMode = deviceCurrentStatus.getWorkMode();
        int chargeStatus = deviceCurrentStatus.getChargeStatus();

        DeviceStatus deviceStatus = null;
        // Only an exact match against this one mode value counts here, not membership in
        // otherArrayMode.
        if (workMode == DeviceModes.otherArrayMode[1]) {
            //遥控,默认播放按钮可用
            deviceStatus = DeviceStatus.PLAY_STATUS_NOT;
        }

        // Only chargeStatus 0 and 1 are handled for this mode; for any other value this pair
        // leaves the state as it was.
        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 0) {
            //充电中，播放按钮显示不可用状态
            deviceStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }

        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 1) {
            //自动,默认播放按钮可用
            deviceStatus = DeviceStatus.PLAY_STATUS_NOT;
        }

        // Each mode family has a start, pause and stop group, mapped to START, PAUSE and
        // DIS_ENABLE in turn. For example, a work mode found only in edgePauseArray ends as
        // PLAY_STATUS_PAUSE, unless the idle check further down also matches it.
        if (DeviceModes.contains(DeviceModes.autoStartArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_START;
        }

        if (DeviceModes.contains(DeviceModes.autoPauseArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }

        if (DeviceModes.contains(DeviceModes.autoStopArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.moppingStartArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_START;
        }

        if (DeviceModes.contains(DeviceModes.moppingPauseArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }

        if (DeviceModes.contains(DeviceModes.moppingStopArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.edgeStartArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_START;
        }

        if (DeviceModes.contains(DeviceModes.edgePauseArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }

        if (DeviceModes.contains(DeviceModes.edgeStopArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.spiralStartArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_START;
        }

        if (DeviceModes.contains(DeviceModes.spiralPauseArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }

        if (DeviceModes.contains(DeviceModes.spiralStopArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.twiceStartArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_START;
        }

        if (DeviceModes.contains(DeviceModes.twicePauseArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }

        if (DeviceModes.contains(DeviceModes.twiceStopArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.pointStartArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_START;
        }

        if (DeviceModes.contains(DeviceModes.pointPauseArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }

        if (DeviceModes.contains(DeviceModes.pointStopArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.areaStartArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_START;
        }

        if (DeviceModes.contains(DeviceModes.areaPauseArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }

        if (DeviceModes.contains(DeviceModes.areaStopArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.randomStartArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_START;
        }

        if (DeviceModes.contains(DeviceModes.randomPauseArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }

        if (DeviceModes.contains(DeviceModes.randomStopArray, workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }

        // The idle check runs last, so an idle mode always gives START, whatever group matched
        // before.
        if (DeviceModes.currentModeIsIdle(workMode)) {
            deviceStatus = DeviceStatus.PLAY_STATUS_START;
        }

        // With no match the view is not called and keeps showing its previous play button state.
        if (deviceStatus != null) {
            mView.updatePlayButtonStatus(deviceStatus);
        }
    }

    /* 更新偏好按钮状态 */
    private void updatePreferenceButtonStatus(DeviceCurrentStatus deviceCurrentStatus) {
        // Builds the preference button state the same way, last match wins, but starts from
        // PREFERENCE_STATUS_NOT so the view is always updated.
        int workMode = deviceCurrentStatus.getWorkMode();
        int chargeStatus = deviceCurrentStatus.getChargeStatus();

        DeviceStatus preferenceStatus = DeviceStatus.PREFERENCE_STATUS_NOT;

        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 0) {
            //充电中
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }

        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 1) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_NOT;
        }

        // Placed before the start and pause groups, so a mode that is also in one of those groups
        // ends up ENABLE instead of DIS_ENABLE.
        if (DeviceModes.contains(DeviceModes.breakPointWorkMode, workMode)) {
            //断点续扫状态下
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.autoStartArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.autoPauseArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.autoStopArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.moppingStartArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.moppingPauseArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.moppingStopArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.edgeStartArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.edgePauseArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.edgeStopArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.spiralStartArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.spiralPauseArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.spiralStopArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.twiceStartArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.twicePauseArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.twiceStopArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.areaStartArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.areaPauseArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.areaStopArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.randomStartArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.randomPauseArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.randomStopArray, workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }

        // As with the play button, an idle mode ends this part as ENABLE regardless of the groups
        // above.
        if (DeviceModes.currentModeIsIdle(workMode)) {
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }

        // The charge checks come last and overwrite everything above. Trace: chargeStatus 0 with
        // an idle work mode not in chargeOnModeList gives NOT_CHARGE_IDLE, even though the idle
        // check just set ENABLE. The mode-based result only reaches the view when chargeStatus is
        // neither 0 nor 1.
        if (chargeStatus == 0) {
            //只要不允许充电，偏好都不可用
            if (DeviceModes.contains(DeviceModes.chargeOnModeList, workMode)) {
                preferenceStatus = DeviceStatus.PREFERENCE_STATUS_NOT_CHARGE_ING;
            } else if (DeviceModes.currentModeIsIdle(workMode)) {
                preferenceStatus = DeviceStatus.PREFERENCE_STATUS_NOT_CHARGE_IDLE;
            } else {
                //默认不允许充电的情况下，都禁止使用
                preferenceStatus = DeviceStatus.PREFERENCE_STATUS_NOT_CHARGE_ED;
            }
        }

        // With chargeStatus 1 the result is always NOT_CHARGE_ED, whatever the work mode.
        if (chargeStatus == 1) {
            //其他情况下，只要运行模式不是只是充电，偏好按钮启动
            preferenceStatus = DeviceStatus.PREFERENCE_STATUS_NOT_CHARGE_ED;
        }

        // Never null here, because the variable starts from a default value.
        mView.updatePreferenceButtonStatus(preferenceStatus);
    }

    /* 更新更多按钮状态 */
    private void updateMoreButtonStatus(DeviceCurrentStatus deviceCurrentStatus) {
        // Mirrors updatePreferenceButtonStatus check by check, using the MORE_STATUS values for
        // the mode-based part.
        int workMode = deviceCurrentStatus.getWorkMode();
        int chargeStatus = deviceCurrentStatus.getChargeStatus();

        DeviceStatus moreStatus = DeviceStatus.MORE_STATUS_NOT;

        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 0) {
            //充电中
            moreStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }

        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 1) {
            moreStatus = DeviceStatus.MORE_STATUS_NOT;
        }

        if (DeviceModes.contains(DeviceModes.breakPointWorkMode, workMode)) {
            //断点续扫状态下
            moreStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.autoStartArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.autoPauseArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.autoStopArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.moppingStartArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.moppingPauseArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.moppingStopArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.edgeStartArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.edgePauseArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.edgeStopArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.spiralStartArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.spiralPauseArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.spiralStopArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.twiceStartArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.twicePauseArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.twiceStopArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.areaStartArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.areaPauseArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.areaStopArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.randomStartArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.randomPauseArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.randomStopArray, workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.currentModeIsIdle(workMode)) {
            moreStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }

        // The charge overrides assign the same PREFERENCE_STATUS_NOT_CHARGE values used for the
        // preference button, so with chargeStatus 0 or 1 both buttons receive the same state.
        if (chargeStatus == 0) {
            //只要不允许充电，偏好都不可用
            if (DeviceModes.contains(DeviceModes.chargeOnModeList, workMode)) {
                moreStatus = DeviceStatus.PREFERENCE_STATUS_NOT_CHARGE_ING;
            } else if (DeviceModes.currentModeIsIdle(workMode)) {
                moreStatus = DeviceStatus.PREFERENCE_STATUS_NOT_CHARGE_IDLE;
            } else {
                //默认不允许充电的情况下，都禁止使用
                moreStatus = DeviceStatus.PREFERENCE_STATUS_NOT_CHARGE_ED;
            }
        }


        if (chargeStatus == 1) {
            //其他情况下，只要运行模式不是只是充电，偏好按钮启动
            moreStatus = DeviceStatus.PREFERENCE_STATUS_NOT_CHARGE_ED;
        }

        // Like the preference button, this always calls the view, because the variable starts from
        // MORE_STATUS_NOT.
        mView.updateMoreButtonStatus(moreStatus);
    }

    /* 更新标题栏 */
    private void updateTitleModeText(DeviceCurrentStatus deviceCurrentStatus) {
        // Picks the title mode. A mode in otherArrayMode starts as AUTO, and the later family
        // groups overwrite it, ending with the deep clean group.
        int workMode = deviceCurrentStatus.getWorkMode();
        int chargeStatus = deviceCurrentStatus.getChargeStatus();

        DeviceStatus deviceStatus = null;
        if (DeviceModes.contains(DeviceModes.otherArrayMode, workMode)) {
            //自动
            //遥控，默认自动
            deviceStatus = DeviceStatus.AUTO;
        }

        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, workMode)) {
            //自动
            deviceStatus = DeviceStatus.AUTO;
        }

        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)) {
            //拖地
            deviceStatus = DeviceStatus.MOPPING;
        }

        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)) {
            //沿边
            deviceStatus = DeviceStatus.EDGE;
        }

        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) {
            //定点
            deviceStatus = DeviceStatus.TO_POINT_TO_CLEAN;
        }

        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode)) {
            //区域
            deviceStatus = DeviceStatus.AREA;
        }

        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, workMode)) {
            //随机
            deviceStatus = DeviceStatus.RANDOM;
        }

        if (DeviceModes.contains(DeviceModes.spiralArrayWorkMode, workMode)) {
            //螺旋
            deviceStatus = DeviceStatus.SPIRAL;
        }

        if (DeviceModes.contains(DeviceModes.twiceArrayWorkMode, workMode)) {
            //深度清洁
            deviceStatus = DeviceStatus.DEEP_CLEAN;
        }

        // A work mode outside every group leaves the title unchanged, because the view is not
        // called.
        if (deviceStatus == null) {
            return;
        }

        mView.updateTitleModeText(workMode, chargeStatus, deviceStatus);
    }

    /* 更新仪表盘 */
    private void updateDashboardStatusUI(DeviceCurrentStatus deviceCurrentStatus) {
        // Passes the raw status fields straight to the view; the view formats them.
        int workMode = deviceCurrentStatus.getWorkMode();
        int battary = deviceCurrentStatus.getBattary();
        int cleanTime = deviceCurrentStatus.getCleanTime();
        int cleanSize = deviceCurrentStatus.getCleanSize();
        int chargeStatus = deviceCurrentStatus.getChargeStatus();
        mView.updateDashboardStatusUI(workMode, chargeStatus, cleanSize, battary, cleanTime);
    }

    /* 更新偏好设置状态 */
    private void updatePreferenceSettingStatusUI(DeviceCurrentStatus deviceCurrentStatus) {
        // Passes the raw preference fields straight to the view, including the charge status, so
        // the view can decide whether to enable them.
        int workMode = deviceCurrentStatus.getWorkMode();
        int cleanPerference = deviceCurrentStatus.getCleanPerference();
        int waterlevel = deviceCurrentStatus.getWaterlevel();
        int repeatClean = deviceCurrentStatus.getRepeatClean();
        int chargeStatus = deviceCurrentStatus.getChargeStatus();
        mView.updatePreferenceSettingStatusUI(workMode, cleanPerference, waterlevel, repeatClean, chargeStatus);
    }

    /**
     * Each of the four widgets is shown or hidden by its own model check, and the view also gets
     * the work mode so it can choose the widget's state.
     */
    private void updateRightLayoutUI(DeviceCurrentStatus deviceCurrentStatus) {
        //右侧Ui显示状态更新
        boolean isWallShow = model.showWallCheck();
        mView.showWallWidget(deviceCurrentStatus.getWorkMode(), isWallShow);
        boolean isAreaShow = model.showAreaCheck();
        mView.showAreaWidget(deviceCurrentStatus.getWorkMode(), isAreaShow);
        boolean isEditShow = model.showEditWidgetCheck();
        mView.showAreaEditWidget(deviceCurrentStatus.getWorkMode(), isEditShow);
        boolean isPointShow = model.showPointCheck();
        mView.showPointWidget(deviceCurrentStatus.getWorkMode(), isPointShow);
    }

    private void updateDeviceFaultCode(DeviceCurrentStatus deviceCurrentStatus) {
        // The second argument passed to the view is the status's type value, held here in a local
        // named battary.
        int workMode = deviceCurrentStatus.getWorkMode();
        int battary = deviceCurrentStatus.getType();
        int faultCode = deviceCurrentStatus.getFaultCode();
        mView.updateDeviceFaultCode(workMode, battary, faultCode);
    }

    /**
     * Sends exactly one charge display call for chargeStatus 0 or 1; any other value makes no
     * call, and the view keeps its last charge display.
     */
    private void updateChargeStatus(DeviceCurrentStatus deviceCurrentStatus) {
        int workMode = deviceCurrentStatus.getWorkMode();
        int chargeStatus = deviceCurrentStatus.getChargeStatus();

        if (chargeStatus == 0) {
            //不充电
            if (DeviceModes.contains(DeviceModes.chargeOnModeList, workMode)) {
                //在充电
                if (isViewAttached()) {
                    mView.chargeStatusGoingForUI(workMode);
                }
            } else {
                //不在充电
                if (isViewAttached()) {
                    mView.chargeStatusNotForUI(workMode);
                }
            }
        }

        // No attachment check is needed here, because this method runs only from
        // deviceCurrentStatusFunList, whose callers checked it.
        if (chargeStatus == 1) {
            //可充电
            mView.chargeStatusGoneForUI(workMode);
        }
    }

    /**
     * Uses the same decision as updateChargeStatus but opens a dialog instead. Nothing happens
     * when no view is attached, when there is no cached status, or when chargeStatus is neither 0
     * nor 1.
     */
    @Override
    public void clickBackCharge() {
        if (isViewAttached()) {
            DeviceCurrentStatus deviceCurrentStatus = model.getDeviceCurrentStatus();

            if (null == deviceCurrentStatus) return;

            int chargeStatus = deviceCurrentStatus.getChargeStatus();
            int workMode = deviceCurrentStatus.getWorkMode();

            DeviceStatus mDeviceStatus = null;
            if (chargeStatus == 0) {//不充电
                //在充电
                if (DeviceModes.contains(DeviceModes.chargeOnModeList, workMode)) {
                    //在充电
                    mDeviceStatus = DeviceStatus.CHARGE_STATUS_GOING;
                } else {
                    //不在充电
                    mDeviceStatus = DeviceStatus.CHARGE_STATUS_NOT;
                }
            }

            if (chargeStatus == 1) {
                //可充电
                mDeviceStatus = DeviceStatus.CHARGE_STATUS_GONE;
            }

            if (null == mDeviceStatus) return;

            mView.showBackChargeDialog(mDeviceStatus);
        }
    }

    /**
     * Returns true only when a view is attached and the robot is offline. In that case the buttons
     * are disabled and drawn at half opacity, and fixed values go to the fault display. An online
     * report changes nothing here; lockDevice is what enables the buttons again at full opacity.
     */
    @Override
    public boolean isOnline(boolean isOnline) {
        if (isViewAttached()) {
            LogUtilsCommon.d("isOnline  ", "" + isOnline);
            if (!isOnline) {
                mView.setButtonEnable(false, 0.5f);
                mView.updateDeviceFaultCode(
                        -1, 9, -5);
                return true;
            }
        }
        return false;
    }

    /**
     * Both status callbacks, this one and deviceGetStatus, run the same full view refresh; a
     * report that arrives while no view is attached is dropped.
     */
    @Override
    public void deviceStatus(DeviceCurrentStatus deviceCurrentStatus) {
        if (isViewAttached()) {
            deviceCurrentStatusFunList(deviceCurrentStatus);
        }
    }

    @Override
    public void deviceGetStatus(DeviceCurrentStatus deviceCurrentStatus) {
        if (isViewAttached()) {
            deviceCurrentStatusFunList(deviceCurrentStatus);
        }
    }

    /**
     * Asks the model for the device status first, then enables the buttons only if a cached status
     * already exists, so buttons are not enabled before any status has been seen.
     */
    @Override
    public void lockDevice(boolean isLock) {
        model.getDevice_Status();
        if (isViewAttached() && model.getDeviceCurrentStatus() != null) {
            mView.setButtonEnable(true, 1f);
        }
    }

    @Override
    public void onCurrentMapHeadInfo(MapHeadInfo mapHeadInfo) {
        if (isViewAttached()) {
            mView.onCurrentMapHeadInfo(mapHeadInfo);
        }
    }

    @Override
    public void showChooseMemory(List<MemoryMapInfoBean> mList, int deviceMapId) {
        if (isViewAttached()) {
            mView.showChooseMemory(mList, deviceMapId);
        }
    }

    @Override
    public void onMemoryMapList(List<MemoryMapInfoBean> list) {
        if (isViewAttached()) {
            mView.onMemoryMapList(list);
        }
    }

    /**
     * The bytes themselves are not used; the arrival of binary data only triggers a refresh of the
     * map view status.
     */
    @Override
    public void onBinaryCallBack(byte[] bytes) {
        if (isViewAttached()) {
            model.mapViewUpdateStatus();
        }
    }

    @Override
    public void onMsgCallBack(SocketMessage socketMessage) {
        if (isViewAttached()) {
            mView.onMsgCallBack(socketMessage);
        }
    }

    /**
     * Runs each view update for one status report in a fixed order. Each step reads the same
     * status object and none uses another step's result. All of them assume the view is attached,
     * which both callers check first.
     */
    private void deviceCurrentStatusFunList(DeviceCurrentStatus deviceCurrentStatus) {
        updateOtherMode(deviceCurrentStatus);
        updateChargeStatus(deviceCurrentStatus);
        updateTitleModeText(deviceCurrentStatus);
        updatePlayButtonStatus(deviceCurrentStatus);
        updatePreferenceButtonStatus(deviceCurrentStatus);
        updateMoreButtonStatus(deviceCurrentStatus);
        updateRightLayoutUI(deviceCurrentStatus);
        updateDashboardStatusUI(deviceCurrentStatus);
        updatePreferenceSettingStatusUI(deviceCurrentStatus);
        updateDeviceFaultCode(deviceCurrentStatus);
    }

    @Override
    public byte[] getCacheGlobal() {
        // Returns whatever array the model holds; the presenter keeps no copy.
        return model.getCacheGlobal();
    }

    @Override
    public void getGlobalMapData(int workModes) {
        model.getGlobalMapData(workModes);
    }

    @Override
    public void getGlobeMapForMapDataAll() {
        model.getGlobeMapForMapDataAll();
    }

    @Override
    public void getGlobeMapForMapDataVa(int mapId) {
        model.getGlobeMapForMapDataVa(mapId);
    }

    @Override
    public void getGlobeMapForMapType(int workMode, long workModeEnum, int mapId, MessageEvent.Event... EventBus) {
        // The event varargs are passed to the model as an array, unchanged.
        model.getGlobeMapForMapType(workMode, workModeEnum, mapId, EventBus);
    }

    @Override
    public void getAllMap() {
        model.getAllMap();
    }

    @Override
    public RobotMapApi getRobotMapApi() {
        // Gives the caller the model's map API object directly, so calls made on it bypass this
        // presenter.
        return model.getRobotMapApi();
    }

    @Override
    public void robotMapApiCurrentCleanModeReset() {
        model.robotMapApiCurrentCleanModeReset();
    }

    @Override
    public void setRobotMapApiCurrentCleanMode(int status, boolean isAutoCleanThen) {
        model.setRobotMapApiCurrentCleanMode(status, isAutoCleanThen);
    }

    @Override
    public int getMemoryMapInfoBeanListSize() {
        // Both memory map accessors read the model's list; the presenter keeps no list of its own.
        return model.getMemoryMapInfoBeanListSize();
    }

    @Override
    public List<MemoryMapInfoBean> getMemoryMapInfoBeanList() {
        return model.getMemoryMapInfoBeanList();
    }

    @Override
    public void goToActivityManualControl() {
        if (isViewAttached()) {
            mView.goToActivityManualControl();
        }
    }

    @Override
    public void showBinaryLog(String logLevel) {
        if (isViewAttached()) {
            mView.showBinaryLog(logLevel);
        }
    }

    @Override
    public int getEventMode() {
        return model.getEventMode();
    }

    @Override
    public void setGoMapEdit(boolean isGoMapEdit) {
        model.setGoMapEdit(isGoMapEdit);
    }

    @Override
    public DeviceStatus clickWarnButton() {
        // The model decides which warning state to report; the presenter only returns it.
        return model.clickWarnButton();
    }

    @Override
    public void getUpgradePacketInfo(boolean... isFunLogs) {
        // The boolean varargs are passed on as an array; an empty call passes an empty array.
        model.getUpgradePacketInfo(isFunLogs);
    }

    @Override
    public int[] getDustBoxAndMopType() {
        return model.getDustBoxAndMopType();
    }

    /**
     * Returns 0 when the model has no cached status yet; otherwise the map head id of the cached
     * status.
     */
    @Override
    public long getCurrentMapID() {
        if (model.getDeviceCurrentStatus() != null) {
            return model.getDeviceCurrentStatus().getMap_head_id();
        }
        return 0;
    }

    @Override
    public void setSwitchMapID(int screenWidth, long screenHeight) {
        model.setSwitchMapID(screenWidth, screenHeight);
    }

    @Override
    public void chooseMemoryMap(final MemoryMapInfoBean memoryMapInfoBean) {
        // The model handles the choice; this presenter does not check the bean for null.
        model.chooseMemoryMap(memoryMapInfoBean);
    }

    @Override
    public void getGlobeMapForMapType(int id) {
        model.getGlobeMapForMapType(id);
    }

    @Override
    public void showToast(int id) {
        // Model callbacks from here down are passed to the view only while it is attached and are
        // otherwise dropped, with no queueing.
        if (isViewAttached()) {
            mView.showToast(id);
        }
    }

    @Override
    public void showDialogTrip(int typeCommon, long workModeCommon) {
        if (isViewAttached()) {
            mView.showDialogTrip(typeCommon, workModeCommon);
        }
    }

    @Override
    public void showInstallWaterTankMopTrip() {
        if (isViewAttached()) {
            mView.showInstallWaterTankMopTrip();
        }
    }

    @Override
    public void showMapSaveTipDialog() {
        if (isViewAttached()) {
            mView.showMapSaveTipDialog();
        }
    }

    @Override
    public void noteSaveMemoryMap(boolean isSaveMap) {
        if (isViewAttached()) {
            mView.noteSaveMemoryMap(isSaveMap);
        }
    }

    @Override
    public void saveOrDeleteMemoryMap(int mapID) {
        // The model decides whether the map is saved or deleted; the outcome returns through
        // noteSaveMemoryMapResult.
        model.saveOrDeleteMemoryMap(mapID);
    }

    @Override
    public void saveMemoryMapName(String temp_name) {
        model.saveMemoryMapName(temp_name);
    }

    @Override
    public void saveMemoryMapSuccess(boolean isSave) {
        model.saveMemoryMapSuccess(isSave);
    }

    /**
     * Result callbacks for saving a map and its name reach the view only if it is still attached
     * when the model answers.
     */
    @Override
    public void noteSaveMemoryMapResult(boolean isSuccess) {
        if (isViewAttached()) {
            mView.noteSaveMemoryMapResult(isSuccess);
        }
    }

    @Override
    public void noteSaveMemoryMapNameResult(boolean isSuccess) {
        if (isViewAttached()) {
            mView.noteSaveMemoryMapNameResult(isSuccess);
        }
    }

    @Override
    public void showQuietMode(boolean isOpenQuietMode) {
        if (isViewAttached()) {
            mView.showQuietMode(isOpenQuietMode);
        }
    }

    /**
     * The forced upgrade flag is passed to the view unchanged; the view decides how to react to
     * it.
     */
    @Override
    public void callBackCheckUpgradePacketInfo(UpgradePacketInfo upgradePacketInfo, boolean isForceUpgrade) {
        if (isViewAttached()) {
            mView.callBackCheckUpgradePacketInfo(upgradePacketInfo, isForceUpgrade);
        }
    }

    /**
     * The edit flags are reset before init, so getDeviceCurrentMode stops reporting an editor
     * state after a reset. init keeps the network receiver registered once.
     */
    @Override
    public void resetInitData(Context con) {
        editWall = false;
        editArea = false;
        init(con);
        if (isViewAttached()) {
            // The view is reset only after the model has been set up again, so whatever the view
            // reads back during its reset comes from the new state.
            mView.resetInitData();
        }
    }
}
