// Stand-in for the app's cloud: one app connection on the WebSocket. It reads the app's request
// frames {traceId, method, service, content} and answers them as the cloud's account, device,
// report and transmit services do; robot commands go to the simulated Robot. Plain stand-in,
// not the real service; state lives in Cloud and is guarded by its lock.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

final class Session extends WebSocketListener {

    private static final String IS_ONLINE = "sweeper-robot-center/app/is_robot_online";
    /** Services a connection may use before it has logged in. */
    private static final List<String> OPEN = Arrays.asList(
            "heart-beat",
            "sweeper-app-user/auth/login",
            "sweeper-app-user/auth/login_token",
            "sweeper-app-user/auth/login_authcode",
            "sweeper-app-user/auth/obtain_authcode",
            "sweeper-app-user/auth/register",
            "sweeper-app-user/auth/reset_password",
            "sweeper-app-user/auth/logout");
    private static final int CODE_NOT_LOGGED_IN = 3;
    private static final int CODE_NO_SERVICE = 4;
    private static final int CODE_BAD_CODE = 9;
    private static final int CODE_NOT_FOUND = 11;
    private static final int CODE_BAD_PARAMETER = 12;
    private static final int CODE_BAD_PASSWORD = 20;
    private static final int CODE_USER_EXISTS = 22;
    private static final int CODE_NO_USER = 23;
    private static final int CODE_WRONG_PASSWORD = 10003;
    private static final int CODE_DEVICE_BOUND = 10013;
    private static final int CODE_NO_SN = 12003;

    private final Cloud cloud;
    private WebSocket socket;
    /** The logged-in account, null before login and after logout or a kick-out. */
    Account account;
    private String token;
    /** The robot this connection addressed last (commands without targets go to it). */
    Robot robot;

    Session(Cloud cloud) {
        this.cloud = cloud;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        synchronized (cloud.lock) {
            socket = webSocket;
            cloud.sessions.add(this);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        synchronized (cloud.lock) {
            handle(JsonParser.parseString(text).getAsJsonObject());
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
        closed();
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        closed();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        closed();
    }

    private void closed() {
        synchronized (cloud.lock) {
            cloud.sessions.remove(this);
        }
    }

    void close() {
        socket.close(1001, "server stops");
    }

    void push(String pushTag, String pushContent) {
        JsonObject frame = new JsonObject();
        frame.addProperty("code", 0);
        frame.addProperty("pushTag", pushTag);
        frame.addProperty("pushContent", pushContent);
        socket.send(frame.toString());
    }

    /** True when the robot's pushes and map frames come here: it was addressed here last, or the account owns it. */
    boolean watches(Robot watched) {
        return robot == watched || account != null && account.uid == watched.owner;
    }

    void sendBinary(ByteString frame) {
        socket.send(frame);
    }

    void kickOut(int reason) {
        push("kick_out", String.valueOf(reason));
        if (reason >= 1 && reason <= 5) {
            account = null;
        }
    }

    private void reply(String traceId, String service, int code, JsonElement result) {
        JsonObject frame = new JsonObject();
        frame.addProperty("code", code);
        frame.addProperty("msg", code == 0 ? "ok" : "error " + code);
        frame.addProperty("traceId", traceId);
        frame.addProperty("service", service);
        if (result != null) {
            frame.add("result", result);
        }
        socket.send(frame.toString());
    }

    private void handle(JsonObject frame) {
        String traceId = Robot.string(frame, "traceId");
        String service = Robot.string(frame, "service");
        String content = Robot.string(frame, "content");
        int q = service.indexOf('?');
        String path = q < 0 ? service : service.substring(0, q);
        Map<String, String> query = query(q < 0 ? "" : service.substring(q + 1));
        JsonObject body = content.isEmpty() ? new JsonObject() : JsonParser.parseString(content).getAsJsonObject();
        // Replies name the service without its query, except is_robot_online, which the app
        // compares with the query included.
        String echo = path.equals(IS_ONLINE) ? service : path;
        if (account == null && !OPEN.contains(path)) {
            reply(traceId, echo, CODE_NOT_LOGGED_IN, null);
            return;
        }
        Answer answer = answer(path, query, body);
        reply(traceId, echo, answer.code, answer.result);
        if (answer.then != null) {
            answer.then.run();
        }
    }

    /** A reply's code and result, and what happens after the reply is sent (a robot's pushes). */
    private static final class Answer {
        final int code;
        final JsonElement result;
        Runnable then;

        Answer(int code, JsonElement result) {
            this.code = code;
            this.result = result;
        }
    }

    private static Answer ok(JsonElement result) {
        return new Answer(0, result);
    }

    private static Answer ok(boolean result) {
        return new Answer(0, new JsonPrimitive(result));
    }

    private static Answer error(int code) {
        return new Answer(code, null);
    }

    private Answer answer(String path, Map<String, String> query, JsonObject body) {
        switch (path) {
            case "heart-beat":
                cloud.heartbeats++;
                return ok(new JsonPrimitive(System.currentTimeMillis()));
            case "sweeper-app-user/auth/login":
                return login(cloud.accounts.get(Robot.string(body, "username")), body, "password");
            case "sweeper-app-user/auth/login_authcode":
                return login(cloud.accounts.get(Robot.string(body, "username")), body, "authcode");
            case "sweeper-app-user/auth/login_token":
                return loginToken(body);
            case "sweeper-app-user/auth/obtain_authcode":
                cloud.newAuthCode(Robot.string(body, "username"));
                return ok(true);
            case "sweeper-app-user/auth/register":
                return register(body);
            case "sweeper-app-user/auth/reset_password":
                return resetPassword(body);
            case "sweeper-app-user/auth/change_password":
                if (!account.password.equals(Robot.string(body, "oldPassword"))) {
                    return error(CODE_WRONG_PASSWORD);
                }
                account.password = Robot.string(body, "newPassword");
                return ok(true);
            case "sweeper-app-user/auth/logout":
                if (account != null) {
                    account.tokens.remove(token);
                }
                account = null;
                return ok(true);
            case "sweeper-app-user/app/user/nickname":
                return ok(new JsonPrimitive(account.nickname));
            case "sweeper-app-user/app/user/modify_nickname":
                account.nickname = Robot.string(body, "nickname");
                return ok(true);
            case "sweeper-app-user/app/user/get_avatar_url":
                return ok(new JsonPrimitive(account.avatarUrl));
            case "sweeper-app-user/app/user/update_avatar_url":
                account.avatarUrl = decode(query.get("url"));
                return ok(true);
            case "sweeper-app-user/app/user/modify_email":
                return modifyEmail(body);
            case "sweeper-app-user/app/user":
                return deleteAccount();
            case "sweeper-robot-center/app/get_user_bind":
                return ok(deviceList());
            case "sweeper-robot-center/app/set_default": {
                Robot bound = own(query.get("robotId"));
                if (bound == null) {
                    return error(CODE_NOT_FOUND);
                }
                account.defaultRobotId = bound.id;
                return ok(true);
            }
            case "sweeper-robot-center/app/modify_nickname": {
                Robot bound = own(query.get("robotId"));
                if (bound == null) {
                    return error(CODE_NOT_FOUND);
                }
                bound.nickname = query.get("nickname");
                return ok(true);
            }
            case "sweeper-robot-center/app/unbind": {
                Robot bound = own(query.get("robotId"));
                if (bound == null) {
                    return ok(false);
                }
                bound.owner = 0;
                bound.lockedBy = 0;
                if (account.defaultRobotId == bound.id) {
                    account.defaultRobotId = 0;
                }
                return ok(true);
            }
            case IS_ONLINE: {
                Robot bound = own(query.get("robotId"));
                return ok(bound != null && bound.online);
            }
            case "sweeper-robot-center/app/bind":
                return bind(body);
            case "sweeper-robot-center/app/get_robot_info":
                return robotInfo(query);
            case "sweeper-robot-center/app/trigger_upgrade": {
                Robot bound = own(query.get("robotId"));
                return ok(bound != null && bound.upgrade());
            }
            case "sweeper-transmit/transmit/lock":
                return lock(body);
            case "sweeper-transmit/transmit/to_bind":
                return transmit(body);
            case "sweeper-report/app/sweeping_info":
                return records(query);
            case "sweeper-report/app/deleteSweepHist":
                return deleteRecords(query);
            default:
                return error(CODE_NO_SERVICE);
        }
    }

    //region accounts

    private Answer login(Account user, JsonObject body, String secretKey) {
        if (user == null) {
            return error(CODE_NO_USER);
        }
        String secret = Robot.string(body, secretKey);
        if (secretKey.equals("password") ? !user.password.equals(secret) : !useAuthCode(user.username, secret)) {
            return error(secretKey.equals("password") ? CODE_BAD_PASSWORD : CODE_BAD_CODE);
        }
        account = user;
        token = cloud.newToken();
        user.tokens.add(token);
        JsonObject data = new JsonObject();
        data.addProperty("AUTH", token);
        data.addProperty("CONNECTION_TYPE", "websocket");
        data.addProperty("ROBOT_TYPE", "sweeper");
        data.addProperty("FACTORY_ID", "1003");
        data.addProperty("USERNAME", user.username);
        JsonObject result = new JsonObject();
        result.addProperty("clientType", "APP");
        result.addProperty("id", user.uid);
        result.add("data", data);
        return ok(result);
    }

    private Answer loginToken(JsonObject body) {
        Account user = cloud.accountByUid(Robot.integer(body, "userId"));
        String presented = Robot.string(body, "token");
        if (user == null || !user.tokens.contains(presented)) {
            return error(CODE_NOT_LOGGED_IN);
        }
        account = user;
        token = presented;
        JsonArray bound = new JsonArray();
        for (Robot robot : cloud.robots.values()) {
            if (robot.owner == user.uid) {
                bound.add(robot.id);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("FACTORY_ID", "1003");
        data.addProperty("USERNAME", user.username);
        data.addProperty("CONNECTION_TYPE", "websocket");
        data.addProperty("ROBOT_TYPE", "sweeper");
        data.addProperty("BIND_LIST", bound.toString());
        JsonObject result = new JsonObject();
        result.addProperty("clientType", "APP");
        result.addProperty("id", String.valueOf(user.uid));
        result.add("data", data);
        return ok(result);
    }

    /** True when the code is the one issued for this user name; a used code is gone. */
    private boolean useAuthCode(String username, String code) {
        if (code.isEmpty() || !code.equals(cloud.authCodes.get(username))) {
            return false;
        }
        cloud.authCodes.remove(username);
        return true;
    }

    private Answer register(JsonObject body) {
        String username = Robot.string(body, "username");
        String password = Robot.string(body, "password");
        if (username.isEmpty() || password.isEmpty()) {
            return error(CODE_BAD_PARAMETER);
        }
        if (cloud.accounts.containsKey(username)) {
            return error(CODE_USER_EXISTS);
        }
        String code = Robot.string(body, "authcode");
        if (!code.isEmpty() && !useAuthCode(username, code)) {
            return error(CODE_BAD_CODE);
        }
        cloud.createAccount(username, password);
        return ok(true);
    }

    private Answer resetPassword(JsonObject body) {
        Account user = cloud.accounts.get(Robot.string(body, "username"));
        if (user == null) {
            return error(CODE_NO_USER);
        }
        if (!useAuthCode(user.username, Robot.string(body, "authcode"))) {
            return error(CODE_BAD_CODE);
        }
        user.password = Robot.string(body, "password");
        user.tokens.clear();
        return ok(true);
    }

    private Answer modifyEmail(JsonObject body) {
        String email = Robot.string(body, "email");
        if (email.isEmpty()) {
            return error(CODE_BAD_PARAMETER);
        }
        if (cloud.accounts.containsKey(email)) {
            return error(CODE_USER_EXISTS);
        }
        if (!useAuthCode(account.username, Robot.string(body, "authCode"))) {
            return error(CODE_BAD_CODE);
        }
        cloud.accounts.remove(account.username);
        account.username = email;
        cloud.accounts.put(email, account);
        return ok(true);
    }

    private Answer deleteAccount() {
        Account gone = account;
        cloud.accounts.remove(gone.username);
        gone.tokens.clear();
        for (Robot robot : cloud.robots.values()) {
            if (robot.owner == gone.uid) {
                robot.owner = 0;
                robot.lockedBy = 0;
            }
        }
        for (Session session : cloud.sessions) {
            if (session.account == gone) {
                session.account = null;
            }
        }
        return ok(true);
    }

    //endregion

    //region devices

    /** A robot bound to the logged-in account, by the id in a query, or null. */
    private Robot own(String robotId) {
        try {
            Robot robot = cloud.robots.get(Integer.parseInt(robotId));
            return robot != null && robot.owner == account.uid ? robot : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JsonArray deviceList() {
        JsonArray list = new JsonArray();
        for (Robot robot : cloud.robots.values()) {
            if (robot.owner == account.uid) {
                list.add(robot.info(robot.id == account.defaultRobotId));
            }
        }
        return list;
    }

    private Answer bind(JsonObject body) {
        Robot robot = cloud.robotBySn(Robot.string(body, "sn"));
        if (robot == null || !robot.mac.equals(Robot.string(body, "mac"))) {
            return error(CODE_NO_SN);
        }
        if (robot.owner != 0 && robot.owner != account.uid) {
            return error(CODE_DEVICE_BOUND);
        }
        cloud.bind(account, robot, Robot.string(body, "nickname"));
        return ok(true);
    }

    private Answer robotInfo(Map<String, String> query) {
        Robot robot = cloud.robotBySn(String.valueOf(query.get("sn")));
        if (robot == null || !robot.mac.equals(query.get("mac"))) {
            return error(CODE_NOT_FOUND);
        }
        JsonObject info = robot.info(false);
        info.remove("userId");
        info.remove("isDefault");
        return ok(info);
    }

    /** transmit/lock: while a new robot is added, the app locks it by id, sn (k) and mac (v). */
    private Answer lock(JsonObject body) {
        Robot target = cloud.robots.get(Robot.integer(body, "target"));
        if (target == null || !target.sn.equals(Robot.string(body, "k")) || !target.mac.equals(Robot.string(body, "v"))) {
            return error(CODE_NOT_FOUND);
        }
        if (target.owner != 0 && target.owner != account.uid) {
            return error(CODE_DEVICE_BOUND);
        }
        robot = target;
        JsonObject data = new JsonObject();
        data.addProperty("control", "lock_device");
        data.addProperty("userid", account.uid);
        Answer answer = ok(true);
        answer.then = () -> target.handle(data);
        return answer;
    }

    /** transmit/to_bind: a robot command; the reply says whether the robot took it, its answer comes as a push. */
    private Answer transmit(JsonObject body) {
        Robot target = robot;
        JsonArray targets = body.has("targets") && body.get("targets").isJsonArray() ? body.getAsJsonArray("targets") : null;
        if (targets != null && targets.size() > 0) {
            target = cloud.robots.get(targets.get(0).getAsInt());
        } else if (target == null) {
            target = cloud.robots.get(account.defaultRobotId);
        }
        if (target == null || target.owner != account.uid || !body.has("data")) {
            return error(CODE_NOT_FOUND);
        }
        robot = target;
        if (!target.online) {
            return ok(false);
        }
        Robot addressed = target;
        Answer answer = ok(true);
        answer.then = () -> addressed.handle(body.getAsJsonObject("data"));
        return answer;
    }

    //endregion

    //region clean records

    private Answer records(Map<String, String> query) {
        Robot target = own(query.get("robotId"));
        if (target == null) {
            return error(CODE_NOT_FOUND);
        }
        long start = number(query.get("startTime"));
        long end = number(query.get("endTime"));
        int page = (int) Math.max(1, number(query.get("page")));
        int pageSize = (int) Math.max(1, number(query.get("pageSize")));
        JsonArray data = new JsonArray();
        int total = 0;
        for (JsonObject record : target.records) {
            long created = record.get("createTime").getAsLong();
            if (created >= start && created <= end) {
                if (total >= (page - 1) * pageSize && total < page * pageSize) {
                    data.add(record.deepCopy());
                }
                total++;
            }
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        result.addProperty("total", total);
        result.addProperty("page", page);
        result.addProperty("pageSize", pageSize);
        return ok(result);
    }

    private Answer deleteRecords(Map<String, String> query) {
        Robot target = own(query.get("robotId"));
        if (target == null) {
            return ok(false);
        }
        long taskId = number(query.get("taskId"));
        long begin = number(query.get("beginTime"));
        long end = number(query.get("endTime"));
        boolean removed = target.records.removeIf(record -> taskId > 0
                ? record.get("taskId").getAsLong() == taskId
                : record.get("createTime").getAsLong() >= begin && record.get("createTime").getAsLong() <= end);
        return ok(removed);
    }

    //endregion

    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Query parameters as the app writes them: not encoded, except url= (decoded where read). */
    private static Map<String, String> query(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    private static String decode(String value) {
        try {
            return value == null ? "" : URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
