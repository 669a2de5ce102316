/*
 * Builds a share entry made of an icon above a label. It inflates view_share_item into itself and
 * looks up the two child views. It then applies ShareItem styled attributes: the icon resource, a
 * square icon size, the gap above the text, the text colour and the text itself. The one- and
 * two-argument constructors pass nulls and zeros down to the three-argument one.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;

public class ShareItem extends LinearLayout {

    private ImageView iconView;
    private TextView textView;

    private void initViews() {
        iconView = (ImageView) findViewById(R.id.iv_icon);
        textView = (TextView) findViewById(R.id.tv_text);
    }

    public ShareItem(Context context) {
        this(context, null);
    }

    public ShareItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating must happen before initViews, and initViews before applyAttributes; otherwise
        // findViewById returns null and applying the attributes fails.
        View.inflate(context, R.layout.view_share_item, this);
        initViews();
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShareItem);
        // -1 marks an attribute that is absent, in which case the icon defined in the layout is
        // kept.
        int resId = array.getResourceId(1, -1);
        if (resId > -1) {
            iconView.setImageResource(resId);
        }

        int width = array.getDimensionPixelOffset(2, -1);
        if (width > -1) {
            // One size sets both width and height, making the icon square. The cast requires the
            // icon's parent in view_share_item to be a LinearLayout.
            LayoutParams params = (LayoutParams) iconView.getLayoutParams();
            params.height = width;
            params.width = width;
        }

        int spaceing = array.getDimensionPixelOffset(0, -1);
        if (spaceing > -1) {
            // The spacing is applied as the text's top padding, and this also sets its other
            // paddings to 0.
            textView.setPadding(0, spaceing, 0, 0);
        }
        // If no colour is given, the text_color_gray_bd resource is used; if no text is given,
        // getString returns null.
        textView.setTextColor(array.getColor(4,
                ContextCompat.getColor(context, R.color.text_color_gray_bd)));
        textView.setText(array.getString(3));
        array.recycle();
    }


}
