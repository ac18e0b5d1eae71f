/*
 * Abstract user-account model that adds auth-code, token-login and logout requests on top of
 * BaseNet's socket sending and loading handling.
 */
package com.quadanex.cleanrobot.model.base;

import android.content.Context;

import com.quadanex.cleanrobot.handler.WeakHandler;

public abstract class BaseUserNet extends BaseNet {

    public BaseUserNet(Context context, WeakHandler handler) {
        super(context, handler);
    }

    public abstract void getAuthCode(String phone, boolean... isView);

    public abstract boolean loginByToken(boolean... isView);

    public abstract void logOut(boolean... isView);

    public abstract boolean loginByToken(String token, int did, boolean... isView);

}
