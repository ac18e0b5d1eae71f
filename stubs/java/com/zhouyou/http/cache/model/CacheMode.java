/*
 * Stand-in for EasyHttp's com.zhouyou.http.cache.model.CacheMode: how replies are cached.
 * Only the mode the app uses.
 */
package com.zhouyou.http.cache.model;

/**
 * Cache modes; NO_CACHE always asks the network and stores nothing.
 */
public enum CacheMode {
    NO_CACHE
}
