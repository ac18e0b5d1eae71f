/*
 * Callback that reports a connection result as a single boolean flag.
 */
package com.quadanex.cleanrobot.callback;

/**
 * @ClassName: com.quadanex.cleanrobot.callback.RConnectCallBack
 * @Description:接口CallBack
 */
public interface RConnectCallBack {
    void doConnect(boolean isConnect);
}
