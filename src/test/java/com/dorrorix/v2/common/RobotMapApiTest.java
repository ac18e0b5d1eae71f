/*
 * Sends map messages built by MapFrames through the MapParseCommon singleton into a RobotMapApi,
 * then reads back what RobotMapApi and its GlobalView hold. receive installs a fresh listener on
 * the shared parser before feeding frames, so each test's consumer picks the RobotMapApi parse
 * method that sees the merged payload, while delivered records every merged message. View tests
 * first build the view with showMap, feed frames, then wait on awaitGlThread before reading view
 * state. The saved-map tests both go through memoryMaps, which parses the memory-map bundle and
 * returns the list RobotMapApi reports.
 */
package com.dorrorix.v2.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorrorix.v2.bean.CleanPlanInfo;
import com.dorrorix.v2.bean.MapHeadInfo;
import com.dorrorix.v2.bean.MemoryMap;
import com.dorrorix.v2.glview.GlobalView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.cache.MemoryBitmapCache;
import com.quadanex.cleanrobot.common.MapParseCommon;
import com.quadanex.cleanrobot.common.ParseBinaryDataListener;
import com.quadanex.cleanrobot.model.bean.device.BinaryBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.MapFrames;

/**
 * Map frames of the stand-in robot through MapParseCommon and RobotMapApi into GlobalView, and
 * the saved maps' list and thumbnails (MemoryBitmapCache).
 */
@RunWith(RobolectricTestRunner.class)
public class RobotMapApiTest {
    /**
     * Written to AppCache.devId and given to MapFrames, so the frames carry the id of the current
     * robot; MapParseCommonTest shows that packs stamped with another device id are dropped.
     */
    private static final int DEV_ID = 1234;
    /**
     * One zone, ID 1 and Type 1, whose four corners run from (0.5, -1.0) to (1.5, 0.5); its first
     * x, 0.5, is how addedZoneIsEditedStateUntilRestored tells it apart from a newly added zone.
     */
    private static final JsonArray ZONE = JsonParser.parseString("[{\"ID\":1,\"Type\":1,\"Count\":4,\"PointList\":["
            + "{\"PointX\":\"0.5\",\"PointY\":\"-1.0\"},{\"PointX\":\"1.5\",\"PointY\":\"-1.0\"},"
            + "{\"PointX\":\"1.5\",\"PointY\":\"0.5\"},{\"PointX\":\"0.5\",\"PointY\":\"0.5\"}]}]").getAsJsonArray();
    /**
     * A second polygon, ID 3, the four corners of a square from (-1.0, 1.0) to (-0.5, 1.5), handed
     * to MapFrames as its walls.
     */
    private static final JsonArray WALL = JsonParser.parseString("[{\"ID\":3,\"Type\":1,\"Count\":4,\"PointList\":["
            + "{\"PointX\":\"-1.0\",\"PointY\":\"1.0\"},{\"PointX\":\"-0.5\",\"PointY\":\"1.0\"},"
            + "{\"PointX\":\"-0.5\",\"PointY\":\"1.5\"},{\"PointX\":\"-1.0\",\"PointY\":\"1.5\"}]}]").getAsJsonArray();

    private Context context;
    private RobotMapApi api;
    private MapFrames robot;
    /**
     * Filled by the listener in receive across every call in one test; multiPackMessageIsMerged
     * checks that many packs still add exactly one entry.
     */
    private final List<BinaryBean> delivered = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // AppCache.devId is static and shared by the whole app, so it has to be set before any
        // frame is fed in.
        AppCache.devId = DEV_ID;
        api = new RobotMapApi();
        // LinkedHashMap keeps insertion order, so map 7 "Home" comes before map 8 "Upstairs";
        // memoryMapBundleBecomesMapListWithNames pairs list index i with id 7 + i and names[i] and
        // would fail if the order changed.
        Map<Long, String> maps = new LinkedHashMap<>();
        maps.put(7L, "Home");
        maps.put(8L, "Upstairs");
        robot = new MapFrames(DEV_ID).setMapHeadId(7).setMemoryMaps(maps).setZones(ZONE).setWalls(WALL);
    }

    /** Feeds frames to MapParseCommon and hands each merged message to consumer. */
    private void receive(List<byte[]> frames, Consumer<BinaryBean> consumer) {
        // MapParseCommon is a singleton, so this listener replaces whatever an earlier call or
        // test set; it must be in place before the frames go in, or the merged message would reach
        // the old listener.
        MapParseCommon.getInstance().setParseBinaryDataListener(new ParseBinaryDataListener() {
            @Override
            public void onBinaryTransmissionCompleted(BinaryBean binaryBean) {
                delivered.add(binaryBean);
                consumer.accept(binaryBean);
            }

            @Override
            public void showBinaryLog(String binaryLog) {
            }
        });
        // Frames go in the order MapFrames produced them; MapParseCommonTest shows that packs
        // arriving out of order are dropped rather than reordered.
        for (byte[] frame : frames) {
            MapParseCommon.getInstance().filterMessageToContent(0, frame);
        }
    }

    private GlobalView showMap() {
        // Each view test calls this before feeding frames, so the parsed map has a GlobalView to
        // land in; the FrameLayout serves only as its parent.
        api.initMapView(context, new FrameLayout(context));
        return api.getGlobalView();
    }

    /** The saved maps of the robot's memory-map bundle, as RobotMapApi lists them. */
    private List<MemoryMap> memoryMaps() {
        List<MemoryMap> maps = new ArrayList<>();
        // Only onMemoryMapList records anything; its assertion fails if the list is delivered a
        // second time after a non-empty one.
        api.setMapListener(new RobotMapApi.MapListener() {
            @Override
            public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList) {
            }

            @Override
            public void onCurrentMapHeadInfo(MapHeadInfo mapHeadInfo) {
            }

            @Override
            public void onMemoryMapList(List<MemoryMap> memoryMapLists) {
                assertTrue(maps.isEmpty());
                maps.addAll(memoryMapLists);
            }
        });
        // The list is returned right after receive with no waiting, so this relies on the callback
        // running before receive returns; if it came later, the caller would see an empty list.
        receive(robot.memoryMaps(), bean -> api.parseAllGlobalInfo(bean.getContent()));
        return maps;
    }

    /**
     * The latch is counted down by a runnable queued on the view after the frames were parsed, so
     * returning means the view's event thread has reached it; the assertion fails after 30 s.
     */
    private static void awaitGlThread(GlobalView view) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is checked before each pass; idling the main looper runs posted tasks and
        // the 10 ms sleep gives other threads time to make progress.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void globalInfoFrameFillsTheView() throws Exception {
        GlobalView view = showMap();
        // Three steps before the frame: the frame then carries a three-point path, first (-1.6,
        // -1.3), last (-0.2, -1.0), and that last point equals the robot pose checked below.
        robot.step();
        robot.step();
        robot.step();
        // 4016 is the code this file pairs with global-info frames, as it pairs 4017 with the pose
        // frame.
        receive(robot.globalInfo(MapFrames.PACK_MAP), bean -> api.parseMapData(4016, bean.getContent()));
        awaitGlThread(view);

        assertTrue(view.isMapInitialized());
        assertEquals(7, api.getMapHeadId());
        assertEquals(MapFrames.SIZE_X, view.getSizeX());
        assertEquals(MapFrames.SIZE_Y, view.getSizeY());
        assertEquals(MapFrames.RESOLUTION, view.getResolution(), 0f);
        assertArrayEquals(new float[]{MapFrames.DOCK_X, MapFrames.DOCK_Y, MapFrames.DOCK_THETA}, view.getChargePose(), 0f);
        List<float[]> path = view.getPath();
        assertEquals(3, path.size());
        // Path points are {x, y, 1}; the third value is 1 in every point checked here and in
        // posePushMovesRobotAndExtendsPath.
        assertArrayEquals(new float[]{-1.6f, -1.3f, 1}, path.get(0), 1e-6f);
        assertArrayEquals(new float[]{-0.2f, -1.0f, 1}, path.get(2), 1e-6f);
        float[] pose = view.getRobotPose();
        assertEquals(-0.2f, pose[0], 1e-6f);
        assertEquals(-1.0f, pose[1], 1e-6f);

        assertEquals(1, api.getAreaNumber(true));
        assertEquals(1, api.getAreaNumber(false));
        // With mode 5 set, getAreaData yields ZONE flattened as {ID 1, Type 1, Count 4, then x and
        // y of each corner in order}, so (0.5, -1.0) lands at indexes 3 and 4.
        api.setCurrentCleanMode(5, false);
        Vector<float[]> zones = api.getAreaData();
        assertEquals(1, zones.size());
        assertArrayEquals(new float[]{1, 1, 4, 0.5f, -1f, 1.5f, -1f, 1.5f, 0.5f, 0.5f, 0.5f}, zones.get(0), 0f);
    }

    @Test
    public void posePushMovesRobotAndExtendsPath() throws Exception {
        GlobalView view = showMap();
        receive(robot.globalInfo(MapFrames.PACK_MAP), bean -> api.parseMapData(4016, bean.getContent()));
        // The test then expects pose {0.25, 0.5, 1.5}; no steps came before the global-info frame,
        // so the path was empty until this pose frame.
        robot.moveRobot(0.25f, 0.5f, 1.5f, true);
        receive(List.of(robot.pose()), bean -> api.parseMapData(4017, bean.getContent()));
        awaitGlThread(view);

        assertArrayEquals(new float[]{0.25f, 0.5f, 1.5f}, view.getRobotPose(), 0f);
        List<float[]> path = view.getPath();
        // A single point means the pose push appended exactly one point, at the new position.
        assertEquals(1, path.size());
        assertArrayEquals(new float[]{0.25f, 0.5f, 1}, path.get(0), 0f);
    }

    @Test
    public void multiPackMessageIsMerged() {
        // Packs capped at 100 bytes split the global-info message into more than two frames, so
        // the merge has to cross at least one middle pack.
        robot.setMaxPackBytes(100);
        List<byte[]> frames = robot.globalInfo(MapFrames.PACK_MAP);
        assertTrue(frames.size() > 2);
        List<MapHeadInfo> heads = new ArrayList<>();
        receive(frames, bean -> heads.add(api.parseMapHeadInfoJust(bean.getContent())));

        assertEquals(1, delivered.size());
        assertEquals(1, heads.size());
        assertEquals(7, heads.get(0).getMapHeadId());
        // The merged payload parses back to a full grid of SIZE_X times SIZE_Y cells, so no pack
        // was lost or repeated.
        assertEquals(MapFrames.SIZE_X * MapFrames.SIZE_Y, heads.get(0).getMap().length);
    }

    @Test
    public void memoryMapBundleBecomesMapListWithNames() {
        List<MemoryMap> maps = memoryMaps();

        assertEquals(2, maps.size());
        String[] names = {"Home", "Upstairs"};
        for (int i = 0; i < maps.size(); i++) {
            MemoryMap map = maps.get(i);
            // For i = 0 this is map 7 "Home", for i = 1 map 8 "Upstairs"; the name is found by
            // matching head ids in the map's clean plan list, so a missing entry leaves it null
            // and fails.
            assertEquals(7 + i, map.getmMapId());
            assertEquals(7 + i, map.getMapHeadInfo().getMapHeadId());
            String name = null;
            for (CleanPlanInfo.MapInfo info : map.getCleanPlanInfo().getMapList()) {
                if (info.getMapHeadId() == map.getmMapId()) {
                    name = info.getMapName();
                }
            }
            assertEquals(names[i], name);
        }
    }

    @Test
    public void addedZoneIsEditedStateUntilRestored() throws Exception {
        GlobalView view = showMap();
        receive(robot.globalInfo(MapFrames.PACK_MAP), bean -> api.parseMapData(4016, bean.getContent()));
        awaitGlThread(view);
        // After a fresh load, before any edit, isChangeArea reports false.
        api.setCurrentCleanMode(5, false);
        assertFalse(api.isChangeArea());

        // clearAllArea removes ZONE first, so the added square is the only entry at index 0.
        api.clearAllArea();
        assertEquals(0, api.addCleanArea(false));
        assertTrue(api.getIsEdit());
        assertTrue(api.isChangeArea());
        float[] added = api.getAreaData().get(0);
        // A 20-cell square around the map centre (0, 0), id 1 and the given type 1.
        assertArrayEquals(new float[]{1, 1, 4, -0.5f, -0.5f, 0.5f, -0.5f, 0.5f, 0.5f, -0.5f, 0.5f}, added, 1e-6f);
        assertEquals(1, api.addCleanArea(false));
        assertEquals(1, api.getAreaNumber(false));

        // restoreWall undoes the edits: the area data is back to ZONE (first x 0.5) and
        // isChangeArea is false again.
        api.restoreWall();
        assertFalse(api.isChangeArea());
        assertEquals(0.5f, api.getAreaData().get(0)[3], 0f);
        assertEquals(1, api.getAreaNumber(true));
    }

    @Test
    public void savedMapThumbnailIsCroppedToTheHomeInMapColours() throws Exception {
        // The thumbnail is set on the plain ImageView later, not within loadBitmap, hence the
        // await that pumps the main looper.
        ImageView view = new ImageView(context);
        MemoryBitmapCache.getInstance().loadBitmap(view, memoryMaps().get(0).getMapHeadInfo());
        await("the thumbnail", () -> view.getDrawable() != null);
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
