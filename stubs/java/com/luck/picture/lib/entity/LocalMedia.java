/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib, 2.x API), which no package
 * registry serves under the coordinates this app was built with. Own code, written from what
 * this app calls: it hands on to the platform camera and picker.
 */
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One selected picture: the path of its file in the selector's cache and the path of the
 * compressed copy that is sent instead of it.
 */
public class LocalMedia implements Parcelable {
    private final String path;
    private final String compressPath;
    private final boolean original;

    public LocalMedia(String path, String compressPath, boolean original) {
        this.path = path;
        this.compressPath = compressPath;
        this.original = original;
    }

    protected LocalMedia(Parcel in) {
        path = in.readString();
        compressPath = in.readString();
        original = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    /**
     * The compressed copy; the picture itself when it was below the size worth compressing, null
     * when compression was not asked for.
     */
    public String getCompressPath() {
        return compressPath;
    }

    /**
     * Whether the user chose to send the picture as it is rather than compressed.
     */
    public boolean isOriginal() {
        return original;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(compressPath);
        dest.writeByte((byte) (original ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
