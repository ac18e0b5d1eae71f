/*
 * Shows the robot's saved maps in a swipeable list, either for choosing the map to run
 * (mapDataType above 0) or for managing them (0 or below), with rename, delete and replace actions
 * on each row. Rows come from the fragment arguments or from a device request. The reply arrives
 * as binary packets: WebSocketManager passes bytes to onBinaryCallBack, MapParseCommon assembles
 * them and calls onBinaryTransmissionCompleted, and RobotMapApi parses the content and reports
 * back through the map callbacks, where onMemoryMapList rebuilds memoryMapListFromMap and
 * switchType marks the checked row. JSON pushes to onMsgCallBack track the device's current map
 * and the results of commands. Leaving through pop hands a PopEvent carrying the chosen map id to
 * popCallBack.
 */
package com.quadanex.cleanrobot.ui.home.fragment.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrorix.v2.bean.CleanPlanInfo;
import com.dorrorix.v2.bean.MapHeadInfo;
import com.dorrorix.v2.bean.MemoryMap;
import com.dorrorix.v2.common.RobotMapApi;
import com.google.gson.Gson;
import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.cache.MemoryBitmapCache;
import com.quadanex.cleanrobot.callback.device.BinaryCallBack;
import com.quadanex.cleanrobot.common.MapParseCommon;
import com.quadanex.cleanrobot.common.ParseBinaryDataListener;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.event.PopEvent;
import com.quadanex.cleanrobot.handler.WeakHandler;
import com.quadanex.cleanrobot.model.DeviceNetManager;
import com.quadanex.cleanrobot.model.base.SocketNet;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.base.BaseRsp;
import com.quadanex.cleanrobot.model.bean.base.CommPush;
import com.quadanex.cleanrobot.model.bean.device.BinaryBean;
import com.quadanex.cleanrobot.model.bean.device.BinaryDataType;
import com.quadanex.cleanrobot.model.bean.device.DeviceCurrentStatus;
import com.quadanex.cleanrobot.model.bean.entity.MemoryMapInfoBean;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;
import com.quadanex.cleanrobot.ui.adapter.ListViewSlideAdapter;
import com.quadanex.cleanrobot.ui.base.BaseFragment;
import com.quadanex.cleanrobot.ui.dialog.RobotDialog;
import com.quadanex.cleanrobot.view.AliFooter;
import com.quadanex.cleanrobot.view.AliHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择执行地图界面、记忆地图管理界面
 */
public class MemoryMapListFragment extends BaseFragment implements BinaryCallBack,
        ParseBinaryDataListener, RobotMapApi.MapListener, ListViewSlideAdapter.OnMapClickListener, View.OnClickListener {
    /**
     * Holds the runtime simple class name and is used only as the log tag.
     */
    private final String TAG = this.getClass().getSimpleName();
    private TextView titleText;
    private TextView cancel_text;

    private DeviceNetManager deviceNetManager;
    private ListView listView;
    private View tripLayout;
    /**
     * Rows shown by the adapter, which receives this list when it is created; the field is only
     * cleared and refilled, never reassigned, and each refill ends in switchType calling
     * notifyDataSetChanged.
     */
    private List<MemoryMapInfoBean> memoryMapListFromMap = new ArrayList<>();

    /**
     * 当前地图id（用来判断地图是否切换而刷新状态）
     */
    private long currentMapId = 0;
    /**
     * Stays -1 until the arguments are read; a missing key reads as 0, which still selects
     * management mode because every mode test here is "<= 0".
     */
    private int mapDataType = -1;
    private ListViewSlideAdapter listViewSlideAdapter;
    /**
     * Last status push for this device; only its map head id is read.
     */
    private DeviceCurrentStatus deviceCurrentStatus;
    /**
     * 选择地图id
     */
    private long chooseMapID;

    /**
     * Created as a MEMORY_MAP_CHOOSE_EDIT event carrying the map type, and replaced by a
     * MEMORY_MAP_DELETE event without a map type after a successful setSaveMap reply; pop hands
     * back whichever is current.
     */
    private PopEvent popEvent;

    /**
     * While false, the next GET_CURRENT_MAP message runs the animated callFresh; the handler sets
     * it true, and onResume, onFragmentResult and a successful save reset it.
     */
    private boolean isInitData;

    private RobotDialog robotDialog;

    private SpringView springView;
    private ImageView titleBack;

    /**
     * Handler message code that closes a pull-down refresh that got no reply.
     */
    private static final int REFRESH_TIME_OUT_WHAT = 405;
    /**
     * Handler message code that triggers a fetch of the memory map list.
     */
    private static final int GET_CURRENT_MAP = 209;
    /**
     * Refresh time-out in milliseconds, so a silent device leaves the header open for 6 seconds.
     */
    private static final int REFRESH_TIME_OUT_VALUE = 6000;

    /**
     * Serves both as the request code for the rename screen and as the row status flag in
     * selection mode.
     */
    public static final int MEMORY_MAP_CHOOSE_EDIT = 101;
    public static final int MEMORY_MAP_DELETE = 102;
    /**
     * Compared with the list size in switchType.
     */
    public static final int MEMORY_MAP_MAX_NUM = 3;//最大保存地图记忆数量

    /**
     * Row flag value that lets a radio tap record chooseMapID.
     */
    private static final int MAP_DATA_AREA = 2;

    /**
     * Second row flag value that also lets a radio tap record chooseMapID.
     */
    private static final int MAP_DATA_POINT = 3;

    private RobotMapApi robotMapApi;

    /**
     * With no list in the arguments, onViewCreated finds the list empty and queues GET_CURRENT_MAP
     * to fetch it.
     */
    public static MemoryMapListFragment newInstance(long currentMapId, int mapDataType) {
        Bundle args = new Bundle();
        args.putLong("CurrentMapId", currentMapId);
        args.putInt("MapDataType", mapDataType);
        MemoryMapListFragment fragment = new MemoryMapListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The list must not be null, because it is copied into a new ArrayList, the type
     * putParcelableArrayList needs.
     */
    public static MemoryMapListFragment newInstance(long currentMapId, int mapDataType, List<MemoryMapInfoBean> memoryMapInfoBeans) {
        Bundle args = new Bundle();
        args.putLong("CurrentMapId", currentMapId);
        args.putInt("MapDataType", mapDataType);
        args.putParcelableArrayList("MemoryMapInfoBeanList", new ArrayList<>(memoryMapInfoBeans));
        MemoryMapListFragment fragment = new MemoryMapListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_memory_map_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Views must be bound first, since the title, cancel text and list view are used right
        // after the arguments are read.
        initView(rootView);
        if (getArguments() != null) {
            try {
                ArrayList<MemoryMapInfoBean> memoryMapInfoBeans = getArguments().getParcelableArrayList("MemoryMapInfoBeanList");
                currentMapId = getArguments().getLong("CurrentMapId");
                mapDataType = getArguments().getInt("MapDataType");
                if (memoryMapInfoBeans != null) {
                    memoryMapListFromMap.clear();
                    memoryMapListFromMap.addAll(memoryMapInfoBeans);
                }
            } catch (Exception e) {
            }
        }
        // Built after the arguments are read so the adapter gets the final mapDataType and the
        // list already filled from them.
        listViewSlideAdapter = new ListViewSlideAdapter(getActivity(), mapDataType, memoryMapListFromMap);
        listViewSlideAdapter.setOnMapClickListener(this);
        listView.setAdapter(listViewSlideAdapter);
        // The manager gets the base class's baseHandler, not this fragment's mHandler.
        deviceNetManager = new DeviceNetManager(getActivity(), baseHandler);

        popEvent = new PopEvent(MemoryMapListFragment.MEMORY_MAP_CHOOSE_EDIT);
        popEvent.setMapType(mapDataType);
        // Management mode shows a Cancel button, no title and the trip layout; selection mode
        // shows a title and a Done button and hides the trip layout.
        if (mapDataType <= 0) {
            titleText.setText("");
            cancel_text.setText(getResources().getString(R.string.cancel));
            tripLayout.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(mContext.getString(R.string.maps_title_select_map));
            cancel_text.setText(getResources().getString(R.string.done));
            tripLayout.setVisibility(View.GONE);
        }
        // LOADING and DIS_LOADING bracket a switchType call that runs on this thread, so the
        // loading view shows only for that call.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.LOADING));
        switchType(memoryMapListFromMap);
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));

        // Registering for parser and socket callbacks routes later binary map packets into this
        // fragment.
        MapParseCommon.getInstance().setParseBinaryDataListener(this);
        WebSocketManager.getInstance().setBinaryCallBack(this);
        // An empty list queues GET_CURRENT_MAP; since isInitData is false the handler runs
        // callFresh, so the user sees the pull-down header while the list loads.
        if (memoryMapListFromMap.size() <= 0) {
            isInitData = false;
            //触发下拉刷新获取地图列表
            mHandler.sendEmptyMessage(GET_CURRENT_MAP);
        }
        // The list is also requested here in every case, with the no-argument form of the call.
        deviceNetManager.getAllMemoryMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen makes the next GET_CURRENT_MAP run the animated refresh again.
        isInitData = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (robotDialog != null) {
            robotDialog.dismiss();
        }
        // Pending messages are dropped so the handler does not run a fetch or close springView
        // after the view is gone; the bitmap cache is cleared as well.
        mHandler.removeMessages(GET_CURRENT_MAP);
        mHandler.removeMessages(REFRESH_TIME_OUT_WHAT);
        mHandler.removeMessages(SocketNet.NETWORK_FLAG_TIME_OUT);
        MemoryBitmapCache.getInstance().clear();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        //修改地图名称返回
        if (requestCode == MEMORY_MAP_CHOOSE_EDIT) {
            isInitData = false;
            mHandler.sendEmptyMessage(GET_CURRENT_MAP);
        }
    }

    private void initView(View view) {
        titleText = view.findViewById(R.id.title_name);
        cancel_text = view.findViewById(R.id.cancel_text);
        listView = view.findViewById(R.id.map_list_view);
        titleBack = view.findViewById(R.id.title_back);
        tripLayout = view.findViewById(R.id.trip_layout);
        cancel_text.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        springView = view.findViewById(R.id.SpringView);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Removing before sending keeps one pending time-out: each refresh restarts the
                // 6-second window, after which REFRESH_TIME_OUT_WHAT closes the header.
                mHandler.removeMessages(REFRESH_TIME_OUT_WHAT);
                mHandler.sendEmptyMessageDelayed(REFRESH_TIME_OUT_WHAT, REFRESH_TIME_OUT_VALUE);
                getAllMemoryMap();
            }

            @Override
            public void onLoadmore() {
                // The list has no paging, so load-more is closed at once.
                springView.onFinishFreshAndLoad();
            }
        });
        springView.setHeader(new AliHeader(getContext(), false));
        springView.setFooter(new AliFooter(getContext(), false));
        // The parser created here reports back to this fragment; onMemoryMapList is the callback
        // that does the work.
        robotMapApi = new RobotMapApi();
        robotMapApi.setMapListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel/Done and the back arrow both leave through pop, which hands back popEvent.
        if (v.getId() == R.id.cancel_text) {
            pop();
        }
        if (v.getId() == R.id.title_back) {
            pop();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press after pop has handled it.
        pop();
        return true;
    }

    @Override
    public void onMsgCallBack(SocketMessage msgEvent) {
        super.onMsgCallBack(msgEvent);
        // Only pushes tagged "sweeper-transmit/to_bind" are handled; the same body is parsed as
        // CommPush for controller and result, as BaseRsp for the device id, and for status pushes
        // as DeviceCurrentStatus.
        String pushTag = msgEvent.getPushTag();
        String pushContent = msgEvent.getPushContent();
        if (pushTag != null && pushTag.equals("sweeper-transmit/to_bind")) {
            Gson gson = new Gson();
            CommPush commPush = gson.fromJson(pushContent, CommPush.class);
            String controller = commPush.getController();
            BaseRsp baseRsp = gson.fromJson(pushContent, BaseRsp.class);
            // Pushes for any device other than AppCache.devId are ignored.
            if (baseRsp.getDid() != AppCache.devId) {
                return;
            }

            if (!TextUtils.isEmpty(controller)) {
                if (controller.equals("status")
                        || controller.equals("get_status")) {
                    deviceCurrentStatus = gson.fromJson(pushContent, DeviceCurrentStatus.class);
                    if (deviceCurrentStatus == null) return;
                    // The checks are redrawn only when the device's map changes; for example, with
                    // currentMapId 0 a push with map head id 7 sets it to 7 and checks the row
                    // whose head id is 7.
                    if (currentMapId != deviceCurrentStatus.getMap_head_id()) {
                        currentMapId = deviceCurrentStatus.getMap_head_id();
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.LOADING));
                        switchType(memoryMapListFromMap);
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                    }
                }
                // A get_map reply ends the pull-down refresh.
                if (controller.equals("get_map")) {
                    springView.onFinishFreshAndLoad();
                }
                if (controller.equals("setSaveMap")) {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                    // On result 0 the list fetch is queued, popEvent becomes a delete event, and
                    // the screen closes, so the caller learns of the change.
                    if (commPush.getResult() == 0) {
                        isInitData = false;
                        mHandler.sendEmptyMessage(GET_CURRENT_MAP);
                        popEvent = new PopEvent(MemoryMapListFragment.MEMORY_MAP_DELETE);
                        pop();
                    }
                }
                // This reply follows the delete action in showDeleteDialog; on result 0 the list
                // is fetched again so the deleted row goes away.
                if (controller.equals("selectMapPlan")) {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                    if (commPush.getResult() == 0) {
                        mHandler.sendEmptyMessage(GET_CURRENT_MAP);
                    }
                }
                // A getMapAll reply also ends the pull-down refresh.
                if (controller.equals("getMapAll")) {
                    springView.onFinishFreshAndLoad();
                }
            }
        }
    }

    @Override
    public void onBinaryCallBack(byte[] message) {
        // Raw bytes go to the parser with the current device id; assembled data comes back through
        // onBinaryTransmissionCompleted.
        MapParseCommon.getInstance().filterMessageToContent(AppCache.devId, message);
    }

    @Override
    public void onBinaryTransmissionCompleted(BinaryBean binaryBean) {
        // dataType[0] is the packet kind and dataType[1] the transfer state; content is parsed
        // only once the state is completed, and packets still in transfer are only logged.
        if (binaryBean.dataUnAvailable()) return;
        BinaryDataType[] dataType = binaryBean.getBinaryDataTypes();
        switch (dataType[0]) {
            case PACK_TYPE_MAP_DATA:
                springView.onFinishFreshAndLoad();
                LogUtilsCommon.e(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                if (dataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_ING) {
                    LogUtilsCommon.e(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO > 0 当前数据传输中。。。");
                }
                if (dataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    LogUtilsCommon.e(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    // A single-map packet goes to parseGlobalInfoJust.
                    robotMapApi.parseGlobalInfoJust(binaryBean.getContent());
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                // A multi-map packet hides the loading view and closes the refresh before the
                // transfer state is checked; completed content goes to parseAllGlobalInfo.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                springView.onFinishFreshAndLoad();
                LogUtilsCommon.e(TAG, "getMapAll MainHomePresenter onBinaryCallBack== binary:  packType  1：多张地图数据");
                if (dataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_ING) {
                    LogUtilsCommon.e(TAG, "getMapAll MainHomePresenter onBinaryCallBack== binary:   packType  1：多张地图数据  packNO > 0 当前数据传输中。。。");
                }
                if (dataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    LogUtilsCommon.e(TAG, "getMapAll MainHomePresenter onBinaryCallBack== binary:   packType  1：多张地图数据  packNO 0 当前数据传输完成");
                    robotMapApi.parseAllGlobalInfo(binaryBean.getContent());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void pop() {
        super.pop();
        // The caller receives popEvent with the current chooseMapID, which is 0 if no row was
        // picked; with no popCallBack only the parent view is shown again.
        returnCall = false;
        Log.d("FragmentPop", getClass().getSimpleName());
        if (popCallBack != null) {
            popEvent.setMapID(chooseMapID);
            popCallBack.pop(popEvent);
        }
        mBaseActivity.showFragmentParentView(true);
    }

    /**
     * Binary log text is ignored here.
     */
    @Override
    public void showBinaryLog(String message) {

    }

    /**
     * Of the map callbacks, only onMemoryMapList does work here; current map head info is ignored.
     */
    @Override
    public void onCurrentMapHeadInfo(MapHeadInfo mMapHeadInfo) {

    }

    /**
     * Map list updates are ignored; this screen builds its rows only from onMemoryMapList.
     */
    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapInfos) {

    }

    @Override
    public void onMemoryMapList(List<MemoryMap> mMemoryMap) {
        // For each saved map, the first entry in its plan whose map head id equals the map's id
        // gives the task id and name, and an empty name falls back to the default map name. For
        // example, a map with id 5 whose plan has ids 3 and 5 uses the second entry; with no match
        // the task id stays 0 and the name is left unchanged.
        if (mMemoryMap != null && mMemoryMap.size() > 0) {
            memoryMapListFromMap.clear();
            for (int i = 0; i < mMemoryMap.size(); i++) {
                MemoryMap memoryMap = mMemoryMap.get(i);
                List<CleanPlanInfo.MapInfo> mapInfos = memoryMap.getCleanPlanInfo().getMapList();
                long taskID = 0;
                for (int j = 0; j < mapInfos.size(); j++) {
                    if (mapInfos.get(j).getMapHeadId() == memoryMap.getmMapId()) {
                        taskID = mapInfos.get(j).getTaskId();
                        String mapName = mapInfos.get(j).getMapName();
                        if (TextUtils.isEmpty(mapName)) {
                            memoryMap.setMapName(getResources().getString(R.string.home_map_name));
                        } else {
                            memoryMap.setMapName(mapName);
                        }
                        break;
                    }
                }
                MemoryMapInfoBean infoBean = new MemoryMapInfoBean();
                infoBean.setMemoryMap(memoryMap);
                infoBean.setMapName(memoryMap.getMapName());
                infoBean.setMapHeadID(memoryMap.getmMapId());
                infoBean.setmTaskId(taskID);
                // Each row's flag is the screen's mapDataType, which onRadioChecked later compares
                // with MAP_DATA_AREA and MAP_DATA_POINT.
                infoBean.setFlag(mapDataType);
                memoryMapListFromMap.add(infoBean);
            }

            // The adapter refresh is posted to the UI thread, and runs only once the adapter
            // exists.
            getActivity().runOnUiThread(() -> {
                if (listViewSlideAdapter != null) {
                    switchType(memoryMapListFromMap);
                }
            });
        } else {
            // A null or empty result clears the rows and closes the screen.
            memoryMapListFromMap.clear();
            pop();
        }
    }

    @Override
    public void onMapItemClick(int position, SwipeMenuLayout swipeMenuLayout) {
        // A plain row tap only closes an open swipe menu.
        if (swipeMenuLayout != null) {
            swipeMenuLayout.quickClose();
        }
    }

    @Override
    public void onRadioChecked(int position, SwipeMenuLayout swipeMenuLayout) {
        if (swipeMenuLayout != null) {
            swipeMenuLayout.quickClose();
        }
        if (memoryMapListFromMap != null) {
            if (memoryMapListFromMap.size() > position) {
                MemoryMapInfoBean mapInfoItem = memoryMapListFromMap.get(position);
                if (mapInfoItem.getFlag() == MAP_DATA_AREA) {
                    chooseMapID = mapInfoItem.getMapHeadID();
                    currentMapId = chooseMapID;
                }
                if (mapInfoItem.getFlag() == MAP_DATA_POINT) {
                    chooseMapID = mapInfoItem.getMapHeadID();
                    currentMapId = chooseMapID;
                }
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.LOADING));
                switchType(memoryMapListFromMap, chooseMapID);
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
            }
        }
    }

    @Override
    public void onMapEditClick(int position, SwipeMenuLayout swipeMenuLayout) {
        if (swipeMenuLayout != null) {
            swipeMenuLayout.quickClose();
        }
        if (memoryMapListFromMap != null) {
            if (memoryMapListFromMap.size() > position) {
                MemoryMapInfoBean mapInfoItem = memoryMapListFromMap.get(position);
                MapNameEditFragment mapNameEditFragment = findFragment(MapNameEditFragment.class);
                if (mapNameEditFragment == null) {
                    mapNameEditFragment = MapNameEditFragment.newInstance(mapInfoItem.getMapName(), mapInfoItem.getMapHeadID());
                }
                startForResult(mapNameEditFragment, MEMORY_MAP_CHOOSE_EDIT);
            }
        }
    }

    @Override
    public void onMapDeleteAndReplaceClick(int position, SwipeMenuLayout swipeMenuLayout) {
        if (swipeMenuLayout != null) {
            swipeMenuLayout.quickClose();
        }
        if (memoryMapListFromMap != null) {
            if (memoryMapListFromMap.size() > position) {
                MemoryMapInfoBean mapInfoItem = memoryMapListFromMap.get(position);
                showDeleteDialog(mapInfoItem, true);
            }
        }
    }

    @Override
    public void onMapDeleteClick(int position, SwipeMenuLayout swipeMenuLayout) {
        if (swipeMenuLayout != null) {
            swipeMenuLayout.quickClose();
        }
        if (memoryMapListFromMap != null) {
            if (memoryMapListFromMap.size() > position) {
                MemoryMapInfoBean mapInfoItem = memoryMapListFromMap.get(position);
                showDeleteDialog(mapInfoItem, false);
            }
        }
    }

    /**
     * Gives every row a new Status, then notifies the adapter. The row is checked when its head id
     * equals mapIds[0] if an id was passed, otherwise currentMapId; the flag is MEMORY_MAP_DELETE
     * in management mode and MEMORY_MAP_CHOOSE_EDIT otherwise. For example, with mapIds {4} and
     * rows with ids 2 and 4, only the second is checked.
     */
    private void switchType(List<MemoryMapInfoBean> mapInfoBeans, long... mapIds) {
        if (mapInfoBeans != null && mapInfoBeans.size() > 0) {
            if (mapInfoBeans.size() >= MEMORY_MAP_MAX_NUM) {
                for (int i = 0; i < mapInfoBeans.size(); i++) {
                    MemoryMapInfoBean mapInfo = mapInfoBeans.get(i);
                    MemoryMapInfoBean.Status status = new MemoryMapInfoBean.Status();
                    // With no id passed, Java's varargs give an empty array, so the currentMapId
                    // branch runs.
                    if (mapIds != null && mapIds.length > 0) {
                        status.setChecked(mapInfo.getMapHeadID() == mapIds[0]);
                    } else {
                        status.setChecked(mapInfo.getMapHeadID() == currentMapId);
                    }
                    if (mapDataType <= 0) {
                        status.setFlag(MEMORY_MAP_DELETE);
                    } else {
                        status.setFlag(MEMORY_MAP_CHOOSE_EDIT);
                    }
                    mapInfoBeans.get(i).setStatus(status);
                }
                listViewSlideAdapter.notifyDataSetChanged();
            } else {
                for (int i = 0; i < mapInfoBeans.size(); i++) {
                    MemoryMapInfoBean mapInfo = mapInfoBeans.get(i);
                    MemoryMapInfoBean.Status status = new MemoryMapInfoBean.Status();
                    if (mapIds != null && mapIds.length > 0) {
                        status.setChecked(mapInfo.getMapHeadID() == mapIds[0]);
                    } else {
                        status.setChecked(mapInfo.getMapHeadID() == currentMapId);
                    }
                    if (mapDataType <= 0) {
                        status.setFlag(MEMORY_MAP_DELETE);
                    } else {
                        status.setFlag(MEMORY_MAP_CHOOSE_EDIT);
                    }
                    mapInfoBeans.get(i).setStatus(status);
                }
                listViewSlideAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty list still notifies the adapter so cleared rows leave the screen.
            listViewSlideAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Message 209 (GET_CURRENT_MAP) pulls the memory map list. The first time after isInitData is
     * reset it calls springView.callFresh(), so the pull-down header shows and onRefresh arms the
     * 6 s timeout. Later 209 messages fetch again without the animation. 405 ends a refresh that
     * got no reply in time. NETWORK_FLAG_TIME_OUT hides the loading view with a network time-out
     * code.
     */
    private WeakHandler mHandler = new WeakHandler(msg -> {
        if (msg.what == GET_CURRENT_MAP) {
            //获取记忆地图列表
            if (springView != null) {
                if (!isInitData) {
                    isInitData = true;
                    springView.callFresh();//回调刷新事件
                } else {
                    getAllMemoryMap();
                }
            }
        }

        if (msg.what == REFRESH_TIME_OUT_WHAT) {
            // Closes the header if no reply ended the refresh first.
            springView.onFinishFreshAndLoad();
        }

        //网络超时
        if (msg.what == SocketNet.NETWORK_FLAG_TIME_OUT) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING)
                    .setCode(MessageEvent.Event.NETWORK_TIME_OUT));
        }
        // Returning false marks the message as not consumed by this callback.
        return false;
    });

    private void getAllMemoryMap() {
        // Unlike the no-argument request in onViewCreated, the refresh path passes two true flags.
        deviceNetManager.getAllMemoryMap(true, true);
    }

    private void showDeleteDialog(MemoryMapInfoBean infoBeans, boolean isReplace) {
        // The dialog is built once and reused; each call sets the title, message and buttons
        // again, so the positive button acts on the row and mode of the latest call.
        if (robotDialog == null) {
            robotDialog = new RobotDialog(mBaseActivity).builder();
        }
        robotDialog.setTitle(mContext.getString(R.string.prompt))
                .setMessage(mContext.getString(R.string.home_delete_map))
                .setPositiveButton(mContext.getString(R.string.ok), v -> {
                    long mapId = infoBeans.getMapHeadID();
                    if (isReplace) {
                        // Replace sends rePlaceMemoryMap with the row's map head id; delete sends
                        // userSelectMapPlan, whose selectMapPlan reply causes the list to be
                        // fetched again.
                        deviceNetManager.rePlaceMemoryMap(1, mapId, true, true);
                    } else {
                        deviceNetManager.userSelectMapPlan(mapId, 0, 2, true, true);
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }
}
