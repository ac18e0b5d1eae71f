/*
 * Stand-in for EasyHttp's com.zhouyou.http.callback.SimpleCallBack: the result callback of a
 * request. Only the members the app calls.
 */
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

/**
 * Receives the outcome of one request on the main thread: onSuccess with the result or onError.
 */
public abstract class SimpleCallBack<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(ApiException e);
}
