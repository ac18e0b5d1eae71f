// Stand-in for the app's cloud: the HTTPS server (server discovery, robot firmware check,
// uploads, images) and the WebSocket that carries account calls, the device list and the robot
// commands, with one simulated robot (Robot) per device. Plain stand-in, not the real service:
// it commands other machines, so it is not rebuilt for real; it keeps state so that what the app
// shows comes from what the user did. It runs in-process on port 8001 of this machine's address
// (localhost as the hosts file maps it: 127.0.0.1) behind the host names of AppConfig (hosts file
// and key stores in stubs/cloud/). Tests set it up through the methods below and otherwise reach
// it only over the network through the app's own classes.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

public final class Cloud {

    public static final int PORT = 8001;
    static final String KEY_STORE = "stubs/cloud/cloud-keys.p12";
    static final char[] STORE_PASSWORD = "standin".toCharArray();
    private static final String WS_PATH = "/ws";
    private static final long TICK_MS = 1000;

    final Object lock = new Object();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<Integer, Robot> robots = new LinkedHashMap<>();
    final List<Session> sessions = new ArrayList<>();
    final Map<String, String> authCodes = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    final List<String> logs = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    int heartbeats;
    private int nextUid = 42;
    private int nextRobotId = 101;
    private int nextTaskId = 1;
    private long nextMapId = 1;

    private final MockWebServer server = new MockWebServer();
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();

    private Cloud() {
    }

    /** Starts the stand-in on localhost:8001 (HTTPS and the WebSocket) and the robots' clock. */
    public static Cloud start() throws Exception {
        Cloud cloud = new Cloud();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(KEY_STORE))) {
            keyStore.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, STORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        cloud.server.useHttps(tls.getSocketFactory(), false);
        cloud.server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        cloud.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return cloud.answer(request);
            }
        });
        cloud.server.start(InetAddress.getByName("localhost"), PORT);
        cloud.ticker.scheduleAtFixedRate(cloud::tick, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
        return cloud;
    }

    public void stop() throws IOException {
        ticker.shutdownNow();
        synchronized (lock) {
            for (Session session : sessions) {
                session.close();
            }
            sessions.clear();
        }
        server.shutdown();
    }

    //region test-facing set-up and reading

    /** Makes an account, with a token issued as by an earlier login (the app stores uid and token). */
    public Account createAccount(String username, String password) {
        synchronized (lock) {
            Account account = new Account(lock, nextUid++, username, password, newToken());
            accounts.put(username, account);
            return account;
        }
    }

    /** Makes a robot known to the cloud as waiting to be bound (it has been put on the network). */
    public int addRobot(String sn, String mac) {
        synchronized (lock) {
            Robot robot = new Robot(this, nextRobotId++, sn, mac);
            robots.put(robot.id, robot);
            return robot.id;
        }
    }

    /** Makes a robot and binds it to the account; the first robot of an account is its default. */
    public int bindRobot(String username, String sn, String mac) {
        int robotId = addRobot(sn, mac);
        synchronized (lock) {
            bind(accounts.get(username), robots.get(robotId), "");
        }
        return robotId;
    }

    /** The last auth code the cloud issued for this user name, or null. */
    public String authCode(String username) {
        synchronized (lock) {
            return authCodes.get(username);
        }
    }

    /** Pushes kick_out with the reason (1..5 as the app reads them) to every connection of the user. */
    public void kickOut(String username, int reason) {
        synchronized (lock) {
            Account account = accounts.get(username);
            for (Session session : new ArrayList<>(sessions)) {
                if (session.account == account) {
                    session.kickOut(reason);
                }
            }
        }
    }

    /** App connections open now. */
    public int connections() {
        synchronized (lock) {
            return sessions.size();
        }
    }

    /** Heart-beat frames received from the app so far. */
    public int heartbeats() {
        synchronized (lock) {
            return heartbeats;
        }
    }

    public Account account(String username) {
        synchronized (lock) {
            return accounts.get(username);
        }
    }

    public Robot robot(int robotId) {
        synchronized (lock) {
            return robots.get(robotId);
        }
    }

    //endregion

    void bind(Account account, Robot robot, String nickname) {
        robot.owner = account.uid;
        robot.bindTime = System.currentTimeMillis();
        if (!nickname.isEmpty()) {
            robot.nickname = nickname;
        }
        if (account.defaultRobotId == 0) {
            account.defaultRobotId = robot.id;
        }
    }

    Account accountByUid(int uid) {
        for (Account account : accounts.values()) {
            if (account.uid == uid) {
                return account;
            }
        }
        return null;
    }

    Robot robotBySn(String sn) {
        for (Robot robot : robots.values()) {
            if (robot.sn.equals(sn)) {
                return robot;
            }
        }
        return null;
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    String newAuthCode(String username) {
        String code = String.format("%06d", random.nextInt(1000000));
        authCodes.put(username, code);
        return code;
    }

    int nextTaskId() {
        return nextTaskId++;
    }

    long nextMapId() {
        return nextMapId++;
    }

    /** Sends a robot's push to the app connections that watch it: its owner's and the one that addressed it last. */
    void pushFromRobot(Robot robot, JsonObject content) {
        if (!robot.online) {
            return;
        }
        for (Session session : sessions) {
            if (session.watches(robot)) {
                session.push("sweeper-transmit/to_bind", content.toString());
            }
        }
    }

    /** Sends a binary (map) frame to the app connections that watch the robot. */
    void sendBinary(Robot robot, byte[] frame) {
        if (!robot.online) {
            return;
        }
        for (Session session : sessions) {
            if (session.watches(robot)) {
                session.sendBinary(ByteString.of(frame));
            }
        }
    }

    private void tick() {
        synchronized (lock) {
            for (Robot robot : robots.values()) {
                robot.tick();
            }
        }
    }

    //region HTTP

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = "/" + url.encodedPath().replaceFirst("^/+", "");
        synchronized (lock) {
            if (path.equals(WS_PATH)) {
                return new MockResponse().withWebSocketUpgrade(new Session(this));
            }
            if (path.equals("/service-publish/open/upgrade/try_upgrade")) {
                String host = request.getHeader("Host");
                JsonArray urls = new JsonArray();
                urls.add("wss://" + host + WS_PATH);
                urls.add("https://" + host);
                JsonObject result = new JsonObject();
                result.add("targetUrls", urls);
                result.add("packageList", new JsonArray());
                return json(0, result);
            }
            if (path.equals("/service-publish/app/get_robot_upgrade")) {
                return robotUpgrade(request);
            }
            if (path.equals("/shared-platform/fdfs/upload")) {
                String name = "/files/" + url.queryParameter("name");
                files.put(name, request.getBody().readByteArray());
                return json(0, new JsonPrimitive(name));
            }
            if (path.equals("/sweeper-report/app/log")) {
                logs.add(request.getBody().readUtf8());
                return json(0, null);
            }
            if (files.containsKey(path)) {
                return new MockResponse().setBody(new Buffer().write(files.get(path)));
            }
            if (path.startsWith("/records/") && path.endsWith(".png")) {
                JsonObject record = record(path);
                if (record != null) {
                    return new MockResponse().setHeader("Content-Type", "image/png")
                            .setBody(new Buffer().write(recordImage(record)));
                }
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse robotUpgrade(RecordedRequest request) {
        String token = request.getHeader("authorization");
        boolean known = false;
        for (Account account : accounts.values()) {
            known |= account.tokens.contains(token);
        }
        if (!known) {
            return json(3, null);
        }
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        Robot robot = robotBySn(Robot.string(body, "username"));
        JsonArray packages = new JsonArray();
        if (robot != null && robot.pendingFirmware != null) {
            JsonObject pack = new JsonObject();
            pack.addProperty("packageType", "A");
            pack.addProperty("versionName", robot.pendingFirmware);
            packages.add(pack);
        }
        JsonObject result = new JsonObject();
        result.add("packageList", packages);
        return json(0, result);
    }

    private JsonObject record(String path) {
        String taskId = path.substring("/records/".length(), path.length() - ".png".length());
        for (Robot robot : robots.values()) {
            for (JsonObject record : robot.records) {
                if (record.get("taskId").getAsString().equals(taskId)) {
                    return record;
                }
            }
        }
        return null;
    }

    /**
     * The record's map picture: outside the home in the app's map background colour, the floor in
     * grey, the part the clean covered in blue.
     */
    private static byte[] recordImage(JsonObject record) {
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE3E3E6));
        g.fillRect(0, 0, 120, 80);
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(10, 10, 100, 60);
        g.setColor(new Color(0x3070C0));
        int covered = 100 * record.get("totalArea").getAsInt() / Robot.HOME_AREA;
        g.fillRect(10, 10, covered, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static MockResponse json(int code, JsonElement result) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", code == 0 ? "ok" : "error");
        if (result != null) {
            body.add("result", result);
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    //endregion
}
