/*
 * Wraps the keyboard's input connection so that a one-character backspace sent through
 * deleteSurroundingText, rather than as a key event, reaches the listener given to
 * setOnKeyListener as a DEL key-down event. If that listener returns true the deletion is treated
 * as handled; otherwise the wrapped connection deletes the text as usual.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class KeyDelEditText extends EditText {

	/**
	 * Kept in this class as well as in the base view because the inner input connection must call
	 * it directly.
	 */
	private OnKeyListener keyListener;

	public KeyDelEditText(Context context) {
		super(context);
	}

	public KeyDelEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyDelEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnKeyListener(OnKeyListener l) {
		keyListener = l;
		super.setOnKeyListener(l);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
		return new DelKeyInputConnection(inputConnection, true);
	}

	private class DelKeyInputConnection extends InputConnectionWrapper {

		public DelKeyInputConnection(InputConnection target, boolean mutable) {
			super(target, mutable);
		}

		@Override
		public boolean deleteSurroundingText(int before, int after) {
			// Forward a single-character backspace to the key listener as a DEL key event
			boolean flag = false;
			if (before == 1 && after == 0 && keyListener != null) {
				flag = keyListener.onKey(KeyDelEditText.this, KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			}
			// Only the 1-before, 0-after case is redirected, and only a true result from the
			// listener skips the real deletion.
			return flag ? true : super.deleteSurroundingText(before, after);
		}

	}

}
