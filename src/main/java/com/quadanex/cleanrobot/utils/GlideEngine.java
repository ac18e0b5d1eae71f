package com.quadanex.cleanrobot.utils;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * The picture selector's image loader, one for the whole app.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }
}
