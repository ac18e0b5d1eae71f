package com.quadanex.cleanrobot.model.bean;

/**
 * One text message from the server as handed to a SendCallBack: originalText is the whole frame,
 * result the JSON text of its "result" member.
 */
public class SocketMessage {
    private final String originalText;
    private final int code;
    private final String msg;
    private final long traceId;
    private final String service;
    private final String result;
    private final String pushTag;
    private final String pushContent;

    public SocketMessage(String originalText, int code, String msg, long traceId, String service, String result, String pushTag, String pushContent) {
        this.originalText = originalText;
        this.code = code;
        this.msg = msg;
        this.traceId = traceId;
        this.service = service;
        this.result = result;
        this.pushTag = pushTag;
        this.pushContent = pushContent;
    }

    public String getOriginalText() {
        return originalText;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public long getTraceId() {
        return traceId;
    }

    public String getService() {
        return service;
    }

    public String getResult() {
        return result;
    }

    public String getPushTag() {
        return pushTag;
    }

    public String getPushContent() {
        return pushContent;
    }
}
