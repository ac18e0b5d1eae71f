/*
 * Holds a service name, content and request timestamp in private fields with no accessors.
 */
package com.quadanex.cleanrobot.network.socket;

public class PackInfo {

    private String service;
    private String content;
    private long requestTimeStamp;
}
