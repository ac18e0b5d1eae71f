/*
 * Sets up process-wide services when the app starts: common utils, file logging, the HTTP client
 * and server addresses. It copies the cached WebSocket and HTTP URLs into AppConfig and stores the
 * upgrade URL in preferences. It then registers activity lifecycle callbacks that drive the device
 * lock. Each time an activity starts, the WebSocket reconnect runs with the current connectivity.
 * Then, for any activity not on the normal list, a lock is scheduled one second later or any
 * pending lock is cancelled and the device is unlocked. Resuming the main home screen locks the
 * device right away.
 */
package com.quadanex.cleanrobot;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.bcommon.util.NetworkUtils;
import com.quadanex.bcommon.util.Utils;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.config.app.ActivityConfig;
import com.quadanex.cleanrobot.config.app.AppConfig;
import com.quadanex.cleanrobot.model.DeviceNetManager;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;
import com.quadanex.cleanrobot.ui.home.ActivityMainHome;
import com.quadanex.cleanrobot.view.Blur.BlurKit;
import com.zhouyou.http.EasyHttp;

public class RobotApplication extends Application {
    private static final String TAG = "RobotApplication";
    private DeviceNetManager deviceNetManager;

    @Override
    public void onCreate() {
        super.onCreate();

        Utils.init(this);
        // Log output gets borders, is also written to files, and files are kept for 7 days.
        LogUtilsCommon.getConfig()
                .setBorderSwitch(true)
                .setLog2FileSwitch(true)
                .setGlobalTag("LogUtilsCommon")
                .setSaveDays(7);

        EasyHttp.init(this);
        //初始化服务器地址
        AppConfig.initServerInfo(this);
        // These assignments run after initServerInfo, so the WebSocket and HTTP URL fields end up
        // holding whatever is cached under user_info.
        String wsServer = SharedPreferenceCache.getFromCache(this, "user_info", "wsUrl");
        AppConfig.WS_SERVER_URL = wsServer;
        String httpServer = SharedPreferenceCache.getFromCache(this, "user_info", "httpsUrl");
        AppConfig.HTTP_SERVER_URL = httpServer;
        // Saves the current upgrade URL under the appConfigue preference, key serverUrl.
        SharedPreferenceCache.saveToCache(getApplicationContext(), "appConfigue", "serverUrl", AppConfig.UPGRADE_URL);
        BlurKit.init(this);
        // Created before the callbacks are registered, so the lock and unlock calls in them always
        // find a manager.
        deviceNetManager = new DeviceNetManager(this);
        registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    /**
     * Assigned when the application object is built, before onCreate registers it.
     */
    Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            LogUtilsCommon.w(TAG, "App is foreground !  " + NetworkUtils.getNetworkType() + " , , " + NetworkUtils.getIPAddress(true));

            // Runs on every activity start, before the normal-activity check, so even normal
            // activities trigger a reconnect attempt.
            WebSocketManager.getInstance().reConnect(NetworkUtils.isConnected());
            // Normal activities return here and neither lock nor unlock; a delayed lock that is
            // already pending still fires.
            if (ActivityConfig.isNormal(ActivityConfig.NORMAL_ACTIVITY, activity.getClass())) {
                return;
            }
            // Lock is deferred by one second; the other branch drops any pending lock and
            // unlocks at once.
            if (ActivityConfig.isLock(activity.getClass())) {
                // Lock the device after a short delay
                handler.postDelayed(runnable, 1000);
            } else {
                // Cancelling first means that a lock activity started less than 1000 ms before
                // this one never locks the device; it is unlocked instead.
                LogUtilsCommon.d("unlock_device:", activity.getClass().getName());
                handler.removeCallbacks(runnable);
                deviceNetManager.unLockAtDevice(false);
            }
        }

        // Built during Application construction on the main thread, so the delayed lock runs on
        // the main looper.
        private Handler handler = new Handler();
        private Runnable runnable = () -> deviceNetManager.lockAtDevice(false);

        @Override
        public void onActivityResumed(Activity activity) {
            // The pending delayed lock is removed before the immediate lock is posted, so one lock
            // call is queued instead of two.
            if (activity instanceof ActivityMainHome) {
                handler.removeCallbacks(runnable);
                handler.post(runnable);
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }
}
