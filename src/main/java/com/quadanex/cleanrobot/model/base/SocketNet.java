package com.quadanex.cleanrobot.model.base;

import com.quadanex.cleanrobot.event.MessageEvent;

import java.util.Map;

/**
 * Contract for sending WebSocket requests with optional loading and network-error feedback.
 */
public interface SocketNet {

    /**
     * Milliseconds before the loading timeout fires: 10000 ms is 10 seconds.
     */
    long NETWORK_TIME_OUT = 10000;

    /**
     * Handler message "what" used for the loading timeout; it is scheduled in createLoadingEvent
     * and removed in disLoadingEvent and destroy.
     */
    int NETWORK_FLAG_TIME_OUT = 1111;

    /**
     * service类型判断
     *
     * @param event  webSocket 请求返回的service
     * @param isView 是否展示progressbar
     */
    void isContainService(String event, boolean isView);

    /**
     * WebSocket的post
     *
     * @param service  service
     * @param str      消息参数 jsonStr
     * @param isLoading 是否抖动 progressbar
     */
    void sendPackDataPOST(String service, String str, boolean... isLoading);

    /**
     * WebSocket的post
     *
     * @param service  service
     * @param str      消息参数 jsonStr
     * @param headers  其他参数
     * @param isLoading 是否抖动 progressbar
     */
    void sendPackDataPOST(String service, String str, Map<String, String> headers, boolean... isLoading);


    /**
     * WebSocke的get
     *
     * @param resourcePath  路径  control
     * @param service       service
     * @param isLoading      控制progressbar
     * @return 接口返回的  传送内容的标记值
     */
    String sendPackDataGET(String service, String resourcePath, boolean... isLoading);

    /**
     * WebSocke的get
     *
     * @param resourcePath  路径  control
     * @param service       service
     * @param headers  其他参数
     * @param isLoading      控制progressbar
     */
    void sendPackDataGET(String service, String resourcePath, Map<String, String> headers, boolean... isLoading);


    /**
     * WebSocke的delete
     *
     * @param resourcePath  路径  control=老协议  或者 control ＋参数 ＝》 新协议
     * @param service       service
     * @param isLoading      控制progressbar
     */
    void sendPackDataDELETE(String service, String resourcePath, boolean... isLoading);

    /**
     * WebSocke的delete
     *
     * @param resourcePath  路径  control=老协议  或者 control ＋参数 ＝》 新协议
     * @param service       service
     * @param headers  其他参数
     * @param isLoading      控制progressbar
     */
    void sendPackDataDELETE(String service, String resourcePath, Map<String, String> headers, boolean... isLoading);


    /**
     * WebSocket的put
     *
     * @param service            service
     * @param resourcePath  目标路径  control=老协议  或者 control ＋参数 ＝》 新协议
     * @param isLoading      控制progressbar
     */
    void sendPackDataPUT(String service, String resourcePath, boolean... isLoading);

    /**
     * WebSocket的put
     *
     * @param service            service
     * @param resourcePath  目标路径  control=老协议  或者 control ＋参数 ＝》 新协议
     * @param headers  其他参数
     * @param isLoading      控制progressbar
     */
    void sendPackDataPUT(String service, String resourcePath, Map<String, String> headers, boolean... isLoading);

    /**
     * True selects NETWORK_UNAVAILABLE_TRIP, false NETWORK_UNAVAILABLE_UN_TRIP.
     */
    MessageEvent.Event createNetWorkEvent(boolean isTrip);

    /**
     * Returns LOADING and starts the timeout when the spinner is shown; otherwise returns null.
     */
    MessageEvent.Event createLoadingEvent(boolean isView);

    /**
     * Cancels the timeout and asks the view to hide the spinner.
     */
    void disLoadingEvent(boolean isView);

    /**
     * Builds the flag array passed as isView to the send methods.
     */
    boolean[] createEvent(boolean... isView);

    void destroy();
}
