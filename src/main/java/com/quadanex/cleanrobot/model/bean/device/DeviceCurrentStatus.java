/*
 * Holds one robot status snapshot that can travel between Android components as a Parcel or be
 * Java-serialized. The protected Parcel constructor and writeToParcel must handle the fields in
 * the same order: one long, thirteen ints, then one string. CREATOR is the entry point Android
 * uses to rebuild an instance from a parcel. Only the fields declared here go through the parcel;
 * nothing inherited from BaseRsp is written or read by the code shown.
 */
package com.quadanex.cleanrobot.model.bean.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadanex.cleanrobot.model.bean.base.BaseRsp;

import java.io.Serializable;

public class DeviceCurrentStatus extends BaseRsp implements Parcelable, Serializable {

    /**
     * Android's Parcelable machinery finds this static field by name to rebuild objects.
     * createFromParcel hands the parcel to the protected constructor, and newArray returns an
     * array of the requested size filled with nulls.
     */
    public static final Creator<DeviceCurrentStatus> CREATOR = new Creator<DeviceCurrentStatus>() {
        @Override
        public DeviceCurrentStatus createFromParcel(Parcel in) {
            return new DeviceCurrentStatus(in);
        }

        @Override
        public DeviceCurrentStatus[] newArray(int size) {
            return new DeviceCurrentStatus[size];
        }
    };
    /**
     * Starts at -1 rather than 0 when no value has been set. The parcel constructor overwrites it,
     * so a copy rebuilt from a parcel keeps -1 only if the sender still held -1.
     */
    private int workMode = -1;
    private long map_head_id;
    private int areaCleanFlag;
    private int battary;
    private int chargeStatus;
    private int type;
    private int faultCode;
    private int cleanPerference;
    private int repeatClean;
    private int cleanTime;
    private int cleanSize;
    private int waterlevel;
    private int dustBox_type;
    private int mop_type;
    //用户的控制流水号
    private String control;

    /**
     * The reads must follow writeToParcel's order, not the order the fields are declared in. A
     * Parcel has no field names, so reading one value out of place shifts every value after it.
     * When adding a field, insert its read and its write at the same position in both methods.
     */
    protected DeviceCurrentStatus(Parcel in) {
        map_head_id = in.readLong();
        areaCleanFlag = in.readInt();
        // workMode comes third in the parcel, after map_head_id and areaCleanFlag, even though it
        // is declared first.
        workMode = in.readInt();
        battary = in.readInt();
        chargeStatus = in.readInt();
        type = in.readInt();
        faultCode = in.readInt();
        cleanPerference = in.readInt();
        repeatClean = in.readInt();
        cleanTime = in.readInt();
        cleanSize = in.readInt();
        waterlevel = in.readInt();
        dustBox_type = in.readInt();
        mop_type = in.readInt();
        // Read last because writeToParcel writes it last. A null written with writeString comes
        // back as null here.
        control = in.readString();
    }

    /**
     * Each write here has a matching read in the parcel constructor, and the positions of the two
     * must stay aligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(map_head_id);
        dest.writeInt(areaCleanFlag);
        dest.writeInt(workMode);
        dest.writeInt(battary);
        dest.writeInt(chargeStatus);
        dest.writeInt(type);
        dest.writeInt(faultCode);
        dest.writeInt(cleanPerference);
        dest.writeInt(repeatClean);
        dest.writeInt(cleanTime);
        dest.writeInt(cleanSize);
        dest.writeInt(waterlevel);
        dest.writeInt(dustBox_type);
        dest.writeInt(mop_type);
        dest.writeString(control);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public long getMap_head_id() {
        return map_head_id;
    }

    public void setMap_head_id(long map_head_id) {
        this.map_head_id = map_head_id;
    }

    public int getAreaCleanFlag() {
        return areaCleanFlag;
    }

    public void setAreaCleanFlag(int areaCleanFlag) {
        this.areaCleanFlag = areaCleanFlag;
    }

    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public int getBattary() {
        return battary;
    }

    public void setBattary(int battary) {
        this.battary = battary;
    }

    public int getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(int faultCode) {
        this.faultCode = faultCode;
    }

    public int getCleanPerference() {
        return cleanPerference;
    }

    public void setCleanPerference(int cleanPerference) {
        this.cleanPerference = cleanPerference;
    }

    public int getRepeatClean() {
        return repeatClean;
    }

    public void setRepeatClean(int repeatClean) {
        this.repeatClean = repeatClean;
    }

    public int getCleanTime() {
        return cleanTime;
    }

    public void setCleanTime(int cleanTime) {
        this.cleanTime = cleanTime;
    }

    public int getCleanSize() {
        return cleanSize;
    }

    public void setCleanSize(int cleanSize) {
        this.cleanSize = cleanSize;
    }

    public int getWaterlevel() {
        return waterlevel;
    }

    public void setWaterlevel(int waterlevel) {
        this.waterlevel = waterlevel;
    }

    public int getDustBox_type() {
        return dustBox_type;
    }

    public void setDustBox_type(int dustBox_type) {
        this.dustBox_type = dustBox_type;
    }

    public int getMop_type() {
        return mop_type;
    }

    public void setMop_type(int mop_type) {
        this.mop_type = mop_type;
    }

    /**
     * Despite the method name, this getter and the setter below read and write the field named
     * control.
     */
    public String getController() {
        return control;
    }

    public void setController(String controller) {
        this.control = controller;
    }
}
