/*
 * Checks the JSON text of outgoing socket frames by calling RobotNetWork's private
 * requestParamToJson through reflection and parsing the result with org.json. One test fills all
 * four RequestParam fields and expects exactly those four keys, with the content kept as a string.
 * The other builds a heartbeat with the two-argument constructor and expects its toString to give
 * the same text as the frame builder, holding only traceId and service.
 */
package com.quadanex.cleanrobot.network.socket;

import static org.junit.Assert.assertEquals;

import com.quadanex.cleanrobot.model.bean.RequestParam;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The request frame RobotNetWork sends and the heartbeat frame, which is RequestParam.toString.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestFrameTest {

    /**
     * Reflection is needed because requestParamToJson is private, and its receiver is a
     * RobotNetWork that was only constructed.
     */
    private static String requestParamToJson(RequestParam param) throws Exception {
        Method method = RobotNetWork.class.getDeclaredMethod("requestParamToJson", RequestParam.class);
        method.setAccessible(true);
        return (String) method.invoke(new RobotNetWork(), param);
    }

    @Test
    public void requestFrameCarriesTraceIdMethodServiceAndContentAsText() throws Exception {
        RequestParam param = new RequestParam();
        param.setTraceId("1700000000123");
        param.setMethod("POST");
        param.setService("sweeper-transmit/transmit/to_bind");
        param.setContent("{\"clientType\":\"ROBOT\",\"targets\":[7]}");

        JSONObject frame = new JSONObject(requestParamToJson(param));
        // A length of 4 shows that no extra key is written beside the four that were set.
        assertEquals(4, frame.length());
        assertEquals("1700000000123", frame.getString("traceId"));
        assertEquals("POST", frame.getString("method"));
        assertEquals("sweeper-transmit/transmit/to_bind", frame.getString("service"));
        assertEquals("{\"clientType\":\"ROBOT\",\"targets\":[7]}", frame.getString("content"));
    }

    @Test
    public void heartbeatHasTheShapeOfEveryOtherFrame() throws Exception {
        RequestParam heartbeat = new RequestParam("1700000000123", "heart-beat");

        // Comparing the two texts ties the heartbeat's toString to the request builder. A length
        // of 2 then shows that the unset method and content are left out, not written as keys.
        assertEquals(requestParamToJson(heartbeat), heartbeat.toString());
        JSONObject frame = new JSONObject(heartbeat.toString());
        assertEquals(2, frame.length());
        assertEquals("1700000000123", frame.getString("traceId"));
        assertEquals("heart-beat", frame.getString("service"));
    }
}
