/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib, 2.x API), which no package
 * registry serves under the coordinates this app was built with. Own code, written from what
 * this app calls: it hands on to the platform camera and picker.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** selectionMode: one picture. */
    public static final int SINGLE = 1;
    /** Request code of a selection. */
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
