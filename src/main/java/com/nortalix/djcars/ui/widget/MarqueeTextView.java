/*
 * Makes a single-line TextView scroll as a marquee without needing focus. Every constructor
 * applies the same settings, and isFocused always reports true because TextView only runs a
 * marquee on a focused or selected view. The scroll repeats five times.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        super(context);
        applyMarquee();
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyMarquee();
    }

    private void applyMarquee() {
        this.setSingleLine(true);
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.setMarqueeRepeatLimit(5);
    }
}
