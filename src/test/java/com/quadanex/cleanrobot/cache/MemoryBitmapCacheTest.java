package com.quadanex.cleanrobot.cache;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dorrorix.v2.bean.CleanPlanInfo;
import com.dorrorix.v2.bean.MapHeadInfo;
import com.dorrorix.v2.bean.MemoryMap;
import com.dorrorix.v2.common.RobotMapApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.MapFrames;

/**
 * Thumbnail of a saved map from the robot: cropped to the home with a 10-pixel margin, in the map
 * colours.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryBitmapCacheTest {

    @Test
    public void thumbnailHasMapColours() throws Exception {
        MapFrames robot = new MapFrames(1).setMapHeadId(5).setMemoryMaps(Collections.singletonMap(5L, "Home"));
        List<MemoryMap> maps = new ArrayList<>();
        RobotMapApi api = new RobotMapApi();
        api.setMapListener(new RobotMapApi.MapListener() {
            @Override
            public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList) {
            }

            @Override
            public void onCurrentMapHeadInfo(MapHeadInfo mapHeadInfo) {
            }

            @Override
            public void onMemoryMapList(List<MemoryMap> memoryMapLists) {
                maps.addAll(memoryMapLists);
            }
        });
        // Single frame: the payload starts after 0x01, the source id ("1") and the 12-byte header.
        byte[] frame = robot.memoryMaps().get(0);
        api.parseAllGlobalInfo(java.util.Arrays.copyOfRange(frame, 4 + 12, frame.length));

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        MemoryBitmapCache.getInstance().loadBitmap(view, maps.get(0).getMapHeadInfo());
        long end = System.currentTimeMillis() + 10000;
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        Bitmap thumbnail = ((BitmapDrawable) view.getDrawable()).getBitmap();

        // Walls span cells 10..89 x 10..69 of the 100 x 80 grid; the crop keeps 10 cells around.
        assertEquals(99, thumbnail.getWidth());
        assertEquals(79, thumbnail.getHeight());
        assertEquals(0xFFE3E3E6, thumbnail.getPixel(5, 5));      // unknown
        assertEquals(0xFF7B87AB, thumbnail.getPixel(10, 30));    // outer wall
        assertEquals(0xFF7B87AB, thumbnail.getPixel(50, 20));    // wall between the rooms
        assertEquals(0xFFFFFFFF, thumbnail.getPixel(30, 30));    // floor
        assertEquals(0xFF3EB1C8, thumbnail.getPixel(70, 25));    // carpet
    }
}
