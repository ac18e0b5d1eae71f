/*
 * Hands MainHomeModel a get_user_bind reply listing four robots built by device and checks which
 * end up in AppCache.deviceInfoLists and which becomes AppCache.devId. Robots 1 (CRL200V, 5.1.0)
 * and 4 (type 11, 5.0) are kept; 2 (type 11, 4.9.1) and 3 (CRL300, 5.1.0) are dropped. The second
 * test checks that CheckUtil treats an empty or null version as old.
 */
package com.quadanex.cleanrobot.model.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.common.MapParseCommon;
import com.quadanex.cleanrobot.config.app.CheckUtil;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.device.DeviceInfo;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen's model keeps from the bound-device list only robots of device type 11 whose
 * control firmware is 5.0 or newer, and takes the default one as the current robot.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFilterTest {

    /**
     * versions is itself a JSON string inside the JSON, hence the escaped quotes; it holds one
     * entry with packageType A, version 1 and the given ctrlVersion.
     */
    private static String device(String robotId, String modeType, String ctrlVersion, boolean isDefault) {
        return "{\"robotId\":\"" + robotId + "\",\"userId\":\"42\",\"modeType\":\"" + modeType + "\",\"status\":1,\"isDefault\":" + isDefault + ","
                + "\"versions\":\"[{\\\"packageType\\\":\\\"A\\\",\\\"version\\\":1,\\\"ctrlVersion\\\":\\\"" + ctrlVersion + "\\\"}]\"}";
    }

    @After
    public void tearDown() {
        // These singletons outlive the test, so callbacks set while it ran are cleared to keep
        // them from receiving later tests' messages.
        WebSocketManager.getInstance().setSendCallBack(null);
        WebSocketManager.getInstance().setBinaryCallBack(null);
        MapParseCommon.getInstance().setParseBinaryDataListener(null);
    }

    @Test
    public void keepsSupportedModelWithNewFirmwareOnlyAndTakesTheDefault() {
        Application app = RuntimeEnvironment.getApplication();
        MainHomeModel model = new MainHomeModel(app);
        // initMap runs before the reply arrives, in the same order the test in CloudConnectionTest
        // uses.
        model.initMap(app, new FrameLayout(app));
        String frame = "{\"code\":0,\"service\":\"sweeper-robot-center/app/get_user_bind\",\"result\":["
                + device("1", "CRL200V", "5.1.0", false) + "," + device("2", "11", "4.9.1", true) + ","
                + device("3", "CRL300", "5.1.0", false) + "," + device("4", "11", "5.0", true) + "]}";

        // The assertions follow immediately, so the reply is handled within this call.
        model.onMsgCallBack(new SocketMessage(frame, 0, "ok", 1L, "sweeper-robot-center/app/get_user_bind", null, null, null));

        List<Integer> kept = new ArrayList<>();
        for (DeviceInfo info : AppCache.deviceInfoLists) {
            kept.add(info.getRobotId());
        }
        assertEquals(List.of(1, 4), kept);
        // Robots 2 and 4 are both marked default, but 2 is dropped, so 4 becomes the current
        // robot.
        assertEquals(4, AppCache.devId);
    }

    @Test
    public void missingFirmwareVersionCountsAsOld() {
        assertTrue(CheckUtil.isOldOTAVersion(""));
        assertTrue(CheckUtil.isOldOTAVersion(null));
    }
}
