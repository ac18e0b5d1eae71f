/*
 * Shows the robot's cleaning history as a pull-to-refresh list, with a date header row in front of
 * each day's records. When the tab becomes visible or the user pulls down,
 * deviceNetManager.getHistoryInfoByRecode is called and a 6-second handler message is armed to
 * stop the spinner if no reply comes. Socket replies reach onMsgCallBack, which parses the JSON,
 * then parseInfo fills in each record's date and minutes, inserts header entries and hands the
 * result to updateView. updateView refills mInfoList, the list the adapter also holds. Deleting
 * one record or all of them goes through a confirmation dialog, and a successful delete reply
 * starts a fresh load.
 */
package com.quadanex.cleanrobot.ui.home.fragment.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.config.app.AppConfig;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.handler.WeakHandler;
import com.quadanex.cleanrobot.model.DeviceNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.device.ResultTransmit;
import com.quadanex.cleanrobot.model.bean.device.rsp.SweepInfoRsp;
import com.quadanex.cleanrobot.model.bean.device.rsp.SweepRecord;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;
import com.quadanex.cleanrobot.ui.adapter.RecordListAdapter;
import com.quadanex.cleanrobot.ui.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.home.base.BaseMainFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.history.RecordDetailFragment;
import com.quadanex.cleanrobot.view.AliFooter;
import com.quadanex.cleanrobot.view.AliHeader;
import com.quadanex.cleanrobot.view.SwipeLayoutManager;
import com.liaoinstan.springview.widget.SpringView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：清扫记录
 */
public class RecordTabFragment extends BaseMainFragment implements RecordListAdapter.DeleteListener, View.OnClickListener {

    /**
     * Tag used for every log line written by this fragment.
     */
    private String TAG = "RecordFragment";

    public static RecordTabFragment newInstance() {
        Bundle args = new Bundle();
        RecordTabFragment fragment = new RecordTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private SpringView springView;
    private RecordListAdapter mRecordListAdapter;
    private RelativeLayout mRecordNoneLayout;
    private ListView mListView;
    private TextView mClearText;
    /**
     * The adapter is built on this same list object, so updates clear and refill it rather than
     * replacing it. It holds real records and also date header entries, which have flag 1.
     */
    private List<SweepRecord> mInfoList = new ArrayList<>();

    /**
     * Timeout in milliseconds after which an unanswered refresh stops its spinner.
     */
    private static final int REFRESH_TIME_OUT_VALUE = 6000;
    private static final int REFRESH_TIME_OUT_WHAT = 405;
    /**
     * Delivers the refresh timeout. When it fires, it only ends the pull-to-refresh animation, so
     * the spinner cannot hang if the device never replies. Returning false leaves the message
     * unconsumed.
     */
    private WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case REFRESH_TIME_OUT_WHAT:
                    springView.onFinishFreshAndLoad();
                    break;
            }
            return false;
        }
    });
    private DeviceNetManager deviceNetManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_record, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initView(rootView);
        setListeners();
        // Created after initView, so onSupportVisible's null check skips the automatic refresh if
        // visibility is reported before the view exists.
        deviceNetManager = new DeviceNetManager(getContext(), baseHandler);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if(deviceNetManager != null){
            // Starts the header refresh, which runs the onRefresh listener set in initView and so
            // sends the history request.
            springView.callFreshDelay();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Closes any swiped-open row, stops the spinner and cancels the pending timeout, so
        // nothing fires while the tab is hidden.
        SwipeLayoutManager.getInstance().clearCurrentLayout();
        SwipeLayoutManager.getInstance().closeCurrentLayout();
        springView.onFinishFreshAndLoad();
        weakHandler.removeMessages(REFRESH_TIME_OUT_WHAT);
    }

    @Override
    protected void onDeviceChange() {
        super.onDeviceChange();
        // Records from the previously selected device are dropped in place, so the shared adapter
        // list empties too.
        mInfoList.clear();
        mRecordListAdapter.notifyDataSetChanged();
    }

    private void initView(View parentView) {
        mRecordNoneLayout = parentView.findViewById(R.id.record_none_layout);
        mListView = parentView.findViewById(R.id.record_list_view);
        mClearText = parentView.findViewById(R.id.record_clear_text);

        mRecordListAdapter = new RecordListAdapter(mContext, mInfoList);
        mRecordListAdapter.setDeleteListener(this);
        mListView.setAdapter(mRecordListAdapter);

        springView = parentView.findViewById(R.id.SpringView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Any older timeout is cancelled first, so repeated pulls leave one timeout,
                // counted from the latest pull.
                weakHandler.removeMessages(REFRESH_TIME_OUT_WHAT);
                weakHandler.sendEmptyMessageDelayed(REFRESH_TIME_OUT_WHAT, REFRESH_TIME_OUT_VALUE);
                deviceNetManager.getHistoryInfoByRecode(false, true);
            }

            @Override
            public void onLoadmore() {
                // Paging is not supported, so the footer load ends at once.
                springView.onFinishFreshAndLoad();
            }
        });
        springView.setHeader(new AliHeader(getContext(), false));
        springView.setFooter(new AliFooter(getContext(), false));

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Starting a finger drag closes any row that has been swiped open.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    SwipeLayoutManager.getInstance().closeCurrentLayout();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void setListeners() {
        mClearText.setOnClickListener(this);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes mInfoList directly, and that list includes header entries.
            // Headers (flag 1) open nothing.
            SweepRecord info = mInfoList.get(position);
            if (info != null) {
                if (info.getFlag() == 1) {
                    return;
                }
                RecordDetailFragment recordDetailFragment = RecordDetailFragment.newInstance(info);
                mBaseActivity.secondaryFragment.start(recordDetailFragment, mBaseActivity);
                // When the detail page is popped, this fragment registers itself again as the
                // socket callback and shows the parent view. It reloads only if the first event
                // has type 101.
                recordDetailFragment.setPopCallBack(events -> {
                    WebSocketManager.getInstance().setSendCallBack(this);
                    mBaseActivity.showFragmentParentView(true);
                    if (events != null && events.length > 0) {
                        if (events[0].type == 101) {
                            springView.callFreshDelay();
                        }
                    }
                });
            }
        });
        // Returning true consumes the long press. Header rows return false, so they show no
        // dialog.
        mListView.setOnItemLongClickListener((parent, view, position, id) -> {
            SweepRecord info = mInfoList.get(position);
            if (info != null) {
                if (info.getFlag() == 1) {
                    return false;
                }
                showDeleteDialog(info);
                return true;
            }
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_clear_text:
                showClearDialog();
                break;
        }
    }

    @Override
    public void onMsgCallBack(@NonNull SocketMessage socketMessage) {
        super.onMsgCallBack(socketMessage);
        String service = socketMessage.getService();
        int code = socketMessage.getCode();
        String originalText = socketMessage.getOriginalText();
        try {
            // The service is matched by substring, so any service string that contains this path
            // counts as a history reply.
            if (!TextUtils.isEmpty(service) && service.contains("sweeper-report/app/sweeping_info")) {
                // The spinner and the loading indicator are dismissed for every history reply,
                // including error codes. Only code 0 is parsed.
                springView.onFinishFreshAndLoad();
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                if (code == 0) {
                    SweepInfoRsp sweepInfoRsp = new Gson().fromJson(originalText, SweepInfoRsp.class);
                    if (sweepInfoRsp == null) return;
                    SweepInfoRsp.SweepingInfoResult sweepingInfoResult = sweepInfoRsp.getResult();
                    if (sweepingInfoResult == null) return;
                    Log.e(TAG, "onMsgCallBack: --->  result.getData().size() " + sweepingInfoResult.getData());
                    parseInfo(sweepingInfoResult.getData());
                }
            } else if (!TextUtils.isEmpty(service) && service.contains("sweeper-report/app/deleteSweepHist")) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                // A delete reply triggers a reload only when its result is true. Otherwise the
                // list stays as it was.
                ResultTransmit resultTransmit = new Gson().fromJson(originalText, ResultTransmit.class);
                if (resultTransmit != null && resultTransmit.getResult()) {
                    springView.callFreshDelay();
                }
            }
        } catch (JsonSyntaxException e) {
            // Only malformed JSON is caught here, and the visible list is left unchanged.
            e.printStackTrace();
        }
    }

    private void parseInfo(ArrayList<SweepRecord> infoArrayList) {
        // A missing data list leaves the current list unchanged rather than showing the empty
        // state.
        if (infoArrayList == null) {
            LogUtilsCommon.e(TAG, "parseInfo info is null !");
            return;
        }

        List<SweepRecord> temp = new ArrayList<>();
        temp.clear();
        try {
            SimpleDateFormat simpleDateFormat;
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = new Date();
            for (SweepRecord sweepRecord : infoArrayList) {
                Glide.with(mContext).load(AppConfig.HTTP_SERVER_URL + sweepRecord.getSweepImgUrl());
                // Begin time is in seconds. The long literal keeps the product from overflowing
                // int: 1,700,000,000 × 1000 is far beyond int's 2,147,483,647.
                date.setTime(sweepRecord.getBeginTime() * 1000L);
                sweepRecord.setDataTime(simpleDateFormat.format(date));
                // Duration in whole minutes, truncated by integer division. For example, begin
                // 1000 and end 1179 gives 179 / 60 = 2.
                int cleanRate = (sweepRecord.getEndTime() - sweepRecord.getBeginTime()) / 60;
                sweepRecord.setCleanRate(cleanRate);
                temp.add(sweepRecord);
            }
        } catch (Exception e) {
            // If one record fails, the records processed before it are kept and the rest are
            // dropped.
            LogUtilsCommon.e(TAG, "query device clean info Exception : ", e);
        }

        // Insert a date header entry (flag 1) before each new day's records
        List<SweepRecord> reCorderTempList = new ArrayList<>();
        reCorderTempList.clear();
        // Starting with an empty stage forces a header before the first record. Dates [05-01,
        // 05-01, 05-02] become [H05-01, r, r, H05-02, r]. Only consecutive records are grouped, so
        // a date that appears again after another date gets a second header.
        String tempTimeStage = "";
        for (SweepRecord sweepRecord : temp) {
            if (!TextUtils.equals(tempTimeStage, sweepRecord.getDataTime())) {
                tempTimeStage = sweepRecord.getDataTime();
                SweepRecord add = new SweepRecord();
                add.setDataTime(tempTimeStage);
                add.setFlag(1);
                reCorderTempList.add(add);
            }
            reCorderTempList.add(sweepRecord);
        }

        updateView(reCorderTempList);
    }

    private void updateView(List<SweepRecord> info) {
        // The shared list is refilled in place so the adapter sees the new rows.
        this.mInfoList.clear();
        this.mInfoList.addAll(info);
        mRecordListAdapter.notifyDataSetChanged();
        // Any record brings at least one header, so size is zero only when the reply held no
        // records.
        if (mInfoList != null && mInfoList.size() > 0) {
            LogUtilsCommon.i(TAG, "hasHistory");
            hasHistory();
        } else {
            LogUtilsCommon.i(TAG, "noHistory ");
            noHistory();
        }
    }

    private void noHistory() {
        LogUtilsCommon.i(TAG, "noHistory");
        mRecordNoneLayout.setVisibility(View.VISIBLE);
        // With nothing left, the clear-all action is hidden.
        mClearText.setVisibility(View.GONE);
    }

    private void hasHistory() {
        LogUtilsCommon.i(TAG, "hasHistory");
        mRecordNoneLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mClearText.setVisibility(View.VISIBLE);
        mRecordListAdapter.notifyDataSetChanged();
    }

    private void showDeleteDialog(SweepRecord info) {
        new RobotDialog(mBaseActivity).builder()
                .setTitle(mContext.getString(R.string.prompt))
                .setMessage(mContext.getString(R.string.clean_record_sure_delete_clean_record))
                .setPositiveButton(mContext.getString(R.string.ok), v -> {
                    // The record's createTime, endTime and taskId identify which entry to delete.
                    // The dialog then closes any swiped-open row.
                    deviceNetManager.deleteHistoryInfoByRecode(info.getCreateTime(), info.getEndTime(), info.getTaskId(), true, true);
                    SwipeLayoutManager.getInstance().closeCurrentLayout();
                    SwipeLayoutManager.getInstance().clearCurrentLayout();
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }

    private void showClearDialog() {
        new RobotDialog(mBaseActivity).builder()
                .setTitle(mContext.getString(R.string.prompt))
                .setMessage(mContext.getString(R.string.clean_record_delete_all))
                .setPositiveButton(mContext.getString(R.string.ok), v -> deviceNetManager.deleteHistoryInfoByRecode(0L, System.currentTimeMillis(), 0, true, true))
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }

    @Override
    public void OnItemDelete(int position) {
        // Called by the adapter with a position in mInfoList. Header entries are ignored, as in
        // the long-click path.
        SweepRecord info = mInfoList.get(position);
        if (info != null) {
            if (info.getFlag() == 1) {
                return;
            }
            showDeleteDialog(info);
        }
    }

    @Override
    public void OnItemClick(int position) {
        // Does the same as the list item click, but it also checks deviceNetManager before
        // reloading after the detail page pops.
        SweepRecord info = mInfoList.get(position);
        if (info != null) {
            if (info.getFlag() == 1) return;
            RecordDetailFragment recordDetailFragment = RecordDetailFragment.newInstance(info);
            mBaseActivity.secondaryFragment.start(recordDetailFragment, mBaseActivity);
            recordDetailFragment.setPopCallBack(events -> {
                WebSocketManager.getInstance().setSendCallBack(this);
                mBaseActivity.showFragmentParentView(true);
                if (deviceNetManager != null && events != null && events.length > 0) {
                    if (events[0].type == 101) {
                        springView.callFreshDelay();
                    }
                }
            });
        }
    }
}
