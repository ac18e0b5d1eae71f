/*
 * Shows the robot's scheduled cleaning plans in a pull-to-refresh list, sorted by time of day.
 * When the tab becomes visible or the user pulls down, deviceNetManager.getSchedules is called and
 * a 6-second handler message is armed to stop the spinner. Results arrive as
 * "sweeper-transmit/to_bind" pushes. onMsgCallBack switches on the controller name: get_order
 * replaces the list, while a successful set_order or delete_order starts another load. Adding or
 * editing opens ScheduleAddFragment; when it pops, it hands control back and may trigger a reload.
 * mPlanList is created in initData and shared with PlanListAdapter, so it is always refilled in
 * place.
 */
package com.quadanex.cleanrobot.ui.home.fragment.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.handler.WeakHandler;
import com.quadanex.cleanrobot.model.DeviceNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.base.CommPush;
import com.quadanex.cleanrobot.model.bean.device.rsp.SubscribeTaskRsp;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;
import com.quadanex.cleanrobot.trip.RobotToast;
import com.quadanex.cleanrobot.ui.adapter.PlanListAdapter;
import com.quadanex.cleanrobot.ui.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.home.base.BaseMainFragment;
import com.quadanex.cleanrobot.ui.home.fragment.schedule.ScheduleAddFragment;
import com.quadanex.cleanrobot.view.AliFooter;
import com.quadanex.cleanrobot.view.AliHeader;
import com.quadanex.cleanrobot.view.SwipeLayoutManager;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：预约清扫
 */
public class ScheduleTabFragment extends BaseMainFragment implements View.OnClickListener, PlanListAdapter.OnItemActionListener {
    /**
     * Event type from the add/edit page's pop callback. It is the only event type that makes this
     * tab reload.
     */
    public static final int SCHEDULE_CHOOSE_EDIT = 101;
    private ListView mListView;
    private RelativeLayout mNoneLayout;
    private ImageView mAddImage;
    private PlanListAdapter planListAdapter;
    /**
     * Created in initData and handed to the adapter, so it must be mutated rather than reassigned.
     */
    private ArrayList<SubscribeTaskRsp.TaskListBean> mPlanList;

    private SpringView springView;
    private static final int REFRESH_TIME_OUT_VALUE = 6000;
    private static final int REFRESH_TIME_OUT_WAHT = 405;
    /**
     * Timeout handler: when the message arrives, it only ends the refresh animation.
     */
    private WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_TIME_OUT_WAHT:
                    springView.onFinishFreshAndLoad();
                    break;
            }
            return false;
        }
    });
    private DeviceNetManager deviceNetManager;

    public static ScheduleTabFragment newInstance() {
        Bundle args = new Bundle();
        ScheduleTabFragment fragment = new ScheduleTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Created before initView and initData, so the refresh listener set up there has a manager
        // to call.
        deviceNetManager = new DeviceNetManager(getContext(), baseHandler);
        initView(view);
        initData();
        setListeners();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // There is no null guard here, unlike the record tab, so springView must already be set by
        // onViewCreated.
        springView.callFreshDelay();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        SwipeLayoutManager.getInstance().clearCurrentLayout();
        SwipeLayoutManager.getInstance().closeCurrentLayout();
        springView.onFinishFreshAndLoad();
        // Cancels the pending timeout so it cannot fire while the tab is hidden.
        weakHandler.removeMessages(REFRESH_TIME_OUT_WAHT);
    }

    @Override
    protected void onDeviceChange() {
        super.onDeviceChange();
        // Clears the previous device's plans in place so the adapter empties too.
        mPlanList.clear();
        planListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMsgCallBack(@NonNull SocketMessage socketMessage) {
        super.onMsgCallBack(socketMessage);
        String pushTag = socketMessage.getPushTag();
        String pushMsg = socketMessage.getPushContent();
        // The push content is parsed twice: first as CommPush to read the controller and result,
        // then as SubscribeTaskRsp for get_order's task list.
        if (pushTag != null && pushTag.equals("sweeper-transmit/to_bind") && pushMsg != null) {
            CommPush commPush = new Gson().fromJson(pushMsg, CommPush.class);
            if (commPush != null && commPush.getController() != null) {
                switch (commPush.getController()) {
                    case "get_order":
                        // The spinner stops for every get_order reply. A non-zero result shows a
                        // failure toast, and the loading indicator is dismissed only on success.
                        springView.onFinishFreshAndLoad();
                        if (commPush.getResult() == 0) {
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                            SubscribeTaskRsp sweepTimeRsp = new Gson().fromJson(pushMsg, SubscribeTaskRsp.class);
                            // The controller is checked again on the second parse before the list
                            // is replaced.
                            if (sweepTimeRsp != null && sweepTimeRsp.getController() != null && sweepTimeRsp.getController().equals("get_order")) {
                                mPlanList.clear();
                                mPlanList.addAll(sweepTimeRsp.getTaskList());
                                updateView();
                            }
                        } else {
                            RobotToast.getInstance().show(mBaseActivity, getString(R.string.set_failed));
                        }
                        break;
                    case "set_order":
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                        if (commPush.getResult() == 0) {
                            RobotToast.getInstance().show(mBaseActivity, getString(R.string.set_success));
                            // After a successful save or delete, the list is fetched again rather
                            // than edited locally.
                            springView.callFreshDelay();
                        } else {
                            RobotToast.getInstance().show(mBaseActivity, getString(R.string.set_failed));
                        }
                        break;
                    case "delete_order":
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                        if (commPush.getResult() == 0) {
                            RobotToast.getInstance().show(mBaseActivity, getString(R.string.set_success));
                            springView.callFreshDelay();
                        } else {
                            RobotToast.getInstance().show(mBaseActivity, getString(R.string.set_failed));
                        }
                        break;
                }
            }
        }
    }

    private void initView(View rootView) {
        mAddImage = rootView.findViewById(R.id.schedule_add_image);
        mNoneLayout = rootView.findViewById(R.id.schedule_no_plans_layout);
        mListView = rootView.findViewById(R.id.schedule_plans_list_view);

        springView = rootView.findViewById(R.id.SpringView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Cancels any older timeout first, so only one timeout is pending per refresh.
                weakHandler.removeMessages(REFRESH_TIME_OUT_WAHT);
                weakHandler.sendEmptyMessageDelayed(REFRESH_TIME_OUT_WAHT, REFRESH_TIME_OUT_VALUE);
                deviceNetManager.getSchedules(false);
            }

            @Override
            public void onLoadmore() {
                // Paging is not supported, so load-more ends at once.
                springView.onFinishFreshAndLoad();
            }
        });
        springView.setHeader(new AliHeader(getContext(), false));
        springView.setFooter(new AliFooter(getContext(), false));
    }

    private void initData() {
        mPlanList = new ArrayList<>();
        planListAdapter = new PlanListAdapter(mBaseActivity, mPlanList);
        planListAdapter.setOnItemActionListener(this);
        mListView.setAdapter(planListAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    // Starting a drag closes any row that has been swiped open.
                    SwipeLayoutManager.getInstance().closeCurrentLayout();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    private void setListeners() {
        mAddImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.schedule_add_image:
                ScheduleAddFragment scheduleAddFragment = ScheduleAddFragment.newInstance();
                mBaseActivity.secondaryFragment.start(scheduleAddFragment, mBaseActivity);
                // When the add page pops, this fragment becomes the socket callback again and
                // reloads only for SCHEDULE_CHOOSE_EDIT.
                scheduleAddFragment.setPopCallBack(events -> {
                    mBaseActivity.showFragmentParentView(true);
                    WebSocketManager.getInstance().setSendCallBack(this);
                    if (events != null && events.length > 0 && events[0].type == SCHEDULE_CHOOSE_EDIT) {
                        springView.callFreshDelay();
                    }
                });
                break;
        }
    }

    @Override
    public void onItemChange(SubscribeTaskRsp.TaskListBean sweepTimePlanInfo) {
        // The changed plan is sent to the device at once through savePlanTime.
        deviceNetManager.savePlanTime(sweepTimePlanInfo, true);
    }

    @Override
    public void onItemClick(SubscribeTaskRsp.TaskListBean sweepTimePlanInfo) {
        // Opens the same add/edit page, pre-filled with the tapped plan. The pop callback matches
        // the add button's.
        ScheduleAddFragment scheduleAddFragment = ScheduleAddFragment.newInstance(sweepTimePlanInfo);
        mBaseActivity.secondaryFragment.start(scheduleAddFragment, mBaseActivity);
        scheduleAddFragment.setPopCallBack(events -> {
            mBaseActivity.showFragmentParentView(true);
            WebSocketManager.getInstance().setSendCallBack(this);
            if (events != null && events.length > 0 && events[0].type == SCHEDULE_CHOOSE_EDIT) {
                springView.callFreshDelay();
            }
        });
    }

    /**
     * Long press has no action here.
     */
    @Override
    public void onItemLongClick(int position) {

    }

    @Override
    public void OnItemDelete(int position) {
        // The adapter position is passed on unchanged and reaches deleteSchedule as its id.
        showDeleteDialog(position);
    }

    public class PlanTimeOrder implements Comparator<SubscribeTaskRsp.TaskListBean> {

        @Override
        public int compare(SubscribeTaskRsp.TaskListBean o1, SubscribeTaskRsp.TaskListBean o2) {
            // Orders plans by ascending day_time. For example, 480 vs 1200 gives -720, so 480
            // comes first.
            return o1.getDay_time() - o2.getDay_time();
        }
    }

    private void updateView() {
        // An empty list shows the placeholder. Sorting happens only when there are plans.
        if (this.mPlanList.size() <= 0) {
            this.mNoneLayout.setVisibility(View.VISIBLE);
        } else {
            this.mNoneLayout.setVisibility(View.GONE);
            // Sorting mPlanList in place reorders what the shared adapter shows.
            Collections.sort(this.mPlanList, new PlanTimeOrder());
        }
        planListAdapter.notifyDataSetChanged();
    }

    private void showDeleteDialog(int orderID) {
        new RobotDialog(mBaseActivity).builder()
                .setTitle(mContext.getString(R.string.prompt))
                .setMessage(mContext.getString(R.string.schedule_delete_plan))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After confirmation, the delete is sent and any swiped-open row is closed
                        // and forgotten.
                        deviceNetManager.deleteSchedule(orderID, true);
                        SwipeLayoutManager.getInstance().closeCurrentLayout();
                        SwipeLayoutManager.getInstance().clearCurrentLayout();
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }
}
