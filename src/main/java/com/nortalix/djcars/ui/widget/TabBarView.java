/*
 * Lays out a horizontally scrollable row of RadioButton tabs with a sliding indicator, a divider
 * line and optional badge counts, kept in step with a ViewPager through the page-change callbacks.
 * Tabs are added with addTab. recalculateLayout sizes them once screenWidth is known, from the
 * first layout or from setScreenWidth, and then places the indicator. onPageScrolled moves, and
 * optionally resizes, the indicator during a swipe; onPageSelected checks the tab and scrolls it
 * to the middle. Badges are TextViews added to the surrounding RelativeLayout and kept per
 * position in badgeViews.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.util.DensityUtils;

/**
 * 可自定义标题栏.
 */
public class TabBarView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
  /**
   * Tab width in px used when the tabs do not all fit the available width; 120 dp by default,
   * changed by setItemWidth.
   */
  private int defaultItemWidth;
  /**
   * Usable width inside the padding; stays 0 until the first layout or a call to setScreenWidth.
   */
  private int screenWidth;
  /**
   * Height recorded by the pre-draw listener; setBadgeCount waits until it is non-zero.
   */
  private int measuredHeight;

  private boolean fillWidth;
  private boolean indicatorChangeWithText;
  private boolean hideDarkLine;

  private int tabCount;
  private float textSize;

  /**
   * Actual width of each tab, computed by recalculateLayout; the indicator position and the badge
   * offsets are derived from it.
   */
  private float itemWidth;
  private float indicatorMargin;
  private int indicatorWidth;
  private int currentPosition;
  private int selectedPosition;
  private int tabBottomPadding;

  /**
   * Ids for new tab buttons are handed out in sequence from this start value.
   */
  private int nextViewId = 2001;

  private RadioGroup radioGroup;
  private ColorStateList textColors;

  private View indicatorView;
  private View darkLineView;

  /**
   * Horizontal scroll offset, updated in onScrollChanged and used to centre the selected tab.
   */
  private int scrollX;
  /**
   * Offset from the previous onPageScrolled call; comparing it with the new one tells the swipe
   * direction.
   */
  private float lastPositionOffset;

  /** 保存红点的TextView. */
  private SparseArray<TextView> badgeViews = new SparseArray<>();

  /**
   * The indicator's layout params are changed in place, so a layout pass is requested afterwards
   * to apply them.
   */
  private Runnable layoutIndicatorTask = new Runnable() {

    @Override
    public void run() {
      indicatorView.requestLayout();
    }
  };

  public TabBarView(Context context) {
    super(context);
    textSize = (int) getResources().getDimension(R.dimen.tab_title_text_size);
    textColors = getResources().getColorStateList(R.color.tab_title_text_colors);
    tabBottomPadding = DensityUtils.dpToPx(getContext(), 14.0F);
    initValues();
    initViews();
  }

  public TabBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Each attribute is read by its index in the TabBarView styleable, with the fallback given as
    // the second argument. The indicator width defaults to 16 dp and the bottom padding to 14 dp.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabBarView);
    fillWidth = a.getBoolean(3, false);
    indicatorChangeWithText =
        a.getBoolean(2, false);
    hideDarkLine = a.getBoolean(1, false);
    textSize =
        a.getDimensionPixelSize(6,
            (int) getResources().getDimension(R.dimen.tab_title_text_size));
    indicatorWidth =
        (int) a.getDimension(0,
            DensityUtils.dpToPx(context, 16.0F));
    textColors = a.getColorStateList(4);
    if (textColors == null) {
      textColors = getResources().getColorStateList(R.color.tab_title_text_colors);
    }
    tabBottomPadding =
        (int) a.getDimension(5,
            DensityUtils.dpToPx(getContext(), 14.0F));
    a.recycle();
    initValues();
    initViews();
  }

  public void setFillWidth(boolean fillWidth) {
    this.fillWidth = fillWidth;
    recalculateLayout();
  }

  private void initValues() {
    defaultItemWidth = DensityUtils.dpToPx(getContext(), 120.0F);
  }

  private void initViews() {
    // Records the height on each pre-draw and removes itself once it is non-zero. setBadgeCount keeps
    // retrying until this value is non-zero.
    getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

      @Override
      public boolean onPreDraw() {
        measuredHeight = getMeasuredHeight();
        if (measuredHeight != 0) {
          getViewTreeObserver().removeOnPreDrawListener(this);
        }
        return true;
      }
    });
    setHorizontalScrollBarEnabled(false);
    setVerticalScrollBarEnabled(false);
    // Inflates into this view; the radio group, the indicator and the dark line must all exist in
    // widget_tabbar.
    LayoutInflater.from(getContext()).inflate(R.layout.widget_tabbar, this, true);
    radioGroup = (RadioGroup) findViewById(R.id.tabs_group);
    indicatorView = findViewById(R.id.tab_indicator);
    // An indicator width of 0 hides the indicator from the start.
    indicatorView.setVisibility(indicatorWidth == 0 ? View.GONE : View.VISIBLE);
    darkLineView = findViewById(R.id.dark_line);
    if (hideDarkLine) {
      darkLineView.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // screenWidth is taken once, at the first layout where it is still 0, and the tabs are then
    // resized to it.
    if (screenWidth == 0) {
      screenWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
      recalculateLayout();
    }
  }

  public RadioGroup getRadioGroup() {
    return radioGroup;
  }

  public void setTabHeight(int height) {
    View relativeLayout = (View) findViewById(R.id.tab_bar_relative);
    // The cast requires the tab_bar_relative container to sit in a FrameLayout. height is a
    // dimension resource id, not a pixel value.
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
    params.height = (int) getContext().getResources().getDimension(height);
    relativeLayout.setLayoutParams(params);
    relativeLayout.invalidate();
  }

  public void setTabBackground(int background) {
    View relativeLayout = (View) findViewById(R.id.tab_bar_relative);
    relativeLayout.setBackgroundResource(background);
  }

  // Indicator
  public void setIndicatorColor(int color) {
    // The value is used as a resource id for the background, not as a colour value.
    findViewById(R.id.tab_indicator).setBackgroundResource(color);
  }

  // 字色
  public void setRadioTextColor(final int id) {
    for (int i = 0; i < radioGroup.getChildCount(); i++) {
      RadioButton child = (RadioButton) radioGroup.getChildAt(i);
      child.setTextColor(getResources().getColorStateList(id));
    }
  }

  // 字体样式
  public void setTextStyle(int textStyle) {
    for (int i = 0; i < radioGroup.getChildCount(); i++) {
      RadioButton child = (RadioButton) radioGroup.getChildAt(i);
      child.setTextAppearance(this.getContext(), textStyle);
    }
  }

  public void setTabIndicatorMargin(int indicatorMargin) {
    this.indicatorMargin = indicatorMargin;
    recalculateLayout();
  }

  public void updateIndicatorMargin(int indicatorMargin) {
    this.indicatorMargin = indicatorMargin;
    ViewGroup.MarginLayoutParams layoutParams =
        (ViewGroup.MarginLayoutParams) indicatorView.getLayoutParams();
    // The width becomes the item width less the margin on both sides. The params change without a
    // layout request, so the change appears at the next layout.
    indicatorWidth = (int) (itemWidth - this.indicatorMargin * 2);
    layoutParams.width = indicatorWidth;
  }

  public float getItemWidth() {
    return itemWidth;
  }

  /** 显示红点. */
  public void showRedDot(int position) {
    ScaleRadioButton radioButton = (ScaleRadioButton) radioGroup.getChildAt(position);
    radioButton.setRedDotStyle(1);
  }

  public void hideRedDot(int position) {
    ScaleRadioButton radioButton = (ScaleRadioButton) radioGroup.getChildAt(position);
    radioButton.setRedDotStyle(0);
  }

  /**
   * 设置未读消息数量
   */
  public void setBadgeCount(final int position, final int unReadCount) {
    // Retries every 10 ms until the pre-draw listener has recorded a non-zero height.
    if (measuredHeight == 0) {
      postDelayed(new Runnable() {

        @Override
        public void run() {
          setBadgeCount(position, unReadCount);
        }
      }, 10);
    } else {
      TextView textView = badgeViews.get(position);
      if (textView == null) {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.tab_bar_relative);
        textView = new BadgeView(getContext());
        // Each position gets one badge, created only on first use and added with wrap-content size
        // (-2) to the shared RelativeLayout.
        relativeLayout.addView(textView, -2, -2);
        badgeViews.append(position, textView);
        float textWidth = ((ScaleRadioButton) radioGroup.getChildAt(position)).getTextWidth();
        textView.measure(0, 0);
        float spaceWidth = itemWidth - textWidth;
        // Places the badge 5 dp left of the right edge of the centred title: itemWidth 360,
        // textWidth 100, position 1 and 5 dp = 10 px give 100 + 360 + 130 - 10 = 580.
        float marginLeft =
            textWidth + (itemWidth * position + spaceWidth / 2)
                - DensityUtils.dpToPx(getContext(), 5.0F);
        RelativeLayout.LayoutParams rp =
            (android.widget.RelativeLayout.LayoutParams) textView.getLayoutParams();
        rp.topMargin = 0;
        rp.leftMargin = (int) marginLeft;
      }
      if (textView.getVisibility() == View.GONE) {
        textView.setVisibility(View.VISIBLE);
      }
      // Counts above 99 are shown as 99+.
      if (unReadCount > 99) {
        textView.setText("99+");
      } else {
        textView.setText(String.valueOf(unReadCount));
      }
    }
  }

  public void hideBadge(int index) {
    TextView textView = badgeViews.get(index);
    // Badges are hidden rather than removed, so setBadgeCount can show the same view again.
    if (textView != null) {
      textView.setVisibility(View.GONE);
    }
  }

  public boolean hasVisibleBadge() {
    // Returns true as soon as one badge is visible; hidden badges stay in badgeViews with GONE.
    boolean visible = false;
    for (int i = 0; i < badgeViews.size(); i++) {
      if (badgeViews.valueAt(i) != null) {
        if (badgeViews.valueAt(i).getVisibility() == View.VISIBLE) {
          visible = true;
          break;
        }
      }
    }
    return visible;
  }

  public String getTabText(int index) {
    TextView textView = badgeViews.get(index);
    return textView.getText().toString();
  }

  public void addTab(String title, boolean isLastTab) {
    tabCount++;
    // The new button gets the current itemWidth. Tabs are resized only when isLastTab is true, so
    // the last addTab call must pass true.
    createTabButton(tabCount - 1, title);
    if (isLastTab) {
      recalculateLayout();
    }
  }

  public void addTab(String title) {
    addTab(title, false);
  }

  public void addRadioButton(RadioButton radioButton) {
    // Counted like any other tab, but added with wrap-content width and without a relayout.
    tabCount++;
    RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(-2, -1);
    radioGroup.addView(radioButton, lp);
  }

  private void updateTabWidths() {
    int count = radioGroup.getChildCount();
    for (int i = 0; i < count; i++) {
      View child = radioGroup.getChildAt(i);
      ViewGroup.LayoutParams lp = child.getLayoutParams();
      lp.width = (int) itemWidth;
      child.requestLayout();
    }
  }

  public void setTabItemBackground(int res) {
    int count = radioGroup.getChildCount();
    for (int i = 0; i < count; i++) {
      View child = radioGroup.getChildAt(i);
      child.setBackgroundResource(res);
    }
  }

  private void recalculateLayout() {
    if (tabCount > 0) {
      itemWidth = defaultItemWidth;
      // Tabs share the whole width when fillWidth is set, or when they fit at the default width;
      // otherwise they keep the default width and the row scrolls. With screenWidth 1080, three
      // tabs of 240 px fit and become 360 each; five tabs would need 1200, so they stay 240 wide.
      if (fillWidth || itemWidth * tabCount <= screenWidth) {
        // screenWidth / tabCount is integer division, done before the conversion to float: 1000 /
        // 3 gives 333.0.
        itemWidth = screenWidth / tabCount * 1.0f;
      }
      updateTabWidths();
      updateIndicator();
    }
  }

  /**
   * 设置tabitem宽度.
   */
  public void setItemWidth(int width) {
    defaultItemWidth = width;
  }

  public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
    radioGroup.setOnCheckedChangeListener(listener);
  }

  public void setScreenWidth(int width) {
    this.screenWidth = width;
  }

  private void createTabButton(int index, String title) {
    if (index < tabCount) {
      ScaleRadioButton radioButton = new ScaleRadioButton(getContext());
      radioButton.setTextColor(textColors);
      radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      radioButton.setSingleLine();
      radioButton.setMaxEms(8);
      radioButton.setText(title);
      radioButton.setId(nextViewId++);
      // The first tab starts checked.
      if (index == 0) {
        radioButton.setChecked(true);
      }
      radioButton.setPadding(0, 0, 0, tabBottomPadding);
      radioButton.setGravity(Gravity.BOTTOM);
      RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams((int) itemWidth, -1);
      radioGroup.addView(radioButton, lp);
    }
  }

  /**
   * Bottom padding of the tab titles; with update it is applied to the tabs already added.
   */
  public void setTabPadding(int bottomPadding, boolean update) {
    tabBottomPadding = bottomPadding;
    if (update) {
      for (int i = 0; i < radioGroup.getChildCount(); i++) {
        radioGroup.getChildAt(i).setPadding(0, 0, 0, tabBottomPadding);
      }
    }
  }

  /**
   * Removes every tab and its badge.
   */
  public void removeAllTabs() {
    radioGroup.removeAllViews();
    for (int i = 0; i < badgeViews.size(); i++) {
      View badge = badgeViews.valueAt(i);
      // Badges live in the RelativeLayout, not in the radio group, so each one is removed from its
      // own parent separately.
      if (badge.getParent() instanceof ViewGroup) {
        ((ViewGroup) badge.getParent()).removeView(badge);
      }
    }
    badgeViews.clear();
    tabCount = 0;
  }

  public void setTabText(int index, String title) {
    RadioButton child = (RadioButton) radioGroup.getChildAt(index);
    child.setText(title);
  }

  public void setIndicatorWidth(int indicatorWidth, boolean update) {
    this.indicatorWidth = indicatorWidth;
    if (update) {
      updateIndicator();
    }
  }

  private void updateIndicator() {
    if (indicatorChangeWithText) {
      int padding = DensityUtils.dpToPx(getContext(), 10.0F);
      // Derives the margin from the first tab's text: screenWidth 1080 with 3 tabs, text 100 px
      // and padding 20 px give 360 - 100 + 20 = 280, so the margin is 140. This margin is kept
      // only when indicatorWidth is 0; otherwise the branch below recomputes it.
      float textWidth =
          screenWidth / tabCount - ((ScaleRadioButton) radioGroup.getChildAt(0)).getTextWidth()
              + padding;
      indicatorMargin = (int) (textWidth / 2);
    }
    ViewGroup.MarginLayoutParams layoutParams =
        (ViewGroup.MarginLayoutParams) indicatorView.getLayoutParams();
    if (indicatorWidth == 0) {
      // A width of 0 makes the indicator fill the item less the margins, and the indicator is
      // hidden.
      indicatorWidth = (int) (itemWidth - indicatorMargin * 2);
      indicatorView.setVisibility(View.GONE);
    } else {
      // A fixed width is centred in the item: itemWidth 360 and width 32 give a margin of 164.
      indicatorMargin = (itemWidth - indicatorWidth) / 2;
      indicatorView.setVisibility(View.VISIBLE);
    }
    layoutParams.width = indicatorWidth;
    layoutParams.leftMargin = (int) indicatorMargin;
  }

  public void setIsIndicatorChangeWithText(boolean changeFlag) {
    this.indicatorChangeWithText = changeFlag;
    recalculateLayout();
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    ViewGroup.MarginLayoutParams layoutParams =
        (ViewGroup.MarginLayoutParams) indicatorView.getLayoutParams();
    if (indicatorChangeWithText) {
      if (positionOffset != 0) {
        float nextRadioButtonWidth;
        float tempPositionOffset;
        // A falling offset means the swipe is heading back to position, so the blend runs from the
        // other end and uses that tab's text. A rising offset uses the next tab's text.
        if (lastPositionOffset - positionOffset > 0) {
          tempPositionOffset = 1 - positionOffset;
          nextRadioButtonWidth = ((ScaleRadioButton) radioGroup.getChildAt(position)).getTextWidth();
        } else {
          tempPositionOffset = positionOffset;
          nextRadioButtonWidth = ((ScaleRadioButton) radioGroup.getChildAt(position + 1)).getTextWidth();
        }
        float nextIndicatorWidth =
            nextRadioButtonWidth + DensityUtils.dpToPx(getContext(), 10.0F);
        // The width is interpolated from indicatorWidth toward the target tab's text width plus 10
        // dp, and the margin re-centres it within a tab of screenWidth / tabCount.
        layoutParams.width =
            (int) (indicatorWidth + (nextIndicatorWidth - indicatorWidth) * tempPositionOffset);
        indicatorMargin = (screenWidth / tabCount - layoutParams.width) / 2.0f;
      } else {
        // At rest, the width snaps to the current tab's text plus 10 dp and becomes the base for
        // the next swipe.
        indicatorWidth =
            (int) (((ScaleRadioButton) radioGroup.getChildAt(position)).getTextWidth() + DensityUtils.dpToPx(
                getContext(), 10.0F));
        layoutParams.width = indicatorWidth;
        indicatorMargin = (int) ((screenWidth / tabCount - indicatorWidth) / 2);
      }
    }
    // The left edge is the tab start plus the margin, moved by one full slot (width plus both
    // margins) times the offset. itemWidth 360, width 32, margin 164, position 1 and offset 0.5
    // give 360 + 164 + 180 = 704.
    layoutParams.leftMargin =
        (int) (itemWidth * position + indicatorMargin + (layoutParams.width + indicatorMargin * 2)
            * positionOffset);
    indicatorView.post(layoutIndicatorTask);
    lastPositionOffset = positionOffset;
  }

  @Override
  public void onPageSelected(int position) {
    // Positions outside the added tabs are ignored.
    if (position < tabCount && position >= 0) {
      selectedPosition = position;
      if (!fillWidth) {
        // This scroll distance puts the tab's centre in the middle of the visible width: itemWidth
        // 240, position 4, scrollX 0 and screenWidth 1080 give 960 + 120 - 540 = 540. It is
        // skipped in fillWidth mode, where the tabs share the visible width.
        int dx = (int) (position * itemWidth + itemWidth / 2 - scrollX) - screenWidth / 2;
        currentPosition = position;
        smoothScrollBy(dx, 0);
      }
      RadioButton radioButton = (RadioButton) radioGroup.getChildAt(position);
      radioButton.setChecked(true);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    scrollX = l;
  }

  public ScaleRadioButton getRadioButton(int index) {
    return (ScaleRadioButton) radioGroup.getChildAt(index);
  }

  public void hideIndicator() {
    indicatorView.setVisibility(View.GONE);
  }

  public void hideDarkLine() {
    darkLineView.setVisibility(View.GONE);
  }

  public void setRadioGroupBackgroundColor(int color) {
    radioGroup.setBackgroundColor(color);
  }

  public void setCheckAt(int index) {
    ((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
  }

  public void setRadioGroupPadding(int left, int top, int right, int bottom) {
    radioGroup.setPadding(left, top, right, bottom);
  }
}
