package com.quadanex.cleanrobot.model.bean.google;

/**
 * One voice-assistant example: what to ask and what the assistant answers.
 */
public class VAssistansInfo {
    /**
     * Both stay null until set.
     */
    private String ask;
    private String response;

    public String getAsk() {
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
