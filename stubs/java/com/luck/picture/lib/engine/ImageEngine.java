/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib, 2.x API), which no package
 * registry serves under the coordinates this app was built with. Own code, written from what
 * this app calls: it hands on to the platform camera and picker.
 */
package com.luck.picture.lib.engine;

/**
 * The image loader the library's own gallery screens draw thumbnails with. This stand-in shows
 * the platform's camera and picker, which draw their own, so it calls nothing on the engine.
 */
public interface ImageEngine {
}
