// Stands in for com.easemob.EMValueCallBack of the Easemob 2.x chat SDK (not served by Maven).
package com.easemob;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String error);
}
