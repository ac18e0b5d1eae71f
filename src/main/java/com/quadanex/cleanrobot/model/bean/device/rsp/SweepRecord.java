/*
 * Represents one cleaning run with its timing, map, area and cleaning settings, plus display
 * fields: a flag that separates title entries from info entries, title and data time strings, and
 * a nested list of further records. The object moves between Android components as a Parcel.
 * writeToParcel and the Parcel constructor must handle the same seventeen values in the same
 * order. It can also be rendered as JSON with Gson in toString. The no-argument constructor marks
 * a record as an info entry.
 */
package com.quadanex.cleanrobot.model.bean.device.rsp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 扫地记录
 */

public class SweepRecord implements Parcelable, Serializable {

    /**
     * Values for flag; FLAG_INFO is 0, which matches the default an int field takes when no
     * constructor sets it.
     */
    public static final int FLAG_INFO = 0;
    public static final int FLAG_TITLE = 1;

    private int beginTime;
    private int cleanPerfer;
    private int cleanType;
    /**
     * Only createTime is a long and goes through readLong and writeLong, while beginTime and
     * endTime are ints.
     */
    private long createTime;
    private int endTime;
    private int id;
    private int repeatClean;
    private int robotId;
    private int taskId;
    private int cleanRate;
    private int cleanTime;
    private String mapName;
    private int mapId;
    private int totalArea;
    private int waterCtrl;
    private int sweepSize;
    private int flag;
    private String titleTime;
    private String dataTime;
    private String sweepMapUrl;
    private String sweepImgUrl;
    /**
     * Records held under this one; Gson in toString serializes them recursively, so this list must
     * not contain the record itself.
     */
    private ArrayList<SweepRecord> infoList;

    /**
     * Sets flag explicitly, so a record built here is an info entry until setFlag changes it to
     * FLAG_TITLE.
     */
    public SweepRecord() {
        flag = FLAG_INFO;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getCleanPerfer() {
        return cleanPerfer;
    }

    public void setCleanPerfer(int cleanPerfer) {
        this.cleanPerfer = cleanPerfer;
    }

    public int getCleanType() {
        return cleanType;
    }

    public void setCleanType(int cleanType) {
        this.cleanType = cleanType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRepeatClean() {
        return repeatClean;
    }

    public void setRepeatClean(int repeatClean) {
        this.repeatClean = repeatClean;
    }

    public int getRobotId() {
        return robotId;
    }

    public void setRobotId(int robotId) {
        this.robotId = robotId;
    }

    public int getCleanRate() {
        return cleanRate;
    }

    public void setCleanRate(int cleanRate) {
        this.cleanRate = cleanRate;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public int getTotalArea() {
        return totalArea;
    }

    public void setTotalArea(int totalArea) {
        this.totalArea = totalArea;
    }

    public int getWaterCtrl() {
        return waterCtrl;
    }

    public void setWaterCtrl(int waterCtrl) {
        this.waterCtrl = waterCtrl;
    }

    public int getSweepSize() {
        return sweepSize;
    }

    public void setSweepSize(int sweepSize) {
        this.sweepSize = sweepSize;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public ArrayList<SweepRecord> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<SweepRecord> infoList) {
        this.infoList = infoList;
    }

    public String getTitleTime() {
        return titleTime;
    }

    public void setTitleTime(String titleTime) {
        this.titleTime = titleTime;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public String getSweepMapUrl() {
        return sweepMapUrl;
    }

    public void setSweepMapUrl(String sweepMapUrl) {
        this.sweepMapUrl = sweepMapUrl;
    }

    public String getSweepImgUrl() {
        return sweepImgUrl;
    }

    public void setSweepImgUrl(String sweepImgUrl) {
        this.sweepImgUrl = sweepImgUrl;
    }

    public int getCleanTime() {
        return cleanTime;
    }

    public void setCleanTime(int cleanTime) {
        this.cleanTime = cleanTime;
    }

    /**
     * Gson walks every field, so the JSON also includes flag, the time strings and infoList, while
     * null strings and a null list are dropped by Gson's defaults.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Android calls CREATOR to rebuild records from a Parcel; createFromParcel delegates to the
     * Parcel constructor, and newArray returns a typed array of the requested size with null
     * slots.
     */
    public static final Parcelable.Creator<SweepRecord> CREATOR
            = new Parcelable.Creator<SweepRecord>() {
        public SweepRecord createFromParcel(Parcel in) {
            return new SweepRecord(in);
        }

        public SweepRecord[] newArray(int size) {
            return new SweepRecord[size];
        }
    };


    /**
     * Reads values in exactly the order writeToParcel writes them: ints, the long createTime in
     * fourth place, and the strings mapName, sweepMapUrl and sweepImgUrl at their slots. Moving or
     * adding a read without the matching write shifts every later value. Fields not read here keep
     * their Java defaults.
     */
    public SweepRecord(Parcel in) {
        beginTime = in.readInt();
        cleanPerfer = in.readInt();
        cleanType = in.readInt();
        createTime = in.readLong();
        endTime = in.readInt();
        id = in.readInt();
        repeatClean = in.readInt();
        robotId = in.readInt();
        taskId = in.readInt();
        mapId = in.readInt();
        cleanTime = in.readInt();
        mapName = in.readString();
        totalArea = in.readInt();
        waterCtrl = in.readInt();
        sweepSize = in.readInt();
        sweepMapUrl = in.readString();
        sweepImgUrl = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seventeen values in a fixed order that differs from the field declarations, with
     * mapId and cleanTime placed before mapName. The Parcel constructor mirrors this sequence, and
     * the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(beginTime);
        dest.writeInt(cleanPerfer);
        dest.writeInt(cleanType);
        dest.writeLong(createTime);
        dest.writeInt(endTime);
        dest.writeInt(id);
        dest.writeInt(repeatClean);
        dest.writeInt(robotId);
        dest.writeInt(taskId);
        dest.writeInt(mapId);
        dest.writeInt(cleanTime);
        dest.writeString(mapName);
        dest.writeInt(totalArea);
        dest.writeInt(waterCtrl);
        dest.writeInt(sweepSize);
        dest.writeString(sweepMapUrl);
        dest.writeString(sweepImgUrl);

    }

}
