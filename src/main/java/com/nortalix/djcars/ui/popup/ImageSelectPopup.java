/*
 * Bottom-anchored chooser with camera, photo and cancel entries; each tap forwards to the matching
 * optional listener and then closes the popup.
 */
package com.nortalix.djcars.ui.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.popup2.DimPopupWindow;
import com.nortalix.djcars.util.DensityUtils;

public class ImageSelectPopup extends DimPopupWindow implements View.OnClickListener {

    private View.OnClickListener cameraListener;
    private View.OnClickListener photoListener;

    public ImageSelectPopup(Context context) {
        super(context);

        setAnimationStyle(R.style.PopupAnimationSlideBottom);
        // Fixed width of 280dp converted to pixels; the height follows the content.
        setWidth(DensityUtils.dpToPx(context, 280.0f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 加载视图
        View contentView = LayoutInflater.from(context).inflate(R.layout.post_bar_select_img_item, null);
        setContentView(contentView);
        // 绑定事件
        bindClickListeners(contentView);
    }

    private void bindClickListeners(View contentView) {
        contentView.findViewById(R.id.use_camera_tv).setOnClickListener(this);
        contentView.findViewById(R.id.use_photo_tv).setOnClickListener(this);
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    /**
     * Camera and photo taps call their listener when it is set. Cancel and any other view fall to
     * default, and every path reaches dismiss().
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.use_camera_tv: {
                if (cameraListener != null) {
                    cameraListener.onClick(v);
                }
                break;
            }

            case R.id.use_photo_tv: {
                if (photoListener != null) {
                    photoListener.onClick(v);
                }
                break;
            }

            default: {
                break;
            }
        }

        // Runs after the listener, so the callback executes while the popup is still showing.
        dismiss();
    }

    public void setCameraListener(View.OnClickListener listener) {
        this.cameraListener = listener;
    }

    public void setPhotoListener(View.OnClickListener listener) {
        this.photoListener = listener;
    }

    /**
     * Places the window at the bottom, centred horizontally, in the anchor's window, then calls
     * setWindowAlpha(0.7f).
     */
    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setWindowAlpha(0.7f);
    }
}
