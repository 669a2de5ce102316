/*
 * Lays out TagPojo names as fixed-size tags in a flow layout, three to a row. Sizes are worked out
 * once in the constructor from the screen width and dp values, and getMarginLayoutParams hands
 * every tag the same width and height with a top gap on all rows but the first.
 */
package com.nortalix.djcars.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.pojo.TagPojo;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;

import java.util.List;

public class TagAdapter3 extends com.zhy.view.flowlayout.TagAdapter<TagPojo> {

    private final Context context;
    private int tagWidth;
    private int tagHeight;
    private int horizontalMargin;
    private int rowTopMargin;

    public TagAdapter3(Context context, List<TagPojo> mDatas) {
        super(mDatas);
        this.context = context;
        this.tagHeight = DensityUtils.dpToPx(this.context, 36);
        this.horizontalMargin = DensityUtils.dpToPx(this.context, 16);
        this.rowTopMargin = DensityUtils.dpToPx(this.context, 18);
        // 每行三个标签，左右共留四个间距
        this.tagWidth = (DeviceUtils.getScreenSize()[0] - horizontalMargin * 4) / 3;
    }

    public int getTagWidth() {
        return tagWidth;
    }

    @Override
    public View getView(com.zhy.view.flowlayout.FlowLayout parent, int position, TagPojo tagPojo) {
        // A new view is inflated for every call; nothing is recycled.
        TextView inflate = (TextView) LayoutInflater.from(context).inflate(R.layout.item_add_label,
                parent, false);

        inflate.setText(tagPojo.getName());
        return inflate;
    }

    @Override
    public ViewGroup.MarginLayoutParams getMarginLayoutParams(int position) {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(tagWidth, tagHeight);

        // Positions 0 to 2 form the first row and get no top margin; later rows are spaced 18dp
        // apart.
        if (position < 3) {
            margin.topMargin = 0;
        } else {
            margin.topMargin = rowTopMargin;
        }
        margin.leftMargin = horizontalMargin;
        margin.width = tagWidth;
        margin.height = tagHeight;
        return margin;
    }

}
