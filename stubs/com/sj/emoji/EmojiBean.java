// Stands in for com.sj.emoji.EmojiBean of AndroidEmoji (used with XhsEmoticonsKeyboard; not served by
// Maven). This stand-in draws emoji from their text, so icon holds the emoji's code point.
package com.sj.emoji;

public class EmojiBean {
    public int icon;
    public String emoji;

    public EmojiBean(int icon, String emoji) {
        this.icon = icon;
        this.emoji = emoji;
    }
}
