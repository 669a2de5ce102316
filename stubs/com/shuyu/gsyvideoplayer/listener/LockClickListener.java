// Stands in for com.shuyu.gsyvideoplayer.listener.LockClickListener of GSYVideoPlayer (not served by Maven).
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
