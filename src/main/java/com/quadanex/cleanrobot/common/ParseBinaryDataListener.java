/*
 * Receives each fully merged binary payload from MapParseCommon, and also declares a method that
 * takes binary log text.
 */
package com.quadanex.cleanrobot.common;

import com.quadanex.cleanrobot.model.bean.device.BinaryBean;

/**
 * @ClassName: com.quadanex.cleanrobot.common.ParseBinaryDataListener
 * @Description:二进制数据监听器
 */
public interface ParseBinaryDataListener {
    void onBinaryTransmissionCompleted(BinaryBean binaryBean);
    void showBinaryLog(String binaryLog);

}
