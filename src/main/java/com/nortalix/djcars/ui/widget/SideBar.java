/*
 * Draws a vertical index strip of the labels in LETTERS and reports which one is under the finger.
 * onDraw splits the height into equal rows and highlights selectedIndex. dispatchTouchEvent turns
 * the touch y into the same row index. When the index changes it notifies the listener and shows
 * the letter in an optional TextView. Lifting or cancelling clears the highlight and hides that
 * TextView after 1000 ms.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {

    /**
     * Drawing and touch mapping both divide by LETTERS.length, so changing the array changes the
     * row height and hit areas together.
     */
    public static String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView textView;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView mTextDialog) {
        this.textView = mTextDialog;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division leaves any remainder unused at the bottom: a height of 545 gives rows
        // of 20 and 5 spare pixels.
        int singleHeight = height / LETTERS.length;

        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(Color.rgb(41, 41, 41));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(20);
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // Each baseline sits at the bottom of its row, so row 0 has its baseline at
            // singleHeight.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // reset clears the highlight colour and fake bold, so the next row starts again from
            // the default style.
            paint.reset();
        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelected = selectedIndex;
        final OnTouchingLetterChangedListener listener = SideBar.this.listener;
        // y is converted to a fraction of the height: y=270 in 540 gives 13.5, so index 13, which
        // is "M". Casting truncates toward zero, so a small negative y such as -10 still gives 0
        // ("#"). Values past the end are dropped by the range check below.
        final int index = (int) (y / getHeight() * LETTERS.length);
        switch (action) {
            // ACTION_UP and ACTION_CANCEL clear the selection.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                // The TextView is hidden after 1000 ms rather than straight away when the finger
                // lifts.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (textView != null) {
                            textView.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 1000);
                break;

            default:
                // ACTION_DOWN and ACTION_MOVE both land here. The listener fires only when the row
                // changes, so dragging within one row reports its letter once.
                if (oldSelected != index) {
                    if (index >= 0 && index < LETTERS.length) {
                        if (listener != null && LETTERS[index] != null) {
                            listener.onTouchingLetterChanged(LETTERS[index]);
                        }
                        if (textView != null) {
                            textView.setText(LETTERS[index]);
                            textView.setVisibility(View.VISIBLE);
                        }
                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
        }
        // Returning true consumes every touch event, so no other handling reaches this view or its
        // touch listeners.
        return true;
    }


    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
