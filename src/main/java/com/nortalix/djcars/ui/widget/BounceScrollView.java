/*
 * Stretches the first child of this view's first child while the user drags down from the top,
 * then animates it back to its rest height once the gesture ends. onTouchEvent turns each move
 * into a delta for pull, which grows the child's LinearLayout height with rising damping. Any
 * other action ends the pull and calls springBack, which starts the Scroller. computeScroll copies
 * each Scroller step into the height. The child and its rest height are captured on the first
 * pull, before springBack can run.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 带回弹效果的ScrollView
 */
public class BounceScrollView extends ScrollView {

	private final int scrollDuration = 400;
	private final float pullDamping = 1.8f;

	private View contentView;
	private Scroller scroller;
	private int lastTouchY;
	private int contentHeight;
	private boolean pulling;

	public BounceScrollView(Context context) {
		this(context, null);
	}

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	void init(Context context) {
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The superclass still handles the event so normal scrolling works, and returning true
		// keeps later events of the gesture coming here.
		super.onTouchEvent(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				lastTouchY = (int) ev.getY();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				int currentTouchY = (int) ev.getY();
				int pullDeltaY = currentTouchY - lastTouchY;
				lastTouchY = currentTouchY;

				if (getScrollY() == 0 && pullDeltaY > 0) {
					// pull down
					pulling = true;
					pull(pullDeltaY);
				}
				break;
			}
			// Any action besides down and move, such as up or cancel, ends an active pull.
			default: {
				if (pulling) {
					springBack();
					pulling = false;
				}
			}
		}

		return true;
	}

	private void springBack() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
		final int startY = params.height;
		// Negative after a stretch, so the animation shrinks the child back to contentHeight.
		final int dy = contentHeight - startY;
		scroller.startScroll(0, startY, 0, dy, scrollDuration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
			params.height = scroller.getCurrY();
			contentView.setLayoutParams(params);
			// Requests another frame so computeScroll runs again until the Scroller finishes.
			postInvalidate();
		}

		super.computeScroll();
	}

	private void pull(int dy) {
		if (contentView == null) {
			// get content view
			ViewGroup contentContainer = (ViewGroup) getChildAt(0);
			contentView = contentContainer.getChildAt(0);
			// Read once, before any stretch, so it stays the rest height springBack returns to.
			contentHeight = contentView.getHeight();
		}
		// With contentHeight 200 and height 216, a 10 px move is divided by 1.8 + 16/8 = 3.8 and
		// the int cast adds 2, giving 218.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
		// damping grows the further the content is stretched
		params.height = (int) (params.height + dy / (pullDamping + (params.height - contentHeight) / 8.0f));
		contentView.setLayoutParams(params);
	}
}
