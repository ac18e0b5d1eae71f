/*
 * Home control tab that turns button clicks and dialog callbacks into calls on the inherited
 * mainHomePresenter, and turns presenter callbacks back into changes on the inherited views and
 * dialog helpers. The manual-control and memory-map-list screens are pushed onto
 * mBaseActivity.secondaryFragment. Each one's pop callback makes this tab visible again and
 * restores the parent view. Saving a memory map runs as a sequence: noteSaveMemoryMap opens the
 * save dialog, buttonMultipleSave either saves directly or opens the map list once three or more
 * maps exist, and the noteSave...Result callbacks switch the dialog layout.
 */
package com.quadanex.cleanrobot.ui.home.fragment.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorrorix.v2.bean.MapHeadInfo;
import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.MemoryBitmapCache;
import com.quadanex.cleanrobot.model.bean.device.DeviceModes;
import com.quadanex.cleanrobot.model.bean.device.DeviceStatus;
import com.quadanex.cleanrobot.model.bean.device.UpgradePacketInfo;
import com.quadanex.cleanrobot.model.bean.entity.MemoryMapInfoBean;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;
import com.quadanex.cleanrobot.trip.RobotToast;
import com.quadanex.cleanrobot.ui.home.bean.ModeInfo;
import com.quadanex.cleanrobot.ui.home.fragment.device.ManualControlFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.base.BaseControlFragment;
import com.quadanex.cleanrobot.ui.home.fragment.map.MemoryMapListFragment;

import java.util.List;
import java.util.Objects;

/**
 * 控制页面
 */
public class ControlTabFragment extends BaseControlFragment {

    /**
     * Map-data type requested through getGlobalMapData in showSaveTip when the device is in area
     * mode.
     */
    private static final int MAP_DATA_AREA = 2;

    private static final int MAP_DATA_AUTO = 1;

    private static final int MAP_DATA_POINT = 3;

    public ControlTabFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment ControlTabFragment.
     */
    public static ControlTabFragment newInstance() {
        // The arguments bundle is empty, so the fragment carries no startup parameters.
        Bundle args = new Bundle();
        ControlTabFragment fragment = new ControlTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void clickMapManageEdit(MemoryMapInfoBean memoryMapInfoBean) {
        // The manage dialog is closed before the chosen map is sent to the presenter; both helpers
        // are null-checked because either may not exist yet.
        if (homeMapManageDialogUtil != null) {
            homeMapManageDialogUtil.dismissMapManageDialog();
        }
        if (mainHomePresenter != null) {
            // Calls toString on the bean, so memoryMapInfoBean must be non-null whenever the
            // presenter exists.
            LogUtilsCommon.d("clickMapManageEdit第一步", memoryMapInfoBean.toString());
            mainHomePresenter.chooseMemoryMap(memoryMapInfoBean);
        }
    }

    @Override
    public void noteSaveMemoryMap(boolean isPhone) {
        if (isPhone) {
            // When isPhone is true, the thumbnail of the current map head id is loaded into the
            // save dialog's default image view, and then the save/edit dialog is shown. The image
            // view stays null if the dialog helper or its bean is missing.
            long mapHeadId = mainHomePresenter.getRobotMapApi().getMapHeadId();
            AppCompatImageView appCompatImageView = null;
            if (homeMapManageDialogUtil != null){
                if (homeMapManageDialogUtil.getMapSaveDialogBean() != null){
                    appCompatImageView = homeMapManageDialogUtil.getMapSaveDialogBean().getDefaultImageView();
                }
            }
            MemoryBitmapCache.getInstance().loadBitmap(appCompatImageView, mapHeadId);
            homeMapManageDialogUtil.showNewMapSaveAndEditDialog();
        } else {
            homeMapManageDialogUtil.dismissMapManageDialog();
        }
    }

    /*======判断扫地机网络是否正常======*/
    @Override
    public void onNetChange(int i) {
        // Only 0 is treated as disconnected; any other value goes to the restore branch.
        if (i == 0) {   /*网断开*/
            mHomeWarnLayout.setVisibility(View.VISIBLE);
            mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.robot_tip));
            mHomeWarnText.setText(getString(R.string.fault_check_net_available));
            // Controls are disabled and drawn at half opacity while the network is down.
            setButtonEnable(false, 0.5f);
        } else {    /*网络恢复*/
            // The restore branch only hides the banner, and only while it still shows the network
            // message, so any other warning shown meanwhile stays visible.
            if (mHomeWarnLayout.getVisibility() == View.VISIBLE && TextUtils.equals(getString(R.string.fault_check_net_available),
                    mHomeWarnText.getText().toString())) {
                mHomeWarnLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void goneWallEditLayout(int gonePrecinctsLayoutID) {

    }

    @Override
    public void showQuietMode(boolean showQuiet) {

    }

    @Override
    public void gonePrecinctsLayout(int layoutID) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_power_mode_image:
                // 设置吸力
                homeDialogUtil.showPowerModeDialog();
                break;
            case R.id.home_find_image:  //重定位
                mainHomePresenter.reLocation();
                break;
            case R.id.home_clean_mode_image:    //设置模式
                homeDialogUtil.showCleanModeDialog();
                break;
            case R.id.dialog_first_clean_text:  //清扫事件
                mainHomePresenter.clean();
                break;
            case R.id.home_water_image: //水量设置
                // If the first mType entry is 0 or 1, or the second entry is 0, the
                // install-tank/mop prompt appears instead of the water-level dialog.
                if (WebSocketManager.getInstance().mType[0] == 0 ||
                        WebSocketManager.getInstance().mType[0] == 1 ||
                        WebSocketManager.getInstance().mType[1] == 0) {
                    showInstallWaterTankMopDialog();
                } else {
                    homeDialogUtil.showWaterModeDialog();
                }
                break;
            case R.id.home_charge_image:    //回充事件
                mainHomePresenter.clickBackCharge();
                break;
            case R.id.home_add_area_layout: //添加区域清扫事件
                mainHomePresenter.addArea();
                break;
        }
    }

    @Override
    public void onClickCleanMode(int mode, ModeInfo modeInfo) {
        // Each mode index maps to one presenter call with a fixed argument, for example mode 3
        // calls spiralClean(5). The checks are independent ifs, so at most one matches, and
        // indexes outside 0 to 8 do nothing.
        if (mode == 0) {  // 全屋模式
            mainHomePresenter.autoClean(0);
        }
        if (mode == 1) {   //漫扫模式
            mainHomePresenter.randomClean(8);
        }
        if (mode == 2) { //边扫模式
            mainHomePresenter.edgeClean(1);
        }
        if (mode == 3) {    //螺旋模式
            mainHomePresenter.spiralClean(5);
        }
        if (mode == 4) { //重复模式
            mainHomePresenter.twiceClean(10);
        }
        if (mode == 5) {   //拖扫模式
            mainHomePresenter.moppingClean(2);
        }
        if (mode == 6) {  //区域编辑
            mainHomePresenter.precinctsEdit(getContext());
        }
        if (mode == 7) { //指哪扫到哪编辑
            mainHomePresenter.toPointToCleanEdit(getContext());
        }
        if (mode == 8) {  //手动遥控
            mainHomePresenter.goToManualControl(DeviceModes.GO_TO_MANUAL_CONTROL);
        }
    }

    @Override
    public void showAreaEditWidget(int mode, boolean qiuet) {
        // Both getters are called and their return values are discarded.
        mainHomePresenter.getRobotMapApi().getCleanMode();
        mainHomePresenter.getRobotMapApi().getIsEdit();
    }

    @Override
    public void onSetCleanPreference(int mode, int floor) {
        mainHomePresenter.setPreference(mode, floor);
    }

    @Override
    public void showAreaWidget(int mode, boolean qiuet) {
        // The add-area button is shown, with the add icon reset, only when qiuet is true;
        // otherwise it is removed from layout.
        if (qiuet) {
            mAddAreaLayout.setVisibility(View.VISIBLE);
            mAddAreaImage.setImageResource(R.drawable.ic_areaclean_add);
        } else {
            mAddAreaLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToPointToCleanLayout(int errorCode) {

    }

    @Override
    public void showWallEditLayout(int errorCode) {

    }

    @Override
    public void onClickSettingMode(int mode) {

    }

    @Override
    public void goToActivityManualControl() {
        // An existing ManualControlFragment in the secondary stack is reused; a new one is created
        // only when none is found.
        ManualControlFragment fragment = (ManualControlFragment) mBaseActivity.secondaryFragment.
                findChildFragment(ManualControlFragment.class);
        if (fragment == null) {
            fragment = ManualControlFragment.newInstance();
        }
        mBaseActivity.secondaryFragment.start(fragment, mBaseActivity);
        // The pop callback is registered after start and brings this tab back to visible when the
        // manual screen closes.
        fragment.setPopCallBack(events -> {
            onSupportVisible();
            mBaseActivity.showFragmentParentView(true);
        });
    }

    @Override
    public void showSaveTip(boolean canSave, DeviceStatus deviceStatus) {
        // In area mode, clean mode 5 is set and area map data (MAP_DATA_AREA, 2) is requested
        // before the save or hide decision below.
        if (deviceStatus == DeviceStatus.AREA_MODE) {
            mainHomePresenter.getRobotMapApi().setCurrentCleanMode(5, false);
            mainHomePresenter.getGlobalMapData(MAP_DATA_AREA);
        }
        if (canSave) {
            // When saving is not possible, the edit layout for the current status is hidden with
            // -1; statuses other than area or wall mode get nothing.
            mainHomePresenter.saveArea();
        } else {
            if (deviceStatus == DeviceStatus.AREA_MODE) {
                mainHomePresenter.gonePrecinctsLayout(-1);
            }
            if (deviceStatus == DeviceStatus.WALL_MODE) {
                mainHomePresenter.goneWallEditLayout(-1);
            }
        }
    }

    @Override
    public void showPrecinctsEditLayout(int errorCode) {
        // Starts area adding, sets the add icon and the edit tip, then passes the error code to
        // the base class with the fixed values 9 and -2.
        mainHomePresenter.addArea();
        mAddAreaImage.setImageResource(R.drawable.ic_areaclean_add);
        mStatusText.setText(getString(R.string.home_area_edit_tip));
        super.updateDeviceFaultCode(errorCode, 9, -2);
    }

    @Override
    public void showWallWidget(int mode, boolean qiuet) {
        mainHomePresenter.getRobotMapApi().getCleanMode();
        mainHomePresenter.getRobotMapApi().getIsEdit();
    }

    @Override
    public void showPointWidget(int mode, boolean qiuet) {

    }

    @Override
    public void showChooseMemory(List<MemoryMapInfoBean> memoryMapInfoBeanList, int type) {
        // Posted to the UI thread. requireNonNull throws if the fragment is no longer attached to
        // an activity.
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            MemoryMapListFragment memoryMapListFragment = mBaseActivity.
                    secondaryFragment.findChildFragment(MemoryMapListFragment.class);
            if (memoryMapListFragment == null) {
                memoryMapListFragment = MemoryMapListFragment.newInstance(mainHomePresenter.getCurrentMapID(), type, memoryMapInfoBeanList);
            }
            mBaseActivity.secondaryFragment.start(memoryMapListFragment, mBaseActivity);
            // This tab is marked invisible after the list screen starts and visible again in the
            // pop callback.
            super.onSupportInvisible();
            memoryMapListFragment.setPopCallBack(events -> {
                // The map is switched only when the first returned event has a positive mapID; an
                // empty or null result keeps the current map.
                if (events != null && events.length > 0 && events[0].mapID > 0
                ) {
                    mainHomePresenter.setSwitchMapID(events[0].mapType, events[0].mapID);
                }
                super.onSupportVisible();
                mBaseActivity.showFragmentParentView(true);
            });
        });
    }

    @Override
    public void noteSaveMemoryMapResult(boolean isPhone) {
        if (isPhone) {
            // Layout 1 follows the map-save result; noteSaveMemoryMapNameResult uses layout 2.
            homeMapManageDialogUtil.switchNewMapLayout(1);
        }
    }

    @Override
    public void newMapSaveAndEditDialogDismiss() {

    }

    @Override
    public void mapManagerDialogDismiss() {

    }

    @Override
    public void buttonMapNameSave(String string) {
        // An empty name and a name over 16 UTF-16 chars are rejected with a toast. For example, 16
        // chars are accepted and 17 are refused.
        if (TextUtils.isEmpty(string)) {
            RobotToast.getInstance().show(getContext(), getResources().getString(R.string.map_name_empty));
            return;
        }
        if (string.length() > 16) {
            RobotToast.getInstance().show(getContext(), getResources().getString(R.string.map_name_max_length));
            return;
        }
        mainHomePresenter.saveMemoryMapName(string);
    }

    @Override
    public void buttonMultipleDelete() {
        // Argument 0 is what the delete button sends; buttonMultipleSave sends 1 for a direct
        // save.
        mainHomePresenter.saveOrDeleteMemoryMap(0);
    }

    @Override
    public void buttonMultipleSave() {
        homeDialogUtil.hideCleanModeDialog();
        int mMemoryMapInfoBeanListSize = mainHomePresenter.getMemoryMapInfoBeanListSize();
        List<MemoryMapInfoBean> memoryMapInfoBeanList = mainHomePresenter.getMemoryMapInfoBeanList();
        // With three or more stored maps the user picks from the list. With 3 maps the list opens;
        // with 2 the map is saved directly at the else branch.
        if (mMemoryMapInfoBeanListSize >= 3) {
            Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                MemoryMapListFragment memoryMapListFragment = mBaseActivity.
                        secondaryFragment.findChildFragment(MemoryMapListFragment.class);
                if (memoryMapListFragment == null) {
                    memoryMapListFragment = MemoryMapListFragment
                            .newInstance(mainHomePresenter.getCurrentMapID(), 0, memoryMapInfoBeanList);
                }
                super.onSupportInvisible();
                mBaseActivity.secondaryFragment.start(memoryMapListFragment, mBaseActivity);
                memoryMapListFragment.setPopCallBack(events -> {
                    super.onSupportVisible();
                    mBaseActivity.showFragmentParentView(true);
                    if (events != null && events.length > 0) {
                        homeMapManageDialogUtil.showNewMapSaveAndEditDialog();
                        // Event type 102 is reported as a successful save; any other type is
                        // reported as failure. The save dialog is reopened in both cases.
                        if (events[0].type == 102) {
                            mainHomePresenter.saveMemoryMapSuccess(true);
                        } else {
                            mainHomePresenter.saveMemoryMapSuccess(false);
                        }
                    }
                });
            });
            // The save dialog is dismissed right after the list is posted. On the UI thread
            // runOnUiThread runs at once, so the list starts first.
            homeMapManageDialogUtil.dismissNewMapSaveAndEditDialog();
        } else {
            mainHomePresenter.saveOrDeleteMemoryMap(1);
        }
    }

    @Override
    public void noteSaveMemoryMapNameResult(boolean isPhone) {
        if (isPhone) {
            homeMapManageDialogUtil.switchNewMapLayout(2);
        }
    }

    @Override
    public void powerModeDialog(boolean powerModeDialog) {

    }

    @Override
    public void showBinaryLog(String path) {

    }

    @Override
    public void onMemoryMapList(List<MemoryMapInfoBean> memoryMapInfoBeanList) {

    }

    @Override
    public void onCurrentMapHeadInfo(MapHeadInfo mapHeadInfo) {

    }

    @Override
    public void callBackCheckUpgradePacketInfo(UpgradePacketInfo upgradePacketInfo, boolean manual) {
        int newVersion = upgradePacketInfo.getNewVersion();
        // A newVersion of 1 opens the upgrade dialog, made forced when getForceUpgrade is 1.
        // Otherwise only a manual check shows a toast with the system version and the up-to-date
        // text, and it is skipped when the version string is empty.
        if (newVersion == 1) {
            boolean appForce = upgradePacketInfo.getForceUpgrade() == 1;
            if (homeDialogUtil != null) {
                homeDialogUtil.showDeviceUpGradeRobotDialog(getActivity(), appForce);
            }
        } else {
            if (manual) {
                String updateLog = upgradePacketInfo.getSystemVersion();
                if (!TextUtils.isEmpty(updateLog)) {
                    RobotToast.getInstance().show(mContext, updateLog + getString(R.string.setting_firmware_is_latest_version));
                }
            }
        }
    }

}
