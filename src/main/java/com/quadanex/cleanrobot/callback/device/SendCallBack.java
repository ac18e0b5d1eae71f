package com.quadanex.cleanrobot.callback.device;

import com.quadanex.cleanrobot.model.bean.SocketMessage;

/**
 * @ClassName: com.quadanex.cleanrobot.callback.device.SendCallBack
 * @Description:发送消息CallBack
 */
public interface SendCallBack {
    //  设备回应的消息在回调返回。
    void onMsgCallBack(SocketMessage msg);
}
