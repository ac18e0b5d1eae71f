/*
 * Callback through which a raw byte array is passed to whoever implements it.
 */
package com.quadanex.cleanrobot.callback.device;

/**
 * @ClassName: com.quadanex.cleanrobot.callback.device.BinaryCallBack
 * @Description:二进制CallBack
 */
public interface BinaryCallBack {
    void onBinaryCallBack(byte[] bytes);
}
