package com.dorrorix.v2.bean;

import java.nio.ByteBuffer;

/**
 * Robot pose (mask bit MAP_ROBOT, and the uncompressed pose push of pack type 0).
 * Layout: int32 mapHeadId, int32 poseId, int32 update (0 = moving without cleaning),
 * float32 x, float32 y (metres), float32 theta (radians); x = y = 1100 means no robot.
 */
public class RobotPoseInfo {
    private int mMapHeadId;
    private int mPoseId;
    private int mUpdate;
    private float mX;
    private float mY;
    private float mTheta;

    /**
     * Takes 24 bytes. update comes before x and y, so the reads must stay in this order.
     */
    public RobotPoseInfo(ByteBuffer buffer) {
        mMapHeadId = buffer.getInt();
        mPoseId = buffer.getInt();
        mUpdate = buffer.getInt();
        // GlobalView compares x and y with 1100 exactly, so any other value, even 1100.001, counts
        // as a robot.
        mX = buffer.getFloat();
        mY = buffer.getFloat();
        mTheta = buffer.getFloat();
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public int getPoseId() {
        return mPoseId;
    }

    public int getUpdate() {
        return mUpdate;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getTheta() {
        return mTheta;
    }

    @Override
    public String toString() {
        return "RobotPoseInfo{id=" + mMapHeadId + ", poseId=" + mPoseId + ", update=" + mUpdate
                + ", x=" + mX + ", y=" + mY + ", theta=" + mTheta + "}";
    }
}
