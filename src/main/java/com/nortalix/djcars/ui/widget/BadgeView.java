/*
 * Shows a count as a small white label on a rounded red fill that can be laid over another view.
 * Every text change goes through the overridden setText, which hides the badge for null or "0"
 * while hideOnNull is set. Otherwise setText makes the badge visible, unless the one-shot
 * keepVisibilityStatus flag is pending. The count helpers read and write the text as a decimal
 * number, and the gravity and margin helpers edit the FrameLayout.LayoutParams installed during
 * construction. setTargetView puts the badge into the same FrameLayout as its target, creating one
 * around the target if needed, so the badge draws on top of it.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.nortalix.djcars.R;

/**
 * 类型说明：用于显示数字角标的badge
 */
public class BadgeView extends TextView {


    /*
     * true 表示badge内容为null或"0"时，隐藏badge
     * false 表示不因内容为null或"0"而隐藏
     * 默认为true
     */
    private boolean hideOnNull = true;

    /*
     * true 表示下一次setText时不主动把badge设为可见，只生效一次
     * false 表示需要显示数值时把badge设为可见
     * 默认为false
     */
    private boolean keepVisibilityStatus = false;

    /**
     * Default fill used when the XML gives no background color or the given one can't be read.
     */
    private final int backgroundColor = Color.parseColor("#f33030");


    /**
     * All constructors end here, so the styling in applyAttributes is applied however the view is
     * created.
     */
    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    public BadgeView(Context context) {
        this(context, null);
    }

    /**
     * Passing the platform text view style keeps normal TextView defaults until the badge styling
     * overrides them.
     */
    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }


    /**
     * 1、初始化 默认背景，背景颜色,字体颜色,字体大小等；
     * 2、用xml自定义来指定值
     */
    private void applyAttributes(AttributeSet attrs) {

        // Records whether the XML supplied a background, so the default fill below is applied only
        // when it did not.
        boolean bgConfigSet = false;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.BadgeView);
            // Only attributes actually present in the XML are visited, so a missing attribute
            // never reaches the switch.
            int index = a.getIndexCount();
            for (int i = 0; i < index; i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    // The attribute at index 0 of R.styleable.BadgeView is read as a color list,
                    // and only its default color is used, with a 9dp corner radius.
                    case 0: // 背景颜色属性
                        final ColorStateList backgroundColor = a
                                .getColorStateList(attr);
                        if (backgroundColor != null) {
                            setBadgeBackground(9, backgroundColor.getDefaultColor());
                        } else {
                            setBadgeBackground(9, this.backgroundColor);
                        }
                        bgConfigSet = true;
                        break;

                    default:
                        break;
                }
            }
        }
        // Without an XML background the badge still gets the default red rounded fill.
        if (!bgConfigSet) {
            setBadgeBackground(9, this.backgroundColor);
        }

        // LayoutParams
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            // Installs FrameLayout params with top-right gravity unless the view already has
            // FrameLayout params, because the gravity and margin helpers cast to that type.
            setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.RIGHT));
        }
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setPadding(dpToPx(5), dpToPx(1), dpToPx(5), dpToPx(1));
        setGravity(Gravity.CENTER);
        setHideOnNull(true);
        // With hideOnNull just set, the count 0 hides the badge until a nonzero value is set.
        setBadgeCount(0);
    }

    /**
     * 设置badge的背景颜色
     * @param dipRadius 圆角半径(dp)
     * @param bgColor 背景颜色
     */
    public void setBadgeBackground(int dipRadius, int bgColor) {
        // Converts once and uses the same pixel radius for all eight values, an x and a y radius
        // for each of the four corners; with no inset the shape is a solid rounded rectangle.
        int radiusRpx = dpToPx(dipRadius);
        float[] radiusArray = new float[]{radiusRpx, radiusRpx, radiusRpx, radiusRpx,
                radiusRpx, radiusRpx, radiusRpx, radiusRpx};
        RoundRectShape r = new RoundRectShape(radiusArray, null, null);
        ShapeDrawable drawable = new ShapeDrawable(r);
        drawable.getPaint().setColor(bgColor);
        setBackgroundDrawable(drawable);
    }

    /**
     * 获取 "隐藏为null"的状态
     *
     * @return 当内容为 null 或者 "0" 时能隐藏，返回true，否则，返回false。
     */
    public boolean getHideOnNull() {
        return hideOnNull;
    }

    /**
     * hideOnNull 为true时，内容为 null 或者 "0" 时隐藏badge。
     */
    public void setHideOnNull(boolean hide_0_Null) {
        this.hideOnNull = hide_0_Null;
        // Re-running setText with the current text applies the new rule at once, e.g. a badge
        // showing "0" disappears when this is set to true.
        setText(getText());//重新刷新一下text,根据当前传入最新状态更新显示状态
    }

    /**
     * 设置 visible 的状态保持
     */
    public void setKeepVisibilityStatus(boolean isKeepVisibilityStatus) {
        this.keepVisibilityStatus = isKeepVisibilityStatus;
        // This refresh passes through setText, which leaves visibility untouched and then clears
        // the flag, so the flag is false once this method returns.
        setText(getText());//重新刷新一下text,根据当前传入最新状态更新显示状态
    }

    /*
      根据内容和状态更新显示状态后再设置text
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // hideOnNull 为true,根据hideonNull的状态隐藏或显示
        if (this.getHideOnNull() && (text == null || text.toString().equalsIgnoreCase("0"))) {
            // GONE rather than INVISIBLE, so the hidden badge also takes no space in the layout.
            setVisibility(GONE);
        } else if (!keepVisibilityStatus) {
            // keepVisibility 为false，在需要显示数值时
            setVisibility(VISIBLE);
        }
        // keepVisibility 只对本次setText生效，用完即重置为false
        if (keepVisibilityStatus) {
            // Reset only after the visibility decision, so just this one call skips the forced
            // VISIBLE.
            keepVisibilityStatus = false;
        }
        // The text is stored even while hidden, so getBadgeCount still reads the last value.
        super.setText(text, type);
    }


    /**
     * 设置badge 的 显示内容
     */
    public void setBadgeCount(int number) {
        // Stores the number as decimal text, e.g. 12 becomes "12", so getBadgeCount can parse it
        // back.
        setText(String.valueOf(number));
    }

    /**
     * 获取badge 的 显示内容，非数字时返回null
     */
    public Integer getBadgeCount() {
        // Stays null when the text is not a plain integer, such as "99+" or an empty string.
        Integer result = null;
        if (getText() != null) {
            String s = getText().toString();
            try {
                result = Integer.parseInt(s);
            } catch (NumberFormatException ex) {
            }
        }
        return result;
    }

    /**
     * 设置badge显示的位置
     */
    public void setBadgeGravity(int gravity) {
        // Relies on the FrameLayout.LayoutParams installed in applyAttributes; any other params
        // type makes the cast throw ClassCastException. Setting the params again makes the change
        // take effect.
        FrameLayout.LayoutParams badgelayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        badgelayoutParams.gravity = gravity;
        setLayoutParams(badgelayoutParams);
    }

    /**
     * 获取badge显示的位置
     */
    public int getBadgeGravity() {
        FrameLayout.LayoutParams badgelayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        return badgelayoutParams.gravity;
    }

    /**
     * 设置badge显示的边距
     */
    public void setBadgeMargin(int dip) {
        // The same dp value goes to all four sides and is converted in setMargins, e.g. 4 gives
        // 4dp on every side.
        setMargins(dip, dip, dip, dip);
    }

    /**
     * 设置badge显示的边距
     */
    public void setMargins(int dipLeft, int dipTop, int dipRight, int dipBottom) {
        FrameLayout.LayoutParams badgelayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        badgelayoutParams.leftMargin = dpToPx(dipLeft);
        badgelayoutParams.topMargin = dpToPx(dipTop);
        badgelayoutParams.rightMargin = dpToPx(dipRight);
        badgelayoutParams.bottomMargin = dpToPx(dipBottom);
        setLayoutParams(badgelayoutParams);
    }

    /**
     * 获取badge显示的边距
     */
    public int[] getBadgeMargin() {
        FrameLayout.LayoutParams badgelayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // Returns pixels in left, top, right, bottom order, not the dp values passed to
        // setMargins.
        return new int[]{badgelayoutParams.leftMargin, badgelayoutParams.topMargin,
                badgelayoutParams.rightMargin, badgelayoutParams.bottomMargin};
    }

    /**
     * 增加badge的显示的数量
     */
    public void increaseBadgeCount(int increment) {
        Integer count = getBadgeCount();
        if (count == null) {
            // Non-numeric or empty text counts as no count, so the increment becomes the new
            // value, e.g. "abc" plus 3 shows "3".
            setBadgeCount(increment);
        } else {
            // Example: 5 plus -5 gives 0, which hides the badge while hideOnNull is set.
            setBadgeCount(increment + count);
        }
    }

    /**
     * 减少badge的显示数量
     */
    public void decreaseBadgeCount(int increment) {
        // Negates and reuses the increase path, e.g. decreasing a count of 5 by 2 shows 3.
        increaseBadgeCount(-increment);
    }

    /**
     * BadgeView 绑定在 tab 上
     */
    public void bindToTab(TabWidget tabWidget, int index) {
        // Targets the tab's child view at the given index, so the badge lands on that tab.
        setTargetView(tabWidget.getChildTabViewAt(index));
    }

    /**
     * 设置BadgeView绑定的View
     * 判断父View类型，如果是FrameLayout，则直接包裹，
     * 如果非FrameLayout，则创建一个父FrameLayout，将需要包裹的View包裹
     *
     * @param target 需要被绑定的控件
     */
    public void setTargetView(View target) {
        // Detaches from any earlier parent first, so a badge moved to a new target is not left on
        // the old one.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(BadgeView.this);
        }
        // A null target leaves the badge detached, which is also how it can be removed.
        if (target == null) {
            return;
        }
        // An existing FrameLayout parent just receives the badge as its last child, so it draws
        // above the target.
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(BadgeView.this);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parentContainer = (ViewGroup) target.getParent();
            // Remembers the target's position so the wrapper can take exactly its slot among the
            // siblings.
            int largViewIndex = parentContainer.indexOfChild(target);
            parentContainer.removeView(target);

            FrameLayout badgeContainer = new FrameLayout(getContext());
            ViewGroup.LayoutParams parentLayoutParams = target
                    .getLayoutParams();
            // The wrapper takes over the target's layout params so it occupies the same space, and
            // the target is set to fill the wrapper.
            badgeContainer.setLayoutParams(parentLayoutParams);
            target.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The wrapper can take the slot because the target was already removed from this
            // parent; the target is only then moved inside.
            parentContainer.addView(badgeContainer, largViewIndex,
                    parentLayoutParams);
            badgeContainer.addView(target);
            // Added after the target so the badge is drawn on top of it.
            badgeContainer.addView(BadgeView.this);
        } else if (target.getParent() == null) {
            // A target with no parent can't be wrapped, so the badge stays detached and only an
            // error is logged.
            Log.e(getClass().getSimpleName(), "ParentView is needed");
        }

    }


    private int dpToPx(float dp) {
        float displayDensity = getContext()
                .getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 5dp at density 2.75 is
        // 13.75 + 0.5 = 14.25, giving 14.
        return (int) (dp * displayDensity + 0.5f);
    }
}
