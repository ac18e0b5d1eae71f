/*
 * Keeps one WebSocket connection to the robot server open and routes JSON requests and server
 * replies through it. The server addresses come from an HTTP lookup that the handler repeats every
 * few seconds until it succeeds, and that lookup can also post app-update events. Connection
 * callbacks from the inner listener drive two pieces of shared state: the login state, which gates
 * sending, and the connection status, which reConnect reads. On connect the heartbeat and token
 * login start; on disconnect or connect error the heartbeat stops and a reconnect begins at once.
 * Replies and binary frames go to the registered RobotListener.
 */
package com.quadanex.cleanrobot.network.socket;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.bcommon.util.NetworkUtils;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.config.app.AppConfig;
import com.quadanex.cleanrobot.config.server.ServiceProtocol;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.handler.WeakHandler;
import com.quadanex.cleanrobot.model.UserNetManager;
import com.quadanex.cleanrobot.model.bean.RequestParam;
import com.quadanex.cleanrobot.model.bean.app.BaseUrlReq;
import com.quadanex.cleanrobot.model.bean.app.BaseUrlRsp;
import com.quadanex.cleanrobot.model.bean.base.CommonRsp;
import com.quadanex.cleanrobot.network.rsp.HeartRsp;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.net.ssl.SSLContext;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All connection, login and timer state lives in instance fields that both the socket listener
 * callbacks and the handler messages read and write, so initSocket must run before any connect or
 * send.
 */
public final class RobotNetWork {

    private static final String TAG = "网络层 RobotNetWork";

    //重连次数
    private int reconnectCount = 0;
    /**
     * Created once and then reused for every new socket, so its netWorkOk keeps the value passed
     * on the first connect.
     */
    private WStListener wStListener;
    /**
     * Replaced on each connect attempt and set to null by destroyNetWork; the send paths check
     * isOpen before writing.
     */
    private WebSocket mWebSocket;
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final WebSocketFactory webSocketFactory = new WebSocketFactory();
    /**
     * When null, reConnect posts WEB_SOCKET_INIT instead of opening a socket, and replies and
     * binary frames are not delivered anywhere.
     */
    private RobotListener robotListener;
    /**
     * Null until the first connect attempt; CONNECTING is set as soon as an async connect starts,
     * and reConnect reads it.
     */
    private WsStatus mStatus;
    /**
     * Gates every send: while it is LOGIN_NOT or LOGIN_ING, only services for which
     * ServiceProtocol.contains returns true are written.
     */
    private LoginStatus loginStatus = LoginStatus.LOGIN_NOT;
    /**
     * Cleared whenever a text or binary frame arrives and on each new connect or teardown.
     */
    private boolean isTimeOutBySendText = false;
    /**
     * When false, initWebSocket, webSocketConnect and reConnect all return at once without
     * touching the socket.
     */
    private boolean isAutoConncet = true;
    private UserNetManager userNetManager;
    /**
     * When false, a successful address lookup still updates the addresses but posts no update
     * event.
     */
    private boolean autoCheckAppUpdate = true;

    /**
     * Listener attached to each new socket; its callbacks update loginStatus and mStatus, forward
     * frames, and start reconnection on failure.
     */
    private class WStListener extends WebSocketAdapter {
        private final Gson gson = new Gson();
        /**
         * Passed on to reConnect after a disconnect or a connect error.
         */
        private boolean netWorkOk = true;

        private WStListener(boolean networkOk) {
            this.netWorkOk = networkOk;
        }

        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            super.onTextMessage(websocket, text);
            isTimeOutBySendText = false;
            try {
                CommonRsp commonRsp = gson.fromJson(text, CommonRsp.class);
                CommonRsp rsp = commonRsp;
                String service = rsp.getService();
                // Heartbeat replies return early, so they never reach robotListener and only
                // refresh isTimeOutBySendText.
                if (!TextUtils.isEmpty(service) && service.equals("heart-beat")) {
                    HeartRsp heartRsp = gson.fromJson(text, HeartRsp.class);
                    return;
                }
                //检测返回码是否有未认证的
                if (rsp.getCode() == 3
                    || rsp.getCode() == 9
                    || rsp.getCode() == 20
                ) {
                    // Codes 3, 9 and 20 drop the login state. Any other code counts as logged in,
                    // so the first normal reply after login promotes LOGIN_ING to LOGIN_ED.
                    loginStatus = LoginStatus.LOGIN_NOT;
                } else {
                    loginStatus = LoginStatus.LOGIN_ED;
                }

                //检测是否被踢
                if (!TextUtils.isEmpty(rsp.getPushTag())) {
                    if (rsp.getPushTag().equals("kick_out")) {
                        try {
                            // A non-numeric pushContent throws NumberFormatException, which is
                            // caught below, so the state set from the code check stays in place.
                            int pushContext = Integer.parseInt(rsp.getPushContent());
                            switch (pushContext) {
                                case 1:
                                    //心跳失败
                                    loginStatus = LoginStatus.LOGIN_NOT;
                                    EventBus.getDefault().post(new MessageEvent(
                                        MessageEvent.Event.SERVICE_NOT_ACCEPT_BEAT_HEART));
                                    LogUtilsCommon.d(TAG, "没收到心跳");
                                    break;
                                case 2:
                                    //未登录
                                    loginStatus = LoginStatus.LOGIN_NOT;
                                    EventBus.getDefault().post(new MessageEvent(
                                        MessageEvent.Event.NOT_LOGIN));
                                    LogUtilsCommon.d(TAG, "没有登录");
                                    break;
                                case 3:
                                    //服务端没有session
                                    loginStatus = LoginStatus.LOGIN_NOT;
                                    EventBus.getDefault().post(new MessageEvent(
                                        MessageEvent.Event.SERVICE_NOT_SESSION));
                                    LogUtilsCommon.d(TAG, "服务端没有session");
                                    break;
                                case 4:
                                    //连接被替换(惰性断开)
                                    loginStatus = LoginStatus.LOGIN_NOT;
                                    EventBus.getDefault().post(new MessageEvent(
                                        MessageEvent.Event.CONNECTIONS_HAS_BEEN_REPLACED_INERTIA));
                                    LogUtilsCommon.d(TAG, "连接被替换(惰性断开)");
                                    break;
                                case 5:
                                    //连接被替换(立即断开)
                                    loginStatus = LoginStatus.LOGIN_NOT;
                                    EventBus.getDefault().post(new MessageEvent(
                                        MessageEvent.Event.CONNECTIONS_HAS_BEEN_REPLACED_AT_ONCE));
                                    LogUtilsCommon.d(TAG, "//连接被替换(立即断开)");
                                    break;
                                // Unknown kick_out values count as logged in and post no event.
                                default:
                                    loginStatus = LoginStatus.LOGIN_ED;
                                    break;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            //响应内容，主业务接口
            Message msg = new Message();
            // what is CMD_CALL_BACK and obj is the raw frame text; the listener does its own
            // parsing and traceId matching.
            msg.what = WebSocketConf.CMD_CALL_BACK;
            msg.obj = text;
            if (robotListener != null) {
                robotListener.handlerMessage(msg);
            }
        }

        @Override
        public void onBinaryMessage(WebSocket websocket, byte[] binary) throws Exception {
            super.onBinaryMessage(websocket, binary);
            isTimeOutBySendText = false;
            LogUtilsCommon.w(TAG, "接收地图数据 ：" + binary.length);
            try {
                if (robotListener != null) {
                    robotListener.onBinaryCallBack(binary);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers)
            throws Exception {
            super.onConnected(websocket, headers);
            LogUtilsCommon.w(TAG, "Socket 连接成功 onConnected");
            LogUtilsCommon.w("onConnected Socket 连接成功");
            //只要建立连接就需要开启心跳
            sendHeartBeat();
            if (!userNetManager.loginByToken(false)) {//登录
                loginStatus = LoginStatus.LOGIN_NOT;
                return;
            }
            reconnectCount = 0;
            loginStatus = LoginStatus.LOGIN_ING;
            setStatus(WsStatus.CONNECT_SUCCESS);

        }

        @Override
        public void onDisconnected(WebSocket websocket,
            WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame,
            boolean closedByServer) throws Exception {
            LogUtilsCommon.w(TAG,
                "Socket 断开连接------onDisconnected 是否服务器关闭 " + closedByServer);
            loginStatus = LoginStatus.LOGIN_NOT;
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);

            setStatus(WsStatus.CONNECT_FAIL);
            weakHandler.removeMessages(WebSocketConf.SEND_HEART_WHAT);  //移除心跳，避免断开后心跳再次触发重连
            reConnect(netWorkOk);
        }

        @Override
        public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onCloseFrame(websocket, frame);
            LogUtilsCommon.w(TAG, "Socket 发送帧关闭------onCloseFrame");
        }

        @Override
        public void onStateChanged(WebSocket websocket, WebSocketState newState) throws Exception {
            super.onStateChanged(websocket, newState);
            LogUtilsCommon.w(TAG, "Socket 状态改变------onStateChanged" + newState);
        }

        @Override
        public void handleCallbackError(WebSocket websocket, Throwable cause) throws Exception {
            super.handleCallbackError(websocket, cause);
            LogUtilsCommon.w(TAG, "Socket ------handleCallbackError" + cause.getMessage());
        }

        @Override
        public void onSendingHandshake(WebSocket websocket, String requestLine,
            List<String[]> headers) throws Exception {
            super.onSendingHandshake(websocket, requestLine, headers);
            LogUtilsCommon.w(TAG, "Socket ------在发送打开握手之前调用:" + requestLine);
        }

        @Override
        public void onFrameError(WebSocket websocket, WebSocketException cause,
            WebSocketFrame frame) throws Exception {
            super.onFrameError(websocket, cause, frame);
            LogUtilsCommon.w(TAG, "Socket ------在无法读取帧时" + cause.getError());
        }

        @Override
        public void onSendError(WebSocket websocket, WebSocketException cause,
            WebSocketFrame frame) throws Exception {
            super.onSendError(websocket, cause, frame);
            LogUtilsCommon.w(TAG, "Socket ------发送帧时发生错误" + cause.getError());
        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception)
            throws Exception {
            super.onConnectError(websocket, exception);
            LogUtilsCommon.w(TAG, "Socket 连接错误::" + exception.getMessage());
            setStatus(WsStatus.CONNECT_FAIL);
            weakHandler.removeMessages(WebSocketConf.SEND_HEART_WHAT);
            reConnect(netWorkOk);
        }
    }

    /**
     * One handler drives three timers, told apart by what: the network-timeout notice, the
     * heartbeat and the address lookup.
     */
    private WeakHandler weakHandler = new WeakHandler(message -> {

        // Posts DIS_LOADING with the NETWORK_TIME_OUT code; webSocketSendRequest cancels a pending
        // one of these when it finds the device offline.
        if (message.what == WebSocketConf.NETWORK_FLAG_TIME_OUT) {
            EventBus.getDefault()
                .post(
                    new MessageEvent(MessageEvent.Event.DIS_LOADING).setCode(
                        MessageEvent.Event.NETWORK_TIME_OUT));
        }
        if (message.what == WebSocketConf.SEND_HEART_WHAT) {
            try {
                long currentTimeMillis = System.currentTimeMillis();
                // Built with RequestParam.toString rather than requestParamToJson, and sent
                // through the same login and open-socket checks as other requests; isReConnect
                // false means no network-unavailable event when offline. If the socket is not
                // open, that send calls reConnect.
                String s = new RequestParam(String.valueOf(currentTimeMillis),
                    "heart-beat")
                    .toString();
                webSocketSendRequest(s, "heart-beat", false);
                LogUtilsCommon.iTag(TAG, "发送心跳   :  --->>  " + "traceID" + " " + currentTimeMillis);
            } catch (Exception e) {
                LogUtilsCommon.e(TAG, "sendRequestHeart: Exception:  --->>  " + e.getMessage());
            }
            //            重置下次心跳时间
            sendHeartBeat();
        }
        //获取服务器的配置地址
        if (message.what == WebSocketConf.BASE_URL_WHAT) {
            // requestBaseURL queues the next lookup itself, so this message repeats every
            // GET_BASE_URL_INTERVAL until a lookup succeeds.
            requestBaseURL();
        }
        return false;
    });

    public WsStatus getStatus() {
        return mStatus;
    }

    private void setStatus(WsStatus status) {
        mStatus = status;
    }

    /**
     * Turning this off stops new connects and reconnects; it does not close the current socket or
     * cancel the heartbeat or lookup timers.
     */
    public void setSocketAutoReConnect(boolean isAutoConncet) {
        this.isAutoConncet = isAutoConncet;
    }

    /**
     * userNetManager is created here and used by onConnected and webSocketSendRequest, so this
     * must run before any connect or send.
     */
    void initSocket(Context activity) {
        //网络跟socket相关初始化
        userNetManager = new UserNetManager(activity);
        initWebSocket(NetworkUtils.isConnected());
    }

    /**
     * Read only when an address lookup succeeds and reports a package.
     */
    void autoCheckAppUpdate(boolean isAutoCheck) {
        this.autoCheckAppUpdate = isAutoCheck;
    }

    /**
     * With a known URL, the first lookup waits one interval; with none, it runs at once. The
     * connect call follows either way. With an empty URL it fails in hasHostAddress, which queues
     * another lookup, and requestBaseURL clears the queue before rescheduling, so only one lookup
     * stays pending.
     */
    private void initWebSocket(boolean networkOk) {
        if (!isAutoConncet) {
            return;
        }
        LogUtilsCommon.i("准备开始连接initWebSocket:" + networkOk);
        if (!TextUtils.isEmpty(AppConfig.WS_SERVER_URL)) {
            weakHandler.sendEmptyMessageDelayed(WebSocketConf.BASE_URL_WHAT, WebSocketConf.GET_BASE_URL_INTERVAL);
        } else {
            weakHandler.sendEmptyMessageDelayed(WebSocketConf.BASE_URL_WHAT, 0);//首次进入app没有ip地址的情况下，直接走一次
            LogUtilsCommon.i(TAG, "initWebSocket  : - webSocketConnect  ");
        }
        webSocketConnect(networkOk);
    }

    /**
     * Resets login to LOGIN_NOT, checks the address, then replaces the socket. The old socket's
     * listeners are cleared before disconnect, so its onDisconnected does not fire and start
     * another reconnect.
     */
    public void webSocketConnect(boolean networkOk) {
        Log.i(TAG, "webSocketConnect: " + isAutoConncet);
        if (!isAutoConncet) {
            return;
        }
        try {
            loginStatus = LoginStatus.LOGIN_NOT;
            if (!hasHostAddress()) {
                destroyNetWork();
                return;
            }
            if (null != mWebSocket) {
                mWebSocket.clearListeners();
                mWebSocket.disconnect();
            }
            if (null == wStListener) {
                wStListener = new WStListener(networkOk);
            }
            Log.i(TAG, "webSocketConnect: socket  create *******************   ");
            try {
                // The default SSLContext is set again on every attempt; if it cannot be obtained,
                // the failure is only printed and the factory keeps whatever context it had.
                webSocketFactory.setSSLContext(SSLContext.getDefault());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // connectAsynchronously returns at once; the outcome arrives through onConnected or
            // onConnectError. An IOException from createSocket skips the lines below, so the
            // status is not set to CONNECTING.
            mWebSocket =
                webSocketFactory
                    .createSocket(AppConfig.WS_SERVER_URL, WebSocketConf.CONNECT_TIMEOUT)
                    .setFrameQueueSize(WebSocketConf.FRAME_QUEUE_SIZE)// 设置各种参数,或者使用默认的
                    .setMissingCloseFrameAllowed(true)
                    .addListener(wStListener)// 添加监听
                    .connectAsynchronously();//异步等待连接
            isTimeOutBySendText = false;
            setStatus(WsStatus.CONNECTING);
            LogUtilsCommon.iTag(TAG, "WebSocket init: ---------------------------");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void pauseSocketAutoReConnect() {
    }

    void resumeSocketAutoReConnect() {
    }

    /**
     * Removing any pending beat first keeps at most one queued. Called from onConnected and after
     * each beat, this yields one beat every HEART_BEAT_RATE ms, 10000, while connected.
     */
    void sendHeartBeat() {
        if (weakHandler.hasMessages(WebSocketConf.SEND_HEART_WHAT)) {
            weakHandler.removeMessages(WebSocketConf.SEND_HEART_WHAT);
        }
        //每个10秒一次触发心跳动作
        weakHandler.sendEmptyMessageDelayed(WebSocketConf.SEND_HEART_WHAT, WebSocketConf.HEART_BEAT_RATE);
    }

    /**
     * Needs auto-connect on and live connectivity. Cases: socket open, nothing happens; socket not
     * open with status CONNECTING, retry; null socket, or closed and not CONNECTING, retry. A
     * retry reconnects at once, without delay, or posts WEB_SOCKET_INIT if no listener is set.
     * Example: after onDisconnected sets CONNECT_FAIL, the else branch runs and reconnectCount
     * goes from 0 to 1.
     */
    void reConnect(boolean netWorkOk) {
        if (!isAutoConncet) {
            return;
        }

        if (!NetworkUtils.isConnected()) {
            LogUtilsCommon.iTag(TAG, "重连失败,网络不可用");
            return;
        }
        if (mWebSocket != null && (mWebSocket.isOpen()
            || getStatus() == WsStatus.CONNECTING)) {
            if (mWebSocket == null || !mWebSocket.isOpen()) {
                if (robotListener != null) {
                    reconnectCount += 1;
                    setStatus(WsStatus.CONNECTING);
                    LogUtilsCommon.i("重连网络 -----   " + reconnectCount + "次..");
                    LogUtilsCommon.iTag(TAG,
                        "准备开始第  " + reconnectCount + "," + AppConfig.WS_SERVER_URL);
                    webSocketConnect(true);
                } else {
                    LogUtilsCommon.i("重连网络，异常 ，重新websokt连接.....");
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.WEB_SOCKET_INIT));
                }
            }
        } else {
            if (robotListener != null) {
                reconnectCount += 1;
                setStatus(WsStatus.CONNECTING);
                LogUtilsCommon.i("重连网络`````" + reconnectCount + "次");
                LogUtilsCommon.iTag(TAG,
                    "准备开始第  " + reconnectCount + "," + AppConfig.WS_SERVER_URL);
                webSocketConnect(true);
            } else {
                LogUtilsCommon.i("重连网络，异常 ，重新websokt连接");
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.WEB_SOCKET_INIT));
            }
        }
    }

    /**
     * LOGIN_ING covers the time from a successful loginByToken call in onConnected to the first
     * accepted reply.
     */
    public enum LoginStatus {LOGIN_NOT, LOGIN_ING, LOGIN_ED}

    public enum WsStatus {
        /**
         * 连接成功
         */
        CONNECT_SUCCESS,

        /**
         * 连接失败
         */
        CONNECT_FAIL,

        /**
         * 正在连接
         */
        CONNECTING,
    }

    /**
     * handlerMessage gets every non-heartbeat text frame; startSendDataTimer is called with the
     * outgoing request before it is sent.
     */
    public interface RobotListener {
        void handlerMessage(Message message);

        void onBinaryCallBack(byte[] binary);

        void startSendDataTimer(RequestParam requestParam);
    }

    /**
     * Returns the service name when the frame was queued and "" otherwise. Unlike the other
     * overloads, only a first event of LOADING starts the send timer. The traceId is the current
     * millisecond, so two requests in the same millisecond share an id.
     */
    String sendRequestPacketByPut(String service, String content, MessageEvent.Event... events) {

        try {
            RequestParam requestParam = new RequestParam();
            String traceId = String.valueOf(System.currentTimeMillis());
            requestParam.setTraceId(traceId);
            requestParam.setMethod("PUT");
            requestParam.setService(service);
            requestParam.setContent(content);
            if (robotListener != null && events != null && events.length > 0
                && events[0] != null && events[0] == MessageEvent.Event.LOADING) {
                robotListener.startSendDataTimer(requestParam);
            }
            // A first event of NETWORK_UNAVAILABLE_TRIP makes an offline send post DIS_LOADING
            // with the NETWORK_UNAVAILABLE code.
            boolean isReConnect = events != null && events.length > 0 && events[0] != null
                && events[0] == MessageEvent.Event.NETWORK_UNAVAILABLE_TRIP;
            return webSocketSendRequest(requestParamToJson(requestParam), requestParam.getService(),
                isReConnect);
        } catch (Exception e) {
            LogUtilsCommon.e(TAG, "sendRequestPacket: Exception:  --->>  " + e.getMessage());
        }
        return "";
    }

    /**
     * Same as the PUT overload above, except that any non-null first event starts the timer, and
     * the headers are added to the current socket before the send checks.
     */
    String sendRequestPacketByPut(String service, String content, Map<String, String> head,
        MessageEvent.Event... events) {
        try {
            RequestParam requestParam = new RequestParam();
            String traceId = String.valueOf(System.currentTimeMillis());
            requestParam.setTraceId(traceId);
            requestParam.setMethod("PUT");
            requestParam.setService(service);
            requestParam.setContent(content);
            if (robotListener != null && events != null && events.length > 0
                && events[0] != null) {
                robotListener.startSendDataTimer(requestParam);
            }
            boolean isReConnect = events != null && events.length > 0 && events[0] != null
                && events[0] == MessageEvent.Event.NETWORK_UNAVAILABLE_TRIP;
            return webSocketSendRequest(head, requestParamToJson(requestParam),
                requestParam.getService(), isReConnect);
        } catch (Exception e) {
            LogUtilsCommon.e(TAG, "sendRequestPacket: Exception:  --->>  " + e.getMessage());
        }
        return "";
    }

    /**
     * DELETE form; any non-null first event starts the send timer, and the service name or "" is
     * returned as with PUT.
     */
    String sendRequestPacketByDelete(String service, String content, MessageEvent.Event... events) {
        try {
            RequestParam requestParam = new RequestParam();
            String traceId = String.valueOf(System.currentTimeMillis());
            requestParam.setTraceId(traceId);
            requestParam.setMethod("DELETE");
            requestParam.setService(service);
            requestParam.setContent(content);
            if (robotListener != null && events != null && events.length > 0
                && events[0] != null) {
                robotListener.startSendDataTimer(requestParam);
            }
            boolean isReConnect = events != null && events.length > 0 && events[0] != null
                && events[0] == MessageEvent.Event.NETWORK_UNAVAILABLE_TRIP;
            return webSocketSendRequest(requestParamToJson(requestParam), requestParam.getService(),
                isReConnect);
        } catch (Exception e) {
            LogUtilsCommon.e(TAG, "sendRequestPacket: Exception:  --->>  " + e.getMessage());
        }
        return "";
    }

    /**
     * DELETE with extra headers added to the current socket before the send checks.
     */
    String sendRequestPacketByDelete(String service, String content, Map<String, String> head,
        MessageEvent.Event... events) {
        try {
            RequestParam requestParam = new RequestParam();
            String traceId = String.valueOf(System.currentTimeMillis());
            requestParam.setTraceId(traceId);
            requestParam.setMethod("DELETE");
            requestParam.setService(service);
            requestParam.setContent(content);
            if (robotListener != null && events != null && events.length > 0
                && events[0] != null) {
                robotListener.startSendDataTimer(requestParam);
            }
            boolean isReConnect = events != null && events.length > 0 && events[0] != null
                && events[0] == MessageEvent.Event.NETWORK_UNAVAILABLE_TRIP;
            return webSocketSendRequest(head, requestParamToJson(requestParam),
                requestParam.getService(), isReConnect);
        } catch (Exception e) {
            LogUtilsCommon.e(TAG, "sendRequestPacket: Exception:  --->>  " + e.getMessage());
        }
        return "";
    }

    /**
     * Unlike the other send methods, this returns a time-based id even when nothing was sent. It
     * is the traceId of the frame, so the reply can be matched with it.
     */
    String sendRequestPacketByGet(String service, String content, MessageEvent.Event... events) {
        String traceId = System.currentTimeMillis() + "";
        try {
            RequestParam requestParam = new RequestParam();
            requestParam.setTraceId(traceId);
            requestParam.setMethod("GET");
            requestParam.setService(service);
            requestParam.setContent(content);
            if (robotListener != null && events != null && events.length > 0
                && events[0] != null) {
                robotListener.startSendDataTimer(requestParam);
            }
            boolean isReConnect = events != null && events.length > 0 && events[0] != null
                && events[0] == MessageEvent.Event.NETWORK_UNAVAILABLE_TRIP;
            webSocketSendRequest(requestParamToJson(requestParam), requestParam.getService(),
                isReConnect);
        } catch (Exception e) {
            LogUtilsCommon.e(TAG, "sendRequestPacket: Exception:  --->>  " + e.getMessage());
        }
        return traceId;
    }

    /**
     * Unlike the GET overload above, this returns the service name or "", not the traceId.
     */
    String sendRequestPacketByGet(String service, String content, Map<String, String> head,
        MessageEvent.Event... events) {
        try {
            RequestParam requestParam = new RequestParam();
            String traceId = String.valueOf(System.currentTimeMillis());
            requestParam.setTraceId(traceId);
            requestParam.setMethod("GET");
            requestParam.setService(service);
            requestParam.setContent(content);
            if (robotListener != null && events != null && events.length > 0
                && events[0] != null) {
                robotListener.startSendDataTimer(requestParam);
            }
            boolean isReConnect = events != null && events.length > 0 && events[0] != null
                && events[0] == MessageEvent.Event.NETWORK_UNAVAILABLE_TRIP;
            return webSocketSendRequest(head, requestParamToJson(requestParam),
                requestParam.getService(), isReConnect);
        } catch (Exception e) {
            LogUtilsCommon.e(TAG, "sendRequestPacket: Exception:  --->>  " + e.getMessage());
        }
        return "";
    }

    /**
     * The timer check reads events[0], but the offline flag reads events[1], so callers pass it
     * second. Example: (LOADING, NETWORK_UNAVAILABLE_TRIP) starts the timer and posts the offline
     * event; NETWORK_UNAVAILABLE_TRIP alone starts the timer but posts nothing.
     */
    String sendRequestPacketByPost(String service, String content, MessageEvent.Event... events) {
        try {
            RequestParam requestParam = new RequestParam();
            String traceId = String.valueOf(System.currentTimeMillis());
            requestParam.setTraceId(traceId);
            requestParam.setMethod("POST");
            requestParam.setService(service);
            requestParam.setContent(content);
            if (robotListener != null && events != null && events.length > 0
                && events[0] != null) {
                robotListener.startSendDataTimer(requestParam);
            }
            boolean isReConnect = events != null && events.length > 1
                && events[1] == MessageEvent.Event.NETWORK_UNAVAILABLE_TRIP;
            return webSocketSendRequest(requestParamToJson(requestParam), requestParam.getService(),
                isReConnect);
        } catch (Exception e) {
            LogUtilsCommon.e(TAG, "sendRequestPacket: Exception:  --->>  " + e.getMessage());
        }
        return "";
    }

    /**
     * Unlike the POST overload above, the offline flag here is read from events[0].
     */
    String sendRequestPacketByPost(String service, String content, Map<String, String> head,
        MessageEvent.Event... events) {
        try {
            RequestParam requestParam = new RequestParam();
            String traceId = String.valueOf(System.currentTimeMillis());
            requestParam.setTraceId(traceId);
            requestParam.setMethod("POST");
            requestParam.setService(service);
            requestParam.setContent(content);
            if (robotListener != null && events != null && events.length > 0
                && events[0] != null) {
                robotListener.startSendDataTimer(requestParam);
            }
            boolean isReConnect = events != null && events.length > 0 && events[0] != null
                && events[0] == MessageEvent.Event.NETWORK_UNAVAILABLE_TRIP;
            return webSocketSendRequest(head, requestParamToJson(requestParam),
                requestParam.getService(), isReConnect);
        } catch (Exception e) {
            LogUtilsCommon.e(TAG, "sendRequestPacket: Exception:  --->>  " + e.getMessage());
        }
        return "";
    }

    /**
     * content is put as a string, so a JSON payload is carried as an escaped string, not a nested
     * object. A null field is left out, as org.json drops keys put with null.
     */
    private String requestParamToJson(RequestParam param) {
        JSONObject itemJSONObj = new JSONObject();
        try {
            itemJSONObj.put("traceId", param.getTraceId());
            itemJSONObj.put("method", param.getMethod());
            itemJSONObj.put("service", param.getService());
            itemJSONObj.put("content", param.getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(itemJSONObj);
    }

    /**
     * Offline, it cancels any pending timeout notice and returns "", posting DIS_LOADING first if
     * isReConnect is set. With an open socket and no login, it calls loginByToken again and drops
     * the request; nothing is queued for later. Returns the service once sendText has queued the
     * frame.
     */
    private String webSocketSendRequest(String origin, String service, boolean isReConnect) {
        if (!NetworkUtils.isConnected()) {
            if (weakHandler.hasMessages(WebSocketConf.NETWORK_FLAG_TIME_OUT)) {
                weakHandler.removeMessages(WebSocketConf.NETWORK_FLAG_TIME_OUT);
            }
            if (isReConnect) {
                EventBus.getDefault().post(
                    new MessageEvent(MessageEvent.Event.DIS_LOADING)
                        .setCode(
                            MessageEvent.Event.NETWORK_UNAVAILABLE));
            }
            return "";
        }

        if (mWebSocket != null && mWebSocket.isOpen()
            && mWebSocket.getState() != WebSocketState.CLOSED) {
            //发送之前先检查登录状态
            if (!ServiceProtocol.contains(service)) {//如果不是登录请求 检查是否处于登录状态
                if (loginStatus == LoginStatus.LOGIN_NOT
                    || loginStatus == LoginStatus.LOGIN_ING) {//没有登录，先登录
                    //没有登录就先登陆，不发送其他协议
                    userNetManager.loginByToken(false);
                    return "";
                }
            }
            // sendText only queues the frame on the socket; a returned service name does not mean
            // the server received it.
            mWebSocket.sendText(origin);
        } else {
            // A closed or missing socket starts a reconnect, and this request is dropped.
            reConnect(NetworkUtils.isConnected());
            return "";
        }
        return service;
    }

    /**
     * Headers are added to the current socket first, even when the device is offline and the send
     * returns "".
     */
    private String webSocketSendRequest(Map<String, String> head, String origin, String service,
        boolean isReConnect) {
        for (Map.Entry<String, String> entry : head.entrySet()) {
            mWebSocket.addHeader(entry.getKey(), entry.getValue());
        }
        if (!NetworkUtils.isConnected()) {
            return "";
        }
        return webSocketSendRequest(origin, service, isReConnect);
    }

    void setRobotListener(RobotListener robotListener) {
        this.robotListener = robotListener;
    }

    /**
     * Listeners are cleared before disconnect, so no onDisconnected callback and no automatic
     * reconnect follow; the caller reconnects itself, as requestBaseURL does. mStatus is left
     * unchanged.
     */
    private void destroyNetWork() {
        weakHandler.removeMessages(WebSocketConf.SEND_HEART_WHAT);
        if (null != mWebSocket) {
            mWebSocket.clearListeners();
            mWebSocket.disconnect();
            mWebSocket = null;
            isTimeOutBySendText = false;
        }
    }

    /**
     * An empty WebSocket address queues a lookup after GET_BASE_URL_INTERVAL and makes the caller
     * tear down instead of connecting.
     */
    private boolean hasHostAddress() {
        LogUtilsCommon.iTag(
            "请求服务器动态域名:" + AppConfig.WS_SERVER_URL + " ," + "HTTP_SERVER_URL "
                + AppConfig.HTTP_SERVER_URL);

        if (TextUtils.isEmpty(AppConfig.WS_SERVER_URL)) {
            LogUtilsCommon.iTag("请求服务器动态域名:");
            weakHandler.sendEmptyMessageDelayed(WebSocketConf.BASE_URL_WHAT, WebSocketConf.GET_BASE_URL_INTERVAL);
            return false;
        }
        return true;
    }

    /**
     * Holds the latest lookup so it can be cancelled before a new one starts; at most one lookup
     * is in flight.
     */
    private Disposable disposable;

    /**
     * The next lookup is queued before the request starts, so polling goes on after a failure. A
     * success removes it, so the polling stops then. The body is req.toString, posted as JSON
     * text.
     */
    void requestBaseURL() {

        if (weakHandler.hasMessages(WebSocketConf.BASE_URL_WHAT)) {
            weakHandler.removeMessages(WebSocketConf.BASE_URL_WHAT);
        }
        weakHandler.sendEmptyMessageDelayed(WebSocketConf.BASE_URL_WHAT, WebSocketConf.GET_BASE_URL_INTERVAL);
        if (disposable != null) {
            EasyHttp.cancelSubscription(disposable);
        }
        BaseUrlReq req = new BaseUrlReq();
        req.setusername(AppCache.userName);
        req.setRobotType("sweeper");
        MediaType JSON = MediaType.parse(
            "application/json; charset=utf-8");

        LogUtilsCommon.d("服务器升级接口请求 ", "发起请求", req.toString());
        disposable = ((PostRequest) EasyHttp.post("service-publish/open/upgrade/try_upgrade")
            .requestBody(
                RequestBody.create(JSON, req.toString())))
            .execute(new SimpleCallBack<String>() {

                @Override
                public void onError(ApiException e) {

                    LogUtilsCommon.d("服务器升级接口请求 ", "onError", e.getMessage());

                    LogUtilsCommon.i("请求服务器动态域名:" + e.getMessage());
                }

                // Removing the queued lookup here ends the poll; hasHostAddress or initWebSocket
                // can start it again later.
                @Override
                public void onSuccess(String response) {

                    LogUtilsCommon.d("服务器升级接口请求 onSuccess", response);
                    if (weakHandler.hasMessages(WebSocketConf.BASE_URL_WHAT)) {
                        weakHandler.removeMessages(WebSocketConf.BASE_URL_WHAT);
                    }

                    String tempWs = AppConfig.WS_SERVER_URL;
                    String tempHttp = AppConfig.HTTP_SERVER_URL;

                    Gson gson = new Gson();
                    BaseUrlRsp baseUrlRsp = gson.fromJson(response, BaseUrlRsp.class);
                    if (baseUrlRsp != null && baseUrlRsp.getResult() != null) {

                        List<String> targetUrls = baseUrlRsp.getResult().getTargetUrls();
                        try {
                            for (String strUrl : targetUrls) {
                                if (!TextUtils.isEmpty(strUrl) &&
                                    !strUrl.contains("mqtt")) {

                                    if (strUrl.toLowerCase().startsWith("ws") || strUrl.toLowerCase()
                                        .startsWith("wss")) {
                                        tempWs = strUrl;
                                    }

                                    if (strUrl.toLowerCase().startsWith("http") || strUrl.toLowerCase()
                                        .startsWith("https")) {
                                        tempHttp = strUrl;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // With no local address yet, the new one is stored and WEB_SOCKET_INIT is
                    // posted, so the connection is set up by whoever handles that event, not here.
                    if (TextUtils.isEmpty(AppConfig.WS_SERVER_URL)) {

                        AppConfig.WS_SERVER_URL = tempWs;
                        AppConfig.HTTP_SERVER_URL = tempHttp;
                        LogUtilsCommon.e("本地域名空 ，解析到网路域名，初始化网络 ", response);
                        LogUtilsCommon.i(
                            "解析到域名，本地域名为空，缓存域名，重新开始websocket连接" + "\n" + "连接地址："
                                + AppConfig.WS_SERVER_URL + "\n"
                                + AppConfig.HTTP_SERVER_URL);
                        //                        -----没有ip地址的情况下
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.WEB_SOCKET_INIT));

                        EventBus.getDefault()
                            .post(new MessageEvent(MessageEvent.Event.SERVICE_UPGRADE_CACHE_SAVE));    //首次记录服务器配置地址记录
                        EventBus.getDefault()
                            .post(new MessageEvent(MessageEvent.Event.SERVICE_UPGRADE_CACHE_GET));    //解析记录

                    } else {
                        //                      有缓存域名了，但是跟获取到的域名不相等，说明服务器地址已切换
                        if (!TextUtils.equals(tempWs, AppConfig.WS_SERVER_URL)) {

                            //                            -----有ip地址的情况下
                            LogUtilsCommon.e("拿到域名 跟本地域名不一样 ，初始化网络 ");
                            LogUtilsCommon.i(
                                "解析到域名，跟本地域名不一样 ，缓存域名，重新开始websocket连接");

                            AppConfig.WS_SERVER_URL = tempWs;
                            AppConfig.HTTP_SERVER_URL = tempHttp;
                            // The old socket is dropped without callbacks, then reConnect opens
                            // one to the new address.
                            destroyNetWork();
                            reConnect(true);
                            EventBus.getDefault()
                                .post(new MessageEvent(MessageEvent.Event.SERVICE_UPGRADE_CACHE_SAVE));    //记录服务器配置地址
                        } else {
                            LogUtilsCommon.i("解析到域名，跟本地域名一致");
                        }
                    }
                    // These run after every successful lookup, so a change to only the HTTP
                    // address is applied without reconnecting.
                    AppConfig.WS_SERVER_URL = tempWs;
                    AppConfig.HTTP_SERVER_URL = tempHttp;

                    //解析域名下来之后，然后解析版本升级地址的东西
                    if (baseUrlRsp != null && baseUrlRsp.getResult() != null) {
                        List<BaseUrlRsp.ResultBean.PackageInfoBean> packageList =
                            baseUrlRsp.getResult().getPackageList();
                        // Only the first package is checked, and its version is compared with the
                        // fixed value 1. Example: version 2 with force true, and auto-check on,
                        // posts APP_UPDATE_FORCE with the download URL; version 1 posts nothing.
                        if (packageList != null && packageList.size() > 0) {
                            BaseUrlRsp.ResultBean.PackageInfoBean
                                packageInfoBean = packageList.get(0);

                            Log.e(TAG, "RobotNet---->" + packageInfoBean.getVersion() + "," +
                                "isForce--->" + packageInfoBean.isForce() + ",loadUrl-->"
                                + packageInfoBean.getDownloadUrl() + ",autoCheckAppUpdate-->"
                                + autoCheckAppUpdate);

                            Log.e(TAG, "RobotVersion---->" + packageInfoBean.getVersion() +
                                ",VERSION_CODE--->1");

                            if (packageInfoBean.getVersion() > 1 &&
                                autoCheckAppUpdate) {

                                if (packageInfoBean.isForce() == true) {

                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.APP_UPDATE_FORCE)
                                        .setObj1(packageInfoBean.getDownloadUrl()));
                                } else {

                                    EventBus.getDefault()
                                        .post(new MessageEvent(MessageEvent.Event.APP_UPDATE_UN_FORCE).setObj1(
                                            packageInfoBean.getDownloadUrl()));
                                }
                            }
                        }
                    }
                }
            });
    }

    /**
     * Times are in milliseconds; the int codes tell handler messages apart.
     */
    public static final class WebSocketConf {
        public static final int NETWORK_FLAG_TIME_OUT = 1111;
        public static final long NETWORK_TIME_OUT = 10000;
        private static final int BASE_URL_WHAT = 1300;
        private static final int CONNECT_TIMEOUT = 5000;
        /**
         * Frame queue limit given to the socket; once this many frames are queued, sends wait for
         * room.
         */
        private static final int FRAME_QUEUE_SIZE = 10;
        private static final long HEART_BEAT_RATE = 10000;
        private static final int SEND_HEART_WHAT = 1258;
        static final int CMD_CALL_BACK = 2000;
        private static final long GET_BASE_URL_INTERVAL = 3 * 1000;
    }

}
