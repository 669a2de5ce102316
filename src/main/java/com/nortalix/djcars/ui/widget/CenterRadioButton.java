/*
 * Draws a radio button's icon and text as one centered group, replacing the default drawing
 * entirely because onDraw never calls the superclass. Drawables come from the XML attributes, the
 * icon constructor or the setters. Each draw reads the current compound drawables and picks one of
 * three layouts: center icon plus right icon when there is no text, left icon then text, or text
 * then right icon. measureDrawable scales an icon to fit the view height at its own aspect ratio,
 * and the layouts center icon, gap and text as one width. When no layout applies, nothing is
 * drawn.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.nortalix.djcars.R;

public class CenterRadioButton extends RadioButton {

    /**
     * Fraction of the view height an icon may use in the text layouts; 0.9 leaves about 5% of the
     * height above and below.
     */
    final float scale = 0.9f;
    /**
     * Set only from XML and drawn only when the text is empty.
     */
    Drawable centerDrawable; // 中部的drawable
    Drawable drawableLeft; // 左边的drawable
    Drawable drawableRight; // 右边的drawable
    /**
     * A nonzero value replaces getCompoundDrawablePadding as the gap between icon and text; the
     * XML constructor leaves it at 0.
     */
    private int drawablePadding;

    public CenterRadioButton(Context context, int tabIcon, int drawablePadding) {
        super(context);
        setDrawableLeft(tabIcon);
        this.drawablePadding = drawablePadding;
    }

    public CenterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);


        // Reads the first three entries of R.styleable.CompoundButton as the center, left and
        // right drawables, then recycles the TypedArray.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CompoundButton, 0, 0);


        centerDrawable = typedArray.getDrawable(0);
        drawableLeft = typedArray.getDrawable(1);
        drawableRight = typedArray.getDrawable(2);
        typedArray.recycle();
    }

    public void setDrawableLeft(int resourceId) {
        drawableLeft = getResources().getDrawable(resourceId);
        // Keeps the current top, right and bottom compound drawables and replaces only the left
        // one; onDraw reads it back through getCompoundDrawables.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawableLeft, drawables[1], drawables[2],
                drawables[3]); // 左上右下
    }

    public void setDrawableRight(int resourceId) {
        drawableRight = getResources().getDrawable(resourceId);
        Drawable[] drawables = getCompoundDrawables();
        // Same as setDrawableLeft, but only the right compound drawable is replaced.
        setCompoundDrawables(drawables[0], drawables[1], drawableRight,
                drawables[3]); // 左上右下
    }


    /**
     * 将图标和文字作为整体在view中居中绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // 其中索引为0,2,1,3分别表示left，right,top,bottom
        Drawable[] drawables = getCompoundDrawables();

        String text = this.getText().toString();

        // The full view height is the height limit for icons, and the full width is the span each
        // layout centers in.
        int drawableHeight = this.getHeight();   // 这是这个view的总高度
        int drawableWidthGap = this.getWidth();  // 这是这个view的总宽度

        // The icon-only layout needs all three: empty text, an XML center drawable and a right
        // compound drawable.
        if (TextUtils.isEmpty(text) && centerDrawable != null && drawables[2] != null) {// text 为空就绘制中间的icon图标+右边提示icon
            // 设置中间的view的state状态，否则View不响应
            centerDrawable.setState(getDrawableState());
            this.drawableRight = drawables[2];
            // 测量中间的icon图片和右边的icon图片尺寸
            DrawableSize centerIconSize = measureDrawable(centerDrawable,
                    drawableHeight, 0);
            DrawableSize rightIconSIze = measureDrawable(drawableRight,
                    drawableHeight, 0);
            int offsetCenterY = (drawableHeight - centerIconSize.visibleHeight) / 2;
            int offsetRightY = (drawableHeight - rightIconSIze.visibleHeight) / 2;
            // Centers the two icons as a pair, e.g. width 200, a center icon 40 wide and a right
            // icon 20 wide give a left edge of (200 - 40 - 20) / 2 = 70.
            int offsetCenterX = (drawableWidthGap - centerIconSize.visibleWidth - rightIconSIze.visibleWidth) / 2;
            // 右icon紧跟在中间icon之后，间隔为compoundDrawablePadding
            int offsetRightX = centerIconSize.visibleWidth + offsetCenterX + getCompoundDrawablePadding();
            drawableRight.setBounds(offsetRightX, offsetRightY, offsetRightX
                    + rightIconSIze.visibleWidth, offsetRightY
                    + rightIconSIze.visibleHeight);
            drawableRight.draw(canvas);
            centerDrawable.setBounds(offsetCenterX, offsetCenterY, offsetCenterX
                            + centerIconSize.visibleWidth,
                    offsetCenterY + centerIconSize.visibleHeight);
            centerDrawable.draw(canvas);
        } else if (!TextUtils.isEmpty(text) && drawables[0] != null) {// 有文字且左边有drawable
            this.drawableLeft = drawables[0];
            drawableLeft.setState(getDrawableState());
            // 获取字体长度
            int descent = (int) getPaint().measureText(text);
            // With scale 0.9 and height 100 this is 5, so measureDrawable caps the icon at 100 -
            // 10 = 90 pixels high.
            int gapVertical = (int) (drawableHeight * (1 - scale)) / 2;
            DrawableSize leftIconSize = measureDrawable(drawableLeft,
                    drawableHeight, -2 * gapVertical);
            // 竖直方向进行居中显示
            if (leftIconSize.visibleHeight <= leftIconSize.intrinsicHeight) {
                // visibleHeight is a min that includes intrinsicHeight, so the icon is always
                // recentered vertically, e.g. a 48-pixel icon in a 100-pixel view gets a gap of
                // 26.
                gapVertical = (drawableHeight - leftIconSize.visibleHeight) / 2;
            }

            int paddingRightWidth = this.getCompoundDrawablePadding();
            // The gap given to the constructor wins over the compound drawable padding when
            // nonzero.
            if (drawablePadding != 0) {
                paddingRightWidth = drawablePadding;
            }
            // icon+间距+文字的总宽度在水平方向居中 =》 icon的左起始位置
            int offsetLeftX = (drawableWidthGap - (descent + leftIconSize.visibleWidth + paddingRightWidth)) / 2;
            // Example: width 300, text 60, icon 48 and gap 8 give an icon from 92 to 140 and text
            // starting at 148.
            int offsetRightX = offsetLeftX + leftIconSize.visibleWidth;
            drawableLeft.setBounds(offsetLeftX, gapVertical, offsetRightX,
                    gapVertical + leftIconSize.visibleHeight);
            drawableLeft.draw(canvas);

            Paint textPaint = getPaint();
            // Applies the current state's text color because the text is drawn directly, not by
            // the superclass.
            textPaint.setColor(getCurrentTextColor());
            // 计算在水平范围内垂直方向居中显示，基线y=高度/2 - (上升幅度+下降幅度)/2
            int baseY = (int) (drawableHeight / 2 - (textPaint
                    .descent() + textPaint.ascent()) / 2f);
            // Text starts one gap after the icon's right edge, e.g. height 100, ascent -28 and
            // descent 7 give a baseline of (int) (50 + 10.5) = 60.
            canvas.drawText(text, paddingRightWidth + offsetRightX, baseY,
                    textPaint);
        } else if (!TextUtils.isEmpty(text) && drawables[2] != null) {
            // 有文字且右边有drawable
            this.drawableRight = drawables[2];
            drawableRight.setState(getDrawableState());

            // 计算text的长度
            int descent = (int) getPaint().measureText(text);
            // 在icon高度0.1f上下边距
            int gapVertical = (int) (drawableHeight * (1 - scale)) / 2;
            // 计算icon的宽度和高度
            DrawableSize drawableRightSize = measureDrawable(drawableRight,
                    drawableHeight, -2 * gapVertical);
            if (drawableRightSize.visibleHeight <= drawableRightSize.intrinsicHeight) {
                // 在获取icon的高度和真正的icon原始高度取一个小一点的值，再进行居中处理
                gapVertical = (drawableHeight - drawableRightSize.visibleHeight) / 2;
            }

            int paddingWidth = this.getCompoundDrawablePadding();
            // The same gap rule as the left-icon layout.
            if (drawablePadding != 0) {
                paddingWidth = drawablePadding;
            }
            // 计算字体+icon+margin之和再在水平线上进行居中
            int gap = descent + drawableRightSize.visibleWidth + paddingWidth;
            Paint textPaint = getPaint();
            textPaint.setColor(getCurrentTextColor());
            // 字体垂直居中
            int baseY = (int) (drawableHeight / 2 - (textPaint
                    .descent() + textPaint.ascent()) / 2f);
            // Text starts at the left of the centered group and the icon follows after the gap,
            // e.g. width 300, text 60, icon 48 and gap 8 give text at 92 and the icon from 160 to
            // 208.
            int left = (drawableWidthGap - gap) / 2;

            canvas.drawText(text, left, baseY, textPaint);
            // 计算图片的绘制位置
            int offsetLeftX = left + descent + paddingWidth;
            int offsetRightX = offsetLeftX + drawableRightSize.visibleWidth;
            drawableRight.setBounds(offsetLeftX, gapVertical, offsetRightX,
                    gapVertical + drawableRightSize.visibleHeight);
            drawableRight.draw(canvas);
        }
    }

    /**
     * 用来得到一个Drawable可见的高度和宽度，宽高比与原图一致
     *
     * @param heightOffset   图片高度偏移
     */
    private DrawableSize measureDrawable(Drawable drawable,
                                         int drawableHeight, int heightOffset) {
        DrawableSize size = new DrawableSize();
        size.intrinsicHeight = drawable.getIntrinsicHeight();
        size.intrinsicWidth = drawable.getIntrinsicWidth();
        // Height is capped at drawableHeight + heightOffset and width keeps the same ratio, e.g.
        // an icon 30 wide and 60 high capped at 45 is drawn 22 wide after truncation.
        size.visibleHeight = Math.min(size.intrinsicHeight, drawableHeight
                + heightOffset);
        size.visibleWidth = (int) ((float) size.visibleHeight
                / size.intrinsicHeight * size.intrinsicWidth);
        return size;
    }

    // 图标的原始尺寸和实际可见尺寸
    public class DrawableSize {
        /**
         * The intrinsic sizes come straight from the drawable; the layouts set bounds from the
         * visible sizes.
         */
        int intrinsicWidth;
        // 实际可见宽度
        int visibleWidth;

        int intrinsicHeight;
        // 实际可见高度
        int visibleHeight;
    }
}
