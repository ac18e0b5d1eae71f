package com.quadanex.cleanrobot.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.widget.FrameLayout;

import com.dorrorix.v2.bean.CleanPlanInfo;
import com.dorrorix.v2.bean.MapHeadInfo;
import com.dorrorix.v2.bean.MemoryMap;
import com.dorrorix.v2.common.RobotMapApi;
import com.dorrorix.v2.glview.GlobalView;
import com.google.gson.Gson;
import com.quadanex.bcommon.util.Utils;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.common.MapParseCommon;
import com.quadanex.cleanrobot.common.ParseBinaryDataListener;
import com.quadanex.cleanrobot.config.app.AppConfig;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.base.CommPush;
import com.quadanex.cleanrobot.model.bean.device.BinaryBean;
import com.quadanex.cleanrobot.model.bean.device.DeviceCurrentStatus;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.Account;
import standin.Cloud;
import standin.MapFrames;

/**
 * The robot's maps end to end: DeviceNetManager asks the stand-in robot, its binary frames come
 * through WebSocketManager's BinaryCallBack, MapParseCommon and RobotMapApi as MainHomeModel wires them.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotMapTest {

    private static final String USER = "ann@example.com";

    private final List<SocketMessage> messages = new ArrayList<>();
    private final List<byte[]> frames = new CopyOnWriteArrayList<>();
    private final List<MessageEvent.Event> events = new CopyOnWriteArrayList<>();
    private final List<List<MemoryMap>> memoryMapLists = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    private Application app;
    private Cloud cloud;
    private WebSocketManager manager;
    private DeviceNetManager devices;
    private RobotMapApi api;

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getEvent());
    }

    @Before
    public void setUp() throws Exception {
        cloud = Cloud.start();
        Account account = cloud.createAccount(USER, "secret1");
        AppCache.devId = cloud.bindRobot(USER, "05429000001", "AA:BB:CC:DD:EE:01");
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        AppConfig.initServerInfo(app);
        SharedPreferenceCache.saveToCache(app, "user_info", "uid", account.uid);
        SharedPreferenceCache.saveToCache(app, "user_info", "token", account.token);
        EventBus.getDefault().register(this);
        devices = new DeviceNetManager(app);
        api = new RobotMapApi();
        api.initMapView(app, new FrameLayout(app));
        api.setMapListener(new RobotMapApi.MapListener() {
            @Override
            public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList) {
            }

            @Override
            public void onCurrentMapHeadInfo(MapHeadInfo mapHeadInfo) {
            }

            @Override
            public void onMemoryMapList(List<MemoryMap> memoryMaps) {
                memoryMapLists.add(memoryMaps);
            }
        });
        // As MainHomeModel: binary frames to MapParseCommon, merged messages by pack type to RobotMapApi.
        MapParseCommon.getInstance().setParseBinaryDataListener(new ParseBinaryDataListener() {
            @Override
            public void onBinaryTransmissionCompleted(BinaryBean bean) {
                int[] commands = {4017, 4016, 4016, 4022};  // by pack type 0..3
                api.parseMapData(commands[bean.getBinaryDataTypes()[0].ordinal()], bean.getContent());
            }

            @Override
            public void showBinaryLog(String binaryLog) {
            }
        });
        manager = WebSocketManager.getInstance();
        manager.setSendCallBack(messages::add);
        manager.setBinaryCallBack(binary -> {
            frames.add(binary);
            MapParseCommon.getInstance().filterMessageToContent(AppCache.devId, binary);
        });
        manager.setSocketAutoReConnect(true);
        manager.initWebSocket(app);
        await("WEB_SOCKET_INIT", () -> events.contains(MessageEvent.Event.WEB_SOCKET_INIT));
        manager.initWebSocket(app);
        await("the login", () -> messages.stream().anyMatch(m -> "sweeper-app-user/auth/login_token".equals(m.getService())));
    }

    @After
    public void tearDown() throws Exception {
        manager.setSocketAutoReConnect(false);
        manager.setSendCallBack(null);
        manager.setBinaryCallBack(null);
        MapParseCommon.getInstance().setParseBinaryDataListener(null);
        EventBus.getDefault().unregister(this);
        cloud.stop();
    }

    @Test
    public void currentMapShowsTheRobotsHomeWithWhatTheUserSaved() throws Exception {
        long mapId = cleanAWhile();
        Vector<float[]> zones = new Vector<>();
        zones.add(new float[]{1, 1, 4, 0.5f, -1f, 1.5f, -1f, 1.5f, 0.5f, 0.5f, 0.5f});
        devices.savePrecinctsAreaMap((int) mapId, zones);
        Vector<float[]> walls = new Vector<>();
        walls.add(new float[]{2, 1, 4, -1f, 1f, -0.5f, 1f, -0.5f, 1.5f, -1f, 1.5f});
        devices.saveWallAreaMap((int) mapId, walls);
        await("set_virwall", () -> !pushes("set_virwall").isEmpty());

        devices.getCurrentGlobeMap(1, mapId, 0);
        await("get_map", () -> !pushes("get_map").isEmpty());
        GlobalView view = api.getGlobalView();
        CountDownLatch parsed = new CountDownLatch(1);
        view.queueEvent(parsed::countDown);
        assertTrue(parsed.await(10, TimeUnit.SECONDS));

        assertEquals(mapId, api.getMapHeadId());
        assertEquals(MapFrames.SIZE_X, view.getSizeX());
        assertEquals(MapFrames.SIZE_Y, view.getSizeY());
        assertEquals(MapFrames.RESOLUTION, view.getResolution(), 0f);
        assertArrayEquals(new float[]{MapFrames.DOCK_X, MapFrames.DOCK_Y, MapFrames.DOCK_THETA}, view.getChargePose(), 0f);
        // The robot stands where its cleaned path ends.
        List<float[]> path = view.getPath();
        float[] last = path.get(path.size() - 1);
        assertEquals(1, last[2], 0f);
        assertArrayEquals(new float[]{last[0], last[1]}, new float[]{view.getRobotPose()[0], view.getRobotPose()[1]}, 0f);
        assertEquals(1, api.getAreaNumber(true));
        api.setCurrentCleanMode(5, false);
        assertArrayEquals(zones.get(0), api.getAreaData().get(0), 0f);
    }

    @Test
    public void memoryMapListHasTheSavedMapWithItsName() throws Exception {
        long mapId = cleanAWhile();
        await("noticeSaveMap", () -> !pushes("noticeSaveMap").isEmpty());
        devices.saveOrCancelMemoryMap(1);
        devices.setMapName(mapId, "Kitchen");
        await("setMapName", () -> !pushes("setMapName").isEmpty());

        devices.getAllMemoryMap();
        await("the memory map list", () -> !memoryMapLists.isEmpty());

        List<MemoryMap> maps = memoryMapLists.get(0);
        assertEquals(1, maps.size());
        assertEquals(mapId, maps.get(0).getmMapId());
        assertEquals(MapFrames.SIZE_X * MapFrames.SIZE_Y, maps.get(0).getMapHeadInfo().getMap().length);
        CleanPlanInfo.MapInfo info = maps.get(0).getCleanPlanInfo().getMapList().get(0);
        assertEquals(mapId, info.getMapHeadId());
        assertEquals("Kitchen", info.getMapName());
    }

    /** Starts an auto clean, lets the robot move (pose frames come) and stops it; returns the map's id. */
    private long cleanAWhile() {
        devices.setMode(0, 1);
        await("a pose frame", () -> !frames.isEmpty());
        devices.setMode(0, 0);
        await("the stop", () -> pushes("set_mode").size() == 2);
        List<SocketMessage> statuses = pushes("status");
        DeviceCurrentStatus status = gson.fromJson(statuses.get(statuses.size() - 1).getPushContent(), DeviceCurrentStatus.class);
        assertTrue(status.getMap_head_id() > 0);
        return status.getMap_head_id();
    }

    private List<SocketMessage> pushes(String control) {
        List<SocketMessage> found = new ArrayList<>();
        for (SocketMessage message : messages) {
            if ("sweeper-transmit/to_bind".equals(message.getPushTag())
                    && control.equals(gson.fromJson(message.getPushContent(), CommPush.class).getController())) {
                found.add(message);
            }
        }
        return found;
    }

    private static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (!done.getAsBoolean()) {
            fail("timed out waiting for " + what);
        }
    }
}
