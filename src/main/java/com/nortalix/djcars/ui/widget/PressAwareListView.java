/*
 * Passes touch events on to the list but drops moves, and on release or cancel checks whether the
 * finger is still over the row it went down on.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PressAwareListView extends ListView {
	private int pressedPosition;
	
	public PressAwareListView(Context context) {
		super(context);
	}

	public PressAwareListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PressAwareListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handle = true;
		switch (ev.getActionMasked() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			pressedPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			handle = super.dispatchTouchEvent(ev);

			break;
		case MotionEvent.ACTION_MOVE:
			// move events are consumed without being passed on
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// pointToPosition gives INVALID_POSITION off every row, so a press that starts and
			// ends outside the rows compares equal and takes the normal path.
			if (pointToPosition((int) ev.getX(), (int) ev.getY()) != pressedPosition) {
				// finger left the pressed item: clear the pressed state
				setPressed(false);
				super.dispatchTouchEvent(ev);
				invalidate();
				// Returns true whatever the list did with the event.
				return handle;
			}
			handle = super.dispatchTouchEvent(ev);
			break;
		default:
			handle = super.dispatchTouchEvent(ev);
			break;
		}
		
		return handle;
	}
}
