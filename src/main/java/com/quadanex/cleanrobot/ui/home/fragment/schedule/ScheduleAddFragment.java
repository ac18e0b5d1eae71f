/*
 * Builds the screen that creates a new scheduled cleaning task for the robot, or edits an existing
 * one, and sends it to the device. Without a TaskListBean argument the form starts with defaults;
 * with one, every row is filled from the stored task. Tapping a row opens ScheduleSelectFragment
 * with a select type (0 weekdays, 3 mode, 4 power, 5 water), and doCallBack writes the choice back
 * into fields that hold device-side values rather than list positions. savePlanTime posts a
 * set_order request through WebSocketManager and arms a timeout message, and onMsgCallBack cancels
 * it and closes the screen once the device reports success. Weekdays travel as a bitmask with
 * Sunday at bit 0, and the time as minutes after midnight.
 */
package com.quadanex.cleanrobot.ui.home.fragment.schedule;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.common.Utils;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.event.PopEvent;
import com.quadanex.cleanrobot.model.DeviceNetManager;
import com.quadanex.cleanrobot.model.base.SocketNet;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.base.CommPush;
import com.quadanex.cleanrobot.model.bean.device.SubscribeTaskQeq;
import com.quadanex.cleanrobot.model.bean.device.rsp.SubscribeTaskRsp;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;
import com.quadanex.cleanrobot.trip.RobotToast;
import com.quadanex.cleanrobot.ui.base.BaseFragment;
import com.quadanex.cleanrobot.ui.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.home.bean.ScheduleSelectBean;
import com.quadanex.cleanrobot.ui.home.bean.SelectInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment for adding or editing one schedule entry; the view must be created before initData
 * runs, because initData writes into the widgets.
 */
public class ScheduleAddFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ScheduleAddFragment";

    /**
     * With no padding, the power list position equals the device value: Off 0, Eco 1, Normal 2,
     * Turbo 3.
     */
    private static final int POWER_VALUE_PADDING = 0;     //Power值从底层返回0，1对应 竖起来显示选择，Off显示在第一个，
    /**
     * Water list position plus 10 is the device value, so Off is sent as 10 and High as 13.
     */
    private static final int WATER_VALUE_PADDING = 10;     //Water值从底层返回10，11对应 竖起来显示选择，Off从10开始
    //返回给底层的模式
    private static final int CLEAN_MODE_AUTO = 0;     // 返回0，对应 点击Auto；
    private static final int CLEAN_MODE_EDGE = 1;     // 返回1，对应 点击Edge；
    private static final int CLEAN_MODE_SCRUBBING = 2;     // 返回2，对应 点击Deep Scrub；
    private static final int CLEAN_MODE_TWICE = 10;    //二次清扫模式对应值10

    private ImageView mBackImage;
    private TextView mTitleText;
    private TextView mSaveText;
    private TimePicker mTimePicker;
    private RelativeLayout mWeeksLayout;
    private RelativeLayout mTwiceLayout;
    private RelativeLayout mModeLayout;
    private RelativeLayout mPowerLayout;
    private RelativeLayout mWaterLayout;
    private TextView mWeeksText;
    private TextView mModeText;
    private TextView mPowerText;
    private TextView mWaterText;
    private ImageView mModeImage;
    private ImageView mPowerImage;
    private ImageView mWaterImage;
    private Switch mTwiceSwitch;

    private List<SelectInfo> mModeList;
    private List<SelectInfo> mPowerList;
    private List<SelectInfo> mWaterList;
    private int mCurrentHour;//小时
    private int mCurrentMinute;//分钟
    /**
     * Weekday bitmask: Sunday is bit 0, Monday bit 1, and so on to Saturday at bit 6; 0 means no
     * day chosen, which savePlanTime turns into a one-off day.
     */
    private int mWeeks;
    /**
     * Non-zero once the user has picked days; an edited task with 0 here shows an empty weekday
     * row and opens the day picker with nothing checked.
     */
    private int mRepeat;
    /**
     * Holds the device mode value (0, 1, 2 or 10), not the list position; mModeHashMap converts
     * between the two.
     */
    private int mCleanMode;
    private int mTwiceClean;
    /**
     * Device power value from 0 to 3; a value of 3 (Turbo) blocks turning on the second pass in
     * clickTwice.
     */
    private int mPowerValue;
    /**
     * Device water value from 10 to 13, sent unchanged by savePlanTime.
     */
    private int mWaterValue;

    /**
     * Maps mode list position to device mode value; positions 1 and 2 swap, because the list shows
     * Deep Scrub before Edge.
     */
    private HashMap<Integer, Integer> mModeHashMap;

    private int mPlanId;
    private int mMapId;
    /**
     * Null means a new task is being added; otherwise it is the task being edited, and its order
     * id is reused on save.
     */
    private SubscribeTaskRsp.TaskListBean mPlanTimeInfo;

    /**
     * Read from WebSocketManager's mType[0]; values 0 and 1 mean no water tank, so the water row
     * is forced to Off and its picker is blocked.
     */
    private int mDustBoxType;
    /**
     * Read from mType[1]; 0 means no mop, handled the same way as a dust box type of 0 or 1.
     */
    private int mMopType;
    /**
     * Set once the water level comes from a stored task or from the picker, so updateWaterTankView
     * keeps it instead of resetting to Medium.
     */
    private boolean mIsWaterChange;

    private DeviceNetManager deviceNetManager;

    /**
     * Only the first bean passed is stored; calling with no argument gives the add mode, because
     * initData then finds no TaskListBean.
     */
    public static ScheduleAddFragment newInstance(SubscribeTaskRsp.TaskListBean... planInfo) {
        Bundle args = new Bundle();
        ScheduleAddFragment fragment = new ScheduleAddFragment();
        if (planInfo != null && planInfo.length > 0) {
            args.putSerializable("TaskListBean", planInfo[0]);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_schedule_add, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initView(rootView);
        setListeners();
        initData();
        deviceNetManager = new DeviceNetManager(getContext(), baseHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                pop();
                break;
            case R.id.schedule_add_weeks_layout:
                startScheduleSelectFragment(0);//选择星期
                break;
            case R.id.schedule_add_twice_layout:
                clickTwice();
                break;
            case R.id.schedule_add_mode_layout:
                startScheduleSelectFragment(3);//选择模式
                break;
            case R.id.schedule_add_power_layout:
                startScheduleSelectFragment(4);//选择功率
                break;
            case R.id.schedule_add_water_layout:
                // Without a water tank or mop the water picker is not opened; a prompt asks the
                // user to install them.
                if (mDustBoxType == 0 || mDustBoxType == 1 || mMopType == 0) {
                    showInstallWaterTankMopDialog();
                } else {
                    startScheduleSelectFragment(5);//选择加水功能
                }
                break;
            case R.id.schedule_add_save_text:  // done
                savePlanTime();
                break;
            default:
                break;
        }
    }

    //初始化View
    private void initView(View view) {
        mBackImage = view.findViewById(R.id.title_back);
        mTitleText = view.findViewById(R.id.title_name);
        mSaveText = view.findViewById(R.id.schedule_add_save_text);
        mTimePicker = view.findViewById(R.id.schedule_add_picker);
        mWeeksLayout = view.findViewById(R.id.schedule_add_weeks_layout);
        mTwiceLayout = view.findViewById(R.id.schedule_add_twice_layout);
        mModeLayout = view.findViewById(R.id.schedule_add_mode_layout);
        mPowerLayout = view.findViewById(R.id.schedule_add_power_layout);
        mWaterLayout = view.findViewById(R.id.schedule_add_water_layout);
        mWeeksText = view.findViewById(R.id.schedule_add_weeks_text);
        mModeText = view.findViewById(R.id.schedule_add_mode_text);
        mPowerText = view.findViewById(R.id.schedule_add_power_text);
        mWaterText = view.findViewById(R.id.schedule_add_water_text);
        mModeImage = view.findViewById(R.id.schedule_add_mode_image);
        mPowerImage = view.findViewById(R.id.schedule_add_power_image);
        mWaterImage = view.findViewById(R.id.schedule_add_water_image);
        mTwiceSwitch = view.findViewById(R.id.schedule_add_twice_switch);
        mTitleText.setText(mContext.getString(R.string.schedule_add));
        initTimePicker();
        String nowWeek = getWeek();
        mWeeksText.setText(getWeek());
        String[] weekArray = mContext.getResources().getStringArray(R.array.weeks);
        for (int i = 0; i < weekArray.length; i++) {
            if (TextUtils.equals(nowWeek, weekArray[i])) {
                //                      周日必须是  1<<0
                mWeeks = 1 << (i + 1) % 7;
                break;
            }
        }
    }

    //初始化TimePicker
    private void initTimePicker() {
        mTimePicker.setIs24HourView(true);
        Utils.setTimePickerDividerColor(mContext, mTimePicker);//换线条颜色的方法

        // The picker listener is the only place that keeps mCurrentHour and mCurrentMinute in step
        // with user scrolling; savePlanTime reads these fields, not the picker.
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                mCurrentHour = hourOfDay;
                mCurrentMinute = minute;
            }
        });
    }

    private void setListeners() {
        mBackImage.setOnClickListener(this);
        mSaveText.setOnClickListener(this);
        mWeeksLayout.setOnClickListener(this);
        mTwiceLayout.setOnClickListener(this);
        mModeLayout.setOnClickListener(this);
        mPowerLayout.setOnClickListener(this);
        mWaterLayout.setOnClickListener(this);
    }

    //初始化数据
    private void initData() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        Serializable planInfo = args.getSerializable("TaskListBean");
        if (planInfo != null) {
            mPlanTimeInfo = (SubscribeTaskRsp.TaskListBean) planInfo;
        }

        // mType[0] is the dust box type and mType[1] the mop type, as used by updateWaterTankView
        // and the water row click.
        mDustBoxType = WebSocketManager.getInstance().mType[0];
        mMopType = WebSocketManager.getInstance().mType[1];
        initCleanMode();
        initPower();
        initWater();
        if (mPlanTimeInfo == null) {
            Calendar calendar = Calendar.getInstance();
            mCurrentHour = calendar.get(Calendar.HOUR_OF_DAY);
            mCurrentMinute = calendar.get(Calendar.MINUTE);
            mModeText.setText(mContext.getString(R.string.home_mode_auto));
            mCleanMode = CLEAN_MODE_AUTO;
            mRepeat = 1;
            // Defaults for a new task: power 2 is Normal and water 12 is Medium, matching list
            // position 2 checked in both lists below.
            mPowerValue = 2;
            mWaterValue = 12;
            mPowerText.setText(mPowerList.get(mPowerValue).getName());
            mModeList.get(0).setChecked(true);
            mPowerList.get(2).setChecked(true);
            mWaterList.get(2).setChecked(true);
        } else { // edit
            // day_time is minutes after midnight, so 570 splits into hour 9 and minute 30.
            int planTime = mPlanTimeInfo.getDay_time();

            mWeeks = mPlanTimeInfo.getWeekday();
            mRepeat = mPlanTimeInfo.getRepeat();

            mCleanMode = mPlanTimeInfo.getCleanmode();//0,1,2,10
            mTwiceClean = mPlanTimeInfo.getTwiceclean();

            int hour = planTime / 60;
            int minute = planTime % 60;
            // setHour and setMinute exist from API 23; older devices use the older setters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTimePicker.setHour(hour);
                mTimePicker.setMinute(minute);
            } else {
                mTimePicker.setCurrentHour(hour);
                mTimePicker.setCurrentMinute(minute);
            }
            mCurrentHour = hour;
            mCurrentMinute = minute;
            // Any non-zero stored second-pass value turns the switch on.
            mTwiceSwitch.setChecked(mTwiceClean > 0);
            mPowerValue = mPlanTimeInfo.getWindpower();
            // The stored power value is used directly as the list position, so it must be 0 to 3.
            SelectInfo selectInfo = mPowerList.get(mPowerValue - POWER_VALUE_PADDING);
            selectInfo.setChecked(true);
            mPowerText.setText(selectInfo.getName());
            mPowerImage.setImageResource(selectInfo.getId());
            mIsWaterChange = true;
            mWaterValue = mPlanTimeInfo.getWaterlevel();//10,11,12,13,...//用户选择的时候是 0，1，2，3

            // The device stores water as 10 to 13, while the list is indexed 0 to 3. A stored 12
            // becomes index 2, Medium. Values below 10 are clamped to index 0 (Off). mWaterValue
            // keeps the device value, which savePlanTime sends back.
            int waterIndex = mWaterValue -10;
            if (waterIndex <= 0) {
                waterIndex = 0;
            }
            SelectInfo selectInfowater = mWaterList.get(waterIndex);
            selectInfowater.setChecked(true);
            mWaterText.setText(selectInfowater.getName());
            mWaterImage.setImageResource(selectInfowater.getId());

            if (mPlanTimeInfo.getRepeat() == 0) {
                mWeeksText.setText("");
            } else {
                mWeeksText.setText(getWeekString(mWeeks));
            }

            // Reverse lookup from device mode to list position: a stored mode of 1 (Edge) matches
            // key 2, the third row.
            for (Map.Entry<Integer, Integer> entry : mModeHashMap.entrySet()) {
                if (mCleanMode == entry.getValue().intValue()) {
                    SelectInfo modeInfo = mModeList.get(entry.getKey());
                    modeInfo.setChecked(true);
                    mModeText.setText(modeInfo.getName());
                    mModeImage.setImageResource(modeInfo.getId());
                }
            }
        }
        // Runs after the edit branch, so a task saved with water on still shows Off when the tank
        // or mop is now missing.
        updateWaterTankView();
    }

    /**
     * Turns a weekday bitmask into a label with Monday first; a mask of 6 (bits 1 and 2) gives "
     * Mon Tue" using the array's names, with a leading space.
     */
    private String getWeekString(int weeks) {
        if (weeks == 0) {
            return "";
        }
        String sweek = "";
        String[] weekArray = mContext.getResources().getStringArray(R.array.weeks);
        for (int i = 0; i < 7; i++) {
            // Reads bit (i+1)%7 for array position i, the same mapping used when the mask is
            // built.
            if (1 == ((weeks >> (i + 1) % 7) & 1)) { //周日对应第0位，周一对应第1位
                sweek = sweek + " " + weekArray[i];
            }
        }
        return sweek;
    }

    //HashMap记录了列表索引与底层模式值的对应关系,索引0为自动,1对应深度擦洗,2对应边刷,3对应二次清扫;
    private void initCleanMode() {
        int[] modeResId = {R.drawable.ic_auto_black, R.drawable.ic_scrubbing_black, R.drawable.ic_edges_black, R.drawable.ic_twice_black};
        String[] modeName = {mContext.getString(R.string.home_mode_auto), mContext.getString(R.string.home_mode_scrubbing), mContext.getString(R.string.home_mode_edge), mContext.getString(R.string.home_mode_twice)};
        mModeList = new ArrayList<>();
        for (int i = 0; i < modeName.length; i++) {
            SelectInfo selectInfo = new SelectInfo();
            selectInfo.setName(modeName[i]);
            selectInfo.setId(modeResId[i]);
            mModeList.add(selectInfo);
        }
        mModeHashMap = new HashMap<>();
        mModeHashMap.put(CLEAN_MODE_AUTO, CLEAN_MODE_AUTO);
        mModeHashMap.put(CLEAN_MODE_EDGE, CLEAN_MODE_SCRUBBING);
        mModeHashMap.put(CLEAN_MODE_SCRUBBING, CLEAN_MODE_EDGE);
        mModeHashMap.put(3, CLEAN_MODE_TWICE);
    }

    /**
     * Power rows in device order, so position equals device value.
     */
    private void initPower() {
        int[] powerResId = {R.drawable.ic_poweroff_black, R.drawable.ic_eco_black, R.drawable.ic_normal_black, R.drawable.ic_turbo_black};
        String[] powerName = {mContext.getString(R.string.home_mode_off), mContext.getString(R.string.home_mode_eco), mContext.getString(R.string.home_mode_normal), mContext.getString(R.string.home_mode_turbo)};
        mPowerList = new ArrayList<>();
        for (int i = 0; i < powerName.length; i++) {
            SelectInfo selectInfo = new SelectInfo();
            selectInfo.setName(powerName[i]);
            selectInfo.setId(powerResId[i]);
            mPowerList.add(selectInfo);
        }
    }

    /**
     * Water rows Off, Low, Medium, High; device values are these positions plus 10.
     */
    private void initWater() {
        int[] waterResId = {R.drawable.ic_dropoff_black, R.drawable.ic_drop_1_black, R.drawable.ic_drop_2_black, R.drawable.ic_drop_3_black};
        String[] waterName = {mContext.getString(R.string.home_mode_off), mContext.getString(R.string.home_mode_water_low), mContext.getString(R.string.home_mode_water_medium), mContext.getString(R.string.home_mode_water_high)};
        mWaterList = new ArrayList<>();
        for (int i = 0; i < waterName.length; i++) {
            SelectInfo selectInfo = new SelectInfo();
            selectInfo.setName(waterName[i]);
            selectInfo.setId(waterResId[i]);
            mWaterList.add(selectInfo);
        }
    }

    /**
     * Packs the current state for the picker: the weekday mask (0 when the task does not repeat)
     * or one of the option lists. The power picker also gets the second-pass switch state. The
     * result comes back through doCallBack.
     */
    private void startScheduleSelectFragment(int selectType) {
        ScheduleSelectBean bean = new ScheduleSelectBean();
        bean.setSelectType(selectType);
        switch (selectType) {
            case 0://星期
                if (mRepeat == 0) {
                    bean.setWeek(0);
                } else {
                    bean.setWeek(mWeeks);
                }
                break;
            case 3:
                bean.setSelectInfos(mModeList);
                break;
            case 4:
                bean.setSelectInfos(mPowerList);
                bean.setTwiceEnable(mTwiceSwitch.isChecked());
                break;
            case 5:
                bean.setSelectInfos(mWaterList);
                break;
            default:
                break;
        }
        ScheduleSelectFragment scheduleSelectFragment = ScheduleSelectFragment.newInstance(bean);
        scheduleSelectFragment.setOnCallBackListener(new ScheduleSelectFragment.OnCallBackListener() {
            @Override
            public void onCallBack(int selectType, List<SelectInfo> list) {
                doCallBack(selectType, list);
            }
        });
        // Request code 101 is the same code sent in the PopEvent after a successful save.
        startForResult(scheduleSelectFragment, 101);
    }

    /**
     * Routes the picker result by the same select type codes used in startScheduleSelectFragment.
     */
    private void doCallBack(int selectType, List<SelectInfo> list) {
        LogUtilsCommon.i(TAG, "doCallBack -> selectType : " + selectType);
        switch (selectType) {
            case 0:
                mWeeks = getWeeks(list);
                break;
            case 3:
                getModeInfo(list);
                break;
            case 4:
                getPowerInfo(list);
                break;
            case 5:
                getWaterInfo(list);
                break;
            default:
                break;
        }
    }

    /**
     * Returns today's name from the weeks array, whose order is Monday to Sunday while Calendar
     * counts from Sunday; Calendar.SUNDAY maps to position 6.
     */
    private String getWeek() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        String[] weekArray = mContext.getResources().getStringArray(R.array.weeks);
        switch (day) {
            case Calendar.MONDAY:
                return weekArray[0];
            case Calendar.TUESDAY:
                return weekArray[1];
            case Calendar.WEDNESDAY:
                return weekArray[2];
            case Calendar.THURSDAY:
                return weekArray[3];
            case Calendar.FRIDAY:
                return weekArray[4];
            case Calendar.SATURDAY:
                return weekArray[5];
            case Calendar.SUNDAY:
                return weekArray[6];
            default:
                break;
        }
        return "";
    }

    //选择的星期几
    private int getWeeks(List<SelectInfo> list) {
        StringBuffer stringBuffer = new StringBuffer();
        String[] weekArray = mContext.getResources().getStringArray(R.array.weeks);
        int weekNum = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked()) {
                stringBuffer.append(" " + weekArray[i]);
                //              周日必须是  1<<0
                weekNum |= 1 << (i + 1) % 7;
            }
        }
        // With nothing checked the row is cleared and 0 is returned, leaving mRepeat unchanged; a
        // non-empty pick sets mRepeat to 1.
        if (TextUtils.isEmpty(stringBuffer)) {
            mWeeksText.setText("");
        } else {
            mWeeksText.setText(stringBuffer.toString());
            mRepeat = 1;
        }
        LogUtilsCommon.i(TAG, "weekDays : " + weekNum);
        return weekNum;
    }

    /**
     * Takes the first checked row only, and converts its position to the device mode through
     * mModeHashMap.
     */
    private void getModeInfo(List<SelectInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            SelectInfo selectInfo = list.get(i);
            if (selectInfo.isChecked()) {
                mModeText.setText(selectInfo.getName());
                mModeImage.setImageResource(selectInfo.getId());
                mCleanMode = mModeHashMap.get(i);//点击的位置为3 时对应二次清扫,
                // Picking Auto switches the second pass off, because clickTwice does not allow it
                // together with Auto.
                if (mCleanMode == CLEAN_MODE_AUTO) {
                    mTwiceSwitch.setChecked(false);//当模式为Auto时，同时也需要关闭二次清扫
                }
                break;
            }
        }
    }

    /**
     * Takes the first checked row; with no padding the position is the device power value.
     */
    private void getPowerInfo(List<SelectInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            SelectInfo selectInfo = list.get(i);
            if (selectInfo.isChecked()) {
                mPowerText.setText(selectInfo.getName());
                mPowerImage.setImageResource(selectInfo.getId());
                mPowerValue = i + POWER_VALUE_PADDING;//off 对应值为 0
                break;
            }
        }
    }

    /**
     * Marks the water level as user-chosen before the loop, even if no row turns out to be
     * checked.
     */
    private void getWaterInfo(List<SelectInfo> list) {
        mIsWaterChange = true;
        for (int i = 0; i < list.size(); i++) {
            SelectInfo selectInfo = list.get(i);
            if (selectInfo.isChecked()) {
                mWaterText.setText(selectInfo.getName());
                mWaterImage.setImageResource(selectInfo.getId());
                mWaterValue = i + WATER_VALUE_PADDING; //10
                break;
            }
        }
    }

    @Override
    public void onMsgCallBack(SocketMessage socketMessage) {
        super.onMsgCallBack(socketMessage);
        String pushTag = socketMessage.getPushTag();
        String pushContent = socketMessage.getPushContent();

        if (pushTag == null || !pushTag.equals("sweeper-transmit/to_bind") || pushContent == null) {
            return;
        }
        CommPush commPush = new Gson().fromJson(pushContent, CommPush.class);
        if (commPush == null || commPush.getController() == null) {
            return;
        }
        if (commPush.getController().equals("set_order")) {
            // Cancels the pending timeout so it does not fire after the reply arrived.
            if (baseHandler.hasMessages(SocketNet.NETWORK_FLAG_TIME_OUT)) {
                baseHandler.removeMessages(SocketNet.NETWORK_FLAG_TIME_OUT);
            }
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
            // Result 0 means the device accepted the task: the screen closes and the caller gets
            // PopEvent 101. Any other result shows a failure toast and keeps the form open.
            if (commPush.getResult() == 0) {
                RobotToast.getInstance().show(mBaseActivity, getString(R.string.set_success));
                pop();
                if (popCallBack != null) {
                    popCallBack.pop(new PopEvent(101));
                }
            } else {
                RobotToast.getInstance().show(mBaseActivity, getString(R.string.set_failed));
            }
        }
    }

    //尘盒类型为0或1、或未安装拖布时，水量显示为关闭
    private void updateWaterTankView() {
        if (mDustBoxType == 0 || mDustBoxType == 1 || mMopType == 0) {
            mWaterImage.setImageResource(R.drawable.ic_dropoff_black);
            mWaterText.setText(mContext.getString(R.string.home_mode_off));
            mWaterValue = WATER_VALUE_PADDING;
        } else {
            if (!mIsWaterChange) {
                mWaterImage.setImageResource(R.drawable.ic_drop_2_black);
                mWaterText.setText(mContext.getString(R.string.home_mode_water_medium));
                mWaterValue = 12;
            }
        }
    }

    private void showInstallWaterTankMopDialog() {
        RobotDialog dialog = new RobotDialog(mBaseActivity);
        dialog.builder().setTitle(mContext.getString(R.string.prompt))
                .setMessage(mContext.getString(R.string.home_install_water_tank_mop))
                .setPositiveButton(mContext.getString(R.string.ok), null)
                .show();
    }

    /**
     * Turning the second pass off is always allowed; turning it on is refused when the mode is
     * Auto (device value 0) or the power is Turbo (3).
     */
    private void clickTwice() {
        boolean isTwice = mTwiceSwitch.isChecked();//当开关为关闭时，要开启二次清扫之前需要判断power和模式是否都合适；
        if (!isTwice && (mCleanMode == 0 || mPowerValue == 3)) { //二次清扫和Auto 或 Turbo不兼容，
            showNotCompatibleDialog();
            return;
        }
        mTwiceSwitch.setChecked(!isTwice);
    }

    private void showNotCompatibleDialog() {
        RobotDialog dialog = new RobotDialog(mBaseActivity);
        dialog.builder().setTitle(mContext.getString(R.string.prompt))
                .setMessage(mContext.getString(R.string.home_mode_not_compatible))
                .setPositiveButton(mContext.getString(R.string.ok), null)
                .show();
    }

    /**
     * Sends the form as one set_order request; the device's reply is handled in onMsgCallBack.
     */
    private void savePlanTime() {
        LogUtilsCommon.e(TAG, "savePlanTime");
        int oriderid;
        if (mPlanTimeInfo == null) {
            // A new task gets the current epoch time in seconds as its order id; an edited task
            // keeps its own id so the device updates it in place.
            oriderid = (int) (System.currentTimeMillis() / 1000);
        } else {
            oriderid = mPlanTimeInfo.getOrderid();
        }

        // Minutes after midnight: 9:30 gives 570, the same format initData splits on edit.
        int daytiem = mCurrentHour * 60 + mCurrentMinute;

        int curweek = mWeeks;
        // With no weekday chosen, the task runs once on the next time the chosen hour comes round:
        // today if it is still ahead, else tomorrow.
        if (curweek == 0) {
            Calendar calendar = Calendar.getInstance();
            int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;//周日对应数字0,周一是1
            int currenttime = calendar.get(Calendar.HOUR_OF_DAY) * 60 +
                    calendar.get(Calendar.MINUTE);
            int settime = mCurrentHour * 60 + mCurrentMinute;
            // Equal times count as passed. On Saturday (weekday 6) at 23:00 with 08:00 chosen, 6 +
            // 1 wraps to 0, so the mask becomes 1 << 0, Sunday.
            if (currenttime >= settime) {
                weekday ++;
                weekday = weekday % 7;
            }
            curweek = 1 << weekday;
        }

        SubscribeTaskQeq subscribeTaskQeq = new SubscribeTaskQeq();
        List<Integer> tages = new ArrayList<>();
        // The request targets only the robot of the inherited deviceInfo.
        tages.add(deviceInfo.getRobotId());
        SubscribeTaskQeq.DataBean dataBean = new SubscribeTaskQeq.DataBean();

        dataBean.setControl("set_order");
        dataBean.setEnable(1);
        // Enable and repeat are always sent as 1, whatever mRepeat holds.
        dataBean.setRepeat(1);
        dataBean.setOrderid(oriderid);
        dataBean.setWeekday(curweek);
        dataBean.setDay_time(daytiem);
        dataBean.setCleanmode(mCleanMode);
        dataBean.setWindpower(mPowerValue);
        dataBean.setWaterlevel(mWaterValue);
        dataBean.setTwiceclean(mTwiceSwitch.isChecked() ? 1 : 0);

        subscribeTaskQeq.setTargets(tages);
        subscribeTaskQeq.setData(dataBean);
        String object = subscribeTaskQeq.toString();
        // The NETWORK_FLAG_TIME_OUT message acts as a 10-second timeout for the reply.
        // onMsgCallBack removes it when the set_order answer arrives.
        baseHandler.sendEmptyMessageDelayed(SocketNet.NETWORK_FLAG_TIME_OUT, 10000L);
        // The LOADING event goes with the send; onMsgCallBack posts DIS_LOADING when the answer
        // arrives.
        WebSocketManager.getInstance().sendPacketByPost("sweeper-transmit/transmit/to_bind", object, MessageEvent.Event.LOADING);
    }
}
