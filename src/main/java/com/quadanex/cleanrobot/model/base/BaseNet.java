/*
 * Shared base for the app's socket request models. Each send method hands a service name, a
 * payload or path and optional headers to the WebSocketManager singleton, along with a loading
 * event and a network-unavailable event built from the caller's flags. Asking for a loading event
 * posts a timeout message on the shared WeakHandler. disLoadingEvent or destroy removes that
 * message, and disLoadingEvent also posts DIS_LOADING on the default EventBus. A request sent with
 * loading on should later be closed through isContainService or disLoadingEvent with the same
 * flag, and subclasses get the target device through deviceID.
 */
package com.quadanex.cleanrobot.model.base;

import android.content.Context;

import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.handler.WeakHandler;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseNet implements SocketNet {
    protected Context context;
    protected WeakHandler handler;
    /**
     * Temporary device id override; the default -1, like any value not above zero, makes deviceID
     * fall back to AppCache.devId.
     */
    private int tempDevId = -1;

    public BaseNet(Context context, WeakHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void isContainService(String service, boolean isView) {
        // Runs when a response for a service arrives; it only ends the loading state armed by
        // createLoadingEvent, and the service argument is not examined here.
        disLoadingEvent(isView);
    }

    @Override
    public void sendPackDataPOST(String service, String str, boolean... isView) {
        // isView[0] decides whether a loading event and its timeout are attached, and isView[1]
        // picks the trip or no-trip network-unavailable event; callers must pass at least two
        // booleans, or the array access throws ArrayIndexOutOfBoundsException. The timeout is
        // armed before the request is handed to the manager.
        WebSocketManager.getInstance().sendPacketByPost(service, str, createLoadingEvent(isView[0]), createNetWorkEvent(isView[1]));
    }

    @Override
    public void sendPackDataPOST(String service, String str, Map<String, String> headers, boolean... isView) {
        WebSocketManager.getInstance().sendPacketByPost(service, str, headers, createLoadingEvent(isView[0]), createNetWorkEvent(isView[1]));
    }

    @Override
    public String sendPackDataGET(String service, String resourcePath, boolean... isView) {
        // Returns whatever sendPacketByGet returns, which the interface describes as a marker for
        // the sent content.
        return WebSocketManager.getInstance().sendPacketByGet(service, resourcePath, createLoadingEvent(isView[0]), createNetWorkEvent(isView[1]));
    }

    @Override
    public void sendPackDataGET(String service, String resourcePath, Map<String, String> headers, boolean... isView) {
        WebSocketManager.getInstance().sendPacketByGet(service, resourcePath, headers, createLoadingEvent(isView[0]), createNetWorkEvent(isView[1]));
    }

    @Override
    public void sendPackDataDELETE(String service, String resourcePath, boolean... isView) {
        WebSocketManager.getInstance().sendPacketByDelete(service, resourcePath, createLoadingEvent(isView[0]), createNetWorkEvent(isView[1]));
    }

    @Override
    public void sendPackDataDELETE(String service, String resourcePath, Map<String, String> headers, boolean... isView) {
        WebSocketManager.getInstance().sendPacketByDelete(service, resourcePath, headers, createLoadingEvent(isView[0]), createNetWorkEvent(isView[1]));
    }

    @Override
    public void sendPackDataPUT(String service, String resourcePath, boolean... isView) {
        WebSocketManager.getInstance().sendPacketByPut(service, resourcePath, createLoadingEvent(isView[0]), createNetWorkEvent(isView[1]));
    }

    @Override
    public void sendPackDataPUT(String service, String resourcePath, Map<String, String> headers, boolean... isView) {
        WebSocketManager.getInstance().sendPacketByPut(service, resourcePath, headers, createLoadingEvent(isView[0]), createNetWorkEvent(isView[1]));
    }

    @Override
    public MessageEvent.Event createNetWorkEvent(boolean isTrip) {
        // true yields NETWORK_UNAVAILABLE_TRIP and false yields NETWORK_UNAVAILABLE_UN_TRIP; this
        // is the event passed to WebSocketManager with each request.
        return isTrip ? MessageEvent.Event.NETWORK_UNAVAILABLE_TRIP : MessageEvent.Event.NETWORK_UNAVAILABLE_UN_TRIP;
    }

    @Override
    public MessageEvent.Event createLoadingEvent(boolean isView) {
        // With a handler and isView true, queues NETWORK_FLAG_TIME_OUT (1111) to arrive after
        // NETWORK_TIME_OUT (10000 ms) and returns LOADING; otherwise returns null, so no loading
        // event is passed on and no timeout is armed.
        if (isView && handler != null) {
            handler.sendEmptyMessageDelayed(NETWORK_FLAG_TIME_OUT, NETWORK_TIME_OUT);
            return MessageEvent.Event.LOADING;
        }
        return null;
    }

    @Override
    public void disLoadingEvent(boolean isView) {
        if (isView && handler != null) {
            // The pending timeout is removed before DIS_LOADING is posted, so the delayed message
            // is not delivered after loading has ended; with isView false or no handler nothing
            // happens.
            if (handler.hasMessages(NETWORK_FLAG_TIME_OUT)) {
                handler.removeMessages(NETWORK_FLAG_TIME_OUT);
            }
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
        }
    }

    @Override
    public void destroy() {
        // Only drops the pending timeout message and posts no DIS_LOADING, so a stale timeout is
        // not delivered after teardown.
        if (handler != null) {
            handler.removeMessages(NETWORK_FLAG_TIME_OUT);
        }
    }

    protected int deviceID() {
        // Example: after setTempDevId(42) this returns 42; after setTempDevId(0) or with the
        // default -1 it returns AppCache.devId.
        if (tempDevId > 0) {
            return tempDevId;
        }
        return AppCache.devId;
    }

    /**
     * Affects only this instance; pass 0 or a negative value to go back to the cached id.
     */
    public void setTempDevId(int tempDevId) {
        this.tempDevId = tempDevId;
    }
}
