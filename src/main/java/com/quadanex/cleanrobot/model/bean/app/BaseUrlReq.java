package com.quadanex.cleanrobot.model.bean.app;

import com.quadanex.cleanrobot.model.bean.base.BaseReq;

/**
 * Body of the server-address and app-update query: the common request fields plus the user and
 * the robot type. toString is the JSON body.
 */
public class BaseUrlReq extends BaseReq {
    private String username;
    private String robotType;

    public BaseUrlReq() {
        super();
    }

    public void setusername(String username) {
        this.username = username;
    }

    public void setRobotType(String robotType) {
        this.robotType = robotType;
    }
}
