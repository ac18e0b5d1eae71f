/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib, 2.x API), which no package
 * registry serves under the coordinates this app was built with. Own code, written from what
 * this app calls: it hands on to the platform camera and picker.
 */
package com.luck.picture.lib.listener;

import java.util.List;

/**
 * Receives the outcome of a selection on the main thread.
 */
public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}
