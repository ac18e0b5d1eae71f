package com.quadanex.cleanrobot.model.bean.base;

import com.google.gson.JsonElement;

/**
 * Every text frame from the server: a reply (code, msg, traceId, service, result) or a push
 * (pushTag, pushContent). result may be any JSON value; pushContent is JSON text, sent either as a
 * string or as a nested value.
 */
public class CommonRsp {
    private int code;
    private String msg;
    private String traceId;
    private String service;
    private JsonElement result;
    private String pushTag;
    private JsonElement pushContent;

    public CommonRsp() {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The trace id as a number; 0 when it is absent or not a number.
     */
    public long getTraceId() {
        try {
            return Long.parseLong(traceId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getService() {
        return service;
    }

    /**
     * The result member, or null when it is absent or JSON null.
     */
    public JsonElement getResult() {
        return result == null || result.isJsonNull() ? null : result;
    }

    public String getPushTag() {
        return pushTag;
    }

    /**
     * The push content as JSON text, or null when there is none.
     */
    public String getPushContent() {
        if (pushContent == null || pushContent.isJsonNull()) {
            return null;
        }
        return pushContent.isJsonPrimitive() ? pushContent.getAsString() : pushContent.toString();
    }
}
