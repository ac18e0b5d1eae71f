// Stand-in for the robot behind the app's cloud: one simulated vacuum robot that answers the
// control verbs the app sends through sweeper-transmit/transmit/to_bind with the pushes the
// app parses. Plain stand-in, not the real firmware; it keeps state so that what the app shows
// comes from what the user did. All state is guarded by the cloud's lock.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Robot {

    /**
     * set_mode types of the clean families, and per family its paused, working, returning and idle
     * workMode as the app's DeviceModes reads them (the running code is the first of each family).
     */
    private static final int[] TYPES = {0, 1, 2, 4, 5, 6, 8, 10};
    private static final int[][] MODES = {
            {4, 1, 10, 0}, {27, 25, 26, 29}, {37, 36, 39, 40}, {9, 7, 13, 14},
            {24, 20, 21, 23}, {31, 30, 33, 35}, {51, 50, 52, 55}, {62, 61, 64, 65}};
    /** Per clean family, the cleanType its record carries (auto, edge, scrub, spot, spiral, area, random, twice). */
    private static final int[] RECORD_TYPES = {4, 7, 8, 5, 6, 9, 10, 12};
    private static final int PAUSED = 0, WORKING = 1, RETURNING = 2, IDLE = 3;
    private static final int TYPE_DOCK = 3, TYPE_POINT = 4, TYPE_AREA = 6;
    private static final int MANUAL = 2;
    /** Floor the robot covers in one clean, in 1/100 m2; one tick cleans 1 m2 in one minute. */
    static final int HOME_AREA = 3000;
    private static final int LOW_BATTERY = 15;
    private static final int RETURN_TICKS = 2;
    /** Status (fault type 3) the robot reports while it drives home on the user's command. */
    private static final int USER_GO_HOME = 2104;
    /** Version of the control protocol the robot speaks (the app supports 5.0; newer asks for a newer app). */
    private static final String CTRL_VERSION = "5.0";

    public final int id;
    final String sn;
    final String mac;
    private final Cloud cloud;

    int owner;
    String nickname = "";
    boolean online = true;
    long bindTime;
    int lockedBy;
    String firmware = "5.1.0";
    String pendingFirmware;
    int autoUpgrade;

    private int workMode = 0;
    private int chargeStatus = 1;
    private int battery = 100;
    private int cleanPerference;
    private int repeatClean;
    private int cleanTime;
    private int cleanSize;
    private int waterlevel;
    private int mopType = 1;
    /** Fault as the status push reports it: type 1 exception, 2 warning, 3 status; code 0 none. */
    private int faultType;
    private int faultCode;
    /** The way the robot is driven by hand (set_direct 1..4), 5 when it stands. */
    private int direction = 5;
    /** Times the robot played its locate sound (device_ctrl 3). */
    private int beeps;
    private long mapHeadId;
    private int family = -1;
    private boolean cleaning;
    private boolean noticeSaveMap;
    private int returnTicks;
    private int brokenClean;
    private int carpetTurbo;
    private int memoryMap;
    private int quietOpen;
    private int quietBegin;
    private int quietEnd;
    private int voiceMode;
    private int volume;
    private int timezone;
    private long timeOffset;
    /** Minutes of use of the main brush, side brush, filter and mop (resetType 1..4). */
    private final int[] consumableMinutes = new int[4];
    private final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> records = new ArrayList<>();
    /** Saved (memory) maps of this robot, id to name. */
    final Map<Long, String> memoryMaps = new LinkedHashMap<>();
    private JsonArray walls = new JsonArray();
    private JsonArray areas = new JsonArray();
    private float[] target;
    /** The home's map as the app's binary frames; it keeps the robot's pose and the path of the clean. */
    private final MapFrames map;

    Robot(Cloud cloud, int id, String sn, String mac) {
        this.cloud = cloud;
        this.id = id;
        this.sn = sn;
        this.mac = mac;
        this.map = new MapFrames(id);
        resetSettings();
    }

    /** The robot's state as its status push carries it. */
    public JsonObject status() {
        synchronized (cloud.lock) {
            return status("status");
        }
    }

    /** Clean records the cloud holds for this robot, newest first. */
    public int recordCount() {
        synchronized (cloud.lock) {
            return records.size();
        }
    }

    /** The schedules the robot keeps, as get_order lists them. */
    public JsonArray orders() {
        synchronized (cloud.lock) {
            JsonArray list = new JsonArray();
            for (JsonObject order : orders) {
                list.add(order.deepCopy());
            }
            return list;
        }
    }

    /** A schedule set on the robot from elsewhere (another phone of the account): set_order's data fields. */
    public void takeOrder(JsonObject data) {
        synchronized (cloud.lock) {
            setOrder(data);
        }
    }

    /**
     * An auto clean started on the robot itself and stopped after the given minutes; it makes a
     * record that ends at the given time (ms since the epoch).
     */
    public void cleanFor(int minutes, long endedAt) {
        synchronized (cloud.lock) {
            startClean(0);
            for (int i = 0; i < minutes && cleaning; i++) {
                step();
            }
            endClean(endedAt);
            goHome();
            sendStatus();
        }
    }

    public int lockedBy() {
        synchronized (cloud.lock) {
            return lockedBy;
        }
    }

    public void setOnline(boolean online) {
        synchronized (cloud.lock) {
            this.online = online;
        }
    }

    /** Adds hours of use to every consumable, as that much cleaning would. */
    public void useConsumables(int hours) {
        synchronized (cloud.lock) {
            for (int i = 0; i < consumableMinutes.length; i++) {
                consumableMinutes[i] += hours * 60;
            }
        }
    }

    /** Makes a firmware version available for this robot (listed by get_robot_upgrade and upgrade_packet_info). */
    public void offerFirmware(String version) {
        synchronized (cloud.lock) {
            pendingFirmware = version;
        }
    }

    /** The robot meets a fault (or, with code 0, is clear of it) and reports its status. */
    public void reportFault(int type, int code) {
        synchronized (cloud.lock) {
            faultType = type;
            faultCode = code;
            sendStatus();
        }
    }

    /** The user fits or takes off the mop; the robot reports its status. */
    public void fitMop(boolean fitted) {
        synchronized (cloud.lock) {
            mopType = fitted ? 1 : 0;
            sendStatus();
        }
    }

    /** The way the robot is driven by hand: set_direct 1 forward, 2 left, 3 right, 4 back, 5 standing. */
    public int direction() {
        synchronized (cloud.lock) {
            return direction;
        }
    }

    /** Another phone of the owner lets go of the robot (unlock_device), as it does when it leaves its home screen. */
    public void unlockFromAnotherPhone() {
        synchronized (cloud.lock) {
            lockedBy = 0;
        }
    }

    /**
     * The robot has mapped a floor before and kept the map under this name; it stands on the floor
     * of the first map it keeps. Returns the map's id.
     */
    public long addSavedMap(String name) {
        synchronized (cloud.lock) {
            long mapId = cloud.nextMapId();
            memoryMaps.put(mapId, name);
            if (mapHeadId == 0) {
                mapHeadId = mapId;
            }
            return mapId;
        }
    }

    /** The user carries the robot to a floor it has no map of: its next clean draws a new map. */
    public void carryToNewFloor() {
        synchronized (cloud.lock) {
            mapHeadId = 0;
            map.clearPath();
            sendStatus();
        }
    }

    /** The robot's saved maps, id to name, in the order it keeps them. */
    public Map<Long, String> savedMaps() {
        synchronized (cloud.lock) {
            return new LinkedHashMap<>(memoryMaps);
        }
    }

    /** Times the robot was asked to show where it is and beeped. */
    public int beeps() {
        synchronized (cloud.lock) {
            return beeps;
        }
    }

    /** The JSON the device list (get_user_bind) and get_robot_info give for this robot. */
    JsonObject info(boolean isDefault) {
        JsonObject o = new JsonObject();
        o.addProperty("robotId", String.valueOf(id));
        o.addProperty("userId", String.valueOf(owner));
        o.addProperty("nickname", nickname);
        o.addProperty("sn", sn);
        o.addProperty("mac", mac);
        o.addProperty("modeType", "11");
        o.addProperty("status", online ? 1 : 0);
        o.addProperty("isDefault", isDefault);
        o.addProperty("ctrVersion", CTRL_VERSION);
        o.addProperty("softVersion", firmware);
        o.addProperty("projectType", "sweeper");
        o.addProperty("bindTime", bindTime);
        o.addProperty("ctrTime", 0);
        JsonObject version = new JsonObject();
        version.addProperty("packageType", "A");
        version.addProperty("version", versionCode(firmware));
        version.addProperty("versionName", firmware);
        version.addProperty("ctrlVersion", CTRL_VERSION);
        JsonArray versions = new JsonArray();
        versions.add(version);
        o.addProperty("versions", versions.toString());
        JsonObject stats = new JsonObject();
        stats.addProperty("clientType", "ROBOT");
        stats.add("data", status("status"));
        o.addProperty("stats", stats.toString());
        return o;
    }

    private static int versionCode(String version) {
        int code = 0;
        for (String part : version.split("\\.")) {
            code = code * 100 + Integer.parseInt(part);
        }
        return code;
    }

    private JsonObject status(String control) {
        JsonObject o = push(control, 0);
        o.addProperty("workMode", workMode);
        o.addProperty("map_head_id", mapHeadId);
        o.addProperty("areaCleanFlag", memoryMaps.containsKey(mapHeadId) ? 1 : 0);
        o.addProperty("battary", 100 + battery);
        o.addProperty("chargeStatus", chargeStatus);
        o.addProperty("type", faultType);
        o.addProperty("faultCode", faultCode);
        o.addProperty("cleanPerference", cleanPerference);
        o.addProperty("repeatClean", repeatClean);
        o.addProperty("cleanTime", cleanTime);
        o.addProperty("cleanSize", cleanSize);
        o.addProperty("waterlevel", waterlevel);
        o.addProperty("dustBox_type", 3);
        o.addProperty("mop_type", mopType);
        return o;
    }

    private JsonObject push(String control, int result) {
        JsonObject o = new JsonObject();
        o.addProperty("control", control);
        o.addProperty("did", id);
        o.addProperty("result", result);
        return o;
    }

    private void send(JsonObject push) {
        cloud.pushFromRobot(this, push);
    }

    private void sendStatus() {
        // A return on the user's command is reported until the robot docks or the return ends.
        if (faultCode == USER_GO_HOME && returnTicks == 0) {
            faultType = 0;
            faultCode = 0;
        }
        send(status("status"));
    }

    /** Answers one control verb (the "data" object of a to_bind request). */
    void handle(JsonObject data) {
        answer(data);
        sendNotice();
    }

    private void answer(JsonObject data) {
        String control = string(data, "control");
        switch (control) {
            case "get_status":
                send(status("get_status"));
                break;
            case "set_mode":
                answerMode(control, setMode(integer(data, "type"), integer(data, "value")));
                break;
            case "set_navigation":
                target = new float[]{(float) number(data, "point_x"), (float) number(data, "point_y")};
                answerMode(control, setMode(TYPE_POINT, integer(data, "ctrl_value")));
                break;
            case "set_direct":
                answerMode(control, direct(integer(data, "direction")));
                break;
            case "device_ctrl": {
                int ctrltype = integer(data, "ctrltype");
                deviceCtrl(ctrltype);
                JsonObject o = push(control, 0);
                o.addProperty("ctrltype", ctrltype);
                send(o);
                sendStatus();
                break;
            }
            case "set_time":
                timezone = integer(data, "timezone");
                timeOffset = integer(data, "time") - System.currentTimeMillis() / 1000;
                send(push(control, 0));
                break;
            case "get_time": {
                JsonObject o = push(control, 0);
                o.addProperty("timezone", timezone);
                o.addProperty("time", System.currentTimeMillis() / 1000 + timeOffset);
                send(o);
                break;
            }
            case "lock_device":
                lockedBy = integer(data, "userid");
                send(push(control, 0));
                // The robot reports its state to the user who took it (fitted tank and mop too).
                sendStatus();
                break;
            case "unlock_device":
                lockedBy = 0;
                send(push(control, 0));
                break;
            case "get_voice": {
                JsonObject o = push(control, 0);
                o.addProperty("voiceMode", voiceMode);
                o.addProperty("volume", volume);
                send(o);
                break;
            }
            case "set_voice":
                voiceMode = integer(data, "voiceMode");
                volume = integer(data, "volume");
                send(push(control, 0));
                break;
            case "get_preference":
                send(preferences());
                break;
            case "set_preference":
                setPreference(integer(data, "ctrltype"), integer(data, "value"));
                send(push(control, 0));
                sendStatus();
                break;
            case "get_quiet_time": {
                JsonObject o = push(control, 0);
                o.addProperty("is_open", quietOpen);
                o.addProperty("begin_time", quietBegin);
                o.addProperty("end_time", quietEnd);
                send(o);
                break;
            }
            case "set_quiet_time":
                quietOpen = integer(data, "is_open");
                quietBegin = integer(data, "begin_time");
                quietEnd = integer(data, "end_time");
                send(push(control, 0));
                break;
            case "get_consumables": {
                JsonObject o = push(control, 0);
                o.addProperty("main_brush", consumableMinutes[0] / 60);
                o.addProperty("side_brush", consumableMinutes[1] / 60);
                o.addProperty("filter", consumableMinutes[2] / 60);
                o.addProperty("dishcloth", consumableMinutes[3] / 60);
                send(o);
                break;
            }
            case "set_consumables": {
                int resetType = integer(data, "resetType");
                boolean known = resetType >= 1 && resetType <= consumableMinutes.length;
                if (known) {
                    consumableMinutes[resetType - 1] = 0;
                }
                send(push(control, known ? 0 : 1));
                break;
            }
            case "get_order": {
                JsonObject o = push(control, 0);
                o.add("taskList", orders());
                send(o);
                break;
            }
            case "set_order":
                setOrder(data);
                send(push(control, 0));
                break;
            case "delete_order":
                send(push(control, deleteOrder(integer(data, "orderid")) ? 0 : 1));
                break;
            case "set_virwall":
                walls = data.has("virwallList") ? data.getAsJsonArray("virwallList") : new JsonArray();
                send(push(control, 0));
                break;
            case "set_area":
                areas = data.has("virwallList") ? data.getAsJsonArray("virwallList") : new JsonArray();
                send(push(control, 0));
                break;
            case "get_map":
            case "getMapAll":
                sendMapFrames(data);
                send(push(control, 0));
                break;
            case "selectMapPlan":
                send(push(control, selectMap(integer(data, "mapid"), integer(data, "type")) ? 0 : 1));
                sendStatus();
                break;
            case "setSaveMap":
                saveMap(integer(data, "isSave"), integer(data, "replaceMapID"));
                send(push(control, 0));
                sendStatus();
                break;
            case "setMapName": {
                long mapId = integer(data, "mapid");
                boolean known = memoryMaps.containsKey(mapId);
                if (known) {
                    memoryMaps.put(mapId, string(data, "name"));
                }
                send(push(control, known ? 0 : 1));
                break;
            }
            case "upgrade_packet_info": {
                JsonObject o = push(control, 0);
                o.addProperty("newVersion", pendingFirmware != null ? 1 : 0);
                o.addProperty("forceUpgrade", 0);
                o.addProperty("systemVersion", firmware);
                o.addProperty("otaPackageVersion", pendingFirmware != null ? pendingFirmware : firmware);
                send(o);
                break;
            }
            case "get_upgrade_config":
            case "set_upgrade_config": {
                if (control.equals("set_upgrade_config")) {
                    autoUpgrade = integer(data, "auto_upgrade");
                }
                JsonObject o = push(control, 0);
                o.addProperty("auto_upgrade", autoUpgrade);
                send(o);
                break;
            }
            case "ctrlUpgrade":
                send(push(control, upgrade() ? 0 : 1));
                break;
            case "get_device_info": {
                JsonObject o = push(control, 0);
                o.addProperty("wifi_mac", mac);
                o.addProperty("ipaddr", "");
                o.addProperty("wifi_ssid", "");
                o.addProperty("auto_upgrade", autoUpgrade);
                o.addProperty("wifi_sysVersion_code", versionCode(firmware));
                o.addProperty("wifi_sysVersion", firmware);
                o.addProperty("mcu_sysVersion_code", versionCode(firmware));
                o.addProperty("mcu_sysVersion", firmware);
                send(o);
                break;
            }
            default:
                send(push(control, 1));
                break;
        }
    }

    /**
     * The robot's map as binary frames: getMapAll is answered with all memory maps (packType 3),
     * get_map with the whole current map (packType 1, or 2 when the request's type is 1: the app
     * asks so after saving or naming a memory map); the mask only matters for the zone and spot
     * editors' maps (mask 2 and 3): such a get_map for a memory map other than the current one loads
     * that map first (the app picks the map for a zone or spot clean in this way).
     */
    private void sendMapFrames(JsonObject request) {
        if (string(request, "control").equals("getMapAll")) {
            sendFrames(map().memoryMaps());
            return;
        }
        long mapId = integer(request, "mapid");
        int mask = integer(request, "mask");
        if ((mask == 2 || mask == 3) && mapId != mapHeadId && memoryMaps.containsKey(mapId)) {
            selectMap(mapId, 0);
            sendStatus();
        }
        sendFrames(map().globalInfo(integer(request, "type") == 1 ? MapFrames.PACK_MAP_PLAN_EDIT : MapFrames.PACK_MAP));
    }

    /** The map frames drawn from the robot's state. */
    private MapFrames map() {
        return map.setMapHeadId(mapHeadId).setMemoryMaps(memoryMaps).setWalls(walls).setZones(areas).setTarget(target);
    }

    private void sendFrames(List<byte[]> frames) {
        for (byte[] frame : frames) {
            cloud.sendBinary(this, frame);
        }
    }

    private void sendPose() {
        cloud.sendBinary(this, map().pose());
    }

    private void answerMode(String control, boolean done) {
        send(push(control, done ? 0 : 1));
        sendStatus();
    }

    private static int family(int type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type) {
                return i;
            }
        }
        return -1;
    }

    private boolean setMode(int type, int value) {
        // Any mode command ends driving by hand.
        direction = 5;
        if (type == TYPE_DOCK) {
            if (value == 1) {
                if (chargeStatus == 1) {
                    return true;
                }
                endClean();
                goHome();
                // The status push that answers the command carries it.
                faultType = 3;
                faultCode = USER_GO_HOME;
            } else if (value == 0 && returnTicks > 0) {
                returnTicks = 0;
                workMode = MODES[Math.max(family, 0)][IDLE];
            }
            return true;
        }
        int f = family(type);
        if (f < 0) {
            return false;
        }
        switch (value) {
            case 1:
                if (family == f && (workMode == MODES[f][PAUSED] || workMode == MODES[f][WORKING])) {
                    workMode = MODES[f][WORKING];
                } else {
                    startClean(f);
                }
                return true;
            case 4:
                if (type == TYPE_POINT || type == TYPE_AREA) {
                    endClean();
                    family = f;
                    workMode = MODES[f][IDLE];
                } else {
                    startClean(f);
                }
                return true;
            case 2:
            case 3:
                if (workMode == MODES[f][WORKING]) {
                    workMode = MODES[f][PAUSED];
                } else if (value == 2 && workMode == MODES[f][PAUSED]) {
                    workMode = MODES[f][WORKING];
                }
                return true;
            case 0:
                endClean();
                returnTicks = 0;
                family = f;
                workMode = MODES[f][IDLE];
                return true;
            default:
                return false;
        }
    }

    private boolean direct(int direction) {
        if (direction == 10) {
            this.direction = 5;
            if (workMode == MANUAL) {
                workMode = 0;
            } else {
                endClean();
                returnTicks = 0;
                chargeStatus = 0;
                family = -1;
                workMode = MANUAL;
            }
            return true;
        }
        if (workMode != MANUAL || direction < 1 || direction > 5) {
            return false;
        }
        this.direction = direction;
        return true;
    }

    private void startClean(int f) {
        endClean();
        // A clean in another mode goes on with the same map.
        noticeSaveMap = false;
        if (mapHeadId == 0) {
            mapHeadId = cloud.nextMapId();
        }
        family = f;
        cleaning = true;
        map.clearPath();
        cleanTime = 0;
        cleanSize = 0;
        returnTicks = 0;
        chargeStatus = 0;
        workMode = MODES[f][WORKING];
    }

    /** Ends the clean in progress, if any: a finished or stopped clean makes a record. */
    private void endClean() {
        endClean(System.currentTimeMillis());
    }

    private void endClean(long now) {
        if (!cleaning) {
            return;
        }
        cleaning = false;
        JsonObject record = new JsonObject();
        int taskId = cloud.nextTaskId();
        record.addProperty("id", taskId);
        record.addProperty("taskId", taskId);
        record.addProperty("robotId", id);
        record.addProperty("mapId", mapHeadId);
        record.addProperty("mapName", memoryMaps.containsKey(mapHeadId) ? memoryMaps.get(mapHeadId) : "");
        record.addProperty("beginTime", now / 1000 - cleanTime * 60L);
        record.addProperty("endTime", now / 1000);
        record.addProperty("createTime", now);
        record.addProperty("cleanTime", cleanTime);
        record.addProperty("totalArea", cleanSize);
        record.addProperty("sweepSize", cleanSize / 100);
        // Records count suction the other way round: 0 turbo, 1 normal, 2 eco, 3 off.
        record.addProperty("cleanPerfer", 3 - cleanPerference);
        record.addProperty("cleanType", RECORD_TYPES[family]);
        record.addProperty("repeatClean", repeatClean);
        record.addProperty("waterCtrl", waterlevel);
        record.addProperty("sweepMapUrl", "/records/" + taskId + ".png");
        record.addProperty("sweepImgUrl", "/records/" + taskId + ".png");
        records.add(0, record);
        // A clean on a map not kept yet asks the user to keep it (after the answer and status).
        noticeSaveMap = memoryMap == 1 && !memoryMaps.containsKey(mapHeadId);
    }

    /** The robot asks to keep the map once it is at rest: stopped, or back on the dock. */
    private void sendNotice() {
        if (noticeSaveMap && returnTicks == 0) {
            noticeSaveMap = false;
            send(push("noticeSaveMap", 0));
        }
    }

    private void goHome() {
        chargeStatus = 0;
        returnTicks = RETURN_TICKS;
        workMode = MODES[Math.max(family, 0)][RETURNING];
    }

    /** One simulated minute; the cloud calls it every second. */
    void tick() {
        step();
        sendNotice();
    }

    private void step() {
        if (cleaning && family >= 0 && workMode == MODES[family][WORKING]) {
            cleanTime++;
            cleanSize = Math.min(HOME_AREA, cleanSize + 100);
            battery--;
            for (int i = 0; i < consumableMinutes.length; i++) {
                consumableMinutes[i]++;
            }
            map.step();
            sendPose();
            if (cleanSize >= HOME_AREA || battery <= LOW_BATTERY) {
                endClean();
                goHome();
            }
            sendStatus();
        } else if (returnTicks > 0) {
            if (--returnTicks == 0) {
                family = -1;
                workMode = 0;
                chargeStatus = 1;
                map.moveRobot(MapFrames.DOCK_X, MapFrames.DOCK_Y, MapFrames.DOCK_THETA, false);
                sendPose();
            }
            sendStatus();
        } else if (chargeStatus == 1 && battery < 100) {
            battery = Math.min(100, battery + 2);
            sendStatus();
        }
    }

    private void deviceCtrl(int ctrltype) {
        if (ctrltype == 3) {
            beeps++;
        }
        if (ctrltype == 2 || ctrltype == 4) {
            memoryMaps.clear();
            mapHeadId = 0;
            walls = new JsonArray();
            areas = new JsonArray();
        }
        if (ctrltype == 4) {
            resetSettings();
        }
    }

    /** The settings the robot leaves the factory with (and goes back to on a factory reset, device_ctrl 4). */
    private void resetSettings() {
        cleanPerference = 2;
        waterlevel = 12;
        repeatClean = 0;
        brokenClean = 1;
        carpetTurbo = 0;
        memoryMap = 1;
        quietOpen = 0;
        quietBegin = 1320;
        quietEnd = 420;
        voiceMode = 1;
        volume = 10;
        autoUpgrade = 0;
        orders.clear();
    }

    private JsonObject preferences() {
        JsonObject o = push("get_preference", 0);
        o.addProperty("ecoMode", cleanPerference == 1 ? 1 : 0);
        o.addProperty("repeatClean", repeatClean);
        o.addProperty("brokenClean", brokenClean);
        o.addProperty("water_mode", waterlevel > 10 ? 1 : 0);
        o.addProperty("carpet_turbo", carpetTurbo);
        o.addProperty("memory_map", memoryMap);
        return o;
    }

    private void setPreference(int ctrltype, int value) {
        switch (ctrltype) {
            case 1:
                cleanPerference = value;
                break;
            case 2:
                waterlevel = value;
                break;
            case 3:
                repeatClean = value;
                break;
            case 4:
                brokenClean = value;
                break;
            case 5:
                carpetTurbo = value;
                break;
            case 6:
                memoryMap = value;
                break;
            default:
                break;
        }
    }

    private void setOrder(JsonObject data) {
        JsonObject order = new JsonObject();
        for (String key : new String[]{"enable", "repeat", "orderid", "weekday", "day_time", "mapid",
                "planid", "cleanmode", "windpower", "waterlevel", "twiceclean"}) {
            order.addProperty(key, integer(data, key));
        }
        JsonArray rooms = new JsonArray();
        JsonArray ids = data.has("room_id_list") ? data.getAsJsonArray("room_id_list") : new JsonArray();
        JsonArray names = data.has("room_name_list") ? data.getAsJsonArray("room_name_list") : new JsonArray();
        for (int i = 0; i < ids.size(); i++) {
            JsonObject room = new JsonObject();
            room.addProperty("roomid", ids.get(i).getAsInt());
            room.addProperty("roomname", i < names.size() ? names.get(i).getAsString() : "");
            rooms.add(room);
        }
        order.add("roomInfo", rooms);
        deleteOrder(order.get("orderid").getAsInt());
        orders.add(order);
    }

    private boolean deleteOrder(int orderId) {
        for (Iterator<JsonObject> it = orders.iterator(); it.hasNext(); ) {
            if (it.next().get("orderid").getAsInt() == orderId) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** selectMapPlan: type 2 deletes the memory map, any other type makes it the map in use. */
    private boolean selectMap(long mapId, int type) {
        if (!memoryMaps.containsKey(mapId)) {
            return false;
        }
        if (type == 2) {
            memoryMaps.remove(mapId);
            if (mapHeadId == mapId) {
                mapHeadId = 0;
            }
        } else if (mapHeadId != mapId) {
            mapHeadId = mapId;
            map.clearPath();
        }
        return true;
    }

    /** setSaveMap: isSave 1 keeps the current map as a memory map (in place of replaceMapID when given). */
    private void saveMap(int isSave, long replaceMapId) {
        if (isSave != 1 || mapHeadId == 0) {
            return;
        }
        if (replaceMapId > 0 && memoryMaps.containsKey(replaceMapId) && replaceMapId != mapHeadId) {
            memoryMaps.remove(replaceMapId);
        }
        if (!memoryMaps.containsKey(mapHeadId)) {
            memoryMaps.put(mapHeadId, "");
        }
    }

    /** Installs the offered firmware (ctrlUpgrade, trigger_upgrade). */
    boolean upgrade() {
        if (pendingFirmware == null) {
            return false;
        }
        firmware = pendingFirmware;
        pendingFirmware = null;
        return true;
    }

    static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : (int) e.getAsLong();
    }

    private static double number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }
}
