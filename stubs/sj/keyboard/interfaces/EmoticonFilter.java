// Stands in for sj.keyboard.interfaces.EmoticonFilter of XhsEmoticonsKeyboard (not served by Maven).
package sj.keyboard.interfaces;

import android.widget.EditText;

public abstract class EmoticonFilter {
    public abstract void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter);
}
