// Stands in for com.easemob.EMCallBack of the Easemob 2.x chat SDK (not served by Maven).
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
