/*
 * Scrolls a single text line leftwards by drawing it at a moving x offset, driven by messages
 * posted to a handler on the view's thread. setText measures the text and starts scrolling after
 * two seconds. Attaching to a window restarts the loop, and detaching stops it.
 */
package com.nortalix.djcars.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView {

	private String text;
	private float offset;
	private float textWidth;
	private boolean stopped;
	
	private Paint.FontMetricsInt fontMetrics;

	// moves the text one pixel left per tick and restarts from the right edge once it has scrolled out
	@SuppressLint("HandlerLeak")
	private Handler scrollHandler = new Handler() {
		
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Example: width 200 in a 300 px view scrolls from 0 past −205 in about 206 ticks
				// of 30 ms. The offset then jumps to 300 and the next tick waits 1.5 s.
				if (offset < -(textWidth + 5f)) {
					offset = getMeasuredWidth();
					invalidate();
					if (!stopped) {
						removeMessages(0);
						sendEmptyMessageDelayed(0, 1500);
					}
				} else {
					offset -= 1f;
					invalidate();
					if (!stopped) {
						sendEmptyMessageDelayed(0, 30);
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * An overload rather than an override, so only calls with a String reach it. The first pass
	 * starts at offset 0, at the left edge.
	 */
	public void setText(String t) {
		text = t;
		Paint p = getPaint();
		textWidth = p.measureText(text);
		fontMetrics = getPaint().getFontMetricsInt();
		if (scrollHandler.hasMessages(0)) {
			scrollHandler.removeMessages(0);
		}
		scrollHandler.sendEmptyMessageDelayed(0, 2000);
	}

	@SuppressLint("NewApi")
	protected void onAttachedToWindow() {
		stopped = false;
		if (text != null && !text.isEmpty()) {
			scrollHandler.removeMessages(0);
			scrollHandler.sendEmptyMessageDelayed(0, 2000);
		}
		super.onAttachedToWindow();
	}

	protected void onDetachedFromWindow() {
		stopped = true;
		if (scrollHandler.hasMessages(0)) {
			scrollHandler.removeMessages(0);
		}
		super.onDetachedFromWindow();
	}

	@SuppressLint("NewApi")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (text != null && !text.isEmpty()) {
			// A baseline of (height − bottom − top) / 2 centres the glyph box from font top to
			// bottom vertically.
			canvas.drawText(text, offset, (getHeight() - fontMetrics.bottom - fontMetrics.top ) / 2, getPaint());
		}
	}
}
