/*
 * Carries a heartbeat reply's service name, numeric result and trace id, with plain accessors and
 * no other logic.
 */
package com.quadanex.cleanrobot.network.rsp;

/**
 * desc: 心跳数据返回结构
 * 只处理结果  不做业务逻辑
 */
public class HeartRsp {

    private String service;
    private long result;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public long getResult() {
        return result;
    }

    public void setResult(long result) {
        this.result = result;
    }
    private String traceId;
    /**
     * traceId is stored as text and parsed on every call; null or non-numeric text yields 0, e.g.
     * "123" gives 123 and "abc" gives 0.
     */
    public long getTraceId() {
        long l = 0;
        try {
            l = Long.parseLong(traceId);
        }catch (NumberFormatException e){
            // not a number: falls back to 0
        }
        return l;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        // Leaves traceId out of the text.
        return "HeartRsp{" +
                "service='" + service + '\'' +
                ", result=" + result +
                '}';
    }
}
