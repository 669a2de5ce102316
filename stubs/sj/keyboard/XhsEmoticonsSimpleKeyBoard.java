// Stands in for sj.keyboard.XhsEmoticonsSimpleKeyBoard, the app's reduced XhsEmoticonsKeyBoard (not
// served by Maven): no input bar of its own, only the function area under the app's editors: the
// emoticon pager (with its page indicator) and the panels the app adds, toggled for the editor the
// app names, and kept in step with the soft keyboard.
package sj.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.FuncLayout;
import sj.keyboard.widget.SoftKeyboardSizeWatchLayout;

public class XhsEmoticonsSimpleKeyBoard extends SoftKeyboardSizeWatchLayout
        implements SoftKeyboardSizeWatchLayout.OnResizeListener {
    public static final int FUNC_TYPE_EMOTION = -1;
    public static final int FUNC_TYPE_APPPS = -2;

    protected final FuncLayout mLyKvml;
    protected final ViewPager mEmoticonsFuncView;
    protected final LinearLayout mEmoticonsIndicatorView;
    private OnResizeListener onResizeListener;

    public XhsEmoticonsSimpleKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLyKvml = new FuncLayout(context);
        mLyKvml.updateHeight(EmoticonsKeyboardUtils.getDefKeyboardHeight(context));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(mLyKvml, params);
        mLyKvml.setVisibility(GONE);

        LinearLayout emoticonsView = new LinearLayout(context);
        emoticonsView.setOrientation(LinearLayout.VERTICAL);
        mEmoticonsFuncView = new ViewPager(context);
        emoticonsView.addView(mEmoticonsFuncView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mEmoticonsIndicatorView = new LinearLayout(context);
        mEmoticonsIndicatorView.setGravity(Gravity.CENTER);
        emoticonsView.addView(mEmoticonsIndicatorView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mLyKvml.addFuncView(FUNC_TYPE_EMOTION, emoticonsView);
        mEmoticonsFuncView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        addOnResizeListener(this);
    }

    public void setAdapter(PageSetAdapter pageSetAdapter) {
        mEmoticonsFuncView.setAdapter(pageSetAdapter);
        mEmoticonsIndicatorView.removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageSetAdapter.getCount(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, size, size / 2, size);
            mEmoticonsIndicatorView.addView(new View(getContext()), lp);
        }
        showIndicator(mEmoticonsFuncView.getCurrentItem());
    }

    private void showIndicator(int position) {
        for (int i = 0; i < mEmoticonsIndicatorView.getChildCount(); i++) {
            mEmoticonsIndicatorView.getChildAt(i).setBackgroundColor(i == position ? Color.DKGRAY : Color.LTGRAY);
        }
    }

    public FuncLayout getFuncLayout() {
        return mLyKvml;
    }

    public int getCurrentFuncKey() {
        return mLyKvml.getCurrentFuncKey();
    }

    public ViewPager getEmoticonsFuncView() {
        return mEmoticonsFuncView;
    }

    public LinearLayout getEmoticonsIndicatorView() {
        return mEmoticonsIndicatorView;
    }

    public void setOnFuncChangeListener(FuncLayout.OnFuncChangeListener listener) {
        mLyKvml.setOnFuncChangeListener(listener);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        onResizeListener = listener;
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        mLyKvml.addOnKeyBoardListener(listener);
    }

    public void addFuncView(View view) {
        mLyKvml.addFuncView(FUNC_TYPE_APPPS, view);
    }

    public void addFuncView(int key, View view) {
        mLyKvml.addFuncView(key, view);
    }

    /** Opens or closes the emoticon panel for this editor. */
    public void toggleEmoticonView(EditText editText) {
        toggleFuncView(FUNC_TYPE_EMOTION, editText);
    }

    public void toggleFuncView(int key, EditText editText) {
        mLyKvml.toggleFuncView(key, isSoftKeyboardPop(), editText);
    }

    /** Closes the soft keyboard and every panel. */
    public void reset() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(this);
        mLyKvml.hideAllFuncView();
    }

    @Override
    public void OnSoftPop(int height) {
        mLyKvml.updateHeight(height);
        EmoticonsKeyboardUtils.setDefKeyboardHeight(getContext(), height);
        mLyKvml.hideAllFuncView();
        if (onResizeListener != null) {
            onResizeListener.OnSoftPop(height);
        }
    }

    @Override
    public void OnSoftClose() {
        if (onResizeListener != null) {
            onResizeListener.OnSoftClose();
        }
    }
}
