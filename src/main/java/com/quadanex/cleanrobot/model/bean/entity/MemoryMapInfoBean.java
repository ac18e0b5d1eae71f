/*
 * Parcelable row of the map list. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order: number, head id, name, task id, flag, then the status block. A marker
 * int says whether a status follows, so a null status survives the round trip. toString prints
 * only the five plain fields.
 */
package com.quadanex.cleanrobot.model.bean.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrorix.v2.bean.MemoryMap;

/**
 * One saved (memory) map as the map list shows it. The parsed MemoryMap is not written to a
 * Parcel; the list page gets it again from the robot.
 */
public class MemoryMapInfoBean implements Parcelable {
    private int mNumber;
    private long mMapHeadID;
    private String mMapName;
    private long mTaskId;
    private int mFlag;
    private Status mStatus;
    private MemoryMap mMemoryMap;

    public MemoryMapInfoBean() {
    }

    protected MemoryMapInfoBean(Parcel in) {
        mNumber = in.readInt();
        mMapHeadID = in.readLong();
        mMapName = in.readString();
        mTaskId = in.readLong();
        mFlag = in.readInt();
        // The marker is read before the status fields, in the order writeToParcel wrote them. A
        // checked status with flag 2 is written as 1, 1, 2; a null status is written as a single
        // 0, and no status fields are read after it.
        if (in.readInt() == 1) {
            mStatus = new Status();
            mStatus.setChecked(in.readInt() == 1);
            mStatus.setFlag(in.readInt());
        }
    }

    /**
     * Android uses this Creator to rebuild objects and arrays from a Parcel; Parcelable classes
     * must provide it under this exact name.
     */
    public static final Creator<MemoryMapInfoBean> CREATOR = new Creator<MemoryMapInfoBean>() {
        @Override
        public MemoryMapInfoBean createFromParcel(Parcel in) {
            return new MemoryMapInfoBean(in);
        }

        @Override
        public MemoryMapInfoBean[] newArray(int size) {
            return new MemoryMapInfoBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mNumber);
        dest.writeLong(mMapHeadID);
        dest.writeString(mMapName);
        dest.writeLong(mTaskId);
        dest.writeInt(mFlag);
        // Written even when the status is null, so the reader always knows whether two more ints
        // follow.
        dest.writeInt(mStatus == null ? 0 : 1);
        if (mStatus != null) {
            dest.writeInt(mStatus.isChecked() ? 1 : 0);
            // Reads the private field directly because Status has no getter for it; the enclosing
            // class may access a nested class's private members.
            dest.writeInt(mStatus.mFlag);
        }
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public void setNumber(int number) {
        this.mNumber = number;
    }

    public long getMapHeadID() {
        return mMapHeadID;
    }

    public void setMapHeadID(long mapHeadID) {
        this.mMapHeadID = mapHeadID;
    }

    public String getMapName() {
        return mMapName;
    }

    public void setMapName(String mapName) {
        this.mMapName = mapName;
    }

    public void setmTaskId(long taskId) {
        this.mTaskId = taskId;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setFlag(int flag) {
        this.mFlag = flag;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        this.mStatus = status;
    }

    public MemoryMap getMemoryMap() {
        return mMemoryMap;
    }

    public void setMemoryMap(MemoryMap memoryMap) {
        this.mMemoryMap = memoryMap;
    }

    @Override
    public String toString() {
        return "MemoryMapInfoBean{" +
                "mNumber=" + mNumber +
                ", mMapHeadID=" + mMapHeadID +
                ", mMapName='" + mMapName + '\'' +
                ", mTaskId=" + mTaskId +
                ", mFlag=" + mFlag +
                '}';
    }

    /**
     * Row state in the map list: checked (the map in use or chosen) and what the row offers.
     */
    public static class Status {
        private boolean mChecked;
        private int mFlag;

        public boolean isChecked() {
            return mChecked;
        }

        public void setChecked(boolean checked) {
            this.mChecked = checked;
        }

        public void setFlag(int flag) {
            this.mFlag = flag;
        }
    }
}
