package com.quadanex.cleanrobot.model.bean.device;

import com.google.gson.Gson;

/**
 * Robot command that starts a firmware upgrade; toString is the JSON content. No targets: the
 * server sends it to the robot this app has locked.
 */
public class CtrlUpgradeInfoReq {
    private String clientType = "ROBOT";
    private CtrlUpgradeInfo data;

    public CtrlUpgradeInfoReq(CtrlUpgradeInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Gson writes every field, clientType included, so the robot command always carries
        // "ROBOT"; a null data is left out, since Gson skips null fields by default.
        return new Gson().toJson(this);
    }

    public static class CtrlUpgradeInfo {
        private String control;
        private int value;

        public CtrlUpgradeInfo(String control, int value) {
            this.control = control;
            this.value = value;
        }
    }
}
