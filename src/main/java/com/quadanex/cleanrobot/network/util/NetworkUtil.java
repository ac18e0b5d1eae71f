/*
 * Wraps the system Wi-Fi and connectivity services to read the current Wi-Fi state, classify the
 * active network, save and enable open Wi-Fi profiles, and, on Android 10 and later, request a
 * connection to a device access point. Both managers are fetched once in the constructor and used
 * by the instance methods. mWifiInfo is a shared cache: getSSID, is5GHz and getNetWorkId refresh
 * it, while getIPAddress only reads it. connectDeviceApAboveQ stores the manager and callback that
 * unregisterNetworkCallback needs later, so it must run first.
 */
package com.quadanex.cleanrobot.network.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.PatternMatcher;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.dorrorix.v2.utils.LogUtils;
import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.cleanrobot.callback.RConnectCallBack;

import java.util.List;

/**
 * NetworkUtil
 */
public class NetworkUtil {

    private WifiManager mWifiManager;
    private ConnectivityManager mConnectivityManager;
    /**
     * Last connection info read from the Wi-Fi manager; it stays null until getSSID, is5GHz or
     * getNetWorkId runs.
     */
    private WifiInfo mWifiInfo;

    public NetworkUtil(Context context) {
        mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isEnable() {
        boolean enable = mWifiManager.isWifiEnabled();
        return enable;
    }

    private static final String TAG = "NetworkUtil";

    /**
     * 获取的SSID
     */
    public String getSSID() {
        String ssid = "";
        mWifiInfo = mWifiManager.getConnectionInfo();
        String rawSsid = "";
        try {
            //只有wifi开启时才读取SSID
            if (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                return ssid;
            }

            // The system returns the name wrapped in double quotes, so the first and last
            // characters are cut when a quote is present; for example "Home" becomes Home.
            rawSsid = mWifiInfo == null ? "" : mWifiInfo.getSSID();
            if (!TextUtils.isEmpty(rawSsid) && rawSsid.contains("\"")) {
                rawSsid = rawSsid.substring(1, rawSsid.length() - 1).trim();
            }

            // The system's placeholder for an unavailable name maps to an empty string, as does a
            // radio that is not enabled.
            if (TextUtils.equals(rawSsid, "<unknown ssid>")) {
                return ssid;
            }
        } catch (Exception e) {
            Log.e(TAG, "getSSID: Exception---->>>" + e.getMessage());
        }
        // If an exception is thrown after the quotes were stripped, whatever rawSsid held at that
        // point is still returned.
        ssid = rawSsid;
        return ssid;
    }

    /**
     * WIFI是否为5G
     *
     * @return
     */
    public boolean is5GHz() {
        mWifiInfo = mWifiManager.getConnectionInfo();
        // From Lollipop on, the connected frequency is read directly: 5180 MHz gives true and 2437
        // MHz gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return is5GHz(mWifiInfo.getFrequency());
        }

        // On older releases the scan list is searched for entries with the current SSID. The
        // result is true unless one of them is in the 2.4 GHz band, so it is also true when no
        // entry matches.
        List<ScanResult> allScanResults = mWifiManager.getScanResults();
        for (ScanResult scanResult : allScanResults) {
            if (TextUtils.equals(scanResult.SSID, getSSID())) {
                if (is24GHz(scanResult.frequency)) {
                    return false;
                }
            }
        }
        return true;
    }

    public int getIPAddress() {
        // Uses the cached connection info without refreshing it, so it returns 0 unless a
        // refreshing method ran before.
        return mWifiInfo == null ? 0 : mWifiInfo.getIpAddress();
    }

    /**
     * 将IP int-->String
     */
    public static String intToIp(int ip) {
        // The lowest byte is the first octet: 0x0101A8C0 becomes 192.168.1.1.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                + (ip >> 24 & 0xFF);
    }

    /**
     * Simplified network kinds returned by getNetworkType.
     */
    public static final int NETWORK_TYPE_NONE = 0;

    public static final int NETWORK_TYPE_MOBILE = 1;

    public static final int NETWORK_TYPE_WIFI = 2;

    public int getNetworkType() {
        NetworkInfo networkInfo;
        // On Marshmallow and later the active Network handle is preferred, and the older
        // active-info call is the fallback when that handle is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = mConnectivityManager.getActiveNetwork();
            if (network != null) {
                LogUtils.i(TAG, "network : " + network.toString());
                networkInfo = mConnectivityManager.getNetworkInfo(network);
            } else {
                LogUtils.i(TAG, "network is null ! getActiveNetworkInfo");
                networkInfo = mConnectivityManager.getActiveNetworkInfo();
            }
        } else {
            networkInfo = mConnectivityManager.getActiveNetworkInfo();
        }
        if (networkInfo == null) {
            LogUtils.i(TAG, "networkInfo is null !");
            return NETWORK_TYPE_NONE;
        }
        LogUtils.i(TAG, "networkInfo : " + networkInfo.toString());
        NetworkInfo.State state = networkInfo.getState();
        boolean isConnected = networkInfo.isConnected();

        // A network that is known but not connected, for example one that is still connecting,
        // counts as none.
        if (!isConnected) {
            LogUtils.i(TAG, "Network state = " + state);
            return NETWORK_TYPE_NONE;
        } else {
            LogUtils.i(TAG, "networkInfo.getType() : " + networkInfo.getType());
            return getDeviceNetType(networkInfo.getType());
        }

    }

    /**
     * Collapses the system's legacy type constants into the three values above.
     */
    private int getDeviceNetType(int systemType) {
        switch (systemType) {
            case -1:
                return NETWORK_TYPE_NONE;
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                return NETWORK_TYPE_MOBILE;
            // A VPN counts as Wi-Fi only when a Wi-Fi SSID can be read; otherwise it counts as
            // mobile.
            case ConnectivityManager.TYPE_VPN:
                if(TextUtils.isEmpty(getSSID())){
                    return NETWORK_TYPE_MOBILE;
                }else{
                    return NETWORK_TYPE_WIFI;
                }
            // Any other type, such as Ethernet or Bluetooth, is reported as mobile.
            default:
                return NETWORK_TYPE_MOBILE;
        }
    }


    /**
     * 开始扫描
     */
    public void startScan() {
        LogUtils.i(TAG, "startScan");
        // Results arrive asynchronously; getScanResults returns whatever the system holds at the
        // time it is called.
        mWifiManager.startScan();
    }

    /**
     * 获取扫描结果
     *
     * @return
     */
    public List<ScanResult> getScanResults() {
        List<ScanResult> list = mWifiManager.getScanResults();
        LogUtils.i(TAG, "getScanResult : " + list);
        return list;
    }

    /**
     * 获取当前连接wifi的networkId
     */
    public int getNetWorkId() {
        // Refreshes the cached connection info as a side effect; -1 means no info was available.
        mWifiInfo = mWifiManager.getConnectionInfo();
        if (mWifiInfo == null)
            return -1;
        return mWifiInfo.getNetworkId();
    }

    /**
     * 添加一个连接
     */
    public boolean addNetwork(WifiConfiguration wcg) {
        // The method returns the result of enableNetwork, and false if any step threw.
        boolean flag = false;
        try {
            int wcgID = mWifiManager.addNetwork(wcg);
            LogUtils.i(TAG, "addNetwork Id : " + wcgID);
            //添加失败时查找已添加的同名网络
            if (wcgID == -1) {
                // The lookup compares SSIDs exactly, so the profile's SSID must keep the quoted
                // form that createWifiConfiguration produces.
                wcgID = getAddedNetWorkId(wcg.SSID);
                LogUtils.i(TAG, "getAddedNetWorkId Id : " + wcgID);
            }

            boolean isWriteSuccess = mWifiManager.saveConfiguration();
            LogUtils.i(TAG, "saveConfiguration save : " + isWriteSuccess);

            // Passing true asks the system to disable the other configured networks so that this
            // one is tried.
            flag = mWifiManager.enableNetwork(wcgID, true);
            LogUtils.i(TAG, "enableNetwork enable : " + flag);
        } catch (Exception e) {
            LogUtils.e(TAG, "addNetwork Exception : ", e);
        }
        return flag;
    }

    /**
     * 获取已添加的指定SSID的networkId
     *
     * @param ssid
     * @return
     */
    private int getAddedNetWorkId(String ssid) {
        // Returns the first configured network whose SSID matches exactly, or -1 when none matches
        // or the list is null or empty.
        List<WifiConfiguration> networks = mWifiManager.getConfiguredNetworks();
        if (networks != null && !networks.isEmpty()) {
            for (WifiConfiguration item : networks) {
                if (TextUtils.equals(item.SSID, ssid)) {
                    return item.networkId;
                }
            }
        }
        return -1;
    }

    /**
     * Performs the same enable step as addNetwork for an id the caller already has; the result is
     * only logged.
     */
    public void enableNetworkId(int networkId) {
        try {
            boolean enable = mWifiManager.enableNetwork(networkId, true);
            LogUtils.i(TAG, "enableNetwork enable : " + enable);
        } catch (Exception e) {
            LogUtils.e(TAG, "enableNetworkId Exception:", e);
        }
    }

    /**
     * 创建Wi-Fi配置文件
     */
    public WifiConfiguration createWifiConfiguration(String ssid) {

        // 配置新的网络前清空网络配置
        WifiConfiguration mConfiguration = new WifiConfiguration();
        mConfiguration.allowedAuthAlgorithms.clear();
        mConfiguration.allowedGroupCiphers.clear();
        mConfiguration.allowedKeyManagement.clear();
        mConfiguration.allowedPairwiseCiphers.clear();
        mConfiguration.allowedProtocols.clear();

        //指定对应的SSID
        mConfiguration.SSID = "\"" + ssid + "\"";
        // Up to API 25 an empty WEP key is also placed in slot 0; from API 26 on, only the
        // key-management flag below marks the network as open.
        if (Build.VERSION.SDK_INT <= 25) {
            mConfiguration.wepKeys[0] = "\"\"";
            mConfiguration.wepTxKeyIndex = 0;
        }
        // Key management NONE means no passphrase; for ssid Robot the result has SSID "Robot",
        // including the quotes.
        mConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return mConfiguration;
    }


    public void setWifiEnabled(boolean enable) {
        // The radio is toggled only when its state differs from the request, so repeated calls
        // send no extra requests to the system.
        if (enable && !mWifiManager.isWifiEnabled()) {
            LogUtils.i(TAG, "setWifiEnabled true");
            mWifiManager.setWifiEnabled(true);
        } else if (!enable && mWifiManager.isWifiEnabled()) {
            LogUtils.i(TAG, "setWifiEnabled false");
            mWifiManager.setWifiEnabled(false);
        }
    }

    /**
     * 获取当前网络信息
     */
    public NetworkInfo getNetworkInfo() {
        // Uses the same lookup order as getNetworkType but returns the raw info, which may be
        // null.
        NetworkInfo networkinfo;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = mConnectivityManager.getActiveNetwork();
            if (network != null) {
                Log.i("NetworkUtil", "network : " + network.toString());
                networkinfo = mConnectivityManager.getNetworkInfo(network);
            } else {
                LogUtilsCommon.i(TAG, "network is null ! getActiveNetworkInfo");
                networkinfo = mConnectivityManager.getActiveNetworkInfo();
            }
        } else {
            networkinfo = mConnectivityManager.getActiveNetworkInfo();
        }
        return networkinfo;
    }

    /**
     * Both bounds are exclusive and in MHz.
     */
    private boolean is24GHz(int frequency) {
        return frequency > 2400 && frequency < 2500;
    }

    private boolean is5GHz(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }

    /**
     * Held so that unregisterNetworkCallback can release the request made by
     * connectDeviceApAboveQ.
     */
    ConnectivityManager connectivityManager;
    ConnectivityManager.NetworkCallback networkCallback;

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void connectDeviceApAboveQ(Context context, String wifiName, String wifiPassword, RConnectCallBack callBack) {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        // Checked again because the enable call above may not take effect; the user is then shown
        // the connectivity panel, and the request below is still made.
        if (!mWifiManager.isWifiEnabled()) {
            Log.i(TAG, "用户需要打开wifi开关");
            Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
            context.startActivity(panelIntent);
        }

        // A prefix pattern matches any SSID that starts with wifiName, secured with WPA2.
        WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                .setSsidPattern(new PatternMatcher(wifiName, PatternMatcher.PATTERN_PREFIX))
                .setWpa2Passphrase(wifiPassword)
                .build();

        // Internet and the other default capabilities are removed so that an access point with no
        // upstream connection still satisfies the request.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
                .setNetworkSpecifier(wifiNetworkSpecifier)
                .build();


        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reset before each request so that the new callback can bind once.
        isGoToConnect = true;
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                Log.e(TAG, "onAvailable success");
                Log.e(TAG, "network : " + network.toString());
                // onAvailable can fire more than once; the flag makes the binding and the success
                // callback happen only on the first call.
                if (isGoToConnect) {
                    // Binding routes this process's network traffic through the device network
                    // until unregisterNetworkCallback unbinds it.
                    connectivityManager.bindProcessToNetwork(network);

                    callBack.doConnect(true);
                    isGoToConnect = false;
                }
            }

            @Override
            public void onUnavailable() {
                Log.e(TAG, "onUnavailable fail");
                // Reported on every failure, regardless of the flag.
                callBack.doConnect(false);
            }

        };
        if (connectivityManager != null) {
            connectivityManager.requestNetwork(request, networkCallback);
        }
    }

    /**
     * Shared between the connect method and its callback; it stays true until the first
     * onAvailable.
     */
    boolean isGoToConnect = true;

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void unregisterNetworkCallback() {
        // Does nothing unless connectDeviceApAboveQ ran earlier.
        if (connectivityManager != null) {
            connectivityManager.bindProcessToNetwork(null);
            connectivityManager.unregisterNetworkCallback(networkCallback);
            // Wi-Fi is switched off, then switched on again after a one-second pause that blocks
            // the calling thread.
            mWifiManager.setWifiEnabled(false);
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                LogUtils.i(TAG, "Thread.sleep Exception : " + e);
            }
            mWifiManager.setWifiEnabled(true);
        }
    }


}
