/*
 * Decides, from a robot status and the map API's clean mode, whether the wall, area, area-edit and
 * point checks pass, and drives repeated area and wall edit checks through a handler. The four
 * isShow methods return false for a null status. The two edit-check methods either run the
 * CheckCall and cancel their pending handler message, or post that message (what 5 for area, what
 * 9 for wall) after the given delay so the check can be repeated. Any other clean mode just
 * cancels the message.
 */
package com.quadanex.cleanrobot.model.bean.device;

import android.os.Message;

import com.dorrorix.v2.common.RobotMapApi;
import com.quadanex.cleanrobot.handler.WeakHandler;

class ModeCheckCommon {
    /**
     * Callback that the edit checks invoke with the work mode that passed; a null CheckCall is
     * allowed and is simply skipped.
     */
    public interface CheckCall {
        void run(int workMode);
    }

    /**
     * Passes only when all of these hold: the status is present, the mode is not idle, and it lies
     * in one of the auto, mopping, edge, point or area sets but not in the back-charge set. The
     * fault code must be neither 2108 nor 2110, and charge status must not be 1. mRobotMapApi must
     * be non-null whenever the status is.
     */
    boolean isShowWallCheck(DeviceCurrentStatus currentStatus, RobotMapApi mRobotMapApi) {
        if (currentStatus == null) {
            return false;
        }

        int workMode = currentStatus.getWorkMode();
        int cleanMode = mRobotMapApi.getCleanMode();
        boolean isCharging = currentStatus.getChargeStatus() == 1;
        boolean isInWorkMode = DeviceModes.contains(DeviceModes.autoArrayWorkMode, workMode)
                || DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)
                || DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)
                || DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)
                || DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode);
        boolean isCurrentBackCharging = DeviceModes.contains(DeviceModes.deviceBackChargeAllMode, workMode);
        boolean currentFault1 = currentStatus.getFaultCode() == 2108;
        boolean currentFault2 = currentStatus.getFaultCode() == 2110;

        return !DeviceModes.currentModeIsIdle(workMode) && isInWorkMode && !isCurrentBackCharging && !currentFault1
                && !currentFault2 && !isCharging;
    }

    boolean isShowAreaCheck(DeviceCurrentStatus currentStatus, RobotMapApi mRobotMapApi) {
        if (currentStatus == null) {
            return false;
        }

        int workMode = currentStatus.getWorkMode();
        int cleanMode = mRobotMapApi.getCleanMode();
        // The mode must equal exactly one of these two entries, and a value that is also in the
        // point set still fails. Clean mode 9 makes the check fail in every case.
        boolean isCorrectModeWork = DeviceModes.otherArrayMode[0] == workMode
                || DeviceModes.autoArrayWorkMode[1] == workMode;
        boolean isPointWorkMode = DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode);
        boolean isWholeClean = cleanMode == 9;

        return isCorrectModeWork && !isPointWorkMode && !isWholeClean;
    }

    boolean isShowAreaEditWidgetCheck(DeviceCurrentStatus currentStatus, RobotMapApi mRobotMapApi) {
        if (currentStatus == null) {
            return false;
        }

        int workMode = currentStatus.getWorkMode();
        int cleanMode = mRobotMapApi.getCleanMode();
        // Only positions 1 and 4 of the area set count. For example, a work mode equal to
        // areaArrayWorkMode[4] passes when clean mode is 5 but fails when it is 9.
        boolean isCorrectModeWork = DeviceModes.areaArrayWorkMode[1] == workMode
                || DeviceModes.areaArrayWorkMode[4] == workMode;
        boolean isPointWorkMode = DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode);
        boolean isWholeClean = cleanMode == 9;

        return !isPointWorkMode && isCorrectModeWork && !isWholeClean;
    }

    boolean isShowPointCheck(DeviceCurrentStatus currentStatus, RobotMapApi mRobotMapApi) {
        if (currentStatus == null) {
            return false;
        }

        int workMode = currentStatus.getWorkMode();
        int cleanMode = mRobotMapApi.getCleanMode();
        boolean isCorrectModeWork = DeviceModes.otherArrayMode[0] == workMode
                || DeviceModes.autoArrayWorkMode[1] == workMode;
        boolean isAreaWorkMode = DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode);
        boolean isPointWorkMode = DeviceModes.pointArrayWorkMode[1] == workMode
                || DeviceModes.pointArrayWorkMode[4] == workMode;
        boolean isWholeClean = cleanMode == 9;

        // Point entries 1 and 4 widen the accepted modes, but any mode in the area set, or clean
        // mode 9, still rejects.
        return (isCorrectModeWork || isPointWorkMode) && !isAreaWorkMode && !isWholeClean;
    }

    /**
     * Acts only in clean mode 5; any other clean mode just cancels a pending what-5 message, so
     * mHandler must be non-null on every path.
     */
    void areaEditCheck(WeakHandler mHandler, int workMode, int cleanMode, boolean isAutoSelectAllClick, int delay, CheckCall checkCall) {
        if (cleanMode == 5) {
            // With isAutoSelectAllClick false, a mode equal to areaArrayWorkMode[4] does not pass,
            // so instead of running checkCall the method posts a what-5 message after delay
            // milliseconds.
            boolean needNavigation = DeviceModes.areaArrayWorkMode[1] == workMode
                    || (DeviceModes.areaArrayWorkMode[4] == workMode && isAutoSelectAllClick);
            if (needNavigation) {
                if (checkCall != null) {
                    checkCall.run(workMode);
                }
                if (mHandler.hasMessages(5)) {
                    mHandler.removeMessages(5);
                }
            } else {
                // check again later
                Message msgRobot = new Message();
                msgRobot.what = 5;
                mHandler.sendMessageDelayed(msgRobot, delay);
            }
        } else {
            if (mHandler.hasMessages(5)) {
                mHandler.removeMessages(5);
            }
        }
    }

    /**
     * Mirrors areaEditCheck for clean mode 9 with message what 9. It passes only for a mode in the
     * pause-by-work set, and only when isAutoSelectAllClick is true.
     */
    void wallEditCheck(WeakHandler mHandler, int workMode, int cleanMode, boolean isAutoSelectAllClick, int delay, CheckCall checkCall) {
        if (cleanMode == 9) {
            boolean needNavigation = DeviceModes.contains(DeviceModes.pauseByWorkAllMode, workMode)
                    && isAutoSelectAllClick;
            if (needNavigation) {
                if (checkCall != null) {
                    checkCall.run(workMode);
                }
                if (mHandler.hasMessages(9)) {
                    mHandler.removeMessages(9);
                }
            } else {
                // check again later
                Message msgRobot = new Message();
                msgRobot.what = 9;
                mHandler.sendMessageDelayed(msgRobot, delay);
            }
        } else {
            if (mHandler.hasMessages(9)) {
                mHandler.removeMessages(9);
            }
        }
    }
}
