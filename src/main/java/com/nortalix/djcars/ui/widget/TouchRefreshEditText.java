/*
 * Re-sets the field's text to itself on every touch down, detaching the one tracked text watcher
 * during the re-set so it does not see those edits.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class TouchRefreshEditText extends EditText {

	/**
	 * Last watcher passed to addTextChangedListener; any removal nulls it.
	 */
	private TextWatcher watcher;

	public TouchRefreshEditText(Context context) {
		super(context);
	}

	public TouchRefreshEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchRefreshEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN : {
				// save current text
				Editable text = getText();
				// removing the listener clears the field, so keep a reference to re-add it
				TextWatcher savedWatcher = watcher;
				// The local copy is needed because removeTextChangedListener nulls the field and
				// addTextChangedListener restores it.
				if (savedWatcher != null)
					removeTextChangedListener(savedWatcher);
				setText(null);
				setText(text);
				if (savedWatcher != null)
					addTextChangedListener(savedWatcher);
				break;
			}
		}

		// The event is still dispatched normally afterwards.
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		this.watcher = watcher;
		super.addTextChangedListener(watcher);
	}

	@Override
	public void removeTextChangedListener(TextWatcher watcher) {
		this.watcher = null;
		super.removeTextChangedListener(watcher);
	}
}
