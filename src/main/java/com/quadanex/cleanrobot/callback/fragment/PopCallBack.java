/*
 * Varargs callback that passes zero or more PopEvent objects back to a listener.
 */
package com.quadanex.cleanrobot.callback.fragment;

import com.quadanex.cleanrobot.event.PopEvent;

/**
 * @ClassName: com.quadanex.cleanrobot.callback.fragment
 * @Description:Fragment间的回传接口
 */
public interface PopCallBack {
    void pop(PopEvent... event);
}
