/*
 * Builds and drives the home screen's bottom pickers for clean mode, power level and water level,
 * plus one-off prompts for firmware upgrade, wall or area edit saving, and charging. The
 * constructor creates the three picker dialogs once, each backed by a ModeAdapter over a list. The
 * update methods clear that list and refill it in place from the parallel resource arrays,
 * enabling at most one entry. A tap on a grid item reports through ModeSetListener and then
 * dismisses the picker, and the power and water pickers also report their visibility through
 * powerModeDialog. Power positions travel as 0 to 3, while water levels travel as 10 to 13 and are
 * shifted by 10 to index the list.
 */
package com.quadanex.cleanrobot.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.model.bean.device.DeviceStatus;
import com.quadanex.cleanrobot.ui.adapter.ModeAdapter;
import com.quadanex.cleanrobot.ui.home.bean.ModeInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeDialogUtil {
    private static final String TAG = "HomeDialogUtil";
    /**
     * The clean-mode arrays are parallel: index i of imageDisableId, imageEnableId and textId
     * describes the same entry. updateCleanMode loops over imageDisableId's length, so all three
     * arrays must keep the same length.
     */
    private static final int[] imageDisableId = {
        R.drawable.ic_auto_grey, R.drawable.ic_random_grey, R.drawable.ic_edges_grey,
        R.drawable.ic_spiral_grey, R.drawable.ic_twice_grey, R.drawable.ic_scrubbing_grey,
        R.drawable.ic_areaclean_grey, R.drawable.ic_spot_grey, R.drawable.ic_manual_grey
    };
    private static final int[] imageEnableId = {
        R.drawable.ic_auto_blue, R.drawable.ic_random_blue, R.drawable.ic_edges_blue,
        R.drawable.ic_spiral_blue, R.drawable.ic_twice_blue, R.drawable.ic_scrubbing_blue,
        R.drawable.ic_areaclean_blue, R.drawable.ic_spot_blue, R.drawable.ic_manual_blue
    };

    private static final int[] textId = {
        R.string.home_mode_auto, R.string.home_mode_random, R.string.home_mode_edge,
        R.string.home_mode_spiral, R.string.home_mode_twice, R.string.home_mode_scrubbing,
        R.string.home_mode_area, R.string.home_mode_spot, R.string.home_mode_manual
    };

    /**
     * The power arrays are parallel by index 0 to 3, matching the position sent to and received
     * from onSetCleanPreference with type 1.
     */
    private static final int[] POWER_IMAGE_DISABLED = {
        R.drawable.ic_poweroff_grey, R.drawable.ic_eco_grey,
        R.drawable.ic_normal_grey, R.drawable.ic_turbo_grey
    };

    private static final int[] POWER_IMAGE_ENABLED = {
        R.drawable.ic_poweroff_blue, R.drawable.ic_eco_blue,
        R.drawable.ic_normal_blue, R.drawable.ic_turbo_blue
    };

    private static final int[] POWER_IMAGE_NOT = {
        R.drawable.ic_poweroff_grey, R.drawable.ic_eco_grey,
        R.drawable.ic_normal_grey, R.drawable.ic_turbo_grey
    };

    private static final int[] POWER_TEXT_ID = {
        R.string.home_mode_off, R.string.home_mode_eco,
        R.string.home_mode_normal, R.string.home_mode_turbo
    };

    /**
     * The water arrays are parallel by index 0 to 3, and a water level v selects index v - 10, so
     * level 10 picks the first entry and level 13 the last.
     */
    private static final int[] WATER_IMAGE_DISABLED = {
        R.drawable.ic_dropoff_grey, R.drawable.ic_drop_1_grey,
        R.drawable.ic_drop_2_grey, R.drawable.ic_drop_3_grey
    };

    private static final int[] WATER_IMAGE_ENABLED = {
        R.drawable.ic_dropoff_blue, R.drawable.ic_drop_1_blue,
        R.drawable.ic_drop_2_blue, R.drawable.ic_drop_3_blue
    };

    private static final int[] WATER_IMAGE_NOT = {
        R.drawable.ic_dropoff_grey, R.drawable.ic_drop_1_grey,
        R.drawable.ic_drop_2_grey, R.drawable.ic_drop_3_grey
    };

    private static final int[] WATER_TEXT_ID = {
        R.string.home_mode_off, R.string.home_mode_water_low,
        R.string.home_mode_water_medium, R.string.home_mode_water_high
    };
    /**
     * Kept so that a new upgrade prompt can dismiss the previous one first.
     */
    private RobotDialog deviceUpGradeRobotDialog;
    private Activity mContext;
    private Dialog mCleanModeDialog;
    private ModeAdapter mCleanModeAdapter;
    /**
     * Assigned by both initPowerDialog and initWaterDialog, so after the constructor it holds the
     * adapter created last, the one over water_List; setUpdatePower and setUpdateWater both notify
     * through this field.
     */
    private ModeAdapter mpowerWaterModeAdapter;
    private List<ModeInfo> cleanModeList = new ArrayList<>();

    private ModeSetListener modeSetListener;

    private Dialog mPowerModeDialog;
    private List<ModeInfo> power_List = new ArrayList<>();

    private Dialog mWaterModeDialog;
    private List<ModeInfo> water_List = new ArrayList<>();

    /**
     * Last level passed to setUpdateWater, replayed by showWaterModeDialog. The initial 10 is
     * replaced by -1 (no selection) when the constructor calls initPowerWaterMode.
     */
    private int waterLevel = 10;

    /**
     * Last position passed to setUpdatePower, replayed by showPowerModeDialog; -1 after
     * construction means no entry is highlighted.
     */
    private int cleaPreference = 0;

    /**
     * Dialogs are created before the lists are filled, because each update method returns early
     * while its dialog is still null.
     */
    public HomeDialogUtil(Activity context) {
        this.mContext = context;
        initPowerDialog();
        initWaterDialog();
        initCleanModeDialog();
        initCleanMode();
        initPowerWaterMode();
    }

    /**
     * The init dialog calls build nothing once the dialogs exist. In practice this rebuilds the
     * three lists with no entry selected and resets the stored power and water values to -1.
     */
    public void resetData() {
        initPowerDialog();
        initWaterDialog();
        initCleanModeDialog();
        initCleanMode();
        initPowerWaterMode();
    }

    private void initCleanMode() {
        updateCleanMode(false, -1);
    }

    private void initPowerWaterMode() {
        setUpdatePower(-1);
        setUpdateWater(-1);
    }

    /**
     * Rebuilds all nine entries as disabled, then sets the entry at position to isOpen; a negative
     * position leaves every entry disabled, and position must be below nine. The adapter is only
     * notified while the dialog is visible, because showCleanModeDialog notifies on every show.
     */
    public void updateCleanMode(boolean isOpen, int position) {
        if (mCleanModeDialog == null) {
            return;
        }
        // Clearing and refilling keeps the same list object that the adapter received at
        // construction.
        cleanModeList.clear();
        for (int i = 0; i < imageDisableId.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setDisableImageResId(imageDisableId[i]);
            modeInfo.setEnableImageResId(imageEnableId[i]);
            modeInfo.setTextResId(textId[i]);
            modeInfo.setEnable(false);
            cleanModeList.add(modeInfo);
        }
        if (position >= 0 && cleanModeList.size() > 0) {
            ModeInfo modeInfo = cleanModeList.get(position);
            modeInfo.setEnable(isOpen);
        }
        if (mCleanModeDialog.isShowing() && mCleanModeAdapter != null) {
            mCleanModeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Example: setUpdatePower(2) rebuilds four disabled entries, enables index 2 and remembers 2
     * for the next showPowerModeDialog, while setUpdatePower(-1) leaves all four disabled.
     */
    public void setUpdatePower(int position) {
        if (mPowerModeDialog == null) {
            return;
        }
        cleaPreference = position;
        power_List.clear();
        for (int i = 0; i < POWER_IMAGE_DISABLED.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setDisableImageResId(POWER_IMAGE_DISABLED[i]);
            modeInfo.setEnableImageResId(POWER_IMAGE_ENABLED[i]);
            modeInfo.setmNotImageResId(POWER_IMAGE_NOT[i]);
            modeInfo.setTextResId(POWER_TEXT_ID[i]);
            modeInfo.setEnable(false);
            power_List.add(modeInfo);
        }

        if (power_List.size() > 0 && position >= 0) {
            ModeInfo modeInfo = power_List.get(position);
            modeInfo.setEnable(true);
        }
        if (mPowerModeDialog.isShowing() && mpowerWaterModeAdapter != null) {
            mpowerWaterModeAdapter.notifyDataSetChanged();
        }
    }

    public void setUpdateWater(int position) {
        if (mWaterModeDialog == null) {
            return;
        }
        waterLevel = position;
        water_List.clear();
        for (int i = 0; i < WATER_IMAGE_DISABLED.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setDisableImageResId(WATER_IMAGE_DISABLED[i]);
            modeInfo.setEnableImageResId(WATER_IMAGE_ENABLED[i]);
            modeInfo.setmNotImageResId(WATER_IMAGE_NOT[i]);
            modeInfo.setTextResId(WATER_TEXT_ID[i]);
            modeInfo.setEnable(false);
            water_List.add(modeInfo);
        }

        // water levels start at 10
        if (water_List.size() > 0 && position >= 0) {
            // Example: level 12 enables water_List index 2, and level 10 enables index 0.
            ModeInfo modeInfo = water_List.get(position - 10);
            modeInfo.setEnable(true);
        }
        if (mWaterModeDialog.isShowing() && mpowerWaterModeAdapter != null) {
            mpowerWaterModeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null for a negative index, and also for an index past the list, since the
     * out-of-range exception is caught and only printed.
     */
    public ModeInfo getModeInfoByCleanMode(int index) {
        ModeInfo modeInfo = null;
        try {
            if (index >= 0 && cleanModeList != null) {
                modeInfo = cleanModeList.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modeInfo;
    }

    /**
     * Takes a water level rather than a list index and subtracts 10: level 11 returns entry 1,
     * level 10 returns entry 0, and out-of-range values yield null.
     */
    public ModeInfo getModeInfoByWater(int index) {
        ModeInfo modeInfo = null;
        try {
            if (index >= 0 && power_List != null) {
                modeInfo = water_List.get(index - 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modeInfo;
    }

    /**
     * Uses the power position directly as the power_List index; out-of-range values yield null.
     */
    public ModeInfo getModeInfoByPower(int index) {
        ModeInfo modeInfo = null;
        try {
            if (index >= 0 && water_List != null) {
                modeInfo = power_List.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modeInfo;
    }

    /**
     * The shared dialog_power_mode layout has a three view and a four view. This picker shows the
     * four view and hides the three view, and initWaterDialog does the reverse.
     */
    private void initPowerDialog() {
        if (mPowerModeDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_power_mode, null);
            GridView sModeGridView = (GridView) view.findViewById(R.id.dialog_power_mode_grid_view);
            View threeView = view.findViewById(R.id.dialog_power_mode_three_view);
            View fourView = view.findViewById(R.id.dialog_power_mode_four_view);
            threeView.setVisibility(View.GONE);
            fourView.setVisibility(View.VISIBLE);
            mpowerWaterModeAdapter = new ModeAdapter(mContext, power_List);
            sModeGridView.setAdapter(mpowerWaterModeAdapter);
            // The grid position is sent as the power value with type 1 before the dialog is
            // dismissed, so the listener runs while the picker is still open.
            sModeGridView.setOnItemClickListener((parent, view1, position, id) -> {
                if (modeSetListener != null) {
                    modeSetListener.onSetCleanPreference(1, position);
                }
                mPowerModeDialog.dismiss();
            });

            // Dialog.onTouchEvent only receives touches that no view inside the dialog consumed.
            // With the window stretched to the display size, a tap anywhere off the grid closes
            // the picker.
            mPowerModeDialog = new Dialog(mContext, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismiss();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(view);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);
            setMatchParent(mPowerModeDialog);
            // Fires however the picker closes (item tap, outside touch or back), so the listener
            // learns that it is hidden.
            mPowerModeDialog.setOnDismissListener(dialog -> {
                if (modeSetListener != null) {
                    modeSetListener.powerModeDialog(false);
                }
            });
        }
    }

    private void initWaterDialog() {
        if (mWaterModeDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_power_mode, null);
            GridView sModeGridView = (GridView) view.
                findViewById(R.id.dialog_power_mode_grid_view);
            View threeView = view.findViewById(R.id.dialog_power_mode_three_view);
            View fourView = view.findViewById(R.id.dialog_power_mode_four_view);
            threeView.setVisibility(View.VISIBLE);
            fourView.setVisibility(View.GONE);
            mpowerWaterModeAdapter = new ModeAdapter(mContext, water_List);
            sModeGridView.setAdapter(mpowerWaterModeAdapter);
            // Adds 10 to the grid position, so the level sent with type 2 uses the same 10-based
            // scale that setUpdateWater and getModeInfoByWater expect.
            sModeGridView.setOnItemClickListener((parent, view1, position, id) -> {
                if (modeSetListener != null) {
                    modeSetListener.onSetCleanPreference(
                        2, position + 10);
                }
                mWaterModeDialog.dismiss();
            });

            mWaterModeDialog = new Dialog(mContext, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismiss();
                    return false;
                }
            };
            mWaterModeDialog.setContentView(view);
            mWaterModeDialog.setCanceledOnTouchOutside(true);
            mWaterModeDialog.setCancelable(true);
            setMatchParent(mWaterModeDialog);
            // Reports through powerModeDialog, the same callback the power picker uses, so the
            // listener cannot tell which picker closed.
            mWaterModeDialog.setOnDismissListener(dialog -> {
                if (modeSetListener != null) {
                    modeSetListener.powerModeDialog(false);
                }
            });
        }
    }

    /**
     * Re-applies the stored position before showing so the highlight reflects the last value set,
     * then reports the picker as visible.
     */
    public void showPowerModeDialog() {
        setUpdatePower(cleaPreference);
        mPowerModeDialog.show();
        if (null != modeSetListener) {
            modeSetListener.powerModeDialog(true);
        }
    }

    public void showWaterModeDialog() {
        setUpdateWater(waterLevel);
        mWaterModeDialog.show();
        if (null != modeSetListener) {
            modeSetListener.powerModeDialog(true);
        }
    }

    private void initCleanModeDialog() {
        if (mCleanModeDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_clean_mode, null);
            GridView sModeGridView = (GridView) view
                .findViewById(R.id.dialog_clean_mode_grid_view);
            mCleanModeAdapter = new ModeAdapter(mContext, cleanModeList);
            sModeGridView.setAdapter(mCleanModeAdapter);
            // Passes both the grid position and the matching ModeInfo to onClickCleanMode before
            // dismissing.
            sModeGridView.setOnItemClickListener((parent, view1, position, id) -> {
                if (modeSetListener != null) {
                    modeSetListener.onClickCleanMode(position, cleanModeList.get(position));
                }
                mCleanModeDialog.dismiss();
            });

            mCleanModeDialog = new Dialog(mContext, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismiss();
                    return false;
                }
            };
            mCleanModeDialog.setContentView(view);
            mCleanModeDialog.setCanceledOnTouchOutside(true);
            mCleanModeDialog.setCancelable(true);
            setMatchParent(mCleanModeDialog);
        }
    }

    /**
     * Notifies every time because updateCleanMode skips notification while the dialog is hidden;
     * show is skipped if the dialog is already visible.
     */
    public void showCleanModeDialog() {
        mCleanModeAdapter.notifyDataSetChanged();
        if (!mCleanModeDialog.isShowing()) {
            mCleanModeDialog.show();
        }
    }

    /**
     * When isMust is true no cancel button is added and cancelable is set to false. The OK handler
     * itself performs no action.
     */
    public void showDeviceUpGradeRobotDialog(Activity activity, boolean isMust) {
        if (this.deviceUpGradeRobotDialog != null) {
            this.deviceUpGradeRobotDialog.dismiss();
        }

        this.deviceUpGradeRobotDialog = new RobotDialog(activity).builder();
        this.deviceUpGradeRobotDialog.setTitle(activity.getResources().
            getString(R.string.prompt)).setMessage(activity.getResources().
            getString(R.string.setting_firmware_upgrade_notice))
            .setPositiveButton(activity.getResources().getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setCancelable(!isMust);
        if (!isMust) {
            this.deviceUpGradeRobotDialog.setNegativeButton(activity.getResources().
                getString(R.string.cancel), null);
        }
        this.deviceUpGradeRobotDialog.show();
    }

    public void showSaveTipDialog(DeviceStatus status) {
        RobotDialog robotDialog = new RobotDialog(mContext).builder();
        String tip = "";
        // Only WALL_MODE and AREA_MODE have a tip, so any other status shows an empty message.
        // Both buttons report the choice together with the status through showSaveTip.
        if (status == DeviceStatus.WALL_MODE) {
            tip = mContext.getString(R.string.home_wall_edit_tip);
        } else if (status == DeviceStatus.AREA_MODE) {
            tip = mContext.getString(R.string.home_area_edit_tip);
        }
        robotDialog.setTitle(mContext.getString(R.string.prompt))
            .setMessage(tip)
            .setPositiveButton(mContext.getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (modeSetListener != null) {
                            modeSetListener.showSaveTip(true, status);
                        }
                    }
                })
            .setNegativeButton(mContext.getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (modeSetListener != null) {
                            modeSetListener.showSaveTip(false, status);
                        }
                    }
                }).show();
    }

    public void showBackChargeDialog(DeviceStatus status) {
        String tip;
        int enCharge;
        // Chooses the message and the action code passed to backChargeDialogClickOk. Going or gone
        // gives 0 with home_dialog_charge_cancel, pause gives 1 with the same text, and any other
        // status gives 2 with home_dialog_charge_ok.
        if (status == DeviceStatus.CHARGE_STATUS_GOING || status == DeviceStatus.CHARGE_STATUS_GONE) {
            tip = mContext.getString(R.string.home_dialog_charge_cancel);
            enCharge = 0;
        } else if (status == DeviceStatus.CHARGE_STATUS_PAUSE) {
            tip = mContext.getString(R.string.home_dialog_charge_cancel);
            enCharge = 1;
        } else {
            tip = mContext.getString(R.string.home_dialog_charge_ok);
            enCharge = 2;
        }
        RobotDialog robotDialog = new RobotDialog(mContext).builder();
        robotDialog.setTitle(mContext.getString(R.string.prompt))
            .setMessage(tip)
            .setPositiveButton(mContext.getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (modeSetListener != null) {
                            modeSetListener.backChargeDialogClickOk(enCharge);
                        }
                    }
                })
            .setNegativeButton(mContext.getString(R.string.cancel), null)
            .show();
        // Set after show(), on the object returned by getmDialog; it reports
        // backChargeDialogDismiss with the original status.
        robotDialog.getmDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (modeSetListener != null) {
                    modeSetListener.backChargeDialogDismiss(status);
                }
            }
        });
    }

    /**
     * Anchors the window to the bottom and sizes it to the default display's dimensions from
     * Display.getSize, so the dialog spans the screen and the onTouchEvent overrides catch taps
     * outside the grid.
     */
    private void setMatchParent(Dialog dialog) {
        WindowManager windowManager = mContext.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        Point point = new Point();
        display.getSize(point);
        lp.width = point.x;
        lp.height = point.y;
        window.setAttributes(lp);
    }

    public void hideCleanModeDialog() {
        if (mCleanModeDialog != null && !mContext.isFinishing()) {
            mCleanModeDialog.dismiss();
        }
    }

    public HomeDialogUtil setModeSetListener(ModeSetListener modeSetListener) {
        this.modeSetListener = modeSetListener;
        return this;
    }

    /**
     * Callbacks from the pickers and prompts. onSetCleanPreference uses type 1 for power with a
     * 0-based position and type 2 for water with a 10-based level.
     */
    public interface ModeSetListener {
        /**
         * 进入设置界面的事件处理
         */
        void onClickSettingMode(int notice);

        void showSaveTip(boolean isSave, DeviceStatus status);

        void powerModeDialog(boolean isShow);

        void backChargeDialogClickOk(int actions);

        void backChargeDialogDismiss(DeviceStatus status);

        void onClickCleanMode(int position, ModeInfo modeInfo);

        void onSetCleanPreference(int type, int value);

    }
}
