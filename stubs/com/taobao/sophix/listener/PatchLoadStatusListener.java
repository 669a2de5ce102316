// Stands in for com.taobao.sophix.listener.PatchLoadStatusListener of the Sophix hot-fix SDK (not served by Maven).
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
