/*
 * Shows one list screen for picking a schedule setting, driven by a ScheduleSelectBean passed in
 * the fragment arguments. onViewCreated unpacks the bean into fields, initData sets the title and
 * fills the adapter, and setListeners wires the clicks. Tapping rows flips the check flags of the
 * SelectInfo objects in place. On save, that same list goes to the registered OnCallBackListener
 * and the fragment pops, unless the twice flag is set, in which case a dialog appears instead and
 * nothing is delivered.
 */
package com.quadanex.cleanrobot.ui.home.fragment.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.adapter.SelectListAdapter;
import com.quadanex.cleanrobot.ui.base.BaseFragment;
import com.quadanex.cleanrobot.ui.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.home.bean.ScheduleSelectBean;
import com.quadanex.cleanrobot.ui.home.bean.SelectInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScheduleSelectFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "ScheduleSelectFragment";
    private ImageView mBackImage;
    private TextView mTitleText;
    private TextView mSaveText;
    private ListView mListView;
    private SelectListAdapter mSelectListAdapter;
    /**
     * Shared with the adapter and handed to the callback as the result, so row taps edit the
     * result directly.
     */
    private List<SelectInfo> mDataList;
    /**
     * Holds one of the TYPE_ constants; it picks the title and decides whether rows act as
     * multi-select (repeat) or single-select.
     */
    private int mSelectType;
    /**
     * Weekday bitmask for the repeat type, read only when initData builds the rows.
     */
    private int mWeeks;
    private OnCallBackListener mListener;
    private ScheduleSelectBean scheduleSelectBean;
    /**
     * When true, save shows the not-compatible dialog and never calls the listener.
     */
    private boolean mTwiceEnable = false;

    public static final int TYPE_REPEAT = 0;
    public static final int TYPE_MAP = 1;
    public static final int TYPE_PLAN = 2;
    public static final int TYPE_MODE = 3;
    public static final int TYPE_POWER = 4;
    public static final int TYPE_WATER = 5;

    /**
     * The bean is stored under the key "ScheduleSelectBean", and onViewCreated reads it back with
     * the same key.
     */
    public static ScheduleSelectFragment newInstance(ScheduleSelectBean bean) {
        Bundle args = new Bundle();

        ScheduleSelectFragment fragment = new ScheduleSelectFragment();
        args.putSerializable("ScheduleSelectBean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_schedule_select, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Serializable ser = getArguments().getSerializable("ScheduleSelectBean");
        if (ser instanceof ScheduleSelectBean) {
            scheduleSelectBean = (ScheduleSelectBean) ser;
        }
        rootView = view;
        initView(rootView);

        // These setters must run before initData, because initData reads mWeeks, mDataList and
        // mSelectType.
        setWeek(scheduleSelectBean.getWeek());
        setSelectInfo(scheduleSelectBean.getSelectInfos());
        setTwiceEnable(scheduleSelectBean.isTwiceEnable());
        setSelectType(scheduleSelectBean.getSelectType());
        initData();
        setListeners();
    }

    public void setSelectType(int selectType) {
        mSelectType = selectType;
    }

    public void setWeek(int week) {
        mWeeks = week;
    }

    public void setSelectInfo(List<SelectInfo> selectInfos) {
        mDataList = selectInfos;
    }

    public void setTwiceEnable(boolean twiceEnable) {
        mTwiceEnable = twiceEnable;
    }

    private void initView(View rootView) {
        mBackImage = rootView.findViewById(R.id.title_back);
        mTitleText = rootView.findViewById(R.id.title_name);
        mSaveText = rootView.findViewById(R.id.schedule_select_save_text);
        mListView = rootView.findViewById(R.id.schedule_select_list_view);
    }

    private void initData() {

        mSelectListAdapter = new SelectListAdapter(mContext);
        mListView.setAdapter(mSelectListAdapter);

        // A null list becomes an empty one so the adapter and the click handler always have a
        // list; the repeat case appends its rows to it.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        // TYPE_MAP and TYPE_PLAN have no case here, so their title keeps the layout's text and the
        // list is shown as passed.
        switch (mSelectType) {
            case TYPE_MODE:
                mTitleText.setText(mContext.getString(R.string.clean_detail_mode));
                break;
            case TYPE_REPEAT:
                mTitleText.setText(mContext.getString(R.string.schedule_repeat));
                // For example, with mWeeks = 3 (bits 0 and 1 set), item 0 tests bit 1 and item 6
                // tests bit 0, so both start checked and items 1 to 5 start unchecked.
                String[] items = mContext.getResources().getStringArray(R.array.repeat_weeks);
                for (int i = 0; i < items.length; i++) {
                    SelectInfo selectInfo = new SelectInfo();
                    selectInfo.setName(items[i]);
                    // item i maps to week bit (i + 1) % 7
                    selectInfo.setChecked((mWeeks & (1 << ((i + 1) % 7))) > 0);
                    mDataList.add(selectInfo);
                }
                break;
            case TYPE_POWER:
                mTitleText.setText(mContext.getString(R.string.schedule_power_level));
                break;
            case TYPE_WATER:
                mTitleText.setText(mContext.getString(R.string.home_water));
                break;
        }

        mSelectListAdapter.setList(mDataList);
        mSelectListAdapter.setSelectType(mSelectType);
        mSelectListAdapter.notifyDataSetChanged();
    }

    private void setListeners() {
        mBackImage.setOnClickListener(this);
        mSaveText.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions beyond the list are ignored.
                if (mDataList != null && position < mDataList.size()) {
                    // For non-repeat types every row is cleared first and the tapped row is then
                    // flipped from false to true, so exactly the tapped row ends up checked, even
                    // if it was already checked. Repeat rows simply toggle.
                    if (mSelectType != TYPE_REPEAT) {
                        for (SelectInfo selectInfo : mDataList) {
                            selectInfo.setChecked(false);
                        }
                    }
                    SelectInfo info = mDataList.get(position);
                    info.setChecked(!info.isChecked());
                    mSelectListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.title_back:
                pop();
                break;
            case R.id.schedule_select_save_text:
                if (mTwiceEnable) {
                    showNotCompatibleDialog();
                } else {
                    setSelectResult(mSelectType, mDataList);
                    // The listener is dropped after delivery, so a repeated save on this instance
                    // delivers nothing.
                    mListener = null;
                    pop();
                }
                break;
        }
    }

    private void showNotCompatibleDialog() {
        // The dialog's OK button clears the listener and pops the back stack, so leaving this way
        // returns no result.
        new RobotDialog(mBaseActivity).builder()
                .setTitle(mContext.getString(R.string.prompt))
                .setMessage(mContext.getString(R.string.home_mode_not_compatible))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener = null;
                        getFragmentManager().popBackStack();
                    }
                })
                .show();
    }

    /**
     * Does nothing when no listener was registered.
     */
    private void setSelectResult(int type, List<SelectInfo> result) {
        if (mListener == null)
            return;
        mListener.onCallBack(type, result);
    }

    public interface OnCallBackListener {
        void onCallBack(int type, List<SelectInfo> result);
    }

    /**
     * Package-private, so only classes in this package can register for the result.
     */
    void setOnCallBackListener(OnCallBackListener listener) {
        mListener = listener;
    }
}
