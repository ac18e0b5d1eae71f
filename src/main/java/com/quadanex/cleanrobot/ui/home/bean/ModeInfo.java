/*
 * Mutable holder for one mode entry shown in the UI: Android resource IDs for an enabled image, a
 * disabled image, a third image and a label string, plus flags for enabled state and new version.
 */
package com.quadanex.cleanrobot.ui.home.bean;

public class ModeInfo {
    /**
     * Resource ID fields stay 0 until their setters run, and nothing here checks that a stored ID
     * is valid.
     */
    private int mEnableImageResId;
    private int mDisableImageResId;
    private int mTextResId;
    /**
     * Only stores the flag; no method here picks between the enabled and disabled image IDs, so
     * callers make that choice.
     */
    private boolean mIsEnable;
    private boolean mNewVersion;
    private int mNotImageResId;

    public int getDisableImageResId() {
        return mDisableImageResId;
    }

    public void setDisableImageResId(int mDisableImageResId) {
        this.mDisableImageResId = mDisableImageResId;
    }

    public int getEnableImageResId() {
        return mEnableImageResId;
    }

    public void setEnableImageResId(int mEnableImageResId) {
        this.mEnableImageResId = mEnableImageResId;
    }

    public int getTextResId() {
        return mTextResId;
    }

    public void setTextResId(int mTextResId) {
        this.mTextResId = mTextResId;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public void setEnable(boolean enable) {
        mIsEnable = enable;
    }

    public boolean isNewVersion() {
        return mNewVersion;
    }

    public int getmNotImageResId() {
        return mNotImageResId;
    }

    public void setmNotImageResId(int mNotImageResId) {
        this.mNotImageResId = mNotImageResId;
    }

    public void setNewVersion(boolean newVersion) {
        mNewVersion = newVersion;
    }

}
