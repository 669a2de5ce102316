// Stands in for com.taobao.sophix.SophixManager of the Sophix hot-fix SDK (not served by Maven): there
// is no patch service here, so a query always reports that no new patch exists and nothing is loaded.
package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {
    /** The status code Sophix uses for "no new patch on the server". */
    private static final int CODE_REQ_NOUPDATE = 6;
    private static final SophixManager instance = new SophixManager();

    private PatchLoadStatusListener listener;

    public static SophixManager getInstance() {
        return instance;
    }

    public SophixManager setContext(Application application) {
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        return this;
    }

    public SophixManager setAesKey(String aesKey) {
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public void initialize() {
    }

    public void queryAndLoadNewPatch() {
        if (listener != null) {
            listener.onLoad(0, CODE_REQ_NOUPDATE, "no new patch", 0);
        }
    }

    public void cleanPatches() {
    }

    public void killProcessSafely() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
