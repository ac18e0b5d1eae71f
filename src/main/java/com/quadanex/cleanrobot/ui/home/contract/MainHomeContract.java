/*
 * Defines the model-view-presenter interfaces for the home screen as nested types of one holder
 * class. The view renders dashboard, map and dialog state, the presenter receives user actions
 * such as back-charge clicks, and the model holds device and map operations. The model reports
 * back through a HomeModeListener registered with setHomeModeListener. PVCommonContract gathers
 * calls shared by presenter and view, and PMCommonContract those shared by presenter and model, so
 * the presenter, which extends both, exposes both sets.
 */
package com.quadanex.cleanrobot.ui.home.contract;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;

import com.dorrorix.v2.bean.MapHeadInfo;
import com.dorrorix.v2.common.RobotMapApi;
import com.quadanex.cleanrobot.callback.device.BinaryCallBack;
import com.quadanex.cleanrobot.callback.device.SendCallBack;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.model.bean.device.DeviceCurrentStatus;
import com.quadanex.cleanrobot.model.bean.device.DeviceStatus;
import com.quadanex.cleanrobot.model.bean.device.UpgradePacketInfo;
import com.quadanex.cleanrobot.model.bean.entity.MemoryMapInfoBean;
import com.quadanex.cleanrobot.ui.iview.BaseView;

import java.util.List;

/**
 * Has no members of its own; it only groups the nested contracts, which are implicitly static and
 * public.
 */
public class MainHomeContract {
    /**
     * Implemented by the home screen UI; through PVCommonContract it also receives the toast,
     * dialog and layout calls that a presenter can pass on.
     */
    public interface View extends BaseView, PVCommonContract {

        void showManualControlActivity();

        void initMap();

        void showAreaEditWidget(int enableWidget, boolean showDialog);

        /**
         * Status, mode, code, floor and battery arrive as raw ints; this contract defines no
         * ranges for them.
         */
        void updateDashboardStatusUI(int cleanStatus, int cleanMode, int cleanCode, int floor, int battery);

        void updateTitleModeText(int cleanMode, int cleanType, DeviceStatus deviceStatus);

        void updateMoreButtonStatus(DeviceStatus deviceStatus);

        void updatePlayButtonStatus(DeviceStatus deviceStatus);

        void updatePreferenceButtonStatus(DeviceStatus deviceStatus);

        void onMemoryMapList(List<MemoryMapInfoBean> memoryMapInfoList);

        void onCurrentMapHeadInfo(MapHeadInfo mapHeadInfo);

        void updatePreferenceSettingStatusUI(int quiet, int voice, int deviceRunTime, int deviceHour, int floorStatus);

        void updateDeviceFaultCode(int faultCode, int floorStatus, int type);

        void resetInitData();

        void onNetChange(int net);

        void chargeStatusGoingForUI(int broadcastType);

        void chargeStatusPauseForUI(int broadcastType);

        void chargeStatusNotForUI(int broadcastType);

        void chargeStatusGoneForUI(int broadcastType);

        void setButtonEnable(boolean enable, float value);

        void showBackChargeDialog(DeviceStatus deviceStatus);

        void showChooseMemory(List<MemoryMapInfoBean> memoryMapInfoList, int chooseID);

        void showPointWidget(int enableWidget, boolean showDialog);

        void showWallWidget(int enableWidget, boolean showDialog);

        void showAreaWidget(int enableWidget, boolean showDialog);
    }

    public interface Presenter extends PMCommonContract, PVCommonContract {

        void clickBackCharge();

        void backCharge(int mode);

        long getCurrentMapID();

        @Override
        void saveMemoryMapSuccess(boolean saveSuccess);

        @Override
        int getMemoryMapInfoBeanListSize();

        DeviceStatus getDeviceCurrentMode();

        @Override
        List<MemoryMapInfoBean> getMemoryMapInfoBeanList();

        void resetMemoryMap();

        void locationRobot();

        void setPreference(int type, int value);
    }

    /**
     * Methods returning void give no direct result here; the listener set through
     * setHomeModeListener is the callback this contract provides for the model to report back.
     */
    public interface Model extends PMCommonContract {

        void init();

        void setPreference(int type, int value);

        void resetMemoryMap();

        boolean showEditWidgetCheck();

        boolean showAreaCheck();

        boolean showPointCheck();

        boolean showWallCheck();

        void setHomeModeListener(HomeModeListener mListener);

        void getIsRobotOnline();

        void getCurrentGlobeMap(int mapType, long extraMapId, int extraMapIndex);

        void lockAtDevice();

        void unLockAtDevice();

        void getDevice_Status();

        void backCharge(int mode);

        void initDeviceType();

        /**
         * Varargs: callers may pass no mode, one, or several ints, and the implementation receives
         * an array that is empty when none are given; the int... mode cleaning calls in
         * PMCommonContract work the same way.
         */
        void clean(int... mode);

        void locationRobot();

        /**
         * Restates the four-argument overload from PMCommonContract; the trailing event varargs
         * may be empty.
         */
        @Override
        void getGlobeMapForMapType(int mapType, long extraMapId, int mapIndex, MessageEvent.Event... type);

        /**
         * Takes any number of statuses; with none passed the array is empty and the answer is left
         * to the implementation.
         */
        boolean isOnCleanModes(DeviceCurrentStatus... dataType);

        DeviceCurrentStatus getDeviceCurrentStatus();
    }

    /**
     * Callback the model reports into; because it extends PVCommonContract, an implementer also
     * handles the view-type calls such as toasts and dialogs.
     */
    public interface HomeModeListener extends PVCommonContract {

        void lockDevice(boolean isLock);

        boolean isOnline(boolean isOnline);

        void deviceStatus(DeviceCurrentStatus dataType);

        void deviceGetStatus(DeviceCurrentStatus dataType);

        void onMemoryMapList(List<MemoryMapInfoBean> reMemoryMapInfoList);

        void onCurrentMapHeadInfo(MapHeadInfo bean);

        /**
         * Nested interfaces are implicitly public and static, so this can be implemented without
         * any HomeModeListener instance.
         */
        interface MemoryMapChooseListener {
            void onChooseMemory(MemoryMapInfoBean memoryMapInfoBean, int chooseId);
        }

        void showChooseMemory(List<MemoryMapInfoBean> memoryMapInfoList, int chooseID);

        void resetInitData(Context context);
    }

    /**
     * Calls declared for both presenter and view; extending SendCallBack and BinaryCallBack adds
     * their methods to every implementer.
     */
    public interface PVCommonContract extends SendCallBack, BinaryCallBack {
        void showQuietMode(boolean recDeviceQuietModeValue);

        void showToast(@StringRes int work);

        void showMapSaveTipDialog();

        void showInstallWaterTankMopTrip();

        void showDialogTrip(@StringRes int allReturn, long delayTime);

        void noteSaveMemoryMap(boolean defaultMapSave);

        void callBackCheckUpgradePacketInfo(UpgradePacketInfo mItemPacket, boolean isUpdate);

        void noteSaveMemoryMapResult(boolean OPsuccess);

        void noteSaveMemoryMapNameResult(boolean OPSuccess);

        void gonePrecinctsLayout(int precinctsView);

        void showBinaryLog(String Log);

        void goToActivityManualControl();

        void showPrecinctsEditLayout(int enableWidget);

        void goneWallEditLayout(int enableWidget);

        void showWallEditLayout(int enableWidget);

        void showToPointToCleanLayout(int enableWidget);
    }

    /**
     * Calls shared by presenter and model, so a presenter can hand each one to its model with an
     * identical signature.
     */
    public interface PMCommonContract {

        void saveMemoryMapSuccess(boolean recMemorySuccess);

        void getGlobeMapForMapDataAll();

        void mapViewUpdateStatus();

        int getMemoryMapInfoBeanListSize();

        void updateCacheMapView(Context context);

        RobotMapApi getRobotMapApi();

        void robotMapApiCurrentCleanModeReset();

        void robotMapApiSetWorkMode(int roundClean, boolean isOk);

        void setQuietModeEnable(boolean isQuietMode);

        List<MemoryMapInfoBean> getMemoryMapInfoBeanList();

        void setRobotMapApiCurrentCleanMode(int mode, boolean clickAgain);

        int getEventMode();

        void robotMapApiSetMapBinaryData(byte[] mapBinaryData);

        void areaClean(int... mode);

        void edgeClean(int... mode);

        void autoClean(int... mode);

        void spiralClean(int... mode);

        void moppingClean(int... mode);

        void gyroClean(int... mode);

        void randomClean(int... mode);

        void twiceClean(int... mode);

        void clean();

        void toPointToClean(int... mode);

        byte[] getCacheGlobal();

        void pauseClean();

        void pauseFakeClean();

        void reLocation();

        void stopClean(int mode);

        void stopClean();

        void getGlobeMapForMapType(int mapType);

        /**
         * Overloads resolve by argument count: a single int selects the one-argument version,
         * while an int, a long and an int select this one, with any MessageEvent.Event values
         * after them.
         */
        void getGlobeMapForMapType(int mapType, long mapId, int mapIndex, MessageEvent.Event... type);

        void getGlobeMapForMapDataVa(int mapType);

        void addArea();

        void getGlobalMapData(int mapSaveDelete);

        int[] getDustBoxAndMopType();

        void saveArea();

        void saveOrDeleteMemoryMap(int mapType);

        void saveMemoryMapName(String memoryMapName);

        void goToManualControl(int mode);

        void getQuietModeEnable();

        void initMap(Context context, FrameLayout mapContainer);

        void wallEdit();

        void addWallArea();

        void saveWallAreaMap();

        void addPrecinctsArea();

        void savePrecinctsAreaMap();

        /**
         * The boolean varargs lets callers omit the flag, which gives an empty array.
         */
        void getUpgradePacketInfo(boolean... isFirst);

        void getAllMap();

        void precinctsEdit(Context context);

        void toPointToCleanEdit(Context context);

        void chooseMemoryMap(MemoryMapInfoBean bean);

        void setSwitchMapID(int mapId, long mapType);

        void setGoMapEdit(boolean goMapEdit);

        DeviceStatus clickWarnButton();

        /**
         * Lifecycle hooks mirror the host screen's onResume, onPause, onRestart and onDestroy and
         * receive the Context from the caller.
         */
        void onResume(Context context);

        void onPause(Context context);

        void onRestart(Context context);

        void onDestroy(Context context);
    }
}
