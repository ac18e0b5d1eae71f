/*
 * Builds a request that sets the upgrade configuration, shaped like UpgradeConfigGet: a client
 * type preset to "ROBOT", a user id, an int array of targets and a SetUpgradeConfig payload. The
 * payload's control string is fixed to "set_upgrade_config", and its auto_upgrade value comes from
 * the constructor.
 */
package com.quadanex.cleanrobot.model.bean.device;

import com.quadanex.cleanrobot.model.bean.base.BaseReq;

import java.io.Serializable;

public class UpgradeConfigSet extends BaseReq implements Serializable {

    private String clientType = "ROBOT";
    private SetUpgradeConfig data;
    private int userid;
    /**
     * Stored as the caller's own array, not a copy, so later changes to that array show up here.
     */
    private int[] targets;


    public UpgradeConfigSet(SetUpgradeConfig data, int userid, int[] targets) {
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

    public SetUpgradeConfig getData() {
        return data;
    }

    public void setData(SetUpgradeConfig data) {
        this.data = data;
    }

    public static class SetUpgradeConfig implements Serializable {
        /**
         * There is no setter, so this always reads set_upgrade_config.
         */
        private String control = "set_upgrade_config";
        private int auto_upgrade;

        /**
         * This is the only constructor, so every payload starts with an auto_upgrade value;
         * setAuto_upgrade can replace it later.
         */
        public SetUpgradeConfig(int auto_upgrade) {
            this.auto_upgrade = auto_upgrade;
        }

        public String getControl() {
            return control;
        }

        public int getAuto_upgrade() {
            return auto_upgrade;
        }

        public void setAuto_upgrade(int auto_upgrade) {
            this.auto_upgrade = auto_upgrade;
        }
    }
}
