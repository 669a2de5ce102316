/*
 * Builds a frame that holds an EditText and a counter TextView pinned to the bottom right, styled
 * from attributes read in the constructor. A text watcher recounts the whole text on every change.
 * It shows "count/max" in the normal color, or "-over/max" in the over-limit color when the count
 * exceeds maxCount. Line breaks are left out of the count unless allowLineBreaks is set. After the
 * first layout, the edit text gets bottom padding equal to the counter's height so typed text
 * stays clear of it.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.Logger;

/**
 * 限制输入字数的EditText
 */
public class LimitCountEditText extends FrameLayout {

	private EditText contentEt;

	private TextView countTv;

	private int maxCount;

	private boolean allowLineBreaks;

	private ColorStateList normalCountColor, overLimitColor;

	private float lineSpacing;

	/**
	 * The global-layout listener fires on every layout pass, and this flag limits the padding
	 * change to the first one.
	 */
	private boolean paddingApplied;

	public LimitCountEditText(Context context) {
		this(context, null);
	}

	public LimitCountEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    public LimitCountEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Defaults are 16dp content text, 13dp counter text, and a minimum edit height of -1
		// unless an attribute sets one.
		int contentTextSize = DensityUtils.dpToPx(context, 16f);
		ColorStateList contentTextColor = null;
		ColorStateList hintTextColor = null;
		String hint = null;

		int limitTextSize = DensityUtils.dpToPx(context, 13f);
		normalCountColor = null;
		overLimitColor = null;

		int minEtHeight = -1;

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.LimitCountEditText);
			int indexCount = a.getIndexCount();
			Logger.info("" + indexCount);
			for (int i = 0; i < indexCount; i++) {
				int index = a.getIndex(i);
				// Each attribute present is dispatched by its raw styleable index, and any index
				// without a case is ignored.
				switch (index) {
				case 0:
					hint = a.getString(index);
					break;

				case 1:
					hintTextColor = a.getColorStateList(index);
					break;

				case 2:
					lineSpacing = a.getDimensionPixelSize(index, (int) lineSpacing);
					break;

				case 3:
					contentTextColor = a.getColorStateList(index);
					break;

				case 4:
					contentTextSize = a.getDimensionPixelSize(index, contentTextSize);
					break;

				case 5:
					normalCountColor = a.getColorStateList(index);
					break;

				case 6:
					overLimitColor = a.getColorStateList(index);
					break;

				case 7:
					limitTextSize = a.getDimensionPixelSize(index, limitTextSize);
					break;

				case 8:
					allowLineBreaks = a.getBoolean(index, false);
					break;

				case 10:
					// If the attribute is absent maxCount stays 0, so any non-empty text counts as
					// over the limit; for example, "ab" shows "-2/0".
					maxCount = a.getInt(10, 0);
					break;

				case 11:
					minEtHeight = a.getDimensionPixelSize(index, minEtHeight);
					break;
				}
			}
			a.recycle();
		}

		countTv = new TextView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		countTv.setLayoutParams(params);
		countTv.setTextColor(normalCountColor != null ? normalCountColor : ColorStateList.valueOf(getResources().getColor(R.color.text_color_gray_75)));
		countTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, limitTextSize);
		countTv.setText("0/" + maxCount);

		contentEt = new EditText(context);
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		contentEt.setLayoutParams(contentParams);
		contentEt.setGravity(Gravity.TOP | Gravity.LEFT);
		contentEt.setMinHeight(minEtHeight);
		contentEt.setLineSpacing(lineSpacing, 1.0f);
		contentEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
		contentEt.setTextColor(contentTextColor != null ? contentTextColor : ColorStateList.valueOf(getResources().getColor(R.color.text_color_black_21)));

		if (!TextUtils.isEmpty(hint)) {
			contentEt.setHint(hint);
			contentEt.setHintTextColor(hintTextColor != null ? hintTextColor : ColorStateList.valueOf(getResources().getColor(R.color.common_hint_text_color)));
		} 
		contentEt.setBackgroundColor(getResources().getColor(R.color.transparent));

		contentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, with maxCount 5, line breaks not allowed and text "abc\ndefg", the
				// length is 8, one newline is dropped, and the count of 7 shows "-2/5" in the
				// over-limit color.
				char[] et = contentEt.getText().toString().toCharArray();
				int lineCount = 0;

				// 不允许换行符时，换行符不计入字数
				if (!allowLineBreaks) {
					for (char ch : et) {
						if (ch == '\n') lineCount++;
					}
				}

				int charCount = contentEt.getText().length() - lineCount;

				if (charCount > maxCount) {
					int overCount = charCount - maxCount;
					countTv.setText("-" + overCount + "/" + maxCount);
					countTv.setTextColor(overLimitColor != null ? overLimitColor : ColorStateList.valueOf(getResources().getColor(R.color.red)));
				} else {
					countTv.setText(charCount + "/" + maxCount);
					countTv.setTextColor(normalCountColor != null ? normalCountColor : ColorStateList.valueOf(getResources().getColor(R.color.text_color_gray_75)));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		addView(contentEt);
		addView(countTv);

		// 布局完成后按计数文本高度设置输入框底部内边距（只设置一次）
		countTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!paddingApplied) {
					// This also sets the left, top and right padding to zero.
					LimitCountEditText.this.contentEt.setPadding(0, 0, 0, countTv.getHeight());
					paddingApplied = true;
				}
			}
		});
	}

	public void setContentOnFocusChangeListener(OnFocusChangeListener l) {
		contentEt.setOnFocusChangeListener(l);
	}

	public void addTextWatcher(TextWatcher watcher) {
		contentEt.addTextChangedListener(watcher);
	}

	public Editable getText() {
		return contentEt.getText();
	}

	// 不包括 换行符
	public int getCountNoLineChar() {
		// Newlines are always excluded here, whatever allowLineBreaks is.
		char[] et = contentEt.getText().toString().toCharArray();
		int lineCount = 0;

		for (char ch : et) {
			if (ch == '\n') lineCount++;
		}

		return contentEt.getText().length() - lineCount;
	}

	public void setText(CharSequence text) {
		contentEt.setText(text);
	}

	public void setHint(CharSequence hint) {
		contentEt.setHint(hint);
	}

	public boolean isOverLimit() {
		// This uses the same counting rule as the counter display, so a count equal to maxCount is
		// not over the limit.
		int count = allowLineBreaks ? contentEt.getText().length() : getCountNoLineChar();
		// 在边界限制情况下可以输入
		return count > maxCount;
	}
}
