package com.quadanex.cleanrobot.model.bean.device.rsp;

/**
 * A reply carrying a code and a text result, e.g. the path of an uploaded file.
 */
public class HttpRsp {
    private int code;
    /**
     * Null when the reply has no result; the setters allow building a reply by hand.
     */
    private String result;

    public HttpRsp() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
