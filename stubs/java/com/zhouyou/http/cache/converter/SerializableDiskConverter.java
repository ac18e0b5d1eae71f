/*
 * Stand-in for EasyHttp's com.zhouyou.http.cache.converter.SerializableDiskConverter: the converter
 * that would write cached replies to disk. The app sets it but runs with CacheMode.NO_CACHE, so
 * nothing is ever written; only its constructor is called.
 */
package com.zhouyou.http.cache.converter;

/**
 * Disk converter for cached replies using Java serialisation (unused while caching is off).
 */
public class SerializableDiskConverter {

    public SerializableDiskConverter() {
    }
}
