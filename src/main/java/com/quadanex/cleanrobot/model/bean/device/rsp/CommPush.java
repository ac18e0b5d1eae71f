/*
 * Carries a control string fixed by the constructor and an int result that stays -1 until
 * setResult is called.
 */
package com.quadanex.cleanrobot.model.bean.device.rsp;

/**
 * 常用推送，包含result
 */
public class CommPush {
    private String control;

    private int result = -1;

    public CommPush(String controller) {
        this.control = controller;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // No separator comes between the two parts, and result is quoted. For example, control a
        // with result 0 prints as CommPush{control='a'result='0'}.
        return "CommPush{" +
                "control='" + control + '\'' +
                "result='" + result + '\'' +
                '}';
    }

    public String getController() {
        return control;
    }

    public void setController(String controller) {
        this.control = controller;
    }
}
