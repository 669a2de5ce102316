// Stands in for sj.keyboard.interfaces.EmoticonClickListener of XhsEmoticonsKeyboard (not served by Maven).
package sj.keyboard.interfaces;

public interface EmoticonClickListener<T> {
    void onEmoticonClick(T o, int actionType, boolean isDelBtn);
}
