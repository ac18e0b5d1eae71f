/*
 * Gives subclasses a did preset to -1, so a did never set can be told apart from a real 0.
 */
package com.quadanex.cleanrobot.model.bean.device.rsp;

import java.io.Serializable;

public class BaseRsp implements Serializable {
    private int did = -1;

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }
}
