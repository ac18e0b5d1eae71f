// Part of the stand-in robot: encodes the robot's map as the binary WebSocket frames the app reads
// (outer frame of common/MapParseCommon, zlib payloads of the com.dorrorix.v2 beans).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

/**
 * The map of a simple home and its frames. The home: a 5 m x 4 m flat (grid of 100 x 80 cells of
 * 5 cm, unknown around it) with outer walls, a wall between two rooms with a door, a carpet in the
 * right room, the charging dock on the left wall; the robot starts on the dock.
 * <p>
 * Use (one instance per robot; coordinates are metres):
 * <pre>
 *   MapFrames map = new MapFrames(devId);
 *   map.setMapHeadId(id)              // current map, 0 = none yet (then no grid is sent)
 *      .setMemoryMaps(idToName)       // saved maps, in list order
 *      .setWalls(virwallList)         // as the app sends them in set_virwall / set_area:
 *      .setZones(virwallList)         //   [{"ID","Type","Count","PointList":[{"PointX","PointY"}..]}..]
 *      .setTarget(xy);                // navigation target {x, y}, or null
 *   map.moveRobot(x, y, theta, cleaning);  // robot pose; extends the cleaned path
 *   map.step();                       // one step along a cleaning route through the left room
 *   map.clearPath();                  // a new cleaning run
 *   List&lt;byte[]&gt; f = map.globalInfo(1);  // get_map answer (pack type 1, or 2 for plan edit)
 *   List&lt;byte[]&gt; f = map.memoryMaps();    // getMapAll answer (pack type 3)
 *   byte[] f = map.pose();                 // pose push (pack type 0)
 *   map.setMaxPackBytes(n);           // payloads longer than n go out in several packs
 * </pre>
 * Each list holds the frames of one message, to be sent in order with nothing in between.
 */
public class MapFrames {
    public static final int PACK_POSE = 0;
    public static final int PACK_MAP = 1;
    public static final int PACK_MAP_PLAN_EDIT = 2;
    public static final int PACK_MAP_ALL = 3;

    /** Section bits of a map payload (RobotMapApi.MAP_*). */
    private static final int STATUS = 1;
    private static final int DATA = 1 << 1;
    private static final int HISTORY = 1 << 2;
    private static final int CHARGE = 1 << 3;
    private static final int WALL = 1 << 4;
    private static final int AREA = 1 << 5;
    private static final int SPOT = 1 << 6;
    private static final int ROBOT = 1 << 7;
    private static final int CLEAN_PLAN = 1 << 11;

    public static final float RESOLUTION = 0.05f;
    public static final int SIZE_X = 100;
    public static final int SIZE_Y = 80;
    public static final float MIN_X = -2.5f;
    public static final float MIN_Y = -2.0f;
    public static final float DOCK_X = -1.85f;
    public static final float DOCK_Y = 0.0f;
    public static final float DOCK_THETA = 0.0f;
    private static final float NO_POSE = 1100;

    private static final byte WALL_CELL = -1;
    private static final byte FLOOR = 1;
    private static final byte CARPET = 2;

    private final int devId;
    private final byte[] grid = homeGrid();
    private final List<float[]> route = route();
    private int routeIndex;
    private int maxPackBytes = 16 * 1024;
    private short packId;

    private long mapHeadId;
    private Map<Long, String> memoryMaps = new LinkedHashMap<>();
    private JsonArray walls = new JsonArray();
    private JsonArray zones = new JsonArray();
    private float[] target;
    private float[] robot = {DOCK_X + 0.25f, DOCK_Y, DOCK_THETA};
    private int robotUpdate;
    private final List<float[]> path = new ArrayList<>();
    private int poseId;

    public MapFrames(int devId) {
        this.devId = devId;
    }

    public synchronized MapFrames setMapHeadId(long mapHeadId) {
        this.mapHeadId = mapHeadId;
        return this;
    }

    public synchronized MapFrames setMemoryMaps(Map<Long, String> idToName) {
        this.memoryMaps = new LinkedHashMap<>(idToName);
        return this;
    }

    public synchronized MapFrames setWalls(JsonArray virwallList) {
        this.walls = virwallList == null ? new JsonArray() : virwallList.deepCopy();
        return this;
    }

    public synchronized MapFrames setZones(JsonArray virwallList) {
        this.zones = virwallList == null ? new JsonArray() : virwallList.deepCopy();
        return this;
    }

    public synchronized MapFrames setTarget(float[] xy) {
        this.target = xy == null ? null : xy.clone();
        return this;
    }

    public synchronized MapFrames setMaxPackBytes(int maxPackBytes) {
        this.maxPackBytes = maxPackBytes;
        return this;
    }

    public synchronized void moveRobot(float x, float y, float theta, boolean cleaning) {
        robot = new float[]{x, y, theta};
        robotUpdate = cleaning ? 1 : 0;
        path.add(new float[]{x, y, robotUpdate});
        poseId++;
    }

    /** Moves the robot to the next point of its cleaning route (lanes across the left room). */
    public synchronized void step() {
        float[] next = route.get(routeIndex);
        float[] last = path.isEmpty() ? robot : path.get(path.size() - 1);
        float theta = (float) Math.atan2(next[1] - last[1], next[0] - last[0]);
        moveRobot(next[0], next[1], theta, true);
        routeIndex = (routeIndex + 1) % route.size();
    }

    public synchronized void clearPath() {
        path.clear();
        routeIndex = 0;
    }

    /** The map answer to get_map: all sections of the current map, or status and map list without a map. */
    public synchronized List<byte[]> globalInfo(int packType) {
        int id = (int) mapHeadId;
        int mask = mapHeadId == 0 ? STATUS | CLEAN_PLAN
                : STATUS | DATA | HISTORY | CHARGE | WALL | AREA | SPOT | ROBOT | CLEAN_PLAN;
        Payload p = new Payload();
        p.buffer.putShort((short) mask);
        p.putInt(memoryMaps.isEmpty() ? 0 : 1);
        if (mapHeadId != 0) {
            putMapHead(p, id);
            p.putInt(id).putInt(poseId).putInt(path.size());
            for (float[] point : path) {
                p.putFloat(point[0]).putFloat(point[1]).putInt((int) point[2]);
            }
            p.putInt(id).putFloat(DOCK_X).putFloat(DOCK_Y).putFloat(DOCK_THETA);
            putAreas(p, id, 0, walls);
            putAreas(p, id, 1, zones);
            p.putInt(id).putFloat(target == null ? NO_POSE : target[0]).putFloat(target == null ? NO_POSE : target[1]);
            putRobot(p, id);
        }
        putCleanPlan(p);
        return frames(devId, packType, nextPackId(), zlib(p.bytes()), maxPackBytes);
    }

    /** The answer to getMapAll: every saved map with its grid and the map list. */
    public synchronized List<byte[]> memoryMaps() {
        List<byte[]> bodies = new ArrayList<>();
        for (Long id : memoryMaps.keySet()) {
            Payload body = new Payload();
            body.putInt(DATA | CLEAN_PLAN);
            putMapHead(body, id.intValue());
            putCleanPlan(body);
            bodies.add(body.bytes());
        }
        Payload p = new Payload();
        p.putInt(bodies.size());
        int i = 0;
        for (Long id : memoryMaps.keySet()) {
            p.putInt(id.intValue()).putInt(bodies.get(i++).length);
        }
        for (byte[] body : bodies) {
            p.buffer.put(body);
        }
        return frames(devId, PACK_MAP_ALL, nextPackId(), zlib(p.bytes()), maxPackBytes);
    }

    /** The robot's pose as pushed while it moves (not compressed, one frame). */
    public synchronized byte[] pose() {
        Payload p = new Payload();
        putRobot(p, (int) mapHeadId);
        return frames(devId, PACK_POSE, nextPackId(), p.bytes(), Integer.MAX_VALUE).get(0);
    }

    private void putMapHead(Payload p, int id) {
        p.putInt(id).putFloat(RESOLUTION).putInt(SIZE_X).putInt(SIZE_Y)
                .putFloat(MIN_X).putFloat(MIN_Y)
                .putFloat(MIN_X + SIZE_X * RESOLUTION).putFloat(MIN_Y + SIZE_Y * RESOLUTION);
        p.buffer.put(grid);
    }

    private void putRobot(Payload p, int id) {
        p.putInt(id).putInt(poseId).putInt(robotUpdate).putFloat(robot[0]).putFloat(robot[1]).putFloat(robot[2]);
    }

    private static void putAreas(Payload p, int id, int cleanPlanId, JsonArray list) {
        p.putInt(id).putInt(cleanPlanId).putInt(list.size());
        for (JsonElement element : list) {
            JsonObject area = element.getAsJsonObject();
            JsonArray points = area.getAsJsonArray("PointList");
            p.putInt(area.get("ID").getAsInt()).putInt(area.get("Type").getAsInt()).putInt(points.size());
            for (JsonElement point : points) {
                p.putFloat(point.getAsJsonObject().get("PointX").getAsFloat())
                        .putFloat(point.getAsJsonObject().get("PointY").getAsFloat());
            }
        }
    }

    private void putCleanPlan(Payload p) {
        p.putInt((int) mapHeadId).putInt(memoryMaps.size());
        for (Map.Entry<Long, String> map : memoryMaps.entrySet()) {
            byte[] name = (map.getValue() == null ? "" : map.getValue()).getBytes(StandardCharsets.UTF_8);
            p.putInt(map.getKey().intValue()).putInt(0).putInt(name.length);
            p.buffer.put(name);
        }
    }

    private short nextPackId() {
        packId = (short) (packId == Short.MAX_VALUE ? 1 : packId + 1);
        return packId;
    }

    /**
     * The frames of one message: one frame (pack NO 0) when the payload fits in maxPackBytes, else
     * packs NO 1, 2, ... and a last one with NO 0, all with the same non-zero packId. Each frame:
     * 0x01, int16 source id length, source id (the robot id), then pack type, pack NO, int16 packId,
     * int32 devId, int32 length and the bytes; big-endian.
     */
    public static List<byte[]> frames(int devId, int packType, short packId, byte[] payload, int maxPackBytes) {
        List<byte[]> frames = new ArrayList<>();
        int packs = Math.max(1, (payload.length + maxPackBytes - 1) / maxPackBytes);
        if (packs > 128) {
            throw new IllegalArgumentException("more than 128 packs: " + packs);
        }
        byte[] source = String.valueOf(devId).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < packs; i++) {
            int from = i * maxPackBytes;
            byte[] part = Arrays.copyOfRange(payload, from, Math.min(payload.length, from + maxPackBytes));
            int packNo = i == packs - 1 ? 0 : i + 1;
            ByteBuffer frame = ByteBuffer.allocate(3 + source.length + 12 + part.length);
            frame.put((byte) 0x01).putShort((short) source.length).put(source);
            frame.put((byte) packType).put((byte) packNo).putShort(packId).putInt(devId).putInt(part.length).put(part);
            frames.add(frame.array());
        }
        return frames;
    }

    public static byte[] zlib(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) {
            out.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        return out.toByteArray();
    }

    private static byte[] homeGrid() {
        byte[] grid = new byte[SIZE_X * SIZE_Y];
        for (int y = 10; y < 70; y++) {
            for (int x = 10; x < 90; x++) {
                boolean outer = x == 10 || x == 89 || y == 10 || y == 69;
                boolean middle = x == 50 && y < 46;
                boolean carpet = x >= 60 && x < 80 && y >= 20 && y < 36;
                grid[y * SIZE_X + x] = outer || middle ? WALL_CELL : carpet ? CARPET : FLOOR;
            }
        }
        return grid;
    }

    private static List<float[]> route() {
        List<float[]> route = new ArrayList<>();
        boolean right = true;
        for (float y = -1.3f; y <= 1.31f; y += 0.3f) {
            route.add(new float[]{right ? -1.6f : -0.2f, y});
            route.add(new float[]{right ? -0.2f : -1.6f, y});
            right = !right;
        }
        return route;
    }

    /** Little-endian payload being written. */
    private static final class Payload {
        final ByteBuffer buffer = ByteBuffer.allocate(1 << 20).order(ByteOrder.LITTLE_ENDIAN);

        Payload putInt(int value) {
            buffer.putInt(value);
            return this;
        }

        Payload putFloat(float value) {
            buffer.putFloat(value);
            return this;
        }

        byte[] bytes() {
            return Arrays.copyOf(buffer.array(), buffer.position());
        }
    }
}
