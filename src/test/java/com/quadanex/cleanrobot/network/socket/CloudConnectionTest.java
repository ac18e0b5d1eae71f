/*
 * Runs the app's WebSocketManager against a Cloud started in setUp with one account and one bound
 * robot, recording each message the manager hands to its send callback in messages and each
 * MessageEvent posted on EventBus in events. connect follows the app's start-up order: a first
 * initWebSocket call ends in WEB_SOCKET_INIT, a second one opens the socket, and the test then
 * pumps the main looper until its condition holds. replies filters messages by service name and
 * pushes by the robot's push controller, which lets tests check order and outcome. tearDown turns
 * off reconnect, clears every callback and stops the cloud, so the singleton does not carry this
 * test's state into the next one.
 */
package com.quadanex.cleanrobot.network.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.quadanex.bcommon.util.Utils;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.common.MapParseCommon;
import com.quadanex.cleanrobot.config.app.AppConfig;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.model.DeviceNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.base.CommPush;
import com.quadanex.cleanrobot.model.bean.device.DeviceCurrentStatus;
import com.quadanex.cleanrobot.model.bean.device.DeviceModes;
import com.quadanex.cleanrobot.model.device.MainHomeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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

/**
 * The app's connection to the cloud, end to end against the stand-in cloud (stubs/cloud): server
 * discovery, socket and token login, the device list, a robot command, and session loss.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudConnectionTest {

    /**
     * The account created in setUp and the user each kickOut targets.
     */
    private static final String USER = "ann@example.com";
    /**
     * Service of the token-login reply; counting its replies tells how many logins the app made.
     */
    private static final String LOGIN_TOKEN = "sweeper-app-user/auth/login_token";

    /**
     * Kept in arrival order; robotCommandIsAnsweredAndItsStatusPushReachesTheCallback compares
     * indexes in it.
     */
    private final List<SocketMessage> messages = new ArrayList<>();
    private final Events events = new Events();
    private final Gson gson = new Gson();
    private Application app;
    private Cloud cloud;
    private Account account;
    private int robotId;
    private WebSocketManager manager;

    public static class Events {
        /**
         * A copy-on-write list lets await read it while events are added from whichever thread
         * posts them.
         */
        final List<MessageEvent.Event> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(MessageEvent event) {
            seen.add(event.getEvent());
        }
    }

    @Before
    public void setUp() throws Exception {
        cloud = Cloud.start();
        account = cloud.createAccount(USER, "secret1");
        // bindRobot returns the new robot's id, later written to AppCache.devId.
        robotId = cloud.bindRobot(USER, "05429000001", "AA:BB:CC:DD:EE:01");
        // What RobotApplication does at start.
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        AppConfig.initServerInfo(app);
        EventBus.getDefault().register(events);
        manager = WebSocketManager.getInstance();
        manager.setSendCallBack(messages::add);
        // Reconnect is on for every test and turned off again in tearDown.
        manager.setSocketAutoReConnect(true);
    }

    @After
    public void tearDown() throws Exception {
        manager.setSocketAutoReConnect(false);
        manager.setSendCallBack(null);
        manager.setBinaryCallBack(null);
        MapParseCommon.getInstance().setParseBinaryDataListener(null);
        EventBus.getDefault().unregister(events);
        cloud.stop();
    }

    @Test
    public void discoveryOpensSocketLogsInWithStoredTokenAndBeats() {
        // A stored uid with the account's real token makes the first token login reply with code
        // 0.
        storeLogin(account.uid, account.token);

        connect();

        assertEquals("wss://brand-ota.vendor.example:8001/ws", AppConfig.WS_SERVER_URL);
        assertEquals("https://brand-ota.vendor.example:8001", AppConfig.HTTP_SERVER_URL);
        // The base URLs are handed to the (base activity's) saver through this event.
        assertTrue(events.seen.contains(MessageEvent.Event.SERVICE_UPGRADE_CACHE_SAVE));
        assertEquals(0, replies(LOGIN_TOKEN).get(0).getCode());
        assertEquals(RobotNetWork.WsStatus.CONNECT_SUCCESS, manager.getStatus());

        int beats = cloud.heartbeats();
        // Advancing the main looper by 10 s lets the heart-beat timer fire; the await then needs a
        // count above the one taken before.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await("a heart-beat", () -> cloud.heartbeats() > beats);
    }

    @Test
    public void withoutStoredTokenTheSocketOpensButPostsUserKickOutInsteadOfLoggingIn() {
        // With no stored login, the wait is for USER_KICK_OUT instead of a login reply, and the
        // socket stays CONNECTING.
        connect("the kick-out event", () -> events.seen.contains(MessageEvent.Event.USER_KICK_OUT));

        ShadowLooper.idleMainLooper();
        assertTrue(replies(LOGIN_TOKEN).isEmpty());
        assertEquals(RobotNetWork.WsStatus.CONNECTING, manager.getStatus());
    }

    @Test
    public void deviceListIsFetchedAndTheDefaultRobotGoesIntoAppCache() {
        storeLogin(account.uid, account.token);
        connect();
        // A second robot, bound after connecting, so the device list will hold two.
        int second = cloud.bindRobot(USER, "05429000002", "AA:BB:CC:DD:EE:02");
        DeviceNetManager devices = new DeviceNetManager(app);

        // The set_default reply is awaited before the model asks for the list, so the list already
        // marks the second robot as default.
        devices.setDefaultDevice(second);
        await("set_default", () -> !replies("sweeper-robot-center/app/set_default").isEmpty());
        // The home screen's model asks for the device list and takes the default robot.
        AppCache.devId = -1;
        MainHomeModel model = new MainHomeModel(app);
        model.initMap(app, new FrameLayout(app));
        // The model replaces messages::add as send callback, so replies from here on no longer
        // reach messages.
        manager.setSendCallBack(model);
        await("the default robot", () -> AppCache.devId == second);

        assertEquals(2, AppCache.deviceInfoLists.size());
        assertEquals(account.uid, AppCache.uid);
        assertEquals("05429000002", AppCache.devSN);
        assertEquals(1, AppCache.deviceInfo.getStatusInfo().getData().getChargeStatus());
    }

    @Test
    public void robotCommandIsAnsweredAndItsStatusPushReachesTheCallback() {
        storeLogin(account.uid, account.token);
        connect();
        AppCache.devId = robotId;

        new DeviceNetManager(app).setMode(0, 1);
        await("the status push", () -> !pushes("status").isEmpty());

        // to_bind is the service through which the command to the robot was sent; its reply
        // carries result "true".
        SocketMessage reply = replies("sweeper-transmit/transmit/to_bind").get(0);
        assertEquals("true", reply.getResult());
        SocketMessage answer = pushes("set_mode").get(0);
        // The cloud's reply to the command must arrive before the robot's set_mode push.
        assertTrue(messages.indexOf(reply) < messages.indexOf(answer));
        assertEquals(0, gson.fromJson(answer.getPushContent(), CommPush.class).getResult());
        DeviceCurrentStatus status = gson.fromJson(pushes("status").get(0).getPushContent(), DeviceCurrentStatus.class);
        assertEquals(robotId, status.getDid());
        // The work mode matches in the pushed status and in the cloud's own record of the robot.
        assertEquals(DeviceModes.autoArrayWorkMode[0], status.getWorkMode());
        assertEquals(DeviceModes.autoArrayWorkMode[0], cloud.robot(robotId).status().get("workMode").getAsInt());
        // dust box and mop fitted, as the robot reports them
        assertArrayEquals(new int[]{3, 1}, manager.mType);
    }

    @Test
    public void kickOutReasonsBecomeEventsAndTheNextRequestLogsInAgain() {
        storeLogin(account.uid, account.token);
        connect();
        AppCache.devId = robotId;
        MessageEvent.Event[] expected = {
                MessageEvent.Event.SERVICE_NOT_ACCEPT_BEAT_HEART, MessageEvent.Event.NOT_LOGIN,
                MessageEvent.Event.SERVICE_NOT_SESSION, MessageEvent.Event.CONNECTIONS_HAS_BEEN_REPLACED_INERTIA,
                MessageEvent.Event.CONNECTIONS_HAS_BEEN_REPLACED_AT_ONCE};

        // Reason codes 1 to 5 map to expected[reason - 1]; reason 3, for example, must raise
        // SERVICE_NOT_SESSION.
        for (int reason = 1; reason <= 5; reason++) {
            MessageEvent.Event event = expected[reason - 1];
            cloud.kickOut(USER, reason);
            await(event.name(), () -> events.seen.contains(event));

            // After each kick-out, a getStatus request sets off a new token login; the count is
            // taken first so the await sees the new one.
            int logins = replies(LOGIN_TOKEN).size();
            new DeviceNetManager(app).getStatus();
            await("a new token login", () -> replies(LOGIN_TOKEN).size() > logins);
        }
        // Every command while logged out was held back; only the login went out.
        assertTrue(pushes("get_status").isEmpty());
        // Logged in again, the same request now reaches the robot and is answered.
        new DeviceNetManager(app).getStatus();
        await("the robot's answer", () -> !pushes("get_status").isEmpty());
    }

    @Test
    public void notLoggedInReplyHoldsBackRequestsAndLogsInAgain() {
        // A stale token makes the token login reply with code 3.
        storeLogin(account.uid, "stale-token");
        connect();
        assertEquals(3, replies(LOGIN_TOKEN).get(0).getCode());

        // getDeviceList while not logged in sets off exactly one more login.
        new DeviceNetManager(app).getDeviceList();
        await("a second token login", () -> replies(LOGIN_TOKEN).size() == 2);

        ShadowLooper.idleMainLooper();
        // The held-back list request got no reply, and no kick-out was raised, unlike the case
        // with no stored token.
        assertTrue(replies("sweeper-robot-center/app/get_user_bind").isEmpty());
        assertFalse(events.seen.contains(MessageEvent.Event.USER_KICK_OUT));
    }

    private void storeLogin(int uid, String token) {
        // The uid and token go into the user_info preferences, which the app reads when it logs in
        // over the socket.
        SharedPreferenceCache.saveToCache(app, "user_info", "uid", uid);
        SharedPreferenceCache.saveToCache(app, "user_info", "token", token);
    }

    /** Starts the socket as the app does: discovery first, then (on WEB_SOCKET_INIT) the connection. */
    private void connect() {
        connect("the token login reply", () -> !replies(LOGIN_TOKEN).isEmpty());
    }

    private void connect(String what, BooleanSupplier done) {
        manager.initWebSocket(app);
        // The first call ends in WEB_SOCKET_INIT; only then are the server URLs in AppConfig set.
        await("WEB_SOCKET_INIT", () -> events.seen.contains(MessageEvent.Event.WEB_SOCKET_INIT));
        // What the base activity does on WEB_SOCKET_INIT.
        manager.initWebSocket(app);
        await(what, done);
    }

    private List<SocketMessage> replies(String service) {
        List<SocketMessage> found = new ArrayList<>();
        for (SocketMessage message : messages) {
            if (service.equals(message.getService())) {
                found.add(message);
            }
        }
        return found;
    }

    /**
     * Keeps robot pushes, those tagged sweeper-transmit/to_bind, whose JSON content names the
     * given controller.
     */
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

    /** Runs the main looper until the condition holds; fails after 30 s. */
    private static void await(String what, BooleanSupplier done) {
        // Same loop as in RobotMapApiTest, but an interrupt during the sleep is caught and the
        // flag restored, so callers need no throws clause.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
