/*
 * Reports the result of the API 29+ access-point join back into ActivityDeviceConnect's setup. It
 * emits 1 or 0 through the emitter created in connectDeviceAp.
 */
package com.quadanex.cleanrobot.ui.device.connect;

import android.text.TextUtils;
import android.util.Log;

import com.dorrorix.v2.utils.LogUtils;
import com.quadanex.cleanrobot.callback.RConnectCallBack;

import io.reactivex.ObservableEmitter;

class ApConnectCallback implements RConnectCallBack {
    final ActivityDeviceConnect activity;
    final String deviceAp;
    final ObservableEmitter emitter;

    ApConnectCallback(ActivityDeviceConnect activity, String deviceAp,ObservableEmitter emitter) {
        this.activity = activity;
        this.deviceAp=deviceAp;
        this.emitter=emitter;
    }

    @Override
    public void doConnect(boolean isConnect) {
        // A failed join finishes the activity on the UI thread without emitting, so the error
        // screen is not opened.
        if (!isConnect) {
            Log.e("ActivityDeviceConnect", "doConnect: 热点连接失败 ， 连接失败 " + deviceAp);
            activity.runOnUiThread(()->{
                activity.finish();
            });
            return;
        }
        activity.success=true;
        boolean connectRes = false;
        if (activity.success) {
            // Checks the current SSID up to 20 times, 1 s apart. A match starts connectDevice and
            // emits 1; otherwise 0 is emitted, which opens ActivityConnectError.
            for (int count = 0; count < 20; count++) {
                LogUtils.i("ActivityDeviceConnect", "Try connect device Ap : " + count);
                if (TextUtils.equals(activity.mNetworkUtil.getSSID(), deviceAp)) {
                    LogUtils.i("ActivityDeviceConnect", "Connected device Ap : " + deviceAp);
                    activity.connectDevice();
                    connectRes  = true;
                    break;
                } else {
                    activity.sleepCurrentThread(1000);
                }
            }
        }
        if (connectRes == false) {
            LogUtils.i("ActivityDeviceConnect", "Can not connect " + deviceAp);
            emitter.onNext(0);
        } else {
            emitter.onNext(1);
        }
    }
}
