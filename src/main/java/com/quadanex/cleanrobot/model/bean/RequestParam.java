package com.quadanex.cleanrobot.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request frame to the server. toString is the frame as sent: the keys traceId, method,
 * service and content, members that are null left out.
 */
public class RequestParam {
    private String traceId;
    private String method;
    private String service;
    private String content;

    public RequestParam() {
    }

    public RequestParam(String traceId, String service) {
        this.traceId = traceId;
        this.service = service;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("traceId", traceId);
            json.put("method", method);
            json.put("service", service);
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(json);
    }
}
