/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib, 2.x API), which no package
 * registry serves under the coordinates this app was built with. Own code, written from what
 * this app calls: it hands on to the platform camera and picker.
 */
package com.luck.picture.lib.style;

/**
 * Colours and texts of the library's own gallery screens. The app only declares a field of this
 * type; the platform picker this stand-in opens has its own look.
 */
public class PictureParameterStyle {
}
