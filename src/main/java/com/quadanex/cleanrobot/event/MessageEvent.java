/*
 * Carries a notification as a fixed primary event kind plus an optional secondary code and string.
 * Both setters return the same instance, so they can be chained after construction.
 */
package com.quadanex.cleanrobot.event;

public class MessageEvent {
    private Event event;
    /**
     * Secondary kind, drawn from the same Event enum; it stays null unless setCode is called.
     */
    private Event code;
    /**
     * Optional text payload; it stays null unless setObj1 is called.
     */
    private String obj1;

    /**
     * Outside code can only use the one-argument constructor, so every instance built elsewhere is
     * given its primary event.
     */
    private MessageEvent(){}

    public MessageEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    /**
     * Returns this so calls chain, as in new MessageEvent(e).setCode(c).setObj1(s).
     */
    public MessageEvent setCode(Event code) {
        this.code = code;
        return this;
    }

    public Event getCode() {
        return code;
    }

    public String getObj1() {
        return obj1;
    }

    public MessageEvent setObj1(String obj1) {
        this.obj1 = obj1;
        return this;
    }

    /**
     * 事件
     */
    public enum Event {
        /**
         * 展示加载界面
         */
        LOADING,
        /**
         * 取消加载界面
         */
        DIS_LOADING,
        /**
         * 其他事件,code
         */
        /**
         * 网络超时
         */
        NETWORK_TIME_OUT,
        /**
         * 网络不可用
         */
        NETWORK_UNAVAILABLE,
        NETWORK_UNAVAILABLE_TRIP,
        NETWORK_UNAVAILABLE_UN_TRIP,
        /**
         * 服务器不接受心跳包
         */
        SERVICE_NOT_ACCEPT_BEAT_HEART,
        /**
         * 没有登录
         */
        NOT_LOGIN,

        USER_KICK_OUT,

        /**
         * 无效session
         */
        SERVICE_NOT_SESSION,

        /**
         * 顶号（惯性）
         */
        CONNECTIONS_HAS_BEEN_REPLACED_INERTIA,

        /**
         * 顶号(直接操作)
         */
        CONNECTIONS_HAS_BEEN_REPLACED_AT_ONCE,

        /**
         * 服务器升级已经进行预处理操作(写内存)
         */
        SERVICE_UPGRADE_CACHE_SAVE,

        /**
         * 服务器升级已经进行预处理操作(读内存)
         */
        SERVICE_UPGRADE_CACHE_GET,

        /**
         * 初始化Websocket
         */
        WEB_SOCKET_INIT,

        /**
         * 强制升级APP
         * */
        APP_UPDATE_FORCE,

        /**
         * 非强制升级APP
         * */
        APP_UPDATE_UN_FORCE
    }


}
