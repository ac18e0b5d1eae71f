/*
 * Builds map thumbnails from raw map bytes, crops them to their drawn area and shows them in
 * ImageViews, keeping each result in a shared in-memory cache keyed by the map head id. A load
 * runs its lookup and build on the io scheduler and sets the image on the main thread, and every
 * subscription is kept so clear can cancel them together. On a miss the MapHeadInfo overload goes
 * createBitmap, updateBitmap, cutEffectiveBitmap, then saveMemoryBitmap; the id-only overload
 * never builds and can only show what an earlier MapHeadInfo load stored.
 */
package com.quadanex.cleanrobot.cache;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.dorrorix.v2.bean.MapHeadInfo;
import com.quadanex.bcommon.util.CacheMemoryUtils;
import com.quadanex.bcommon.util.EncryptUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MemoryBitmapCache {
    /**
     * Grows by one on each loadBitmap call and is emptied only by clear.
     */
    private List<Disposable> disposableList = new ArrayList<>();
    /**
     * The read lock lets lookups run together while the write lock keeps a store exclusive of
     * them.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private static final String TAG = "MemoryBitmapCache";

    private MemoryBitmapCache() {

    }

    /**
     * The instance is created on the first getInstance call, and class initialisation ensures only
     * one exists even when first calls race.
     */
    private static final class ClassHolder {
        final static MemoryBitmapCache memoryBitmapCache = new MemoryBitmapCache();
    }

    public static MemoryBitmapCache getInstance() {
        return ClassHolder.memoryBitmapCache;
    }

    private void saveMemoryBitmap(long mapheadinfoId, Bitmap bm) {
        readWriteLock.writeLock().lock();
        // The key is the MD5 string of the decimal id, e.g. id 42 hashes "42"; getMemoryBitmap
        // derives it the same way, so the two must stay in step.
        String key = EncryptUtils.encryptMD5ToString(Long.toString(mapheadinfoId));
        CacheMemoryUtils.getInstance().put(key, bm);
        readWriteLock.writeLock().unlock();
    }

    private Bitmap getMemoryBitmap(long mapheadinfoId) {
        readWriteLock.readLock().lock();
        String key = EncryptUtils.encryptMD5ToString(Long.toString(mapheadinfoId));
        Bitmap bitmap = (Bitmap) CacheMemoryUtils.getInstance().get(key);
        readWriteLock.readLock().unlock();
        return bitmap;
    }

    /**
     * Disposing stops pending loads from delivering to their views; bitmaps already stored in the
     * memory cache stay there.
     */
    public void clear() {
        for (Disposable disposable : disposableList) {
            if (null != disposable && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        disposableList.clear();
    }

    public void loadBitmap(final ImageView imageView, final MapHeadInfo mapHeadInfo) {
        // A null from building or cropping completes without emitting, so the view is left as it
        // was.
        Disposable disposable = Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            Bitmap bitmap = getMemoryBitmap(mapHeadInfo.getMapHeadId());
            if (bitmap == null) {
                bitmap = createBitmap(mapHeadInfo);
                if (bitmap == null) {
                    emitter.onComplete();
                    return;
                }
                bitmap = cutEffectiveBitmap(bitmap);
                if (bitmap == null) {
                    emitter.onComplete();
                    return;
                }
                // Storing the cropped result lets the next load for this id, including the id-only
                // overload, skip building and cropping.
                saveMemoryBitmap(mapHeadInfo.getMapHeadId(), bitmap);
                emitter.onNext(bitmap);
            } else {
                emitter.onNext(bitmap);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // Only a non-empty bitmap with a non-null view is set; an error thrown
                    // upstream goes to the empty error consumer, so a failed load also leaves the
                    // view unchanged.
                    if (null != bitmap && 0 < bitmap.getWidth() && 0 < bitmap.getHeight() && imageView != null) {
                        Matrix matrix = new Matrix();
                        matrix.postScale((float) imageView.getWidth() / bitmap.getWidth(), (float) imageView.getHeight() / bitmap.getHeight());
                        Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        imageView.setImageBitmap(bitmap);
                    }
                }, throwable -> {
                }, () -> {
                });
        disposableList.add(disposable);
    }

    /**
     * Reads the cache only, so nothing is shown until a MapHeadInfo load for the same id has
     * stored its bitmap.
     */
    public void loadBitmap(final ImageView imageView, final long mapheadinfoId) {
        Disposable disposable = Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            Bitmap bitmap = getMemoryBitmap(mapheadinfoId);
            if (bitmap == null) {
                emitter.onComplete();
                return;
            } else {
                emitter.onNext(bitmap);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    if (null != bitmap && 0 < bitmap.getWidth() && 0 < bitmap.getHeight() && imageView != null) {
                        Matrix matrix = new Matrix();
                        matrix.postScale((float) imageView.getWidth() / bitmap.getWidth(), (float) imageView.getHeight() / bitmap.getHeight());
                        Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        imageView.setImageBitmap(bitmap);
                    }
                }, throwable -> {
                }, () -> {
                });
        disposableList.add(disposable);
    }

    /**
     * Crops to the bounding box of recognised map colours plus a 10 px margin on each side,
     * kept inside the bitmap.
     * Example: hits spanning x 50..150 give left 40 and width 120.
     */
    private Bitmap cutEffectiveBitmap(Bitmap bitmap) {
        List<Integer> allXesList = new ArrayList<>();
        List<Integer> allYesList = new ArrayList<>();
        int[] sizes = new int[]{0, 0, 0, 0};
        // Every pixel is read with getPixel and each match is boxed into two lists, so time and
        // memory grow with the pixel count.
        for (int yIndex = 0; yIndex < bitmap.getHeight(); yIndex++) {
            for (int xIndex = 0; xIndex < bitmap.getWidth(); xIndex++) {
                int pixel = bitmap.getPixel(xIndex, yIndex);
                if (colorContains(pixel)) {
                    allXesList.add(xIndex);
                    allYesList.add(yIndex);
                }
            }
        }
        // With no matching pixels there is no area to crop, so null is returned.
        if (allXesList.isEmpty()) {
            return null;
        }
        sizes[0] = Math.max(0, Collections.min(allXesList) - 10);
        sizes[1] = Math.max(0, Collections.min(allYesList) - 10);
        // Near an edge, e.g. width 100 with hits at x 95..99: left is 85, right is min(100, 109) =
        // 100, giving width 15.
        sizes[2] = Math.min(bitmap.getWidth(), Collections.max(allXesList) + 10);
        sizes[3] = Math.min(bitmap.getHeight(), Collections.max(allYesList) + 10);
        int width = sizes[2] - sizes[0];
        int height = sizes[3] - sizes[1];
        // The margin is clamped to the source bounds, so content near an edge keeps the crop
        // inside the source.
        Bitmap bit = Bitmap.createBitmap(bitmap, sizes[0], sizes[1], width, height);
        return bit;
    }

    /**
     * Matches exactly four opaque colours, the ones setColorData writes for map values -1, 1, 2
     * and 3; the colour for 0 and the transparent zeros left for other values never match, so they
     * do not widen the crop.
     */
    private boolean colorContains(int color) {
        // Casting to byte and masking with 0xFF gives back the 0..255 component, so each
        // comparison is against an unsigned value.
        byte A = (byte) (Color.alpha(color));
        byte R = (byte) (Color.red(color));
        byte G = (byte) (Color.green(color));
        byte B = (byte) (Color.blue(color));

        boolean a255 = 0xFF == (A & 0xFF);

        boolean r255 = 0xFF == (R & 0xFF);
        boolean g255 = 0xFF == (G & 0xFF);
        boolean b255 = 0xFF == (B & 0xFF);

        boolean r62 = 0x3E == (R & 0xFF);
        boolean g167 = 0xB1 == (G & 0xFF);
        boolean b198 = 0xC8 == (B & 0xFF);

        boolean r62_1 = 0x3E == (R & 0xFF);
        boolean g167_1 = 0x9F == (G & 0xFF);
        boolean b198_1 = 0xB6 == (B & 0xFF);

        boolean r123 = 0x7B == (R & 0xFF);
        boolean g103 = 0x87 == (G & 0xFF);
        boolean b32 = 0xAB == (B & 0xFF);

        return (a255 && r255 && g255 && b255) ||
                (a255 && r62 && g167 && b198) ||
                (a255 && r62_1 && g167_1 && b198_1) ||
                (a255 && r123 && g103 && b32);
    }

    /**
     * Each map entry becomes four bytes in R, G, B, A order; updateBitmap reads 4 * sizeX * sizeY
     * of them row by row, so the map needs at least sizeX * sizeY entries, entry i landing at x =
     * i % sizeX, y = i / sizeX.
     */
    private Bitmap createBitmap(MapHeadInfo mapHeadInfo) {
        if (null == mapHeadInfo) {
            return null;
        }
        byte[] bytes = mapHeadInfo.getMap();
        int sizeX = mapHeadInfo.getSizeX();
        int sizeY = mapHeadInfo.getSizeY();
        byte[] colorData = new byte[bytes.length * 4];
        for (int xIndex = 0; xIndex < bytes.length; xIndex++) {
            // Widening a byte keeps its sign, so a stored 0xFF arrives as -1, the first value
            // setColorData checks.
            int data = bytes[xIndex];
            setColorData(colorData, data, xIndex);
        }
        return updateBitmap(sizeX, sizeY, colorData);
    }

    private void setColorData(byte[] colorData, int data, int xIndex) {
        // A value outside -1..3 writes nothing, leaving four zero bytes, which updateBitmap turns
        // into fully transparent black.
        if (-1 == data) {
            colorData[4 * xIndex] = (byte) 0x7B;
            colorData[4 * xIndex + 1] = (byte) 0x87;
            colorData[4 * xIndex + 2] = (byte) 0xAB;
            colorData[4 * xIndex + 3] = (byte) 0xFF;
        } else if (0 == data) {
            colorData[4 * xIndex] = (byte) 0xE3;
            colorData[4 * xIndex + 1] = (byte) 0xE3;
            colorData[4 * xIndex + 2] = (byte) 0xE6;
            colorData[4 * xIndex + 3] = (byte) 0xFF;

        } else if (1 == data) {
            colorData[4 * xIndex] = (byte) 0xFF;
            colorData[4 * xIndex + 1] = (byte) 0xFF;
            colorData[4 * xIndex + 2] = (byte) 0xFF;
            colorData[4 * xIndex + 3] = (byte) 0xFF;
        } else if (2 == data) {
            colorData[4 * xIndex] = (byte) 0x3E;
            colorData[4 * xIndex + 1] = (byte) 0xB1;
            colorData[4 * xIndex + 2] = (byte) 0xC8;
            colorData[4 * xIndex + 3] = (byte) 0xFF;
        } else if (3 == data) {
            colorData[4 * xIndex] = (byte) 0x3E;
            colorData[4 * xIndex + 1] = (byte) 0x9F;
            colorData[4 * xIndex + 2] = (byte) 0xB6;
            colorData[4 * xIndex + 3] = (byte) 0xFF;
        }
    }

    private Bitmap updateBitmap(int w, int h, byte[] colorData) {
        // A zero width or height gives null, which loadBitmap treats as nothing to show.
        if (0 == w || 0 == h) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] colors = new int[w * h];
        for (int i = 0; i < colors.length; i++) {
            int R = (colorData[4 * i] & 0xff);
            int G = (colorData[4 * i + 1] & 0xff);
            int B = (colorData[4 * i + 2] & 0xff);
            int A = colorData[4 * i + 3] & 0xff;
            // Packs the bytes into an ARGB int; e.g. 3E B1 C8 FF becomes 0xFF3EB1C8.
            colors[i] = A << 24 | R << 16 | G << 8 | B;
        }
        if (!bitmap.isRecycled()) {
            bitmap.setPixels(colors, 0, w, 0, 0, w, h);
        }
        return bitmap;
    }
}
