/*
 * Holds one binary packet from the device: the data types it contains, its content bytes and,
 * depending on the constructor, either a service name or a pack id with the expected unzipped
 * length. Callers can attach the original bytes, a ByteBuffer, a message type, a result, a message
 * and an error code. dataUnAvailable reports the packet as unusable when types or content are
 * missing or empty, or when a non-zero error has been recorded.
 */
package com.quadanex.cleanrobot.model.bean.device;

import java.nio.ByteBuffer;

public class BinaryBean {
    private BinaryDataType[] binaryDataTypes;
    private byte[] content;
    private ByteBuffer byteBuffer;
    private byte[] originalData;
    private String service;
    /**
     * -1 marks a message type not yet set; result uses the same default.
     */
    private int messageType = -1;
    private String msg;
    private int result = -1;
    private int packID;
    private int unZipDataLength;
    private int error;

    private BinaryBean() {
    }

    /**
     * Example: a bean with one data type, 3 content bytes and error 0 gives false; after
     * setError(-1) the same bean gives true.
     */
    public boolean dataUnAvailable() {
        return !inverted();
    }

    private boolean inverted() {
        return getBinaryDataTypes() != null
                && getBinaryDataTypes().length > 0
                && getContent() != null
                && getContent().length > 0
                && getError() == 0;
    }

    /**
     * Service-tied packet; packID and unZipDataLength stay 0.
     */
    public BinaryBean(String service, BinaryDataType[] binaryDataTypes, byte[] content) {
        this.service = service;
        this.binaryDataTypes = binaryDataTypes;
        this.content = content;
    }

    /**
     * Pack-id packet; service stays null until setService.
     */
    public BinaryBean(BinaryDataType[] binaryDataTypes, int packID, int unZipDataLength, byte[] content) {
        this.binaryDataTypes = binaryDataTypes;
        this.packID = packID;
        this.unZipDataLength = unZipDataLength;
        this.content = content;
    }

    public BinaryDataType[] getBinaryDataTypes() {
        return binaryDataTypes;
    }

    public int getPackID() {
        return packID;
    }

    public byte[] getContent() {
        return content;
    }

    public byte[] getOriginalData() {
        return originalData;
    }

    public void setOriginalData(byte[] originalData) {
        this.originalData = originalData;
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public void setByteBuffer(ByteBuffer byteBuffer) {
        this.byteBuffer = byteBuffer;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getUnZipDataLength() {
        return unZipDataLength;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
        // Only -1 also replaces msg, with a fixed message saying the device data before
        // decompression did not match its check; other codes leave msg as it is.
        if (error == -1) {
            this.msg = "设备解压前的数据跟验证的不一致，请定位检查设别数据传输";
        }
    }

    enum ErrorStatus {

        zipBeforeError,

    }

}
