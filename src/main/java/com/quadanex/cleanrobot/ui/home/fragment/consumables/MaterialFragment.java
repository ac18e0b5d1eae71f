/*
 * Lists the robot's four consumables and refreshes their usage from the device through a
 * pull-to-refresh view. initData builds the list in a fixed order with type, name, image and total
 * life, and binds it to the adapter. Becoming visible starts a refresh that sends a consumables
 * request and arms a six-second timeout. A get_consumables push cancels that timeout, stops the
 * spinner and writes usage into each entry by index before redrawing. Tapping a row opens
 * MaterialBuyFragment with the same list and the row's position.
 */
package com.quadanex.cleanrobot.ui.home.fragment.consumables;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.handler.WeakHandler;
import com.quadanex.cleanrobot.model.DeviceNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.device.rsp.CommPush;
import com.quadanex.cleanrobot.model.bean.device.rsp.ConsumablesRsp;
import com.quadanex.cleanrobot.model.bean.google.ConsumablesInfo;
import com.quadanex.cleanrobot.ui.adapter.ConsumablesListAdapter;
import com.quadanex.cleanrobot.ui.adapter.MaterialListAdapter;
import com.quadanex.cleanrobot.ui.base.BaseFragment;
import com.quadanex.cleanrobot.ui.dialog.RobotDialog;
import com.quadanex.cleanrobot.view.AliHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MaterialFragment extends BaseFragment implements ConsumablesListAdapter.OnItemActionListener {
    private static final String TAG = "MaterialFragment";
    /**
     * Six seconds in milliseconds: how long the refresh spinner may run without a reply before the
     * timeout message ends it.
     */
    private static final int REFRESH_TIME_OUT_VALUE = 6 * 1000;
    /**
     * Message id used only to post and cancel that timeout.
     */
    private static final int REFRESH_TIME_OUT_WHAT = 405;

    private DeviceNetManager deviceNetManager;
    private ArrayList<ConsumablesInfo> mConsumablesList;
    private ListView mListView;
    private TextView mTitleText;
    private MaterialListAdapter mListAdapter;
    private SpringView springView;

    /**
     * Handles the timeout by ending the refresh animation; a reply or leaving the screen removes
     * the message first, so it does not fire then.
     */
    private WeakHandler weakHandler = new WeakHandler(message -> {
        if (message.what == REFRESH_TIME_OUT_WHAT) {
            springView.onFinishFreshAndLoad();
        }
        return false;
    });

    public static MaterialFragment newInstance() {
        Bundle args = new Bundle();
        MaterialFragment fragment = new MaterialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_material, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.rootView = rootView;
        // Created before the refresh listener is set, because onRefresh uses it.
        deviceNetManager = new DeviceNetManager(getContext(), baseHandler);
        springView = rootView.findViewById(R.id.SpringView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the old timeout before posting a new one gives each refresh a full
                // window: a refresh at 0 s followed by another at 4 s would otherwise let the
                // first timeout end the second refresh at 6 s.
                weakHandler.removeMessages(REFRESH_TIME_OUT_WHAT);
                weakHandler.sendEmptyMessageDelayed(REFRESH_TIME_OUT_WHAT, REFRESH_TIME_OUT_VALUE);
                deviceNetManager.getConsumablesInfo(false);
            }

            @Override
            public void onLoadmore() {
                // There is nothing to load on pull-up, so the footer is simply closed after one
                // second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.onFinishFreshAndLoad();
                    }
                }, 1000);
            }
        });
        springView.setHeader(new AliHeader(getContext(), false));
        // initData must follow initView because it sets the adapter on mListView.
        initView(this.rootView);
        setListeners();
        initData();
    }

    private void initView(View rootView) {
        mBackImage = rootView.findViewById(R.id.title_back);
        mTitleText = rootView.findViewById(R.id.title_name);
        mListView = rootView.findViewById(R.id.material_list_view);
        mTitleText.setText(mContext.getString(R.string.setting_material));
        mBackImage.setOnClickListener(view -> pop());
    }

    private void setListeners() {
        // The same list object and the tapped row's index go to the detail page, which reads that
        // index from the list.
        mListView.setOnItemClickListener((parent, view, position, id) -> start(MaterialBuyFragment.newInstance(position, mConsumablesList)));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Each return to this screen starts a refresh, so usage is re-read from the device.
        springView.callFreshDelay();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Stops the spinner and drops a pending timeout so it cannot fire while the page is
        // hidden.
        springView.onFinishFreshAndLoad();
        weakHandler.removeMessages(REFRESH_TIME_OUT_WHAT);
    }

    @Override
    public void onItemResetClick(int position) {
        showResetDialog(mConsumablesList.get(position));
    }

    @Override
    public void onMsgCallBack(SocketMessage message) {
        super.onMsgCallBack(message);
        String pushTag = message.getPushTag();
        String pushContent = message.getPushContent();
        if (pushTag != null && pushTag.equals("sweeper-transmit/to_bind")) {
            Gson gson = new Gson();
            CommPush commPush = gson.fromJson(pushContent, CommPush.class);
            String controller = commPush.getController();
            if (controller == null) return;
            if (controller.equals("get_consumables")) {
                // The refresh is ended and the timeout cancelled before parsing, so a reply that
                // fails to parse still stops the spinner.
                springView.onFinishFreshAndLoad();
                weakHandler.removeMessages(REFRESH_TIME_OUT_WHAT);
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                ConsumablesRsp consumablesRsp = null;
                try {
                    consumablesRsp = gson.fromJson(pushContent, ConsumablesRsp.class);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // If parsing yields no object, the list is left unchanged.
                if (consumablesRsp == null) return;
                int[] usageTimeArray = new int[]{consumablesRsp.getSide_brush(), consumablesRsp.getDishcloth(), consumablesRsp.getFilter(), consumablesRsp.getMain_brush()};
                // Usage is assigned by index in the order of the list built in initData: side
                // brush, mop (dishcloth), filter, main brush.
                for (int i = 0; i < usageTimeArray.length && i < mConsumablesList.size(); i++) {
                    LogUtilsCommon.i(TAG, "setUsageTime " + i + " time : " + usageTimeArray[i]);
                    mConsumablesList.get(i).setUsageTime(usageTimeArray[i]);
                }
                // The adapter was given this same list, so redrawing it shows the updated usage.
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the four entries from four parallel arrays that share indexes; this order is the
     * order in which the device usage values are assigned in onMsgCallBack.
     */
    private void initData() {
        mConsumablesList = new ArrayList<>();
        String[] strArray = new String[]{mContext.getString(R.string.consumables_side_brush),
                mContext.getString(R.string.consumables_mop),
                mContext.getString(R.string.consumables_filter),
                mContext.getString(R.string.consumables_main_brush)};

        int[] idsArray = new int[]{R.drawable.img_materials_brush,
                R.drawable.img_material_mop,
                R.drawable.img_materials_filter,
                R.drawable.img_materials_mainbrush};

        // Type code per entry; MaterialBuyFragment picks its description and tip by it, where 2 is
        // the side brush, 4 the mop, 3 the filter and 1 the main brush.
        int[] typeArray = new int[]{2, 4, 3, 1};

        // Total life per entry; MaterialBuyFragment subtracts the reported usage from it to
        // compute the remaining time and percentage, for example 100 for the mop.
        int[] totalTimeArray = new int[]{220, 100, 160, 320};

        for (int i = 0; i < strArray.length; i++) {
            ConsumablesInfo consumablesBean = new ConsumablesInfo();
            consumablesBean.setType(typeArray[i]);
            consumablesBean.setName(strArray[i]);
            consumablesBean.setResId(idsArray[i]);
            consumablesBean.setTotalTime(totalTimeArray[i]);
            mConsumablesList.add(consumablesBean);
        }

        mListAdapter = new MaterialListAdapter(mBaseActivity, mConsumablesList);
        mListView.setAdapter(mListAdapter);
    }

    private void showResetDialog(final ConsumablesInfo consumablesInfo) {
        new RobotDialog(mBaseActivity).builder()
                .setTitle(mContext.getString(R.string.consumables_reset))
                .setMessage(mContext.getString(R.string.consumables_reset_message, consumablesInfo.getName()))
                .setPositiveButton(mContext.getString(R.string.confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    @Override
    public void onItemShoppingClick(int position) {

    }
}
