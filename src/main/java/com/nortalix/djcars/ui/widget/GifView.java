package com.nortalix.djcars.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.nortalix.djcars.R;

/**
 * Plays a Movie by deriving the frame time from the uptime clock, redrawing while visible and not
 * paused.
 */
public class GifView extends View {
	private static final int defaultDuration = 1000;

	private Movie movie;

	private long movieStartTime;
	private int movieTime = 0;
	private volatile boolean paused = false;
	private float scale;
	private int scaledWidth;
	private int scaledHeight;
	private float offsetX;
	private float offsetY;
	private boolean visible = true;
	private int movieResourceId;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	private void init(Context context, AttributeSet attrs, int defStyle) {
		// The Movie is drawn through a software layer. setLayerType exists only from API 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, R.style.Widget_GifView);
		// attribute indices within the GifView styleable
		movieResourceId = a.getResourceId(1, -1);
		paused = a.getBoolean(3, false);
		a.recycle();

		// -1 is the fallback when the attribute is absent, so no movie is decoded.
		if (movieResourceId != -1) {
			movie = decodeMovie(movieResourceId);
		}
	}

	private Movie decodeMovie(int resId) {
		InputStream is = getResources().openRawResource(resId);
		try {
			return Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Sets a movie resource
	 *
	 * @param movieResourceId the R.raw.resource id of a movie resource
	 */
	public void setMovieResource(int movieResourceId) {
		this.movieResourceId = movieResourceId;
		movie = decodeMovie(this.movieResourceId);
		requestLayout();
	}

	/**
	 * Sets a movie
	 *
	 * @param movie the android.graphics.Movie to set, or null
	 */
	public void setMovie(Movie movie) {
		this.movie = movie;
		requestLayout();
	}

	/**
	 * Gets the view's movie
	 *
	 * @return the android.graphics.Movie that this view displays, or null
	 */
	public Movie getMovie() {
		return movie;
	}

	/**
	 * Sets the view's movie time
	 *
	 * @param milliseconds the current time used to set the frame to inside the movie
	 */
	public void setMovieTime(int milliseconds) {
		// While playing, onDraw recomputes movieTime from the clock, so this value lasts only
		// until the next frame unless paused.
		movieTime = milliseconds;
		invalidate();
	}

	/**
	 * Sets whether or not the movie is paused
	 *
	 * @param paused the pause state to set the view
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// Moves the start back so playback resumes at the frozen frame. Paused at 300 ms and
			// resumed at uptime 10000 gives start 9700, and the next frame computes 300.
			movieStartTime = SystemClock.uptimeMillis() - movieTime;
		}
		invalidate();
	}

	/**
	 * Returns whether or not the movie is paused
	 *
	 * @return is the movie paused
	 */
	public boolean isPaused() {
		return this.paused;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			int movieWidth = movie.width();
			int movieHeight = movie.height();

			float scaleH = 1f;
			float scaleW = 1f;

			if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
				int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
				scaleW = (float) movieWidth / (float) maximumWidth;
			}

			if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
				int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
				scaleH = (float) movieHeight / (float) maximumHeight;
			}

			// Fits the movie inside both bounds, scaling up or down. A 200x100 movie in 400x400
			// gives scaleW 0.5, scaleH 0.25, scale 2 and a 400x200 size. UNSPECIFIED leaves that
			// axis at 1. A zero bound gives scale 0 and a 0x0 size.
			scale = 1f / Math.max(scaleH, scaleW);

			scaledWidth = (int) (movie.width() * scale);
			scaledHeight = (int) (movie.height() * scale);
			setMeasuredDimension(scaledWidth, scaledHeight);
		} else {
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Calculate the movement so that the view will be centered
		// within the boundaries of its bounds.

		// Calculations in onDraw() are based upon the movement
		// cached here.
		offsetX = (getWidth() - scaledWidth) / 2f;
		offsetY = (getHeight() - scaledHeight) / 2f;

		visible = getVisibility() == VISIBLE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			// Only the playing path schedules another frame. A paused movie is drawn once per
			// invalidate.
			if (!paused) {
				updateMovieTime();
				drawMovieFrame(canvas);
				invalidateIfVisible();
			} else {
				drawMovieFrame(canvas);
			}
		}
	}

	@SuppressLint("NewApi")
	private void invalidateIfVisible() {
		if (visible) {
			// From API 16 the next frame follows the display's animation timing.
			if (Build.VERSION.SDK_INT >= 16) {
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	private void updateMovieTime() {
		long now = SystemClock.uptimeMillis();

		// A start time of 0 means "not started", so the first frame plays from time 0.
		if (movieStartTime == 0)
			movieStartTime = now;

		int duration = movie.duration();
		// Keeps the modulo off a zero duration. Start 5000, now 7300 and duration 1000 give frame
		// time 300.
		if (duration == 0)
			duration = defaultDuration;

		movieTime = (int) ((now - movieStartTime) % duration);
	}

	/**
	 * Returns the raw duration, which can be 0 even though playback then loops every 1000 ms.
	 */
	public int getGifDuration() {
		return movie != null ? movie.duration() : 0;
	}

	private void drawMovieFrame(Canvas canvas) {
		movie.setTime(movieTime);

		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.scale(scale, scale);
		// Offsets are in view pixels, so they are divided by scale to land in the same place on
		// the scaled canvas.
		movie.draw(canvas, offsetX / scale, offsetY / scale);
		canvas.restore();
	}

	@Override
	@SuppressLint("NewApi")
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// Screen off stops the redraw loop and screen on restarts it. Each visibility callback
		// overwrites the flag with its own latest state.
		visible = screenState == SCREEN_STATE_ON;
		invalidateIfVisible();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		visible = visibility == VISIBLE;
		invalidateIfVisible();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == VISIBLE;
		invalidateIfVisible();
	}
}
