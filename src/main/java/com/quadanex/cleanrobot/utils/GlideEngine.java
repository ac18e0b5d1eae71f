/*
 * Image loading for the picture selector, handed to Glide through one shared instance: full images
 * go straight into the view at Glide's default size, while folder covers and grid cells are
 * fetched as small centre-cropped thumbnails.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The picture selector's image loader, one for the whole app: every picture is loaded with Glide.
 */
public class GlideEngine implements ImageEngine {
    private static final int THUMBNAIL_SIZE = 200;
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * Created on the first call; every later call gets the same object.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // override with one value asks for a 200 by 200 pixel target, and centerCrop fills that
        // square by trimming the longer side.
        Glide.with(context).load(url).override(THUMBNAIL_SIZE).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).override(THUMBNAIL_SIZE).centerCrop().into(imageView);
    }
}
