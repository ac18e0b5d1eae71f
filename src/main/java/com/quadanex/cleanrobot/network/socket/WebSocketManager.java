/*
 * Singleton front for the robot network layer: it forwards HTTP-verb sends and reconnect controls
 * to its RobotNetWork and turns that layer's listener callbacks into app callbacks and events.
 * initWebSocket registers the listener and starts the socket; until it runs, no callback reaches
 * this class. Text messages arrive through handlerMessage, are re-posted to mHandler, parsed as
 * CommonRsp JSON and handed to the SendCallBack as a SocketMessage. Binary payloads skip the
 * handler and go straight to the BinaryCallBack. Status pushes for the device in AppCache.devId
 * also update the public mType array.
 */
package com.quadanex.cleanrobot.network.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.callback.device.BinaryCallBack;
import com.quadanex.cleanrobot.callback.device.SendCallBack;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.handler.WeakHandler;
import com.quadanex.cleanrobot.model.bean.RequestParam;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.base.BaseRsp;
import com.quadanex.cleanrobot.model.bean.base.CommPush;
import com.quadanex.cleanrobot.model.bean.base.CommonRsp;
import com.quadanex.cleanrobot.model.bean.device.DeviceCurrentStatus;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * desc: WebSocket连接管理类
 * 自动 重连
 */
public final  class WebSocketManager{
    private static final String TAG = "Robot/WsManager";
    private final Gson gson = new Gson();
    /**
     * Single receiver for parsed text messages, read each time a message is handled; when null,
     * messages are still parsed but not delivered.
     */
    private SendCallBack mSendCallBack;
    private BinaryCallBack mBinaryCallBack;

    /**
     * [0] is the dust box type and [1] the mop type from the latest matching status push; both
     * start at 0.
     */
    public int[] mType = new int[2];


    private WebSocketManager() {
    }

    /**
     * Holder idiom: the JVM builds the instance on the first getInstance call, and
     * class-initialization locking makes that happen only once, even across threads.
     */
    private static final class ClassHolder {
        static final WebSocketManager webSocketManager = new WebSocketManager();
    }

    public static WebSocketManager getInstance() {
        return ClassHolder.webSocketManager;
    }

    /**
     * Sets the listener before initSocket, so callbacks raised while the socket starts already
     * have a receiver.
     */
    public void initWebSocket(Context context) {
        robotNetWork.setRobotListener(robotListener);
        robotNetWork.initSocket(context);
    }


    //region 文本消息回调处理 区分业务id返回
    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 2000: text message
            if (msg.what == 2000) {
                String o = (String) msg.obj;
                // Stays empty unless the reply has a result; then it holds that result
                // re-serialized, e.g. a message {"result":{"a":"b"}} gives {"a":"b"}.
                String originalText = "";
                Log.d("originalText Source", "" + o);
                try {
                    CommonRsp commonRsp = gson.fromJson(o, CommonRsp.class);
                    if (commonRsp.getResult() != null) {
                        originalText = gson.toJson(commonRsp.getResult());
                    }


                    // Only pushes tagged sweeper-transmit/to_bind are inspected for status; every
                    // message that parses still reaches the callback below, whatever its tag.
                    if (commonRsp.getPushTag()!=null&&commonRsp.getPushTag().equals("sweeper-transmit/to_bind")){
                        Gson gson = new Gson();
                        // If pushContent is null, fromJson returns null and the push is skipped.
                        CommPush push = gson.fromJson(commonRsp.getPushContent(), CommPush.class);
                        String controller = push != null ? push.getController() : null;
                        // Gson fills only the fields each class declares, so parsing the same push
                        // JSON as CommPush, BaseRsp and DeviceCurrentStatus reads the controller,
                        // the did and the status values from one object.
                        BaseRsp obj = gson.fromJson(commonRsp.getPushContent(), BaseRsp.class);

                        // Pushes for any device other than AppCache.devId, or without a
                        // controller, leave mType as it was.
                        if (obj != null && obj.getDid() == AppCache.devId&&controller!=null){
                            // Only the controller value status updates mType.
                            if (TextUtils.equals(controller,"status")){
                                DeviceCurrentStatus status = gson.fromJson(commonRsp.getPushContent(), DeviceCurrentStatus.class);
                                if (status !=null){
                                    mType[0] = status.getDustBox_type();
                                    mType[1] = status.getMop_type();
                                }

                            }

                        }



                    }

                    // Receives the raw text plus code, msg, traceId, service, the re-serialized
                    // result and both push fields; with no callback set, parsing still happens,
                    // including the mType update.
                    if (mSendCallBack != null) {
                        mSendCallBack.onMsgCallBack(new SocketMessage(o,
                                commonRsp.getCode(), commonRsp.getMsg(), commonRsp.getTraceId(),
                                commonRsp.getService(), originalText, commonRsp.getPushTag(), commonRsp.getPushContent()));
                    }


                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }
            return false;
        }
    });
    //endregion

    //<editor-fold desc="网络层监听">
    private RobotNetWork robotNetWork = new RobotNetWork();
    private RobotNetWork.RobotListener robotListener = new RobotNetWork.RobotListener() {
        @Override
        public void startSendDataTimer(RequestParam requestParam) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.LOADING));
        }

        @Override
        public void onBinaryCallBack(byte[] payload) {
            if (mBinaryCallBack!=null) {
                Log.i(TAG, "onBinaryMessage currentT：" + (Looper.getMainLooper() == Looper.myLooper()));
                mBinaryCallBack.onBinaryCallBack(payload);
            }

        }

        @Override
        public void handlerMessage(Message msg) {
            // Text messages are queued on mHandler rather than handled on the calling thread, so
            // parsing runs in the handler's queue order.
            mHandler.sendMessage(msg);
        }
    };
    //</editor-fold>

    /**
     * Http get请求
     * @param service 路由
     * @param requestJsonMsg 请求数据
     * @param event 事件
     */
    public String sendPacketByGet(String service, String requestJsonMsg,MessageEvent.Event... event) {
        // Each send method returns RobotNetWork's result unchanged and passes the varargs events
        // through, which may be empty; the overloads with headers add a header map.
        return robotNetWork.sendRequestPacketByGet(service, requestJsonMsg,event);
    }

    /**
     * Http get请求
     * @param service 路由
     * @param headers 头
     * @param requestJsonMsg 请求数据
     * @param event 事件
     */
    public String sendPacketByGet(String service, String requestJsonMsg,Map<String,String> headers,MessageEvent.Event... event) {
        return robotNetWork.sendRequestPacketByGet(service, requestJsonMsg,headers,event);
    }

    /**
     * Http post请求
     * @param service 路由
     * @param requestJsonMsg 请求数据
     * @param event 事件
     */
    public String sendPacketByPost(String service, String requestJsonMsg,MessageEvent.Event... event) {
        return robotNetWork.sendRequestPacketByPost(service, requestJsonMsg,event);
    }

    /**
     * Http post请求
     * @param service 路由
     * @param headers 头
     * @param requestJsonMsg 请求数据
     * @param event 事件
     */
    public String sendPacketByPost(String service, String requestJsonMsg,Map<String,String> headers,MessageEvent.Event... event) {
        return robotNetWork.sendRequestPacketByPost(service, requestJsonMsg,headers,event);
    }

    /**
     * Http delete请求
     * @param service 路由
     * @param requestJsonMsg 请求数据
     * @param event 事件
     */
    public String sendPacketByDelete(String service, String requestJsonMsg,MessageEvent.Event... event) {
        return robotNetWork.sendRequestPacketByDelete(service, requestJsonMsg,event);
    }

    /**
     * Http delete请求
     * @param service 路由
     * @param headers 头
     * @param requestJsonMsg 请求数据
     * @param event 事件
     */
    public String sendPacketByDelete(String service, String requestJsonMsg,Map<String,String> headers,MessageEvent.Event... event) {
        return robotNetWork.sendRequestPacketByDelete(service, requestJsonMsg,headers,event);
    }

    /**
     * Http put请求
     * @param service 路由
     * @param requestJsonMsg 请求数据
     * @param event 事件
     */
    public String sendPacketByPut(String service, String requestJsonMsg,MessageEvent.Event... event) {
        return robotNetWork.sendRequestPacketByPut(service, requestJsonMsg,event);
    }

    /**
     * Http put请求
     * @param service 路由
     * @param headers 头
     * @param requestJsonMsg 请求数据
     * @param event 事件
     */
    public String sendPacketByPut(String service, String requestJsonMsg,Map<String,String> headers,MessageEvent.Event... event) {
        return robotNetWork.sendRequestPacketByPut(service, requestJsonMsg, headers,event);
    }

    /**
     * These control methods hold no state of their own; each one forwards to robotNetWork, so
     * their effects and ordering rules are RobotNetWork's.
     */
    public void pauseSocketAutoReConnect() {
        robotNetWork.pauseSocketAutoReConnect();
    }

    public void resumeSocketAutoReConnect() {
        robotNetWork.resumeSocketAutoReConnect();
    }

    public void setSocketAutoReConnect(boolean isAutoReConnect) {
        robotNetWork.setSocketAutoReConnect(isAutoReConnect);
    }

    public RobotNetWork.WsStatus getStatus() {
        return  robotNetWork.getStatus();
    }
    public void reConnect(boolean force) {
        robotNetWork.reConnect(force);
    }
    public void sendHeartBeat() {
        robotNetWork.sendHeartBeat();
    }
    public void requestBaseURL(){
        robotNetWork.requestBaseURL();
    }
    public void autoCheckAppUpdate(boolean auto){
        robotNetWork.autoCheckAppUpdate(auto);
    }


    /**
     * Replaces any earlier receiver; the handler reads the field for each message, so the change
     * applies from the next text message.
     */
    public void setSendCallBack(SendCallBack sendCallBack) {
        mSendCallBack = sendCallBack;

    }

    /**
     * Read for each binary payload; setting null stops delivery.
     */
    public void setBinaryCallBack(BinaryCallBack binaryCallBack) {
        mBinaryCallBack = binaryCallBack;
    }


}
