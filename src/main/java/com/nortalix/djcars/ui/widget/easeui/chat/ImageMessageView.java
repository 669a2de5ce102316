package com.nortalix.djcars.ui.widget.easeui.chat;

import android.content.Context;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

/**
 * Row of an image message: a file row with a picture bubble.
 */
public class ImageMessageView extends FileMessageView {

    public ImageMessageView(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void inflateLayout() {
        super.inflateLayout();
        iconView.setImageResource(android.R.drawable.ic_menu_gallery);
    }
}
