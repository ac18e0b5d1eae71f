package com.quadanex.cleanrobot.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its callback strongly but lets queued messages reach it only through a
 * weak reference, so a message waiting in the queue does not keep the callback's owner alive.
 * Without a looper argument it runs on the creating thread's looper.
 */
public class WeakHandler {

    /** Keeps the callback alive as long as this WeakHandler; the queue only sees it weakly. */
    private final Handler.Callback mCallback;
    private final ExecHandler mExec;

    public WeakHandler() {
        this(Looper.myLooper(), null);
    }

    public WeakHandler(Handler.Callback callback) {
        this(Looper.myLooper(), callback);
    }

    public WeakHandler(Looper looper) {
        this(looper, null);
    }

    public WeakHandler(Looper looper, Handler.Callback callback) {
        mCallback = callback;
        mExec = new ExecHandler(looper, new WeakReference<>(callback));
    }

    public final boolean post(Runnable r) {
        return mExec.post(r);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mExec.postDelayed(r, delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        mExec.removeCallbacks(r);
    }

    public final boolean sendMessage(Message msg) {
        return mExec.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return mExec.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return mExec.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return mExec.sendMessageDelayed(msg, delayMillis);
    }

    public final void removeMessages(int what) {
        mExec.removeMessages(what);
    }

    public final boolean hasMessages(int what) {
        return mExec.hasMessages(what);
    }

    public final void removeCallbacksAndMessages(Object token) {
        mExec.removeCallbacksAndMessages(token);
    }

    private static class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> mCallback;

        ExecHandler(Looper looper, WeakReference<Handler.Callback> callback) {
            super(looper);
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback callback = mCallback.get();
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    }
}
