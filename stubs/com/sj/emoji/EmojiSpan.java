// Stands in for com.sj.emoji.EmojiSpan of AndroidEmoji (used with XhsEmoticonsKeyboard; not served by Maven).
package com.sj.emoji;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmojiSpan extends ImageSpan {
    public EmojiSpan(Drawable drawable) {
        super(drawable);
    }
}
