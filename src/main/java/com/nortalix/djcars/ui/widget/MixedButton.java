/*
 * Inflates a layout holding an image and a text child and shows one of them as the button. The
 * shown child becomes activeView, chosen by whether a resource is a string or by receiving plain
 * text. Style, background and click methods then act on that child or on the text child directly.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;

/**
 * 支持图片和文字混合的按钮
 *
 */

public class MixedButton extends RelativeLayout {
	private ImageView imageView;
	public TextView textView;
	private View activeView;

	public MixedButton(Context context) {
		this(context, null);
	}

	public MixedButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.widget_mixed_button, this, true);

		imageView = (ImageView) findViewById(R.id.mix_img_view);
		textView = (TextView) findViewById(R.id.mix_txt_view);
	}

	// 资源图片或字符串
	public void setButtonRes(int res) {
		// The resource type name decides the mode, so any non-string resource is loaded as a
		// drawable.
		if ("string".equals(getContext().getResources().getResourceTypeName(res))) {
			textView.setText(getContext().getString(res));
			textView.setGravity(Gravity.CENTER);
			activeView = textView;
		} else {
			imageView.setClickable(true);
			imageView.setImageDrawable(getResources().getDrawable(res));
			activeView = imageView;
		}
		// The shown child takes the container's id, so lookups by that id can resolve to the
		// child.
		activeView.setId(getId());
		setVisibility(View.VISIBLE);
		activeView.setVisibility(View.VISIBLE);
	}

	// 字符串
	public void setButtonRes(String text) {
		textView.setText(text);
		activeView = textView;
		activeView.setId(getId());
		setVisibility(View.VISIBLE);
		activeView.setVisibility(View.VISIBLE);
		textView.setGravity(Gravity.CENTER);
	}

	public void setTextStyle(int colorRes, int bgRes) {
		setVisibility(View.VISIBLE);
		textView.setTextColor(getResources().getColorStateList(colorRes));
		// Passing −1 gives the text a transparent background instead of a resource.
		if (bgRes != -1)
			textView.setBackgroundResource(bgRes);
		else
			textView.setBackgroundResource(android.R.color.transparent);
		int padding = (int) getContext().getResources().getDimension(R.dimen.common_child_offset);
		textView.setPadding(padding, 0, padding, 0);
	}

	public void setTextBtnText(String txt) {
		textView.setText(txt);
	}

	/**
	 * Casts activeView to TextView, so it expects the text child to be the active one.
	 */
	public void applyTextStyle() {
		if (activeView != null) {
			((TextView) activeView).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			((TextView) activeView).setTextSize(18);
		}
	}

	/**
	 * Requires a prior setButtonRes call; activeView is null until then.
	 */
	public void setBtnBackground(int res) {
		activeView.setBackgroundResource(res);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	public void setTextSize(float size) {
		textView.setTextSize(size);
	}
	public void setTextSizeWithUnit(int unit, float size){
		textView.setTextSize(unit, size);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
		// The listener reaches the child only if setButtonRes already ran. Later calls to
		// setButtonRes do not move it to the new child.
		if (activeView != null)
			activeView.setOnClickListener(l);
	}
}
