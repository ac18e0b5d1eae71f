package com.quadanex.cleanrobot.model.bean.user;

import com.quadanex.cleanrobot.model.bean.base.BaseReq;

/**
 * Login body, by password or by auth code: the common request fields plus the credentials.
 * toString is the JSON body.
 */
public class LoginReq extends BaseReq {
    private String username;
    private String password;
    private String authcode;

    public LoginReq() {
        super();
    }

    /**
     * The auth-code login; password stays null. The no-argument constructor and the setters serve
     * the password login.
     */
    public LoginReq(String username, String authcode) {
        super();
        this.username = username;
        this.authcode = authcode;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
