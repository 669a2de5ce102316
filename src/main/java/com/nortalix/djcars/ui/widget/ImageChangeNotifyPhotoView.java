/*
 * Reports image and background changes on an EasePhotoView to one optional listener. Each
 * overridden setter first calls the superclass and then notifies. Only setImageResource passes its
 * resource id; the drawable, bitmap and background setters pass 0.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.nortalix.djcars.ui.widget.easeui.photoview.EasePhotoView;

/**
 * 当图片改变之后，回调方法.
 */
public class ImageChangeNotifyPhotoView extends EasePhotoView {

	public interface ImageChangeListener {
		/**
		 * resId is the id given to setImageResource, or 0 for every other kind of change.
		 */
		public void onImageChanged(int resId);
	}

	/**
	 * Stays null until setImageChangeListener is called. Each setter checks for null, so changes
	 * made before then notify nobody.
	 */
	ImageChangeListener imageChangeListener;

	public ImageChangeNotifyPhotoView(Context context) {
		super(context);
	}

	public ImageChangeNotifyPhotoView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public ImageChangeNotifyPhotoView(Context context, AttributeSet attr,
			int defStyle) {
		super(context, attr, defStyle);
	}

	public void setImageChangeListener(ImageChangeListener imageChangeListener) {
		this.imageChangeListener = imageChangeListener;
	}

	@Override
	public void setImageResource(int resId) {
		// The listener runs only after the superclass has applied the new image.
		super.setImageResource(resId);
		if (null != imageChangeListener) {
			imageChangeListener.onImageChanged(resId);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (null != imageChangeListener) {
			imageChangeListener.onImageChanged(0);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		if (null != imageChangeListener) {
			imageChangeListener.onImageChanged(0);
		}
	}

	@Override
	public void setBackgroundResource(int resId) {
		super.setBackgroundResource(resId);
		if (null != imageChangeListener) {
			imageChangeListener.onImageChanged(0);
		}
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
		if (null != imageChangeListener) {
			imageChangeListener.onImageChanged(0);
		}
	}
}
