/*
 * Feeds text frames to WebSocketManager the way RobotNetWork hands them on: a Message whose what
 * is CMD_CALL_BACK and whose obj is the frame goes to the manager's private robotListener. The
 * main looper is then idled so that work posted to it runs, and each SocketMessage given to the
 * SendCallBack is collected in received. One test checks how a reply frame is parsed into code,
 * traceId, service and result. The other checks that a status push for the robot selected in
 * AppCache fills mType.
 */
package com.quadanex.cleanrobot.network.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Message;

import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.model.bean.SocketMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Text frames from the socket, as RobotNetWork hands them on, reaching the registered SendCallBack.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketManagerTest {

    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<SocketMessage> received = new ArrayList<>();

    private void deliver(String frame) throws Exception {
        WebSocketManager manager = WebSocketManager.getInstance();
        // The manager is a singleton, so the callback is set again on each delivery to point it at
        // this test's list.
        manager.setSendCallBack(received::add);
        Field listener = WebSocketManager.class.getDeclaredField("robotListener");
        listener.setAccessible(true);
        Message msg = new Message();
        msg.what = RobotNetWork.WebSocketConf.CMD_CALL_BACK;
        msg.obj = frame;
        ((RobotNetWork.RobotListener) listener.get(manager)).handlerMessage(msg);
        // Runs what the listener posted to the main looper, so the callback has fired before the
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void replyFrameReachesSendCallBackAsSocketMessage() throws Exception {
        String frame = "{\"code\":0,\"msg\":\"ok\",\"traceId\":\"1700000000123\","
                + "\"service\":\"sweeper-robot-center/app/is_robot_online?robotId=7\",\"result\":true}";
        deliver(frame);

        assertEquals(1, received.size());
        SocketMessage message = received.get(0);
        assertEquals(frame, message.getOriginalText());
        assertEquals(0, message.getCode());
        // The traceId arrives as a JSON string and is read back as the long 1700000000123.
        assertEquals(1700000000123L, message.getTraceId());
        assertEquals("sweeper-robot-center/app/is_robot_online?robotId=7", message.getService());
        // The boolean result true is handed on as the text "true". The frame has no pushTag, so
        // getPushTag stays null.
        assertEquals("true", message.getResult());
        assertNull(message.getPushTag());
    }

    @Test
    public void statusPushOfSelectedRobotSetsDustBoxAndMopType() throws Exception {
        // Setting devId to 7 matches the push's did of 7, which makes it the selected robot.
        AppCache.devId = 7;
        String content = "{\"control\":\"status\",\"did\":7,\"result\":0,\"workMode\":0,\"dustBox_type\":3,\"mop_type\":1}";
        deliver("{\"code\":0,\"pushTag\":\"sweeper-transmit/to_bind\",\"pushContent\":" + JSONObject.quote(content) + "}");

        assertEquals(content, received.get(0).getPushContent());
        // The push frame has no result key, and the test expects an empty string here rather than
        // null.
        assertEquals("", received.get(0).getResult());
        // dustBox_type 3 and mop_type 1 land in mType in that order.
        assertArrayEquals(new int[]{3, 1}, WebSocketManager.getInstance().mType);
    }
}
