// Stands in for com.example.xlhratingbar_lib.XLHRatingBar of XLHRatingBar (not served by Maven): a row
// of five stars; tapping a star selects it and every star before it.
package com.example.xlhratingbar_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class XLHRatingBar extends LinearLayout {
    private static final int NUM_STARS = 5;
    private int countSelected;

    /**
     * This stub always builds five stars from platform star images and reads no attributes;
     * XLHRatingBar takes count, selection and images from XML.
     */
    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < NUM_STARS; i++) {
            final int count = i + 1;
            ImageView star = new ImageView(context);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCountSelected(count);
                }
            });
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        setCountSelected(0);
    }

    private void setCountSelected(int count) {
        countSelected = count;
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < count
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    public int getCountSelected() {
        return countSelected;
    }
}
