/*
 * Stand-in for EasyHttp's com.zhouyou.http.exception.ApiException: why a request failed.
 * Only the members the app calls.
 */
package com.zhouyou.http.exception;

/**
 * A failed request, carrying the cause's message.
 */
public class ApiException extends Exception {

    public ApiException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
