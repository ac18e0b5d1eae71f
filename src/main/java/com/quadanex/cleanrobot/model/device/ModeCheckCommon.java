/*
 * Decides from the robot's reported status and the map state whether each map-screen option may be
 * shown, and re-runs area and wall edit checks through a handler. The four isShow methods read the
 * work mode from DeviceCurrentStatus and compare it with the mode tables in DeviceModes. Each of
 * them returns false when the status is null. areaEditCheck and wallEditCheck either call a
 * CheckCall right away or post a delayed message whose what equals the clean mode (5 or 9), and
 * they remove that message once the condition holds or the clean mode changes.
 */
package com.quadanex.cleanrobot.model.device;

import android.os.Message;

import com.dorrorix.v2.common.RobotMapApi;
import com.quadanex.cleanrobot.handler.WeakHandler;
import com.quadanex.cleanrobot.model.bean.device.DeviceCurrentStatus;
import com.quadanex.cleanrobot.model.bean.device.DeviceModes;

public class ModeCheckCommon {

    /**
     * 墙擦拭 设置显示
     */
    boolean isShowWallCheck(DeviceCurrentStatus currentStatus, RobotMapApi mRobotMapApi) {
        if (null == currentStatus) {
            return false;
        }
        boolean isChecked = false;
        int workMode = currentStatus.getWorkMode();
        mRobotMapApi.getCleanMode();
        boolean isCharging = (currentStatus.getChargeStatus() == 1);

        // True if the work mode appears in any of the six tables: auto, mopping, edge, point, area
        // or random.
        boolean isAutoWorkMode = DeviceModes.contains(DeviceModes.autoArrayWorkMode, workMode);
        isAutoWorkMode = isAutoWorkMode || DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode);
        isAutoWorkMode = isAutoWorkMode || DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode);
        isAutoWorkMode = isAutoWorkMode || DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode);
        isAutoWorkMode = isAutoWorkMode || DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode);
        isAutoWorkMode = isAutoWorkMode || DeviceModes.contains(DeviceModes.randomArrayWorkMode, workMode);

        boolean isBackMode = DeviceModes.contains(DeviceModes.deviceBackChargeAllMode, workMode);
        //找不到
        boolean isLost = (currentStatus.getFaultCode() == 2108);
        //卡住
        boolean isStuck = (currentStatus.getFaultCode() == 2110);
        DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode);
        // Example: a work mode from the edge table with fault code 2110 gives false, and so does
        // any mode while chargeStatus is 1.
        if (!DeviceModes.currentModeIsIdle(workMode)
                && isAutoWorkMode
                && !isBackMode
                && !isLost
                && !isStuck
                && !isCharging) {
            isChecked = true;
        }

        return isChecked;
    }

    /***
     * 区域扫地 设置显示
     */
    boolean isShowAreaCheck(DeviceCurrentStatus currentStatus, RobotMapApi mRobotMapApi) {
        if (null == currentStatus) {
            return false;
        }

        boolean isChecked = false;
        int workMode = currentStatus.getWorkMode();
        boolean isAreaMode = DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode);
        if (isAreaMode) {
            // Only entries 1 and 4 of the area table count, and the table must hold at least five
            // entries or this read throws.
            boolean isAutoMode = (DeviceModes.areaArrayWorkMode[1] == workMode)
                    || (DeviceModes.areaArrayWorkMode[4] == workMode);

            boolean isAreaData = mRobotMapApi.getAreaNumber(false) <= 0;
            if (isAutoMode && isAreaData) {
                isChecked = true;
            }
        }
        return isChecked;
    }

    /***
     * 进入 区域编辑page 进行的判断
     *
     * @return true ，相关的check已经满足
     */
    boolean isShowAreaEditWidgetCheck(DeviceCurrentStatus currentStatus, RobotMapApi mRobotMapApi) {
        if (null == currentStatus) {
            return false;
        }

        boolean isChecked = false;
        int workMode = currentStatus.getWorkMode();
        int cleanMode = mRobotMapApi.getCleanMode();
        boolean isAutoMode = (DeviceModes.areaArrayWorkMode[1] == workMode)
                || (DeviceModes.areaArrayWorkMode[4] == workMode);
        // Clean mode 9 is the value wallEditCheck acts on, so this option stays hidden while that
        // clean mode is set.
        if (!DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)
                && isAutoMode
                && !((cleanMode == 9))) {
            isChecked = true;
        }
        return isChecked;
    }

    /***
     * 设置 点扫地 checkbox显示的 条件
     */
    boolean isShowPointCheck(DeviceCurrentStatus currentStatus, RobotMapApi mRobotMapApi) {
        if (null == currentStatus) {
            return false;
        }

        boolean isChecked = false;

        int workMode = currentStatus.getWorkMode();
        int cleanMode = mRobotMapApi.getCleanMode();

        //最后因为点扫地 可以从 (空闲或自动清扫) 进入
        boolean isCanTouch = (DeviceModes.otherArrayMode[0] == workMode)
                || (DeviceModes.autoArrayWorkMode[1] == workMode);

        boolean isAreaMode = DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode);

        // Entries 1 and 4 of the point table also qualify, so the option stays shown once the work
        // mode has moved to either of them.
        boolean isPointMode = (DeviceModes.pointArrayWorkMode[1] == workMode)
                || (DeviceModes.pointArrayWorkMode[4] == workMode);

        if ((isCanTouch || isPointMode)
                && !isAreaMode
                && !((cleanMode == 9))) {
            isChecked = true;
        }
        return isChecked;
    }

    /**
     * mHandler must be non-null on every path, since each branch queries or posts to it; checkCall
     * may be null and is then skipped.
     */
    public void areaEditCheck(WeakHandler mHandler, final int workMode, int cleanMode,
                              boolean isCheck, int delayMillis, CheckCall checkCall) {
        if (cleanMode == 5) {
            boolean realAreaMode = (DeviceModes.areaArrayWorkMode[1] == workMode)
                    || ((DeviceModes.areaArrayWorkMode[4] == workMode) && isCheck);
            if (realAreaMode) {
                if (null != checkCall) checkCall.run(workMode);
                if (mHandler.hasMessages(5)) {
                    mHandler.removeMessages(5);
                }
            } else {
                // Example: a work mode equal to area entry 4 with isCheck false and delayMillis
                // 500 posts what 5, due in 500 ms. Each such call adds another message, and only a
                // later matching call or a different clean mode clears them.
                Message msg = new Message();
                msg.what = 5;
                mHandler.sendMessageDelayed(msg, delayMillis);
            }
        } else {
            // Leaving clean mode 5 cancels any pending message 5, so a stale re-check is dropped.
            if (mHandler.hasMessages(5)) {
                mHandler.removeMessages(5);
            }
        }
    }

    void wallEditCheck(WeakHandler mHandler, int workMode, int cleanMode,
                       boolean isCheck, int delayMillis, CheckCall checkCall) {
        if (cleanMode == 9) {
            // Unlike the area check, the work mode must be in the pause table and isCheck must
            // also be true, because neither alone is enough; message 9 is posted or removed in the
            // same way as message 5.
            boolean realAreaMode = DeviceModes.contains(DeviceModes.pauseByWorkAllMode, workMode) && isCheck;
            if (realAreaMode) {
                if (null != checkCall) checkCall.run(workMode);
                if (mHandler.hasMessages(9)) {
                    mHandler.removeMessages(9);
                }
            } else {
                Message msg = new Message();
                msg.what = 9;
                mHandler.sendMessageDelayed(msg, delayMillis);
            }
        } else {
            if (mHandler.hasMessages(9)) {
                mHandler.removeMessages(9);
            }
        }
    }


    /**
     * Receives the work mode that satisfied the edit check.
     */
    public interface CheckCall {
        void run(int newWorkMode);
    }
}
