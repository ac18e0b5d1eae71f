/*
 * Stand-in for the EasyHttp library (com.zhouyou.http), which no registry serves: its global
 * configuration and the POST requests the app makes, handed to OkHttp and delivered through RxJava.
 * Only the members the app calls.
 */
package com.zhouyou.http;

import android.app.Application;

import com.zhouyou.http.cache.converter.SerializableDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Global HTTP settings (base URL, timeouts, retries, logging) and the entry for requests. Relative
 * request paths resolve against the base URL. The app turns caching off (CacheMode.NO_CACHE), so
 * the cache settings are taken and have no effect.
 */
public final class EasyHttp {

    private static final EasyHttp INSTANCE = new EasyHttp();

    private String baseUrl;
    private String debugTag;
    private boolean debug;
    private long readTimeOut = 60_000;
    private long writeTimeOut = 60_000;
    private long connectTimeout = 60_000;
    private int retryCount = 3;
    private int retryDelay = 500;
    private int retryIncreaseDelay = 0;
    private OkHttpClient client;

    private EasyHttp() {
    }

    /**
     * The application serves only the disk cache, which the app keeps off, so nothing is kept.
     */
    public static void init(Application app) {
    }

    public static EasyHttp getInstance() {
        return INSTANCE;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static void cancelSubscription(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public EasyHttp debug(String tag, boolean isPrintException) {
        this.debugTag = tag;
        this.debug = isPrintException;
        return this;
    }

    public EasyHttp setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        client = null;
        return this;
    }

    public EasyHttp setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        client = null;
        return this;
    }

    public EasyHttp setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        client = null;
        return this;
    }

    public EasyHttp setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public EasyHttp setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
        return this;
    }

    public EasyHttp setRetryIncreaseDelay(int retryIncreaseDelay) {
        this.retryIncreaseDelay = retryIncreaseDelay;
        return this;
    }

    public EasyHttp setCacheMode(CacheMode cacheMode) {
        return this;
    }

    public EasyHttp setCacheTime(long cacheTime) {
        return this;
    }

    public EasyHttp setCacheDiskConverter(SerializableDiskConverter converter) {
        return this;
    }

    public EasyHttp setCacheMaxSize(long cacheMaxSize) {
        return this;
    }

    public EasyHttp setCacheVersion(int cacheVersion) {
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getDebugTag() {
        return debugTag;
    }

    public boolean isDebug() {
        return debug;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public int getRetryIncreaseDelay() {
        return retryIncreaseDelay;
    }

    /**
     * The client built from the current timeouts, made again after any of them changes.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }
}
