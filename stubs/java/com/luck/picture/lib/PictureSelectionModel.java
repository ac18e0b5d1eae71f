/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib, 2.x API), which no package
 * registry serves under the coordinates this app was built with. Own code, written from what
 * this app calls: it hands on to the platform camera and picker.
 */
package com.luck.picture.lib;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

/**
 * The options of one selection, ended by forResult. The platform camera and picker draw their own
 * screens and return as soon as the user has chosen, so the options that shape the library's own
 * gallery (image engine, direct return, title scrolling, camera tile) leave nothing to change.
 */
public class PictureSelectionModel {
    final Fragment fragment;
    final int mimeType;
    final boolean camera;
    int selectionMode = PictureConfig.SINGLE;
    boolean compress;
    int minimumCompressSizeKb;

    PictureSelectionModel(Fragment fragment, int mimeType, boolean camera) {
        this.fragment = fragment;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        return this;
    }

    /**
     * {@link PictureConfig#SINGLE} picks one picture; any other mode lets the picker return several.
     */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel isSingleDirectReturn(boolean directReturn) {
        return this;
    }

    public PictureSelectionModel isAutomaticTitleRecyclerTop(boolean automaticTop) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean showCamera) {
        return this;
    }

    /**
     * Whether each picture gets a smaller JPEG copy (LocalMedia.getCompressPath).
     */
    public PictureSelectionModel isCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /**
     * Pictures smaller than this many KB are not compressed; their compress path is the picture
     * itself.
     */
    public PictureSelectionModel minimumCompressSize(int kb) {
        this.minimumCompressSizeKb = kb;
        return this;
    }

    /**
     * Opens the camera or picker; the outcome reaches {@code listener} on the main thread.
     */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        PictureRequestFragment.launch(this, listener);
    }
}
