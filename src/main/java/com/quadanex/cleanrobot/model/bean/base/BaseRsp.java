/*
 * Base response body carrying a device id that stays -1 until one is set.
 */
package com.quadanex.cleanrobot.model.bean.base;

import java.io.Serializable;

public class BaseRsp implements Serializable {

    private int did;

    public BaseRsp() {
        did = -1;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }
}
