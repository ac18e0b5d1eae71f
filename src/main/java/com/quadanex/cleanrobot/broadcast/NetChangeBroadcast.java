/*
 * Handles only connectivity-change broadcasts. When an available network is present, it reconnects
 * the WebSocket and asks RobotHandler to upload local logs. After that it records the current
 * network type and passes it to the registered listener, which happens on every connectivity
 * broadcast, with or without a usable network.
 */
package com.quadanex.cleanrobot.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.cleanrobot.database.RobotHandler;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;
import com.quadanex.cleanrobot.network.util.NetworkUtil;

public class NetChangeBroadcast extends BroadcastReceiver {
    private static final String TAG = "NetChangeBroadcast";
    /**
     * The last network type seen, 0 until the first connectivity broadcast.
     */
    private int mCurrentType = 0;
    private NetworkUtil mNetworkUtil;

    public interface NetEvent {
        void onNetChange(int type);
    }

    private NetEvent mNetEvent;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtilsCommon.i(TAG, "onReceive -> action : " + action);
        if(TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)){
            // Created once per receiver instance, from the first broadcast's context, and reused
            // after that.
            if (mNetworkUtil == null) {
                mNetworkUtil = new NetworkUtil(context);
            }

            // A lost connection fails this check, so no reconnect happens, but the listener below
            // is still told the new type.
            if (mNetworkUtil.getNetworkInfo() != null && //断开有新连接的情况下
                    mNetworkUtil.getNetworkInfo().isAvailable()) {
                Log.e(TAG, "reconnect 监听到可用网络切换,调用重连方法");
                Log.e("RobotNetWork", "reconnect 监听到可用网络切换,调用重连方法 initWebSocket");
                WebSocketManager.getInstance().reConnect(true);
                RobotHandler.getInstance(context).sendUploadLocalLog();
            }

            int currentType = mNetworkUtil.getNetworkType();
            // Once this block runs, mCurrentType always equals currentType, changed or not.
            if(mCurrentType != currentType){
                mCurrentType = currentType;
            }

            // Fires on every connectivity broadcast, even when the type did not change.
            if(mNetEvent != null){
                mNetEvent.onNetChange(mCurrentType);
            }
        }
    }

    public void setNetEventListener(NetEvent netEvent){
        this.mNetEvent = netEvent;
    }
}
