/*
 * Drives the robot's main control screen. It inflates the home layout, binds its views and passes
 * lifecycle changes to a MainHomePresenter. The presenter calls back through the
 * MainHomeContract.View methods here to repaint the battery, clean time and area, mode icons,
 * title and status, warning banner and button states. Mode and map dialogs go to HomeDialogUtil
 * and HomeMapManageDialogUtil, with this fragment registered as their listener. Timed prompt
 * dialogs run through a WeakHandler as SHOW_DIALOG and DISMISS_DIALOG messages, so a prompt closes
 * itself after a delay. The views must be bound in initView before any presenter callback arrives,
 * because the update methods use them directly.
 */
package com.quadanex.cleanrobot.ui.home.fragment.main.base;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.SwitchCompat;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.callback.dialog.MapManageListener;
import com.quadanex.cleanrobot.dialog.AlexaMonthlyPopDialog;
import com.quadanex.cleanrobot.error.ErrorUtil;
import com.quadanex.cleanrobot.handler.WeakHandler;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.device.DeviceModes;
import com.quadanex.cleanrobot.model.bean.device.DeviceStatus;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;
import com.quadanex.cleanrobot.trip.RobotToast;
import com.quadanex.cleanrobot.ui.dialog.CleanTipRobotDialog;
import com.quadanex.cleanrobot.ui.dialog.HomeDialogUtil;
import com.quadanex.cleanrobot.ui.dialog.HomeMapManageDialogUtil;
import com.quadanex.cleanrobot.ui.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.home.base.BaseMainFragment;
import com.quadanex.cleanrobot.ui.home.bean.ModeInfo;
import com.quadanex.cleanrobot.ui.home.contract.MainHomeContract;
import com.quadanex.cleanrobot.ui.home.fragment.main.presenter.MainHomePresenter;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

/**
 * @Description: 功能相关模块UI逻辑
 */
public abstract class BaseControlFragment extends BaseMainFragment implements View.OnClickListener, MainHomeContract.View, HomeDialogUtil.ModeSetListener, MapManageListener {

    protected TextView home_text_charge;
    protected TextView home_text_mode;
    protected TextView home_text_power;
    protected TextView home_text_water;
    protected ImageView mAddAreaImage;
    protected RelativeLayout mAddAreaLayout;
    protected ImageView mBatteryImage;
    protected RelativeLayout mBatteryLayout;
    protected TextView mCleanAreaText;
    protected ImageView mCleanModeImage;
    protected TextView mCleanText;
    protected TextView mCleanTimeText;
    protected TextView mDeviceBatteryText;
    protected ImageView mFindImage;
    protected FrameLayout mHideHomeMapLayout;
    protected FrameLayout mHomeMapLayout;
    protected RelativeLayout mHomeWarnLayout;
    protected TextView mHomeWarnText;
    protected ImageView mLogoImage;
    protected RelativeLayout mNoMapLayout;
    protected SwitchCompat mPlanSwitch;
    protected ImageView mPowerModeImage;
    protected ImageView mRechargeImage;
    protected TextView mStatusText;
    protected TextView mTitleText;
    protected ImageView mWaterModeImage;

    /**
     * Created in initView with this fragment as its view. Every lifecycle hook below checks it for
     * null, so those hooks do nothing until the view has been bound.
     */
    protected MainHomeContract.Presenter mainHomePresenter;
    //动画是否执行的标识
    protected int animatorBatteryLevel = -1;
    //模式设置dialog工具类
    protected HomeDialogUtil homeDialogUtil;
    //Map管理dialog工具类
    protected HomeMapManageDialogUtil homeMapManageDialogUtil;
    //设备告警dialog
    private RobotDialog robotDialog;
    /**
     * Message codes for dialogMangerHandler. SHOW_DIALOG carries the prompt text in obj and the
     * auto-dismiss delay in milliseconds in arg1. DISMISS_DIALOG closes the shared robotDialog.
     */
    private static final int SHOW_DIALOG = 1;
    private static final int DISMISS_DIALOG = 2;
    //电池动画
    private ValueAnimator mBatteryAnimator;

    //dialog 消息刷新
    private WeakHandler dialogMangerHandler = new WeakHandler(new Handler.Callback() {
        // Runs on the handler's thread for messages posted by showDialogTrip and for the delayed
        // dismissal that SHOW_DIALOG schedules itself. Both codes are tested in turn, so one
        // message only ever triggers one branch.
        @Override
        public boolean handleMessage(@NonNull Message msg) {

            if (msg.what == SHOW_DIALOG) {
                String info = (String) msg.obj;
                int delayMillis = msg.arg1;

                // The dialog is built once and then reused. Each SHOW_DIALOG message sets its
                // text before it is shown.
                if (robotDialog == null) {
                    // Built lazily on the first SHOW_DIALOG and kept in robotDialog, so later
                    // prompts replace its message instead of stacking new dialogs. It is not
                    // cancelable, so only DISMISS_DIALOG or onDestroyView closes it.
                    robotDialog = new RobotDialog(getActivity()).builder();
                    robotDialog.setTitle(getString(R.string.prompt)).setCancelable(false);
                }
                robotDialog.setMessage(info);
                // A dismissal is scheduled only when the dialog goes from hidden to shown. Any
                // pending DISMISS_DIALOG is removed first, so the delay counts from this show. For
                // example, arg1 = 3000 closes it three seconds later.
                if (!robotDialog.isShowing()) {
                    robotDialog.show();
                    dialogMangerHandler.removeMessages(DISMISS_DIALOG);
                    dialogMangerHandler.sendEmptyMessageDelayed(DISMISS_DIALOG, delayMillis);
                }
            }

            // robotDialog is still null if no SHOW_DIALOG has run yet, so the null check guards a
            // stray dismissal.
            if (msg.what == DISMISS_DIALOG) {
                if (robotDialog != null) {
                    robotDialog.dismiss();
                }
            }

            return false;
        }
    });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound before the monthly prompt check, so the dialog and later presenter
        // callbacks find the fields set.
        rootView = view;
        initView(rootView);
        checkAlexaMonthlyPopDialog();
    }

    /**
     * Binds every view field, wires the clickable controls to this fragment's onClick, then builds
     * the presenter and dialog helpers. Only after that does it put the screen into its initial
     * disconnected state and start the map. The order matters: the calls at the end use both the
     * views and the presenter.
     */
    private void initView(View rootView) {
        mHideHomeMapLayout = (FrameLayout) rootView.findViewById(R.id.hide_frame_layout);
        mLogoImage = (ImageView) rootView.findViewById(R.id.home_logo_image);
        mTitleText = (TextView) rootView.findViewById(R.id.home_tv_title);
        mHomeMapLayout = (FrameLayout) rootView.findViewById(R.id.home_map);
        mNoMapLayout = (RelativeLayout) rootView.findViewById(R.id.home_layout_no_map);
        mFindImage = (ImageView) rootView.findViewById(R.id.home_find_image);
        mBatteryLayout = (RelativeLayout) rootView.findViewById(R.id.home_battery_layout);
        mDeviceBatteryText = (TextView) rootView.findViewById(R.id.home_battery_text);
        mBatteryImage = (ImageView) rootView.findViewById(R.id.home_battery_image_view);
        mCleanTimeText = (TextView) rootView.findViewById(R.id.home_time_text);
        mCleanAreaText = (TextView) rootView.findViewById(R.id.home_area_text);
        mRechargeImage = (ImageView) rootView.findViewById(R.id.home_charge_image);
        mCleanText = (TextView) rootView.findViewById(R.id.dialog_first_clean_text);
        mPowerModeImage = (ImageView) rootView.findViewById(R.id.home_power_mode_image);
        mWaterModeImage = (ImageView) rootView.findViewById(R.id.home_water_image);
        mCleanModeImage = (ImageView) rootView.findViewById(R.id.home_clean_mode_image);
        mStatusText = (TextView) rootView.findViewById(R.id.home_status_text);
        mPlanSwitch = (SwitchCompat) rootView.findViewById(R.id.home_plan_switch);
        home_text_charge = (TextView) rootView.findViewById(R.id.home_text_charge);
        home_text_mode = (TextView) rootView.findViewById(R.id.home_text_mode);
        home_text_power = (TextView) rootView.findViewById(R.id.home_text_power);
        home_text_water = (TextView) rootView.findViewById(R.id.home_text_water);

        mHomeWarnLayout = (RelativeLayout) rootView.findViewById(R.id.home_rl_warn);
        mHomeWarnText = (TextView) rootView.findViewById(R.id.home_tv_warn_tip);
        // Marquee scrolling needs a single line, focusability and the selected state all at once.
        // A repeat limit of -1 makes the warning text scroll without end.
        mHomeWarnText.setSingleLine(true);
        mHomeWarnText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mHomeWarnText.setFocusable(true);
        mHomeWarnText.setMarqueeRepeatLimit(-1);//循环
        mHomeWarnText.setFocusableInTouchMode(true);
        mHomeWarnText.setSelected(true);

        mAddAreaLayout = (RelativeLayout) rootView.findViewById(R.id.home_add_area_layout);
        mAddAreaImage = (ImageView) rootView.findViewById(R.id.home_add_area_image);

        // The play button mCleanText and the add-area layout share the same onClick as the mode
        // and recharge icons.
        mFindImage.setOnClickListener(this);
        mPowerModeImage.setOnClickListener(this);
        mWaterModeImage.setOnClickListener(this);
        mCleanModeImage.setOnClickListener(this);
        mRechargeImage.setOnClickListener(this);
        mCleanText.setOnClickListener(this);
        mAddAreaLayout.setOnClickListener(this);

        // requireNonNull throws at once if the fragment is not attached to an activity, rather
        // than passing null into the presenter.
        mainHomePresenter = new MainHomePresenter(this, Objects.requireNonNull(getActivity()));
        homeDialogUtil = new HomeDialogUtil(getActivity()).setModeSetListener(this);
        homeMapManageDialogUtil = new HomeMapManageDialogUtil(getActivity()).setMapManageListener(this);

        // Starts in the connecting state. Fault type 9 with code -1 is routed to showExtraTip,
        // which greys all icons, disables the play button and shows the connecting status until
        // the presenter pushes real data.
        updateDeviceFaultCode(-1, 9, -1);
        setButtonEnable(false, 0.5f);
        // Runs last because initMap uses the presenter created above.
        initMap();

    }

    /**
     * Re-entering this fragment with new arguments restarts the presenter through onResume, the
     * same as becoming visible or switching device.
     */
    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        if (mainHomePresenter != null) {
            mainHomePresenter.onResume(getContext());
        }
    }

    @Override
    protected void onDeviceChange() {
        super.onDeviceChange();
        if (mainHomePresenter != null) {
            mainHomePresenter.onResume(getContext());
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (mainHomePresenter != null) {
            mainHomePresenter.onResume(getContext());
        }
    }

    /**
     * Pairs with onSupportVisible, so the presenter runs its onPause whenever the screen stops
     * being visible.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (mainHomePresenter != null) {
            mainHomePresenter.onPause(getContext());
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first-use tip is checked from lazy init, not from onViewCreated.
        checkFirstClean();
    }

    @Override
    public void onDestroyView() {
        // Closes the shared prompt and stops the infinite battery animation before the presenter
        // is destroyed. A dialog or an animator update left running would otherwise touch views
        // that no longer belong to a live view.
        super.onDestroyView();
        if (robotDialog != null) {
            robotDialog.dismiss();
        }
        if (mBatteryAnimator != null) mBatteryAnimator.cancel();
        if (mainHomePresenter != null)
            mainHomePresenter.onDestroy(getContext());
    }

    @Override
    public void onMsgCallBack(SocketMessage msg) {
        super.onMsgCallBack(msg);

    }

    @Override
    public void onBinaryCallBack(byte[] msg) {

    }

    /**
     * Order matters: the map view is created inside mHomeMapLayout first, the cached map is drawn
     * into it next, and only then is the presenter resumed to receive live updates.
     */
    @Override
    public void initMap() {
        if (mainHomePresenter != null) {
            mainHomePresenter.initMap(getContext(), mHomeMapLayout);
            mainHomePresenter.updateCacheMapView(getContext());
            mainHomePresenter.onResume(getContext());
        }
    }

    /**
     * Covers the recharge icon and the three mode icons only. The play button's state is set
     * separately by updatePlayButtonStatus.
     */
    @Override
    public void setButtonEnable(boolean enable, float alpha) {
        mRechargeImage.setClickable(enable);
        mRechargeImage.setAlpha(alpha);

        mCleanModeImage.setClickable(enable);
        mCleanModeImage.setAlpha(alpha);

        mPowerModeImage.setClickable(enable);
        mPowerModeImage.setAlpha(alpha);

        mWaterModeImage.setClickable(enable);
        mWaterModeImage.setAlpha(alpha);
    }


    /**
     * The four charge-state callbacks set the recharge icon as follows. GOING and NOT give a grey,
     * clickable icon. GONE gives a blue icon that cannot be clicked. PAUSE gives a blue, clickable
     * icon. Each resets alpha to full.
     */
    @Override
    public void chargeStatusGoingForUI(int baseStatus) {
        mRechargeImage.setClickable(true);
        mRechargeImage.setAlpha(1f);
        mRechargeImage.setImageResource(R.drawable.ic_home_grey);
    }

    @Override
    public void chargeStatusNotForUI(int baseStatus) {
        mRechargeImage.setClickable(true);
        mRechargeImage.setAlpha(1f);
        mRechargeImage.setImageResource(R.drawable.ic_home_grey);
    }


    @Override
    public void chargeStatusGoneForUI(int baseStatus) {
        mRechargeImage.setClickable(false);
        mRechargeImage.setAlpha(1f);
        mRechargeImage.setImageResource(R.drawable.ic_home_blue);
    }


    @Override
    public void chargeStatusPauseForUI(int baseStatus) {
        mRechargeImage.setClickable(true);
        mRechargeImage.setAlpha(1f);
        mRechargeImage.setImageResource(R.drawable.ic_home_blue);
    }


    /**
     * Passes the status from the return-to-dock confirmation dialog to the presenter, which issues
     * the command.
     */
    @Override
    public void backChargeDialogClickOk(int status) {
        if (mainHomePresenter != null) {
            mainHomePresenter.backCharge(status);
        }

    }


    @Override
    public void backChargeDialogDismiss(DeviceStatus status) {

        if (status == DeviceStatus.CHARGE_STATUS_GOING) {
        } else if (status == DeviceStatus.CHARGE_STATUS_GONE) {
        } else if (status == DeviceStatus.CHARGE_STATUS_PAUSE) {
        } else {
        }

    }


    /**
     * Turns the recharge icon blue for the GOING, GONE and PAUSE charge states and grey for any
     * other status, before HomeDialogUtil shows the matching dialog.
     */
    @Override
    public void showBackChargeDialog(DeviceStatus status) {

        if (status == DeviceStatus.CHARGE_STATUS_GOING) {
            mRechargeImage.setImageResource(R.drawable.ic_home_blue);
        } else if (status == DeviceStatus.CHARGE_STATUS_GONE) {
            mRechargeImage.setImageResource(R.drawable.ic_home_blue);
        } else if (status == DeviceStatus.CHARGE_STATUS_PAUSE) {
            mRechargeImage.setImageResource(R.drawable.ic_home_blue);
        } else {
            mRechargeImage.setImageResource(R.drawable.ic_home_grey);
        }

        if (homeDialogUtil != null) {
            homeDialogUtil.showBackChargeDialog(status);
        }

    }


    /**
     * Repaints the dashboard from one status frame: battery icon or charging animation, clean
     * time, and cleaned area. The area value is divided by 100 for display. The status argument is
     * not read here.
     */
    @Override
    public void updateDashboardStatusUI(int status, int charge, int area, int batteryLevel, int cleanTime) {

        mBatteryLayout.setVisibility(View.VISIBLE);

        // Values of 100 or more are first reduced by 100 and then bucketed into icon levels 1 to
        // 4. For example, 160 becomes 60 and then level 3, 195 becomes level 4, and 120 becomes
        // level 1. Values below 100 are passed through unchanged as the level.
        if (batteryLevel >= 100) {
            batteryLevel = batteryLevel - 100;

            if (batteryLevel >= 90) {
                batteryLevel = 4;
            } else if (batteryLevel >= 55) {
                batteryLevel = 3;
            } else if (batteryLevel > 25) {
                batteryLevel = 2;
            } else {
                batteryLevel = 1;
            }
        }

        // While charging (charge == 1) below the top level, the icon animates upward. Otherwise
        // the animation is cancelled and the static icon for the level is shown.
        if (charge == 1 && batteryLevel < 4) {
            startBatteryAnimation(batteryLevel);
        } else {
            if (mBatteryAnimator != null) mBatteryAnimator.cancel();
            setBatteryImage(batteryLevel);
        }

        // A time of 0 is shown as "0.0". Any other value is zero-padded to at least two digits, so
        // 7 becomes "07" and 125 becomes "125".
        String cleanTimeTxt = cleanTime == 0 ? "0.0" : String.format(Locale.getDefault(), "%02d", cleanTime);
        mCleanTimeText.setText(cleanTimeTxt);

        // The pattern "#.0" drops the leading zero below 1, so 50 becomes ".5" and is shown as
        // "0.5" by the branch below. From 95 up, the rounded value already has an integer digit:
        // 96 gives "1.0" and 250 gives "2.5".
        String areaText = new DecimalFormat("#.0").format((area) * 0.01);
        String cleanAreaText = area >= 95 ? areaText : MessageFormat.format("0{0}", areaText);
        mCleanAreaText.setText(cleanAreaText);

    }


    /**
     * Maps the device work status to a clean-mode index for HomeDialogUtil, stores the power and
     * water levels, and then picks enabled or disabled icons and labels for the clean-mode, power
     * and water buttons.
     */
    @Override
    public void updatePreferenceSettingStatusUI(int status, int mode, int waterMode, int machineMode, int chargeStatus) {

        int cleanMode = -1;

        if (homeDialogUtil == null) {
            return;
        }

        // The selection is cleared first, so exactly one index is marked afterwards, or none if
        // the status matches no work-mode array.
        homeDialogUtil.updateCleanMode(false, -1);
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, status)) {
            cleanMode = 0;
            homeDialogUtil.updateCleanMode(true, 0);
        } else if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, status)) {
            cleanMode = 1;
            homeDialogUtil.updateCleanMode(true, 1);
        } else if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, status)) {
            cleanMode = 2;
            homeDialogUtil.updateCleanMode(true, 2);
        } else if (DeviceModes.contains(DeviceModes.spiralArrayWorkMode, status)) {
            cleanMode = 3;
            homeDialogUtil.updateCleanMode(true, 3);
        } else if (DeviceModes.contains(DeviceModes.twiceArrayWorkMode, status)) {
            cleanMode = 4;
            homeDialogUtil.updateCleanMode(true, 4);
        } else if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, status)) {
            cleanMode = 5;
            homeDialogUtil.updateCleanMode(true, 5);
        } else if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, status)) {
            cleanMode = 6;
            homeDialogUtil.updateCleanMode(true, 6);
        } else if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, status)) {
            cleanMode = 7;
            homeDialogUtil.updateCleanMode(true, 7);
        } else if (DeviceModes.otherArrayMode[1] == status) {
            cleanMode = 8;
            homeDialogUtil.updateCleanMode(true, 8);
        } else {
            // When no work mode matches, the dialog data is reset, the clean-mode icon turns grey,
            // and cleanMode stays -1.
            homeDialogUtil.resetData();
            mCleanModeImage.setImageResource(R.drawable.ic_auto_grey);
        }

        // Power and water are stored only when both values lie in their allowed arrays, so one bad
        // field leaves both previous settings in place.
        if (DeviceModes.contains(DeviceModes.preferenceArray, mode)
                && DeviceModes.contains(DeviceModes.waterLevelArray, waterMode)) {
            homeDialogUtil.setUpdatePower(mode);
            homeDialogUtil.setUpdateWater(waterMode);
        }

        ModeInfo powerModeInfo = homeDialogUtil.getModeInfoByPower(mode);
        ModeInfo waterModeInfo = homeDialogUtil.getModeInfoByWater(waterMode);
        ModeInfo cleanModeInfo = homeDialogUtil.getModeInfoByCleanMode(cleanMode);

        // Checked for null because the lookup gets -1 when no work mode matched.
        if (cleanModeInfo != null) {
            checkChargeStatus(cleanModeInfo, chargeStatus, mCleanModeImage, status);
        }

        checkChargeStatus(powerModeInfo, chargeStatus, mPowerModeImage, status);

        home_text_power.setText(getResources().getString(powerModeInfo.getTextResId()));

        // For these mType values the water control shows a grey icon and its generic label
        // regardless of waterMode. The same condition makes showInstallWaterTankMopTrip show its
        // dialog.
        if (WebSocketManager.getInstance().mType[0] == 0
                || WebSocketManager.getInstance().mType[0] == 1
                || WebSocketManager.getInstance().mType[1] == 0) {
            mWaterModeImage.setImageResource(R.drawable.ic_dropoff_grey);
            home_text_water.setText(getResources().getString(R.string.home_water));
        } else {
            checkChargeStatus(waterModeInfo, chargeStatus, mWaterModeImage, status);
            home_text_water.setText(getResources().getString(waterModeInfo.getTextResId()));
        }
    }

    /**
     * Picks the enabled or disabled icon of a mode. With chargeStatus 0, the icon is disabled only
     * when the status is idle and not in chargeOnModeList. With chargeStatus 1 it is always
     * disabled. Any other chargeStatus, or a null modeInfo, leaves the icon unchanged.
     */
    private void checkChargeStatus(ModeInfo modeInfo, int chargeStatus, ImageView imageView, int status) {

        if (modeInfo != null) {

            if (chargeStatus == 0) {
                if (DeviceModes.contains(DeviceModes.chargeOnModeList, status)) {
                    imageView.setImageResource(modeInfo.getEnableImageResId());
                } else {
                    if (DeviceModes.currentModeIsIdle(status)) {
                        imageView.setImageResource(modeInfo.getDisableImageResId());
                    } else {
                        imageView.setImageResource(modeInfo.getEnableImageResId());
                    }
                }
            }

            if (chargeStatus == 1) {
                imageView.setImageResource(modeInfo.getDisableImageResId());
            }

        }
    }


    /**
     * Sets the play button's enabled state, label, text colour and background. START and NOT show
     * the clean label on the active background. STOP and PAUSE show the stop label on the stop
     * background.
     */
    @Override
    public void updatePlayButtonStatus(DeviceStatus status) {

        switch (status) {
            case PLAY_STATUS_START:
            case PLAY_STATUS_NOT:
                mCleanText.setEnabled(true);
                mCleanText.setAlpha(1f);

                mCleanText.setText(mContext.getString(R.string.home_clean));
                mCleanText.setTextColor(mContext.getResources().getColor(R.color.theme_white));
                mCleanText.setBackground(mContext.getResources().getDrawable(R.drawable.shape_clean_button_background));
                break;
            case PLAY_STATUS_STOP:
            case PLAY_STATUS_PAUSE:
                mCleanText.setEnabled(true);
                mCleanText.setAlpha(1f);

                mCleanText.setText(mContext.getString(R.string.home_stop));
                mCleanText.setTextColor(mContext.getResources().getColor(R.color.theme_gray));
                mCleanText.setBackground(mContext.getResources().getDrawable(R.drawable.shape_stop_button_background));
                break;
            // The disabled state keeps the clean label but uses the grey text and stop background
            // at half alpha.
            case PLAY_STATUS_DIS_ENABLE:
                mCleanText.setEnabled(false);
                mCleanText.setAlpha(0.5f);

                mCleanText.setText(mContext.getString(R.string.home_clean));
                mCleanText.setTextColor(mContext.getResources().getColor(R.color.theme_gray));
                mCleanText.setBackground(mContext.getResources().getDrawable(R.drawable.shape_stop_button_background));
                break;
            default:
                break;
        }

    }


    /**
     * Sets clickability of the three mode icons together with the alpha of those icons and of the
     * four captions. The recharge icon's alpha changes here, but its clickability does not.
     */
    @Override
    public void updatePreferenceButtonStatus(DeviceStatus status) {

        switch (status) {
            case PREFERENCE_STATUS_NOT:
                mCleanModeImage.setClickable(true);
                mPowerModeImage.setClickable(true);
                mPowerModeImage.setClickable(true);
                mWaterModeImage.setClickable(true);


                mRechargeImage.setAlpha(1f);
                mCleanModeImage.setAlpha(1f);
                mPowerModeImage.setAlpha(1f);
                mWaterModeImage.setAlpha(1f);

                home_text_charge.setAlpha(1f);
                home_text_mode.setAlpha(1f);
                home_text_power.setAlpha(1f);
                home_text_water.setAlpha(1f);

                break;
            case PREFERENCE_STATUS_ENABLE:
            case PREFERENCE_STATUS_NOT_CHARGE_ED:
            case PREFERENCE_STATUS_NOT_CHARGE_IDLE:
                mCleanModeImage.setClickable(true);
                mPowerModeImage.setClickable(true);
                mWaterModeImage.setClickable(true);


                mRechargeImage.setAlpha(1f);
                mCleanModeImage.setAlpha(1f);
                mPowerModeImage.setAlpha(1f);
                mWaterModeImage.setAlpha(1f);

                home_text_charge.setAlpha(1f);
                home_text_mode.setAlpha(1f);
                home_text_power.setAlpha(1f);
                home_text_water.setAlpha(1f);
                break;
            case PREFERENCE_STATUS_DIS_ENABLE:
                mCleanModeImage.setClickable(false);
                mPowerModeImage.setClickable(false);
                mWaterModeImage.setClickable(false);

                mRechargeImage.setAlpha(0.5f);
                mCleanModeImage.setAlpha(0.5f);
                mPowerModeImage.setAlpha(0.5f);
                mWaterModeImage.setAlpha(0.5f);

                home_text_charge.setAlpha(0.5f);
                home_text_mode.setAlpha(0.5f);
                home_text_power.setAlpha(0.5f);
                home_text_water.setAlpha(0.5f);
                break;
            // While charging, the mode icons cannot be clicked but stay fully opaque, unlike
            // DIS_ENABLE, which also fades them to half alpha.
            case PREFERENCE_STATUS_NOT_CHARGE_ING:
                mCleanModeImage.setClickable(false);
                mPowerModeImage.setClickable(false);
                mWaterModeImage.setClickable(false);

                mRechargeImage.setAlpha(1f);
                mCleanModeImage.setAlpha(1f);
                mPowerModeImage.setAlpha(1f);
                mWaterModeImage.setAlpha(1f);

                home_text_charge.setAlpha(1f);
                home_text_mode.setAlpha(1f);
                home_text_power.setAlpha(1f);
                home_text_water.setAlpha(1f);
                break;
            default:
                break;
        }
    }


    /**
     * Only the clean-mode icon and its caption are affected. The charging state blocks clicks
     * without fading, while MORE_STATUS_DIS_ENABLE both blocks and fades.
     */
    @Override
    public void updateMoreButtonStatus(DeviceStatus status) {
        switch (status) {
            case PREFERENCE_STATUS_NOT_CHARGE_ED:
            case PREFERENCE_STATUS_NOT_CHARGE_IDLE:
            case MORE_STATUS_NOT:
            case MORE_STATUS_ENABLE:
                mCleanModeImage.setClickable(true);
                home_text_mode.setAlpha(1f);
                mCleanModeImage.setAlpha(1f);
                break;
            case PREFERENCE_STATUS_NOT_CHARGE_ING:
                mCleanModeImage.setClickable(false);
                home_text_mode.setAlpha(1f);
                mCleanModeImage.setAlpha(1f);
                break;
            case MORE_STATUS_DIS_ENABLE:
                mCleanModeImage.setClickable(false);
                home_text_mode.setAlpha(0.5f);
                mCleanModeImage.setAlpha(0.5f);
                break;
            default:
                break;
        }
    }


    /**
     * Sets the title text and switches between the map view and the no-map placeholder according
     * to the device status. It then derives the online, working or charging status line from the
     * work mode and charge state.
     */
    @Override
    public void updateTitleModeText(int workMode, int chargeStatus, DeviceStatus deviceStatus) {

        String spaceText = "";
        switch (deviceStatus) {
            case AUTO:
                spaceText = getString(R.string.home_mode_auto);
                mNoMapLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.VISIBLE);
                break;
            case MOPPING:
                spaceText = getString(R.string.home_mode_scrubbing);
                mNoMapLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.VISIBLE);
                break;
            case EDGE:
                spaceText = getString(R.string.home_mode_edge);
                mNoMapLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.VISIBLE);
                break;
            case AREA:
                spaceText = getString(R.string.home_mode_area);
                mNoMapLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.VISIBLE);
                break;
            case TO_POINT_TO_CLEAN:
                spaceText = getString(R.string.home_mode_spot);
                mNoMapLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.VISIBLE);
                break;
            // RANDOM and SPIRAL are the only statuses that hide the map and show the no-map
            // placeholder. Each other named mode shows the map.
            case RANDOM:
                spaceText = getString(R.string.home_mode_random);
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                break;
            case SPIRAL:
                spaceText = getString(R.string.home_mode_spiral);
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                break;
            case DEEP_CLEAN:
                spaceText = getString(R.string.home_mode_twice);
                mNoMapLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.VISIBLE);
                break;
            // Any other status leaves both layouts as they were and spaceText empty.
            default:
                break;
        }

        // Work mode 0 shows the logo in place of the title text.
        if (workMode != 0) {
            mLogoImage.setVisibility(View.GONE);
            mTitleText.setVisibility(View.VISIBLE);
            mTitleText.setText(spaceText);
        } else {
            mLogoImage.setVisibility(View.VISIBLE);
            mTitleText.setVisibility(View.GONE);
        }

        // An idle device that is not charging reads online. A cleaning mode reads working in blue.
        // Charging (chargeStatus 1) outside a cleaning mode reads charging. Anything else falls
        // back to online.
        if (DeviceModes.currentModeIsIdle(workMode) && chargeStatus != 1) {
            mStatusText.setText(getResources().getString(R.string.home_status_online));
            mStatusText.setTextColor(mContext.getResources().getColor(R.color.text_black));
        } else {
            if (DeviceModes.contains(DeviceModes.cleaningModeArray, workMode)) {
                mStatusText.setText(getResources().getString(R.string.home_status_working));
                mStatusText.setTextColor(mContext.getResources().getColor(R.color.text_blue));
            } else {
                if (!DeviceModes.contains(DeviceModes.cleaningModeArray, workMode) && chargeStatus == 1) {
                    mStatusText.setText(getResources().getString(R.string.home_status_charging));
                    mStatusText.setTextColor(mContext.getResources().getColor(R.color.text_black));
                } else {
                    mStatusText.setText(getResources().getString(R.string.home_status_online));
                    mStatusText.setTextColor(mContext.getResources().getColor(R.color.text_black));
                }
            }
        }

    }

    /**
     * Shows or hides the warning banner for a fault report and routes it by faultCodeType. Types 0
     * and 1 are exceptions, 2 is a warning, 3 is a status tip, and 9 is a connection-level extra
     * tip.
     */
    @Override
    public void updateDeviceFaultCode(int status, int faultCodeType, int code) {

        // Banner visibility is set here first, but each tip method below sets it again from
        // whether its lookup returned text. Type 0 therefore starts hidden and only shows if a tip
        // is found.
        if (faultCodeType == 2 || faultCodeType == 3 ||
                faultCodeType == 9 || faultCodeType == 1) {
            mHomeWarnLayout.setVisibility(View.VISIBLE);
        } else {
            mHomeWarnLayout.setVisibility(View.GONE);
        }

        // Code 0 means nothing to report. It clears and hides the banner before any tip lookup,
        // for every type.
        if (code == 0) {
            mHomeWarnText.setText("");
            mHomeWarnLayout.setVisibility(View.GONE);
            return;
        }

        switch (faultCodeType) {
            case 0:
                showExceptionTip(code);
                break;
            case 1:
                showExceptionTip(code);
                break;
            case 2:
                showWarningTip(code);
                break;
            case 3:
                showStatusTip(code, status);
                break;
            case 9:
                showExtraTip(code);
                break;
            default:
                break;
        }

    }


    @Override
    public void showToast(@StringRes int msg) {
        RobotToast.getInstance().show(getContext(), getString(msg));
    }

    /**
     * Pending show and dismiss messages are removed first, so only the latest prompt text is
     * delivered.
     */
    @Override
    public void showDialogTrip(int msg, long delayMillis) {

        String desc = getString(msg);
        dialogMangerHandler.removeMessages(SHOW_DIALOG);
        dialogMangerHandler.removeMessages(DISMISS_DIALOG);

        Message message = new Message();
        message.obj = desc;
        // The long delay is narrowed to int because Message.arg1 is an int field.
        message.arg1 = (int) delayMillis;
        message.what = SHOW_DIALOG;
        dialogMangerHandler.sendMessage(message);
    }

    /**
     * Uses the error colour and shows the looked-up exception text. When the lookup yields null or
     * empty text, the banner is hidden instead.
     */
    private void showExceptionTip(int code) {
        mHomeWarnLayout.setBackgroundColor(mContext.getResources().getColor(R.color.robot_error));

        String exceptionTip = ErrorUtil.getShowExceptionTip(getContext(), code);
        if (exceptionTip == null || TextUtils.isEmpty(exceptionTip)) {
            mHomeWarnLayout.setVisibility(View.GONE);
        } else {
            mHomeWarnText.setText(exceptionTip);
            mHomeWarnLayout.setVisibility(View.VISIBLE);
            mHomeWarnLayout.setEnabled(true);
        }
    }

    private void showWarningTip(int code) {
        mHomeWarnLayout.setBackgroundColor(mContext.getResources().getColor(R.color.robot_error));

        String warningTip = ErrorUtil.getShowWarningTip(getContext(), code);
        if (TextUtils.isEmpty(warningTip)) {
            mHomeWarnText.setText("");
            mHomeWarnLayout.setVisibility(View.GONE);
            mHomeWarnLayout.setEnabled(false);
        } else {
            mHomeWarnText.setText(warningTip);
            mHomeWarnLayout.setVisibility(View.VISIBLE);
            mHomeWarnLayout.setEnabled(true);
        }
    }

    /**
     * Uses the tip colour for status codes. Code 2105 outside a cleaning mode also replaces the
     * status line with the charge-finished text. The banner is still decided afterwards from the
     * looked-up tip text.
     */
    private void showStatusTip(int code, int status) {
        mHomeWarnLayout.setBackgroundColor(mContext.getResources().getColor(R.color.robot_tip));

        String statusTip = ErrorUtil.getShowStatusTip(getContext(), code);

        if (code == 2105 && !DeviceModes.contains(DeviceModes.cleaningModeArray, status)) {
            mHomeWarnText.setText("");
            mHomeWarnLayout.setVisibility(View.GONE);
            mStatusText.setText(mContext.getString(R.string.home_status_charge_finish));
            mStatusText.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }

        if (TextUtils.isEmpty(statusTip)) {
            mHomeWarnText.setText("");
            mHomeWarnLayout.setVisibility(View.GONE);
            mHomeWarnLayout.setEnabled(false);
        } else {
            mHomeWarnText.setText(statusTip);
            mHomeWarnLayout.setVisibility(View.VISIBLE);
            mHomeWarnLayout.setEnabled(true);
        }
    }

    /**
     * Handles connection-level codes. Code -1 shows connecting and code -5 shows offline. Both
     * hide the battery, grey every icon, disable all buttons and blank the tip, so the banner ends
     * up hidden. Other codes just show their looked-up text.
     */
    private void showExtraTip(int code) {
        mHomeWarnLayout.setBackgroundColor(mContext.getResources().getColor(R.color.robot_tip));

        String extraTip = ErrorUtil.getShowExtraTip(getContext(), code);

        // The connecting status uses grey text, while offline at -5 uses black. The two blocks
        // differ only in that text and its colour.
        if (code == -1) {
            mBatteryLayout.setVisibility(View.INVISIBLE);
            mStatusText.setText(mContext.getString(R.string.home_status_connecting));
            mStatusText.setTextColor(mContext.getResources().getColor(R.color.text_gray));

            mRechargeImage.setImageResource(R.drawable.ic_home_grey);

            mCleanModeImage.setImageResource(R.drawable.ic_auto_grey);
            mPowerModeImage.setImageResource(R.drawable.ic_poweroff_grey);
            mWaterModeImage.setImageResource(R.drawable.ic_dropoff_grey);

            updatePlayButtonStatus(DeviceStatus.PLAY_STATUS_DIS_ENABLE);
            setButtonEnable(false, 0.5f);
            extraTip = "";
        }
        if (code == -5) {
            mBatteryLayout.setVisibility(View.INVISIBLE);
            mStatusText.setText(mContext.getString(R.string.home_status_offline));
            mStatusText.setTextColor(mContext.getResources().getColor(R.color.text_black));

            mRechargeImage.setImageResource(R.drawable.ic_home_grey);
            mCleanModeImage.setImageResource(R.drawable.ic_auto_grey);
            mPowerModeImage.setImageResource(R.drawable.ic_poweroff_grey);
            mWaterModeImage.setImageResource(R.drawable.ic_dropoff_grey);

            updatePlayButtonStatus(DeviceStatus.PLAY_STATUS_DIS_ENABLE);
            setButtonEnable(false, 0.5f);
            extraTip = "";
        }

        // Shared ending: empty text hides and disables the banner, and any other text shows it.
        if (TextUtils.isEmpty(extraTip)) {
            mHomeWarnText.setText("");
            mHomeWarnLayout.setVisibility(View.GONE);
            mHomeWarnLayout.setEnabled(false);
        } else {
            mHomeWarnText.setText(extraTip);
            mHomeWarnLayout.setVisibility(View.VISIBLE);
            mHomeWarnLayout.setEnabled(true);
        }
    }

    /**
     * Builds a new dialog on every call and does not reuse robotDialog, so it is not closed by the
     * handler timer or by onDestroyView.
     */
    protected void showInstallWaterTankMopDialog() {

        new RobotDialog(mBaseActivity).builder()
                .setTitle(mContext.getString(R.string.prompt))
                .setMessage(mContext.getString(R.string.home_install_water_tank_mop))
                .setPositiveButton(mContext.getString(R.string.ok), null)
                .show();
    }

    /**
     * Starts or restarts the looping charging animation of the battery icon. It returns early only
     * when the animator is already running for the same level. resetInitData sets
     * animatorBatteryLevel back to -1 so that the next call is never skipped.
     */
    private void startBatteryAnimation(final int batteryLevel) {

        if (mBatteryAnimator != null && mBatteryAnimator.isRunning() && animatorBatteryLevel == batteryLevel) {
            return;
        }

        // The animator and its update listener are created once. The listener keeps the level
        // captured when it was created, while later calls only change the duration and restart it.
        if (mBatteryAnimator == null) {
            mBatteryAnimator = ValueAnimator.ofFloat(0f, 1f);
            mBatteryAnimator.addUpdateListener((valueAnimator) -> {
                // Sweeps from the level up to 4.5 and rounds. From level 1 the sweep shows icons
                // 1, 2, 3, 4, and at 4.5 it rounds to 5, which falls to the level-4 default.
                float batteryFraction = batteryLevel + valueAnimator.getAnimatedFraction() * (4.5f - batteryLevel);
                setBatteryImage(Math.round(batteryFraction));
            });
            mBatteryAnimator.setInterpolator(new LinearInterpolator());
            mBatteryAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }

        // Lower levels get longer cycles: level 1 runs 2000 ms per loop, level 3 runs 1000 ms.
        mBatteryAnimator.setDuration((5 - batteryLevel) * 500);
        animatorBatteryLevel = batteryLevel;
        mBatteryAnimator.start();
    }


    /**
     * Levels 0 and 1 share the lowest icon. Any value above 3, such as 5 from the animation, shows
     * the full icon.
     */
    private void setBatteryImage(int level) {

        switch (level) {
            case 0:
            case 1:
                mBatteryImage.setImageResource(R.drawable.ic_bat_lvl_1);
                break;
            case 2:
                mBatteryImage.setImageResource(R.drawable.ic_bat_lvl_2);
                break;
            case 3:
                mBatteryImage.setImageResource(R.drawable.ic_bat_lvl_3);
                break;
            default:
                mBatteryImage.setImageResource(R.drawable.ic_bat_lvl_4);
                break;
        }
    }


    /**
     * The first-use tip shows while the stored firstClean flag is 0, which is also the default
     * when nothing is stored. Either button of the popup writes 1.
     */
    private void checkFirstClean() {
        if (SharedPreferenceCache.getFromCache(mBaseActivity, "appConfigue", "firstClean", 0) == 0) {
            showStartCleanPopupWindow();
        }
    }

    /**
     * 显示保存地图的提示
     */
    @Override
    public void showMapSaveTipDialog() {
        // Reuses the clean tip text, with black icons in place of the blue icons used in the
        // first-use popup.
        new CleanTipRobotDialog(mBaseActivity).builder()
                .setTitle(mContext.getString(R.string.home_clean_map_saving))
                .setMessage(getSpannableString(R.drawable.ic_auto_black, R.drawable.ic_eco_black))
                .setPositiveButton(mContext.getString(R.string.ok), null)
                .show();
    }

    /**
     * 提示清洁布和水箱安装
     */
    @Override
    public void showInstallWaterTankMopTrip() {
        if (WebSocketManager.getInstance().mType[0] == 0
                || WebSocketManager.getInstance().mType[0] == 1
                || WebSocketManager.getInstance().mType[1] == 0) {
            showInstallWaterTankMopDialog();
        }
    }

    /**
     * Shows a full-screen first-use tip with the icon-decorated text and two buttons. Touching
     * outside does nothing, but the back key closes it.
     */
    private void showStartCleanPopupWindow() {
        final View cleanPopView = LayoutInflater.from(mBaseActivity).inflate(R.layout.dialog_first_clean_tip, null, false);
        TextView cleanTipText = (TextView) cleanPopView.findViewById(R.id.dialog_first_clean_text_message);
        TextView skipText = (TextView) cleanPopView.findViewById(R.id.dialog_first_clean_skip);
        TextView cleanText = (TextView) cleanPopView.findViewById(R.id.dialog_first_clean_text);

        cleanTipText.setText(getSpannableString(R.drawable.ic_auto_blue, R.drawable.ic_eco_blue));

        final Dialog cleanPopupWindow = new Dialog(mBaseActivity, R.style.AlertDialogStyle);
        cleanPopupWindow.setContentView(cleanPopView);
        cleanPopupWindow.setCanceledOnTouchOutside(false);
        cleanPopupWindow.setCancelable(true);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        cleanPopupWindow.getWindow().setLayout(layoutParams.width, layoutParams.height);

        cleanPopupWindow.show();
        // Only the skip and clean buttons store firstClean = 1. Closing with the back key stores
        // nothing, so the tip shows again the next time checkFirstClean runs.
        View.OnClickListener listener = v -> {
            if (!mBaseActivity.isFinishing() && cleanPopupWindow.isShowing()) {
                SharedPreferenceCache.saveToCache(mContext, "appConfigue", "firstClean", 1);
                cleanPopupWindow.dismiss();
            }
        };
        skipText.setOnClickListener(listener);
        cleanText.setOnClickListener(listener);
    }

    /**
     * Joins three tip strings with spaces and turns one separator space after the first tip and
     * one after the second into inline icons. The two drawable ids choose the icon pair.
     */
    private SpannableString getSpannableString(int iconTipId1, int iconTipId2) {

        String cleanTip1 = mContext.getString(R.string.home_clean_tip1) + " ";
        String cleanTip2 = " " + mContext.getString(R.string.home_clean_tip2) + " ";
        String cleanTip3 = mContext.getString(R.string.home_clean_tip3);
        String cleanTip = cleanTip1 + " " + cleanTip2 + " " + cleanTip3;
        SpannableString spannableString = new SpannableString(cleanTip);

        Drawable modeIconDrawable = mContext.getResources().getDrawable(iconTipId1);
        Drawable ecoModeIconDrawable = mContext.getResources().getDrawable(iconTipId2);

        int bound = mContext.getResources().getDimensionPixelSize(R.dimen.home_clean_tip_image_size);
        // Each icon is a square of the configured size whose top sits half a size above the
        // drawable origin.
        modeIconDrawable.setBounds(0, -bound / 2, bound, bound / 2);
        ecoModeIconDrawable.setBounds(0, -bound / 2, bound, bound / 2);

        ImageSpan modeIconSpan = new ImageSpan(modeIconDrawable);
        ImageSpan ecoModeIconSpan = new ImageSpan(ecoModeIconDrawable);

        // With tip1 text of length 4 (5 with its trailing space) and tip2 text of length 3 (5 with
        // its padding), the first span covers index 5, the space added after tip1. The second
        // covers index 5 + 5 + 1 = 11, the space added after tip2. Each span replaces exactly one
        // character.
        spannableString.setSpan(modeIconSpan, cleanTip1.length(), cleanTip1.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(ecoModeIconSpan, cleanTip1.length() + cleanTip2.length() + 1, cleanTip1.length() + cleanTip2.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }


    @Override
    public void showManualControlActivity() {

    }


    /**
     * Returns the screen to the same disconnected state initView sets up, when the presenter needs
     * a fresh start: mode data, map visibility, banner, icons, counters and button states.
     */
    @Override
    public void resetInitData() {
        animatorBatteryLevel = -1;
        homeDialogUtil.resetData();
        mNoMapLayout.setVisibility(View.GONE);
        mHomeMapLayout.setVisibility(View.VISIBLE);
        // Reuses the connecting path of showExtraTip, which also hides the battery and greys the
        // icons.
        updateDeviceFaultCode(-1, 9, -1);
        setButtonEnable(false, 0.5f);

        mLogoImage.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.GONE);
        mAddAreaLayout.setVisibility(View.GONE);
        mCleanTimeText.setText("0.0");
        mCleanAreaText.setText("0.0");

        mRechargeImage.setImageResource(R.drawable.ic_home_grey);
        mCleanModeImage.setImageResource(R.drawable.ic_auto_grey);
        mPowerModeImage.setImageResource(R.drawable.ic_poweroff_grey);
        mWaterModeImage.setImageResource(R.drawable.ic_dropoff_grey);

        updatePlayButtonStatus(DeviceStatus.PLAY_STATUS_DIS_ENABLE);
        updatePreferenceButtonStatus(DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE);

    }

    /**
     * Decides whether to show the monthly prompt dialog. It stays hidden while the stored not-ask
     * flag is true. On the first day of a month that differs from the stored month, the flag is
     * cleared and the prompt returns. Confirming the dialog stores the checkbox state and the
     * current month.
     */
    private void checkAlexaMonthlyPopDialog() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        // When no month is stored, the default is the current month, so the reset below cannot
        // fire until a month has been stored.
        int month = SharedPreferenceCache.getFromCache(mContext, "appConfigue", "alexaMonthlyFlag", currentMonth);
        boolean flagNotAsk = SharedPreferenceCache.getFromCache(mContext, "appConfigue", "alexaMonthlyFlagNotAsk", false);
        Log.i(TAG, "checkAlexaMonthlyPopDialog: " + day + ",flagNotAsk:  " + flagNotAsk + " ,currentMonth: " + currentMonth + " ,month: " + month);
        // For example, with not-ask stored in month 3, opening the screen on day 1 of month 4
        // clears the flag and shows the dialog. Opening it on any other day of month 4 keeps the
        // dialog hidden.
        if (day == 1) {
            if (currentMonth != month && flagNotAsk) {
                SharedPreferenceCache.saveToCache(mContext, "appConfigue", "alexaMonthlyFlagNotAsk", false);
                SharedPreferenceCache.saveToCache(mContext, "appConfigue", "alexaMonthlyFlag", currentMonth);
                flagNotAsk = false;
            }
        }
        if (flagNotAsk) {
            return;
        }

        final AlexaMonthlyPopDialog dialog = new AlexaMonthlyPopDialog(getActivity())
                .builder();
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's checkbox decides whether the prompt is suppressed from now on, and
                // the stored month marks when that choice was made.
                SharedPreferenceCache.saveToCache(mContext, "appConfigue", "alexaMonthlyFlagNotAsk", dialog.getRemindCheckBox());
                SharedPreferenceCache.saveToCache(mContext, "appConfigue", "alexaMonthlyFlag", currentMonth);
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
