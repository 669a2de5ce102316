// Stands in for com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer of GSYVideoPlayer (not served by Maven).
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

public class NormalGSYVideoPlayer extends StandardGSYVideoPlayer {
    public NormalGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
