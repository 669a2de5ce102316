// Stands in for the emoticon touch listener of the app's modified XhsEmoticonsKeyboard (not served by
// Maven): told of every touch on an emoticon cell, e.g. to repeat the delete key while it is held.
package sj.keyboard.interfaces;

import android.view.MotionEvent;

public interface EmoticonTouchListener<T> {
    void onEmoticonTouch(MotionEvent event, T o, int actionType, boolean isDelBtn);
}
