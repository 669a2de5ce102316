// Stands in for the Constants class of the XhsEmoticonsKeyboard demo utilities (not served by Maven).
package sj.keyboard;

public class Constants {
    public static final int EMOTICON_CLICK_TEXT = 1;
}
