/*
 * Captures a log snapshot into a timestamped text file under sdcard/Robot whenever it receives a
 * non-null intent, whatever the action. The write runs on an RxJava IO thread, and a toast with
 * the file path is then shown on the main thread. copyCache, a private helper, copies the app's
 * data directory with the shell cp command into a per-time subdirectory of the same folder.
 */
package com.quadanex.cleanrobot.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import com.dorrorix.v2.utils.LogUtils;
import com.quadanex.cleanrobot.common.logCacth.LogFile;
import com.quadanex.cleanrobot.trip.RobotToast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogCatchBroadcast extends BroadcastReceiver {
    private static final String TAG = "LogCatchBroadcast";
    /**
     * Overwritten on every broadcast, so it only ever refers to the latest capture's subscription.
     */
    private Disposable disposable;
    private static final String DIRECTORY = "sdcard/Robot";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is only logged; every non-null intent starts a capture.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        LogUtils.i(TAG, "action : " + action);
        LogFile logFile = new LogFile(context);
        // The name is fixed before the background work starts, so the toast shows exactly the path
        // written; two broadcasts in the same second share one file name.
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd_HH-mm-ss");
        String date = format.format(new Date(System.currentTimeMillis()));
        String name = DIRECTORY + "/" + date + ".txt";

        disposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // mkdirs also creates missing parents; its result is not checked, and the write is
                // tried either way.
                File file = new File(DIRECTORY);
                if (!file.exists()) {
                    file.mkdirs();
                }
                logFile.writeLogWithFileName(name);
                // The single empty item only signals completion; a toast appears only after
                // writeLogWithFileName returns without throwing.
                emitter.onNext("");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String value) throws Exception {
                        // observeOn moved this step to the main thread, which is where the toast
                        // is shown.
                        RobotToast.getInstance().show(context, "Catch log success! \n path : " + name);
                    }
                });
    }

    /**
     * Builds the folders one level at a time with mkdir and stops, with a warning, if either level
     * cannot be created.
     */
    private void copyCache(Context context) {
        String prePath = "data/data/" + context.getPackageName();

        // The subdirectory name has no year, only month through second.
        String date = DateFormat.format("MM-dd_HH-mm-ss", System.currentTimeMillis()).toString();
        File logcatDir = new File("sdcard/Robot");
        if (!logcatDir.exists()) {
            if (!logcatDir.mkdir()) {
                LogUtils.w(TAG, "copyCache mkdir : " + logcatDir + " can't be created");
                return;
            }
        }
        File timeDir = new File("sdcard/Robot/" + date);
        if (!timeDir.exists()) {
            if (!timeDir.mkdir()) {
                LogUtils.w(TAG, "copyCache mkdir : " + timeDir + " can't be created");
                return;
            }
        }
        LogUtils.d(TAG, "timeDir : " + timeDir.getPath());

        try {
            // exec starts cp and returns without waiting, so the success log means the process was
            // started, not that the copy finished. Only a failure to start reaches the catch.
            Runtime.getRuntime().exec("/system/bin/cp -r " + prePath + " " + timeDir.getPath());
            LogUtils.d(TAG, "cp Success : " + prePath + " ---> " + timeDir.getPath());
        } catch (Exception e) {
            LogUtils.e(TAG, "cp Exception : " + prePath + " ---> " + timeDir.getPath());
        }
    }
}
