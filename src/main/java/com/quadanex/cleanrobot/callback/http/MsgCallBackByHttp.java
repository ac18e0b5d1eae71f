/*
 * Callback that delivers one HttpRsp response object to whoever implements it.
 */
package com.quadanex.cleanrobot.callback.http;

import com.quadanex.cleanrobot.model.bean.device.rsp.HttpRsp;

/**
  * @ClassName: com.quadanex.cleanrobot.callback.http.MsgCallBackByHttp
  * @Description:接收回复的消息bean
  */
public interface MsgCallBackByHttp {
    void onMsgCallBack(HttpRsp rsp);
}
