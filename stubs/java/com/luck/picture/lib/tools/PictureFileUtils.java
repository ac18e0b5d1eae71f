/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib, 2.x API), which no package
 * registry serves under the coordinates this app was built with. Own code, written from what
 * this app calls: it hands on to the platform camera and picker.
 */
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

/**
 * Where the selector keeps its copies of selected pictures.
 */
public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    /**
     * The folder for copies of the given media type, made when missing.
     */
    public static File getCacheDir(Context context, int mimeType) {
        File dir = new File(context.getCacheDir(), "picture_selector" + File.separator + mimeType);
        dir.mkdirs();
        return dir;
    }

    /**
     * Deletes the copies of the given media type.
     */
    public static void deleteCacheDirFile(Context context, int mimeType) {
        File[] files = getCacheDir(context, mimeType).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
