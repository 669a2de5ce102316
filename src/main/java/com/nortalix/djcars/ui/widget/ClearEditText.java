/*
 * Adds a clear icon to a text field, kept in the right compound-drawable slot. The icon shows
 * while the text is non-empty and is removed when focus leaves. A touch released over the icon
 * clears the text. In init the view registers itself as its own text watcher and focus listener,
 * so all icon toggling goes through setClearIconVisible. A static helper also builds a horizontal
 * shake animation.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.nortalix.djcars.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * The icon is kept here even while hidden; slot 2 of the compound drawables is set to it to
     * show it, or to null to hide it.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A right drawable given in XML is preferred. Its bounds must be set because
        // setCompoundDrawables draws with the drawable's own bounds rather than its intrinsic
        // size.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable =
                    getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
        }
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // If outside code replaces this focus listener, the icon no longer hides when focus is
        // lost.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot 2 is non-null only while the icon is shown, so taps are ignored while it is hidden.
        if (getCompoundDrawables()[2] != null) {
          if (event.getAction() == MotionEvent.ACTION_UP) {
            // The tap counts when x lies strictly between the icon's left edge and the right
            // padding: width 600, right padding 20 and icon 40 give 540 < x < 580.
            boolean touchable = event.getX() > (getWidth() - getPaddingRight() - clearDrawable
                        .getIntrinsicWidth())
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            if (touchable) {
                this.setText("");
            }
          }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
                getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Shows the icon whenever the text is non-empty, whether or not the field has focus.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void shake() {
        this.setAnimation(createShakeAnimation(5));
    }

    /**
     * Moves from 0 to 10 px on x. CycleInterpolator runs counts sine cycles within the 1000 ms, so
     * 5 gives five swings of 200 ms each, reaching both +10 and -10 px.
     */
    public static Animation createShakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
