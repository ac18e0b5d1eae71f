package com.quadanex.cleanrobot.config.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.model.bean.device.DeviceInfo;
import com.quadanex.cleanrobot.model.bean.device.DeviceInfoList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bound-device list keeps only robots of device type 11 whose control firmware is 5.0 or newer.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFilterTest {

    private static String device(String robotId, String modeType, String ctrlVersion) {
        return "{\"robotId\":\"" + robotId + "\",\"userId\":\"42\",\"modeType\":\"" + modeType + "\",\"status\":1,"
                + "\"versions\":\"[{\\\"packageType\\\":\\\"A\\\",\\\"version\\\":1,\\\"ctrlVersion\\\":\\\"" + ctrlVersion + "\\\"}]\"}";
    }

    @Test
    public void keepsSupportedModelWithNewFirmwareOnly() {
        String frame = "{\"code\":0,\"service\":\"sweeper-robot-center/app/get_user_bind\",\"result\":["
                + device("1", "CRL200V", "5.1.0") + "," + device("2", "11", "4.9.1") + ","
                + device("3", "CRL300", "5.1.0") + "," + device("4", "11", "5.0") + "]}";

        List<Integer> kept = new ArrayList<>();
        for (DeviceInfo info : new Gson().fromJson(frame, DeviceInfoList.class).getResult()) {
            info.parseVersion();
            String ctrlVersion = info.getVersionsInfo().get(0).getCtrlVersion();
            if (!CheckUtil.isOldOTAVersion(ctrlVersion) && CheckUtil.modeTypeToDeviceType(info.getModeType()) == 11) {
                kept.add(info.getRobotId());
            }
        }
        assertEquals(List.of(1, 4), kept);
    }

    @Test
    public void missingFirmwareVersionCountsAsOld() {
        assertTrue(CheckUtil.isOldOTAVersion(""));
        assertTrue(CheckUtil.isOldOTAVersion(null));
    }
}
