/*
 * Contract for testing whether an event's service name belongs to an implementation.
 */
package com.quadanex.cleanrobot.model.base;

public interface Service {

    boolean isContainService(String event);

}
