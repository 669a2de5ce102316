/*
 * An ImageView that decodes its image file only while it is on screen and frees the bitmap once it
 * leaves. The caller sets the path, real size and screen height, then calls checkVisibility, which
 * compares the view's screen Y with the screen height to pick loadImage or unloadImage. Decoding
 * runs through ThreadUtil, and the result is posted to the main handler. The shared visible flag
 * decides whether that result is shown or recycled.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.nortalix.djcars.util.FileCacheUtil;
import com.nortalix.djcars.util.ImageUtils;
import com.nortalix.djcars.util.ThreadUtil;

/**
 * 
 * 显示图片的ImageView，在屏幕中可见时才加载图片，不可见时释放图片
 * 
 */
public class DataImageView extends ImageView {
	private Bitmap bitmap;
	private int realWidth;
	private int realHeight;
	private boolean visible;
	private String imagePath;

	private int imageId;

	private Context context;

	public DataImageView(Context context) {
		this(context, null);
		this.context = context;
	}

	public DataImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;

	}

	public DataImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setRealHeight(int realHeight) {
		this.realHeight = realHeight;
	}

	public void setRealWidth(int realWidth) {
		this.realWidth = realWidth;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageId(int id) {
		imageId = id;
	}

	/**
	 * 检测控件在屏幕中是否可见
	 */
	public void checkVisibility() {
		int myHeight = realHeight;
		int location[] = new int[2];
		getLocationOnScreen(location);
		int myY = location[1];
		// 可见性判断
		if (myY < mScrHeight && myHeight + myY > 0) {
			if (!visible) {
				// 加载
				loadImage();
			}
		} else {
			if (visible) {
				unloadImage();
			}
		}
	}

	public void unloadImage() {
		// Detach the bitmap from the view before recycling it.
		setImageBitmap(null);
		if (getBitmap() != null) {
			getBitmap().recycle();
			setBitmap(null);
		}
		visible = false;
	}

	private void loadImage() {
		// Set before the task starts, so repeated checks do not queue a second decode.
		visible = true;
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap decoded;
				try {
					// Decodes at half the real size; 400x300 asks for 200x150.
					decoded = ImageUtils.loadFileResized(imagePath,
							realWidth / 2, realHeight / 2);
				} catch (Exception e) {
					FileCacheUtil.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							// Clearing the flag lets a later check try again.
							visible = false;
						}
					});
					return;
				}
				FileCacheUtil.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						// 是否还是可见状态
						if (visible) {
							setImageBitmap(decoded);
							setBitmap(decoded);

							AlphaAnimation anim = new AlphaAnimation(0, 1);
							anim.setDuration(400);
							anim.setFillAfter(true);// 设置动画结束后保持动画最后的状态
							startAnimation(anim);
					
						} else {
							// 释放
							if (decoded != null) {
								decoded.recycle();
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Screen bottom used by checkVisibility; set it before the first check.
	 */
	private int mScrHeight;

	public void setScreenHeight(int height) {
		mScrHeight = height;
	}

}
