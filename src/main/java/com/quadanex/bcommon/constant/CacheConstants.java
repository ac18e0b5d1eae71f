/*
 * Durations in seconds, used for cache lifetimes.
 */
package com.quadanex.bcommon.constant;

/**
 * Description 缓存时间常量
 */
public interface CacheConstants {

    int SEC = 1;

    int MIN = 60;

    int HOUR = 60 * 60;

    /**
     * 86400 seconds.
     */
    int DAY = 24 * 60 * 60;
}
