/*
 * Logs each uncaught throwable as a fatal crash, then hands the same thread and throwable to the
 * handler given at construction.
 */
package com.quadanex.cleanrobot.common.logCacth;

import com.dorrorix.v2.utils.LogUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";


    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.mDefaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        LogUtils.e(TAG, "FATAL Crash : ",ex);

        // Passing the crash on keeps the previous handler's behaviour after logging. A null
        // handler given to the constructor makes this call throw.
        mDefaultHandler.uncaughtException(thread, ex);
    }

}
