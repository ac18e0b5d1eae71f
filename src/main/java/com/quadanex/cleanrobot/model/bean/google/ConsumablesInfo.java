/*
 * Describes one consumable part: a type, a resource id, used, remaining and total time, a
 * percentage, and name, description and note texts. The object can travel between Android
 * components as a Parcel and can also be Java-serialized. writeToParcel and the Parcel constructor
 * handle the nine values in the same order, six ints then three strings. toString builds a
 * readable summary by hand instead of producing JSON.
 */
package com.quadanex.cleanrobot.model.bean.google;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 耗材信息类
 */
public class ConsumablesInfo implements Serializable, Parcelable {

    private int mType;
    private int mResId;
    private int mUsageTime;
    private int mRemainingTime;
    /**
     * Stored as given; no method here derives it from usage, remaining or total time, so callers
     * set each value themselves.
     */
    private int mPercentage;
    private int mTotalTime;
    private String mName;
    private String mDescription;
    private String mNote;

    /**
     * String fields are wrapped in single quotes, so an empty name shows as '' and a null one as
     * 'null'.
     */
    @Override
    public String toString() {
        return "ConsumablesInfo{" +
                "mType=" + mType +
                ", mResId=" + mResId +
                ", mUsageTime=" + mUsageTime +
                ", mRemainingTime=" + mRemainingTime +
                ", mPercentage=" + mPercentage +
                ", mTotalTime=" + mTotalTime +
                ", mName='" + mName + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mNote='" + mNote + '\'' +
                '}';
    }

    /**
     * Leaves every int at 0 and every string null until the setters fill them.
     */
    public ConsumablesInfo() {
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getResId() {
        return mResId;
    }

    public void setResId(int resId) {
        this.mResId = resId;
    }

    public int getUsageTime() {
        return mUsageTime;
    }

    public void setUsageTime(int usageTime) {
        this.mUsageTime = usageTime;
    }

    public int getRemainingTime() {
        return mRemainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.mRemainingTime = remainingTime;
    }

    public int getPercentage() {
        return mPercentage;
    }

    public void setPercentage(int percentage) {
        this.mPercentage = percentage;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    public void setTotalTime(int totalTime) {
        this.mTotalTime = totalTime;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        this.mNote = note;
    }


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six ints and then three strings, and the Parcel constructor reads them back in the
     * same order. A new field must go at the same position in both methods, and the flags argument
     * is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeInt(mResId);
        dest.writeInt(mUsageTime);
        dest.writeInt(mRemainingTime);
        dest.writeInt(mPercentage);
        dest.writeInt(mTotalTime);
        dest.writeString(mName);
        dest.writeString(mDescription);
        dest.writeString(mNote);
    }

    /**
     * Mirrors writeToParcel step for step; readString gives back null wherever a null string was
     * written.
     */
    public ConsumablesInfo(Parcel in) {
        mType = in.readInt();
        mResId = in.readInt();
        mUsageTime = in.readInt();
        mRemainingTime = in.readInt();
        mPercentage = in.readInt();
        mTotalTime = in.readInt();
        mName = in.readString();
        mDescription = in.readString();
        mNote = in.readString();
    }

    /**
     * createFromParcel hands off to the Parcel constructor, and newArray returns an array of the
     * given length with null entries.
     */
    public static final Creator<ConsumablesInfo> CREATOR = new Creator<ConsumablesInfo>() {
        @Override
        public ConsumablesInfo createFromParcel(Parcel parcel) {
            return new ConsumablesInfo(parcel);
        }

        @Override
        public ConsumablesInfo[] newArray(int i) {
            return new ConsumablesInfo[i];
        }
    };


}
