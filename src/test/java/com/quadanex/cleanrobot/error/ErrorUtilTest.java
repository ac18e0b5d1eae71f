/*
 * Calls ErrorUtil's four lookups with the application context and compares the results with
 * English strings, so the checks depend on the default-locale resources. Codes that a lookup does
 * not map return the empty string rather than null.
 */
package com.quadanex.cleanrobot.error;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robot fault codes turned into the texts the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorUtilTest {

    /**
     * Strings are resolved through the Robolectric application, which loads the app's resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void faultCodesGiveTheirTexts() {
        assertEquals("Laser sensor fault", ErrorUtil.getShowExceptionTip(context, ErrorDevice.FAULT_LIDAR_TIME_OUT));
        assertEquals("Robot is stuck", ErrorUtil.getShowExceptionTip(context, ErrorDevice.FAULT_NAVIGATION_FAILED));
        assertEquals("Fully charged", ErrorUtil.getShowStatusTip(context, ErrorDevice.FAULT_ROBOT_CHARGE_FINISH));
        assertEquals("Robot offline", ErrorUtil.getShowWarningTip(context, ErrorDevice.STATUS_IS_ON_LINE));
        assertEquals("Connecting…", ErrorUtil.getShowExtraTip(context, ErrorDevice.STATUS_CONNECTING));
    }

    @Test
    public void unlistedCodesGiveNoText() {
        assertEquals("", ErrorUtil.getShowExceptionTip(context, ErrorDevice.FAULT_HWDRIVER));
        assertEquals("", ErrorUtil.getShowStatusTip(context, ErrorDevice.FAULT_NONE));
        assertEquals("", ErrorUtil.getShowExtraTip(context, ErrorDevice.STATUS_NONE));
    }
}
