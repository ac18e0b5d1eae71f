/*
 * Matches an incoming service name against the one fixed at construction; null or empty names
 * never match, and the comparison is exact and case-sensitive.
 */
package com.quadanex.cleanrobot.model.base;

import android.text.TextUtils;

public class NetService implements Service {
    private String service;

    public NetService(String service) {
        this.service = service;
    }

    @Override
    public boolean isContainService(String event) {
        return !TextUtils.isEmpty(event) && event.equals(service);
    }
}
