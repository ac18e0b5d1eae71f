/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib, 2.x API), which no package
 * registry serves under the coordinates this app was built with. Own code, written from what
 * this app calls: it hands on to the platform camera and picker.
 */
package com.luck.picture.lib;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point: {@code PictureSelector.create(fragment).openGallery(type)...forResult(listener)}.
 */
public final class PictureSelector {
    /** Extra of a result Intent that carries the selected LocalMedia list. */
    private static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private final Fragment fragment;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A selector whose camera or picker reports back to {@code fragment}.
     */
    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    /**
     * Takes a picture with the platform camera.
     */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(fragment, mimeType, true);
    }

    /**
     * Picks from the platform picker.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(fragment, mimeType, false);
    }

    /**
     * The LocalMedia list a selection result Intent carries; empty when it carries none.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = data == null ? null : data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        return result != null ? result : new ArrayList<>();
    }
}
