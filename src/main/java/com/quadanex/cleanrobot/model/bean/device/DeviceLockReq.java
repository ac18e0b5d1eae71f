package com.quadanex.cleanrobot.model.bean.device;

import com.google.gson.Gson;

/**
 * Robot command that locks or unlocks the robots in targets for one user; toString is the JSON
 * content, e.g. {"clientType":"ROBOT","data":{"control":"lock_device","userid":42},"targets":[123]}.
 */
public class DeviceLockReq {
    private String clientType = "ROBOT";
    private LockData data;
    /**
     * The array is kept as given, not copied, so a change to it before toString shows up in the
     * JSON.
     */
    private int[] targets;

    public DeviceLockReq(String control, int userid, int[] targets) {
        this.data = new LockData(control, userid);
        this.targets = targets;
    }

    public String getClientType() {
        return clientType;
    }

    @Override
    public String toString() {
        // A new Gson per call; every field, clientType included, goes into the command.
        return new Gson().toJson(this);
    }

    public static class LockData {
        private String control;
        private int userid;

        public LockData(String control, int userid) {
            this.control = control;
            this.userid = userid;
        }
    }
}
