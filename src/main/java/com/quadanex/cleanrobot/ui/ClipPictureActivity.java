package com.quadanex.cleanrobot.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadanex.cleanrobot.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Clips the chosen photo (extra "extra_selected_photos", a file path) to the square in its middle
 * for the avatar. OK saves the square and returns its path in "compress_head_path"; cancel returns
 * nothing.
 */
public class ClipPictureActivity extends AppCompatActivity implements View.OnClickListener {
    /** Longest side the photo is decoded at; an avatar needs no more. */
    private static final int MAX_SIDE = 1024;
    /**
     * Set only once onCreate has a decoded photo; the buttons are wired after it, so onClick never
     * sees it null.
     */
    private Bitmap mClipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_picture);
        Bitmap photo = decode(getIntent().getStringExtra("extra_selected_photos"));
        // A missing or unreadable file closes the screen with no result, the same as cancel.
        if (photo == null) {
            finish();
            return;
        }
        // Worked example: 3000x2000 decodes at sample 4 as 750x500, so side 500, x offset
        // (750-500)/2 = 125, y offset 0.
        int side = Math.min(photo.getWidth(), photo.getHeight());
        mClipped = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2, side, side);
        ((ImageView) findViewById(R.id.clip_picture_image)).setImageBitmap(mClipped);
        findViewById(R.id.clip_picture_ok).setOnClickListener(this);
        findViewById(R.id.clip_picture_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clip_picture_ok) {
            // Always the same name, so each clip replaces the previous file.
            File file = new File(getCacheDir(), "clip_head.jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                mClipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                // The result is set only after compress; on an IOException the screen closes with
                // no result.
                setResult(RESULT_OK, new Intent().putExtra("compress_head_path", file.getPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /**
     * The photo scaled down by a power of two until its longest side fits MAX_SIDE; null if the
     * file cannot be read or is not an image.
     */
    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        int sample = 1;
        // Integer division: 4000 px gives 4000, 2000, then 1000 at sample 4; 2048 gives 1024 at
        // sample 2, which already fits.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // A fresh stream, because the bounds pass has consumed the first.
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
