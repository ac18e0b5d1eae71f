/*
 * Builds the JSON text of a device-info request by hand in toString. clientType, control and
 * userid go into a fixed layout, with targets rendered as a list. clientType starts as ROBOT
 * unless it is changed through the setter.
 */
package com.quadanex.cleanrobot.model.bean.device;

import java.util.Arrays;

public class DeviceInfoGet {
    /**
     * clientType : APP
     * targets : [103]
     * data : {"control":"关于 \"control\":可以包含以下字段\\n1、localeChanged:1/0  该字段用来判断网页地域是否可以更新\\n2、url:str 预留字段，用来跳转相应的网页\\n3、delete:1/0 用来让客户端在收到信息后删除本地缓存\\n4、menuChanged:1/0 当服务器端菜单改变时，该字段为1，其他时候为0\\n5、resChanged:1/0 当服务器端网页资源改变时，该字段被置1，其他时候为0","userid":9527}
     */

    private String clientType = "ROBOT";
    /**
     * Arrays.toString renders the array in JSON list form: {103} becomes [103], and a null array
     * becomes null.
     */
    private int[] targets;
    private String control;
    private int userid;

    @Override
    public String toString() {
        // For example, targets {103}, control "x" and userid 9527 give
        // {"clientType":"ROBOT","data":{"control":"x","userid":9527},"targets":[103]}. control and
        // clientType are placed between quotes exactly as stored, with no escaping.
        return "{\"clientType\":\"" + clientType + "\",\"data\":{\"control\":\"" + control + "\",\"userid\":" + userid + "},\"targets\":" + Arrays.toString(targets) + "}";
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public int[] getTargets() {
        return targets;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }

    /**
     * Despite the method name, this getter and the setter below read and write the field named
     * control.
     */
    public String getController() {
        return control;
    }

    public void setController(String control) {
        this.control = control;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
