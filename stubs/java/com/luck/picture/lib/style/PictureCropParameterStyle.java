/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib, 2.x API), which no package
 * registry serves under the coordinates this app was built with. Own code, written from what
 * this app calls: it hands on to the platform camera and picker.
 */
package com.luck.picture.lib.style;

/**
 * Colours of the library's own crop screen. The app only declares a field of this type; this
 * stand-in has no crop screen (the app crops in its own ClipPictureActivity).
 */
public class PictureCropParameterStyle {
}
