// Stands in for com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack of GSYVideoPlayer (not
// served by Maven): the player events this stand-in reports.
package com.shuyu.gsyvideoplayer.listener;

public interface StandardVideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onClickStartError(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
