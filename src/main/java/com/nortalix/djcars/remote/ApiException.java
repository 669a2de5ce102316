/*
 * Carries the server's status message and numeric status code for a failed API call.
 */
package com.nortalix.djcars.remote;

/**
 * Api请求异常封装
 *
 */
public class ApiException extends Exception {
    public int statusCode;

    public ApiException(String detailMessage, int statusCode) {
        super(detailMessage);
        this.statusCode = statusCode;
    }
}
