/*
 * RelativeLayout that reports each size change to an OnResizeListener and, once it has a nonzero
 * height, measures itself with that first height from then on. It takes up to two children: the
 * first is pinned to the bottom and the second is stacked above it. Later measurements keep the
 * stored height with the parent's measure mode, whatever height the parent offers, while the
 * listener still hears every new size.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.OnResizeListener;

/**
 * @desc: <p>当布局大小改变回调接口</p>
 */

public class ResizeLayout extends RelativeLayout {
  private static final int AUTO_LAYOUT_ID = R.id.id_autolayout;

  /**
   * Holds the first nonzero height seen in onSizeChanged; 0 means none has been seen yet.
   */
  private int initialWidth;
  private OnResizeListener resizeListener;

  public ResizeLayout(final Context context) {
    super(context);
  }

  public ResizeLayout(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnResizeListener(final OnResizeListener listener) {
    resizeListener = listener;
  }

  @Override
  protected void onSizeChanged(
      final int w,
      final int h,
      final int oldw,
      final int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Recorded only while still 0, so the first nonzero height sticks; a change to height 0 leaves
    // it unset.
    if (initialWidth == 0) {
      initialWidth = h;
    }
    if (null != resizeListener) {
      resizeListener.onResize(w, h, oldw, oldh);
    }
  }

  @Override
  public void addView(
      final View child,
      final int index,
      final ViewGroup.LayoutParams params) {
    final int count = getChildCount();
    // Checked before adding, so the third child throws and one or two children are accepted.
    if (count > 1) {
      throw new IllegalStateException("can host only one direct child");
    }

    super.addView(child, index, params);

    // The first child is pinned to the bottom and given AUTO_LAYOUT_ID if it has no id; the second
    // is placed above the first child's id.
    if (count == 0) {
      // A child without an id (negative) gets AUTO_LAYOUT_ID, so the second child's ABOVE rule has
      // an id to refer to.
      if (child.getId() < 0) {
        child.setId(AUTO_LAYOUT_ID);
      }
      LayoutParams layoutParams =
          (LayoutParams) child.getLayoutParams();
      layoutParams.addRule(ALIGN_PARENT_BOTTOM);
      child.setLayoutParams(layoutParams);
    } else if (count == 1) {
      LayoutParams layoutParams =
          (LayoutParams) child.getLayoutParams();
      // Refers to the first child's id, which is AUTO_LAYOUT_ID when that child had none.
      layoutParams.addRule(ABOVE, getChildAt(0).getId());
      child.setLayoutParams(layoutParams);
    }
  }

  @Override
  protected void onMeasure(
      final int widthMeasureSpec,
      final int heightMeasureSpec) {
    if (initialWidth != 0) {
      int mode = MeasureSpec.getMode(heightMeasureSpec);
      int height = MeasureSpec.makeMeasureSpec(initialWidth, mode);
      super.onMeasure(widthMeasureSpec, height);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }
}
