/*
 * Holds one shared bridge to the native robot-networking layer. Construction takes a partial wake
 * lock, which stays held until onDestroy. It then starts the native network with the first host,
 * the command and map ports and three certificate file names, and passes the current network
 * status and client info. The static methods MessageJniCallback and ApModeCallback hand their
 * arguments to whichever listener is registered at that moment. onDestroy releases the lock, stops
 * the native network and clears the singleton so that the next getInstance builds a new one.
 */
package com.quadanex.cleanrobot;

import android.content.Context;
import android.os.PowerManager;

import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.cleanrobot.common.VersionUtil;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.network.util.NetworkUtil;

public class BridgeService {
    private static final String TAG = "BridgeService";
    /**
     * initData reads only index 0, and uses that one host for both the command and the map
     * connection.
     */
    private static final String[] HOSTS = {
            "main.robot-cloud.example", // 0
            "eu.robot-cloud.example", // 1
            "us.robot-cloud.example", // 2
            "au.robot-cloud.example",
            "172.18.39.238", // 4
    };

    private static final int CMD_PORT = 4020;//4020
    private static final int MAP_PORT = 4030;//4030

    /**
     * Guards the creation and the clearing of INSTANCE; getInstance and onDestroy both synchronize
     * on it.
     */
    private static Object INSTANCE_LOCK = new Object();

    /**
     * volatile lets a thread that sees a non-null value on the unlocked check in getInstance also
     * see a fully built object.
     */
    private volatile static BridgeService INSTANCE;
    private Context mContext;
    private NetworkUtil mNetworkUtil;

    public interface MessageCallback {
        void NetMessage(int type, int len, String ip, byte[] array, int level);
    }

    private static MessageCallback sMessagePtr;

    public interface ApConfigCallback {
        void ApConfigMessage(int wifiStatus, String message);
    }

    private static ApConfigCallback sApConfigPtr;

    private PowerManager.WakeLock mWakeLock;

    /**
     * Order matters: the wake lock is acquired before initData starts the native network, so the
     * CPU stays awake while it starts.
     */
    public BridgeService(Context context) {
        LogUtilsCommon.i(TAG, "init structure");
        mContext = context;
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, BridgeService.class.getName());
        mWakeLock.acquire();
        initData();
    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two racing threads from each building one. Only the first caller's context is used,
     * and later contexts are ignored.
     */
    public static BridgeService getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (INSTANCE_LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new BridgeService(context);
                }
            }
        }
        return INSTANCE;
    }

    public static void setMessageCallbackInterface(MessageCallback messagePtr) {
        sMessagePtr = messagePtr;
    }

    /**
     * Does nothing when no listener is set, for example after onDestroy has cleared it. Otherwise
     * the values go to the listener in the order they arrived.
     */
    public static void MessageJniCallback(int bodyLength, int code, String ip, byte[] body, int address) {
        if (sMessagePtr != null) {
            sMessagePtr.NetMessage(bodyLength, code, ip, body, address);
        }
    }

    public static void setApConfigCallbackInterface(ApConfigCallback apConfigCallback) {
        sApConfigPtr = apConfigCallback;
    }

    public static void ApModeCallback(int type, String content) {
        if (sApConfigPtr != null) {
            sApConfigPtr.ApConfigMessage(type, content);
        }
    }

    /**
     * 初始化
     */
    private void initData() {
        // Command and map traffic go to the same host and differ only by port, 4020 and 4030.
        String serverUrl = HOSTS[0]; //服务器地址
        LogUtilsCommon.i(TAG, "serverUrl : " + serverUrl);
        mNetworkUtil = new NetworkUtil(mContext);

        NativeCaller.SetCallbackContext(mContext);
        NativeCaller.NetworkInit(serverUrl, CMD_PORT, serverUrl, MAP_PORT, false,
                "app_cert.pem", "app_key.pem", "ca_cert.pem");
        // Records a snapshot of the network type, SSID and IP taken at construction; the IP int is
        // turned into a string by NetworkUtil.intToIp.
        NativeCaller.SetNetStatus(mNetworkUtil.getNetworkType(), mNetworkUtil.getSSID(), NetworkUtil.intToIp(mNetworkUtil.getIPAddress()));
        //厂家ID：1003
        NativeCaller.SetClientInfo(Integer.valueOf("1003"), VersionUtil.getVersion(mContext));
    }

    /**
     * Because the lock is nulled after release, a second onDestroy call skips the release step.
     */
    public void onDestroy() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        setMessageCallbackInterface(null);
        NativeCaller.NetworkUnInit();
        // Clears the singleton only if it is still this object, so a late onDestroy on an old
        // instance cannot remove a newer one.
        synchronized (INSTANCE_LOCK) {
            if (INSTANCE == this) {
                INSTANCE = null;
            }
        }
        LogUtilsCommon.i(TAG, "onDestroy");
    }


}
