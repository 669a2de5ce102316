package com.nortalix.djcars.testing;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.SystemClock;
import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Pull-to-refresh frames re-post their scroll step until their Scroller ends, which never happens on
 * the paused looper's frozen clock: each step asked for here comes one 16 ms frame later.
 * Registered in robolectric.properties.
 */
@Implements(Scroller.class)
public class FrameScroller {
    @RealObject Scroller real;

    @Implementation
    protected boolean computeScrollOffset() {
        SystemClock.sleep(16);
        return reflector(ScrollerReflector.class, real).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
