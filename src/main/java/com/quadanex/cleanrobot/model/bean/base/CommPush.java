/*
 * Command push holding a control name, a result and a type. The result starts at -1 and the type
 * at 0 until they are set.
 */
package com.quadanex.cleanrobot.model.bean.base;

public class CommPush {

    public CommPush(String control) {
        this.control = control;
        result = -1;
    }

    private String control;
    private int result;
    private int type;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Debug text with control, result and type, each quoted.
        return "CommPush{" +
                "control='" + control + '\'' +
                "result='" + result + '\'' +
                "type='" + type + '\'' +
                '}';
    }

    /**
     * Reads the same control field, exposed under the name controller.
     */
    public String getController() {
        return control;
    }

    public void setController(String control) {
        this.control = control;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
