/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib, 2.x API), which no package
 * registry serves under the coordinates this app was built with. Own code, written from what
 * this app calls: it hands on to the platform camera and picker.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment without a view, added to the caller's child fragments for one selection. It starts
 * the platform camera (MediaStore.ACTION_IMAGE_CAPTURE, which hands back its picture in the
 * "data" extra) or picker (ACTION_GET_CONTENT), copies what comes back into the selector's cache,
 * compresses it when asked, tells the listener and removes itself. If the activity is recreated
 * meanwhile, the listener is gone and the result is dropped.
 */
public class PictureRequestFragment extends Fragment {
    private static final int REQUEST_CAMERA = 909;
    /** Longest side of a compressed copy, in px. */
    private static final int COMPRESS_MAX_SIDE = 1280;
    private static final int COMPRESS_QUALITY = 80;

    private PictureSelectionModel model;
    private OnResultCallbackListener<LocalMedia> listener;

    static void launch(PictureSelectionModel model, OnResultCallbackListener<LocalMedia> listener) {
        PictureRequestFragment request = new PictureRequestFragment();
        request.model = model;
        request.listener = listener;
        model.fragment.getChildFragmentManager().beginTransaction().add(request, null).commitNow();
        request.open();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            remove();
        }
    }

    private void open() {
        Intent intent;
        int requestCode;
        if (model.camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            requestCode = REQUEST_CAMERA;
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(PictureMimeType.mimeOf(model.mimeType))
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, model.selectionMode != PictureConfig.SINGLE);
            requestCode = PictureConfig.CHOOSE_REQUEST;
        }
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.onCancel();
            remove();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            remove();
            return;
        }
        Context context = requireContext().getApplicationContext();
        OnResultCallbackListener<LocalMedia> callback = listener;
        PictureSelectionModel options = model;
        Handler main = new Handler(Looper.getMainLooper());
        // Copying and compressing can take a while, so it runs off the main thread.
        new Thread(() -> {
            List<LocalMedia> result = new ArrayList<>();
            try {
                for (File file : save(context, options, requestCode, data)) {
                    result.add(new LocalMedia(file.getPath(), compressed(options, file), false));
                }
            } catch (IOException | RuntimeException e) {
                // A picture that cannot be read or saved ends the selection as cancelled.
                result.clear();
            }
            main.post(() -> {
                if (result.isEmpty()) {
                    callback.onCancel();
                } else {
                    callback.onResult(result);
                }
            });
        }, "picture-selector").start();
        remove();
    }

    private void remove() {
        if (isAdded() && !getParentFragmentManager().isStateSaved()) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    /**
     * Copies what the camera or picker returned into the selector's cache.
     */
    private static List<File> save(Context context, PictureSelectionModel options, int requestCode, Intent data)
            throws IOException {
        File dir = PictureFileUtils.getCacheDir(context, options.mimeType);
        List<File> files = new ArrayList<>();
        long now = System.currentTimeMillis();
        if (requestCode == REQUEST_CAMERA) {
            Bitmap photo = data.getParcelableExtra("data");
            if (photo != null) {
                File file = new File(dir, "IMG_" + now + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                files.add(file);
            }
            return files;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ContentResolver resolver = context.getContentResolver();
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            File file = new File(dir, "IMG_" + now + "_" + i + "." + (extension != null ? extension : "jpg"));
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    throw new IOException("cannot open " + uri);
                }
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            files.add(file);
        }
        return files;
    }

    /**
     * The path of a JPEG copy scaled down by powers of two until its longest side is at most
     * COMPRESS_MAX_SIDE; the picture itself when it is under the minimum size or cannot be
     * decoded; null when compression was not asked for.
     */
    private static String compressed(PictureSelectionModel options, File file) throws IOException {
        if (!options.compress) {
            return null;
        }
        if (file.length() < options.minimumCompressSizeKb * 1024L) {
            return file.getPath();
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > COMPRESS_MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), decode);
        if (bitmap == null) {
            return file.getPath();
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(file.getParentFile(), "CMP_" + (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, stream);
        } finally {
            bitmap.recycle();
        }
        return out.getPath();
    }
}
