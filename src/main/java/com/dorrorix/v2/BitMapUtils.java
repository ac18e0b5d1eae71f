package com.dorrorix.v2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorrorix.v2.bean.MapHeadInfo;

/**
 * Turns a map grid into a bitmap: one pixel per cell, row 0 of the grid (the lowest y) as the
 * first pixel row, so a view shows it upright when turned over on its X axis.
 */
public class BitMapUtils {

    /**
     * Colour of a cell: -1 wall, 0 unknown, 1 floor, 2 and 3 other floor; anything else is
     * transparent. The same colours as the thumbnails of the memory-map list.
     */
    public static int getColor(byte cell) {
        switch (cell) {
            case -1:
                return 0xFF7B87AB;
            case 0:
                return 0xFFE3E3E6;
            case 1:
                return 0xFFFFFFFF;
            case 2:
                return 0xFF3EB1C8;
            case 3:
                return 0xFF3E9FB6;
            default:
                return 0;
        }
    }

    /**
     * Returns null for a zero or negative size. Otherwise map must hold at least sizeX * sizeY
     * cells, or reading it throws ArrayIndexOutOfBoundsException.
     */
    public static Bitmap createBitmap(int sizeX, int sizeY, byte[] map) {
        if (sizeX <= 0 || sizeY <= 0) {
            return null;
        }
        // Pixel i is cell i, at x = i % sizeX and y = i / sizeX. With sizeX 4, cell 5 is pixel (1,
        // 1).
        int[] colors = new int[sizeX * sizeY];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = getColor(map[i]);
        }
        Bitmap bitmap = Bitmap.createBitmap(sizeX, sizeY, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colors, 0, sizeX, 0, 0, sizeX, sizeY);
        return bitmap;
    }

    public static Bitmap createBitmap(MapHeadInfo mapHeadInfo) {
        return createBitmap(mapHeadInfo.getSizeX(), mapHeadInfo.getSizeY(), mapHeadInfo.getMap());
    }

    /**
     * Shows the map of mapHeadInfo in imageView, scaled to fit the view when it has been laid out.
     */
    public static void loadImage(MapHeadInfo mapHeadInfo, ImageView imageView) {
        if (mapHeadInfo == null || imageView == null) {
            return;
        }
        Bitmap bitmap = createBitmap(mapHeadInfo);
        if (bitmap == null) {
            return;
        }
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        // A view not yet laid out has size 0, and it gets the unscaled bitmap.
        if (width > 0 && height > 0) {
            // One factor for both axes keeps the aspect ratio. A 200x100 map in a 400x400 view
            // gets scale 2 and becomes 400x200.
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            // Rounding can give 0 for a thin map, and createScaledBitmap rejects a size of 0, so
            // each side is at least 1.
            int scaledWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int scaledHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
            // No filtering keeps each cell a sharp block of one colour.
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        }
        imageView.setImageBitmap(bitmap);
    }
}
