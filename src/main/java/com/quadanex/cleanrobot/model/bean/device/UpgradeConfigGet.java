/*
 * Builds a request for the upgrade configuration on top of BaseReq: a client type preset to
 * "ROBOT", a user id, an int array of targets and a GetUpgradeConfigRes payload. The payload's
 * control string is fixed to "get_upgrade_config" and sits alongside an int enable value.
 */
package com.quadanex.cleanrobot.model.bean.device;

import com.quadanex.cleanrobot.model.bean.base.BaseReq;

import java.io.Serializable;

public class UpgradeConfigGet extends BaseReq implements Serializable {
    private String clientType = "ROBOT";
    private GetUpgradeConfigRes data;
    private int userid;
    /**
     * The constructor and setter keep the caller's array itself, so later changes to that array
     * show up here.
     */
    private int[] targets;


    public UpgradeConfigGet(GetUpgradeConfigRes data, int userid, int[] targets) {
        this.data = data;
        this.userid = userid;
        this.targets = targets;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int[] getTargets() {
        return targets;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public GetUpgradeConfigRes getData() {
        return data;
    }

    public void setData(GetUpgradeConfigRes data) {
        this.data = data;
    }

    public static class GetUpgradeConfigRes implements Serializable {

        /**
         * There is no setter, so outside code cannot change this value.
         */
        private String control = "get_upgrade_config";
        private int enable;

        public String getControl() {
            return control;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }
    }
}
