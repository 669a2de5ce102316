/*
 * Provides a LinearLayout base for an emoji picker panel that holds one EmojiconMenuListener, set
 * through setEmojiconMenuListener and kept in a protected field so subclasses can report emoji
 * taps and delete presses to it.
 */
package com.nortalix.djcars.ui.widget.easeui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EmojiconMenuView extends LinearLayout {
    protected EmojiconMenuListener listener;

    public EmojiconMenuView(Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    public EmojiconMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmojiconMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiconMenuListener(EmojiconMenuListener listener) {
        this.listener = listener;
    }

    public interface EmojiconMenuListener {
        void onDeleteClicked();

        void onEmojiconClicked(CharSequence emojiContent);
    }
}
