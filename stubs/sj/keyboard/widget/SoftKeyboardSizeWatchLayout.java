// Stands in for sj.keyboard.widget.SoftKeyboardSizeWatchLayout of XhsEmoticonsKeyboard (not served by
// Maven): watches the window's visible frame and reports the soft keyboard popping up (with its
// height) and closing.
package sj.keyboard.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SoftKeyboardSizeWatchLayout extends RelativeLayout {

    public interface OnResizeListener {
        void OnSoftPop(int height);

        void OnSoftClose();
    }

    private final List<OnResizeListener> mListenerList = new ArrayList<OnResizeListener>();
    private int mOldh = -1;
    private int mScreenHeight;
    protected boolean mIsSoftKeyboardPop;

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);
                if (mScreenHeight == 0) {
                    mScreenHeight = r.bottom;
                }
                int nowh = mScreenHeight - r.bottom;
                if (mOldh != -1 && nowh != mOldh) {
                    mIsSoftKeyboardPop = nowh > 0;
                    for (OnResizeListener l : new ArrayList<OnResizeListener>(mListenerList)) {
                        if (mIsSoftKeyboardPop) {
                            l.OnSoftPop(nowh);
                        } else {
                            l.OnSoftClose();
                        }
                    }
                }
                mOldh = nowh;
            }
        });
    }

    public boolean isSoftKeyboardPop() {
        return mIsSoftKeyboardPop;
    }

    public void addOnResizeListener(OnResizeListener l) {
        mListenerList.add(l);
    }
}
