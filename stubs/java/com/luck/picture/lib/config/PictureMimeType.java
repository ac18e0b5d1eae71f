/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib, 2.x API), which no package
 * registry serves under the coordinates this app was built with. Own code, written from what
 * this app calls: it hands on to the platform camera and picker.
 */
package com.luck.picture.lib.config;

/**
 * The kinds of media a selection can be asked for; only pictures are used here.
 */
public final class PictureMimeType {
    private static final int IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return IMAGE;
    }

    /**
     * The MIME type to ask the platform picker for.
     */
    public static String mimeOf(int type) {
        return type == IMAGE ? "image/*" : "*/*";
    }
}
