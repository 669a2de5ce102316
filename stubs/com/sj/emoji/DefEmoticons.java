// Stands in for com.sj.emoji.DefEmoticons of AndroidEmoji (used with XhsEmoticonsKeyboard; not served
// by Maven): the emoji the keyboard offers, by their text, with their code points.
package com.sj.emoji;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DefEmoticons {
    private static final int[] CODE_POINTS = {
            0x1f604, 0x1f603, 0x1f60a, 0x1f609, 0x1f60d, 0x1f618, 0x1f61a, 0x1f61c, 0x1f61d, 0x1f633,
            0x1f601, 0x1f614, 0x1f60c, 0x1f612, 0x1f61e, 0x1f623, 0x1f622, 0x1f602, 0x1f62d, 0x1f62a,
            0x1f625, 0x1f630, 0x1f613, 0x1f628, 0x1f631, 0x1f620, 0x1f621, 0x1f616, 0x1f637, 0x1f632,
            0x1f60f, 0x1f44d, 0x1f44e, 0x1f44c, 0x1f44a, 0x270c, 0x1f64f, 0x1f44f, 0x1f4aa, 0x2764,
            0x1f494, 0x1f339, 0x2600, 0x1f382, 0x1f697};

    public static final Map<String, Integer> sEmojiHashMap;

    static {
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int codePoint : CODE_POINTS) {
            map.put(new String(Character.toChars(codePoint)), codePoint);
        }
        sEmojiHashMap = Collections.unmodifiableMap(map);
    }
}
