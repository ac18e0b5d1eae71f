package com.quadanex.cleanrobot.model.bean.user;

/**
 * Reply frame of the nickname query: result is the nickname.
 */
public class UserInfoRsp {
    private String result;

    public UserInfoRsp() {
    }

    public String getResult() {
        return result;
    }
}
