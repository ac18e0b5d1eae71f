package com.quadanex.cleanrobot.ui;

import android.text.TextUtils;

import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.config.SPKeyCache;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;

/**
 * Launcher: starts the connection to the cloud, restores the stored session and moves on, to the
 * login screen without one, else to the no-device screen, which enters home once the robot list
 * has a usable robot.
 */
public class ActivitySplash extends MBaseActivity {

    @Override
    protected void initViews() {
        // Server discovery first; the socket itself opens on the WEB_SOCKET_INIT that follows.
        WebSocketManager.getInstance().initWebSocket(getApplicationContext());

        // -1 when nothing is stored, which the uid > 0 test below treats as logged out.
        int uid = SharedPreferenceCache.getFromCache(this, SPKeyCache.user_info, SPKeyCache.uid, -1);
        String token = SharedPreferenceCache.getFromCache(this, SPKeyCache.user_info, SPKeyCache.token);
        // Copied into AppCache before leaving, so later screens have the session without reading
        // the preferences.
        AppCache.uid = uid;
        AppCache.token = token;
        AppCache.userName = SharedPreferenceCache.getFromCache(this, SPKeyCache.user_info, SPKeyCache.user);

        // Both are needed; a stored uid with an empty token goes to login.
        if (uid > 0 && !TextUtils.isEmpty(token)) {
            startActivityDeviceList();
        } else {
            startActivityLogin(false);
        }
    }
}
