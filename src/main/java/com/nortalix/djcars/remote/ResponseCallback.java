/*
 * Receives either a parsed result or the exception that ended a request.
 */
package com.nortalix.djcars.remote;

/**
 * Api请求回调
 *
 */
public interface ResponseCallback<T> {
    void onSuccess(T pojo);
    void onFailure(Exception exception);
}
