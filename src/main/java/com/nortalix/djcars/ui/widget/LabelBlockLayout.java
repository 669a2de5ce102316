/*
 * Lays out text labels as a vertical stack of horizontal rows, starting a new row when the tracked
 * remaining width cannot hold the next label plus one spacing. setData or setDataNoFlag builds the
 * rows, and setData also appends a custom-label entry and a selected-count text at the end.
 * addLabelsToRows, addLabel and selectLabel share the layout state: remainingWidth, maxWidth, the
 * id counter, the text-to-id map and the references to the last label, the custom label and the
 * count view. Because of this, selectLabel depends on an earlier setData. Clicking the custom
 * label calls the add listener and other labels call the label listener. Selection is shown by
 * background, text color and a true tag.
 */
package com.nortalix.djcars.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.util.DensityUtil;
import com.nortalix.djcars.R;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 标签块布局
 * <p/>
 * usage： 布局文件中使用 调用setData方法, 默认添加自定义标签 <br>
 * 或者调用setDataNoFlag方法, 默认不添加自定义标签
 */
public class LabelBlockLayout extends LinearLayout {

    private Context context;

    // item间距
    private int itemSpacing;

    // 行间距
    private int rowSpacing;

    // 行高
    private int rowHeight;

    /**
     * Starts at 24, then is overwritten in addLabel with each inflated label's pixel text size,
     * and is used only to measure the selected-count text width.
     */
    private float textSize = 24;

    private View.OnClickListener labelClickListener, addLabelClickListener;

    /**
     * These references are set in addLabel as views are built and are replaced whenever they are
     * rebuilt. selectLabel reads them to find the row it should extend.
     */
    private TextView customLabelTv, selectedCountTv, lastLabelTv;

    /**
     * Used only when the count text is formatted, both when building it and when addLabel
     * recognizes it by comparison, so changing it after the rows exist changes which text matches.
     */
    private int selectedCount = 0;

    // 字数超过6个时 每行显示3个，否则每行显示4个
    private static final int LEN_ONE_OF_ROW_4 = 6;

    // 剩余宽度
    private int remainingWidth, maxWidth;

    // label Id 从1开始
    private int nextLabelId = 1;

    /**
     * Maps each label's text to the view id assigned in addLabel. A duplicate text overwrites the
     * earlier entry with the newer id, so getLabelCount counts distinct texts.
     */
    private Map<String, Integer> labelIds = new HashMap<>();

    /**
     * A label whose text matches this, ignoring case, is styled as selected when it is built,
     * whatever isInit says.
     */
    private String defaultLabelName = "";

    /**
     * 按钮背景资源 (普通, 选中)
     */
    private int normalBg = R.drawable.common_circle_bg_main_color_white_solid, selectedBg = R.drawable.common_circle_bg_main_color;

    /**
     * 按钮文本颜色 (普通, 选中)
     */
    private int normalColor = R.color.main_color, selectedColor = R.color.white;

    public LabelBlockLayout(Context context) {
        super(context);
        this.context = context;
        initAttrs(null, 0);
    }

    public LabelBlockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(attrs, 0);
    }

    public LabelBlockLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttrs(attrs, defStyle);
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {
        // Reads three dimensions by raw styleable index. Indexes 0 and 2 default to 16dp and are
        // stored as item spacing and row spacing; index 1 defaults to 28dp and is stored as row
        // height.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LabelBlockLayout, defStyle, 0);
        int defaultSpacing = DensityUtil.dip2px(context, 16);
        itemSpacing = (int) a.getDimension(0, defaultSpacing);
        rowSpacing = (int) a.getDimension(2, defaultSpacing);
        rowHeight = (int) a.getDimension(1, (int) DensityUtil.dip2px(context, 28));
        a.recycle();
    }

    /**
     * 将标签添加到行
     */
    private void addLabelsToRows(LinearLayout llRow, List<String> texts, boolean isAdd, boolean isInit) {

        // 每行布局参数
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // With no row given, a first row of fixed rowHeight is created and added at once, and
        // rowParams gets a rowSpacing top margin for rows wrapped later. When a row is given,
        // later rows copy that row's layout params instead.
        if (llRow == null) {
            // 第一行
            llRow = new LinearLayout(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
            llRow.setLayoutParams(layoutParams);
            llRow.setOrientation(LinearLayout.HORIZONTAL);
            addView(llRow);
            rowParams.setMargins(0, rowSpacing, 0, 0);
        } else {
            // 在已有行后继续添加
            rowParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) llRow.getLayoutParams());
        }

        // 每个 label item 布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, rowHeight);

        // maxWidth falls back to the screen width unless setMaxWidth set a positive value. A
        // remainingWidth at or below zero is reset to the full width, so a fresh call begins with
        // an empty row budget.
        if (maxWidth <= 0) {
            maxWidth = getScreenWidth();
        }

       if (remainingWidth <= 0) {
         remainingWidth = maxWidth;
       }

        // The two extra texts are appended to the caller's own list, so that list grows by two.
        if (isAdd) {
            texts.add(context.getString(R.string.title_label_custom));
            texts.add(context.getString(R.string.text_label_selected_count, selectedCount));
        }

        for (int i = 0; i < texts.size(); i++) {
            String text = texts.get(i);
            int tvWidth = measureLabelWidth(text, maxWidth);
            // Under isAdd the last entry is the count text, which gets a width measured from its
            // text rather than the fixed column width. For example, a measured 83.6 becomes
            // (int)(84.1) = 84.
            if (isAdd && i == texts.size() - 1) {
                // 计算 已选标签 宽度
                Paint p = new Paint();
                p.setTextSize(textSize);
                float width = p.measureText(context.getString(R.string.text_label_selected_count, selectedCount));
                tvWidth = (int) (width + 0.5);
            }
            // For example, with maxWidth 720 and itemSpacing 32, a short label is 148 wide and
            // costs 180 per label. The remaining width goes 720, 540, 360, 180, 0, so the fifth
            // label no longer fits and starts a new row.
            if (remainingWidth >= itemSpacing + tvWidth) {
                addLabel(llRow, params, text, tvWidth, isInit);
            } else {
                // A wrapped row gets a rowSpacing top margin if it has none, restarts the budget
                // at full width, and is added to this layout after its first label.
                llRow = new LinearLayout(context);
                if (rowParams.topMargin == 0) {
                    rowParams.topMargin = rowSpacing;
                }
                llRow.setLayoutParams(rowParams);
                llRow.setOrientation(LinearLayout.HORIZONTAL);
                remainingWidth = maxWidth;
                addLabel(llRow, params, text, tvWidth, isInit);
                addView(llRow);
            }
            // This runs in both branches and charges the label width plus one spacing to the
            // current row.
            remainingWidth = remainingWidth - tvWidth - itemSpacing;
        }
    }

    /**
     * 添加标签
     */
    private void addLabel(LinearLayout llRow, LinearLayout.LayoutParams params, final String text, int width, boolean isInit) {
        // The count text is recognized by comparing it, ignoring case, with the count string
        // formatted from the current selectedCount. It is inflated from its own layout and gets no
        // click listener. Its left margin pushes it right: with remainingWidth 360, width 84 and
        // spacing 32, the margin is 360 - 84 - 64 = 212.
        if (context.getString(R.string.text_label_selected_count, selectedCount).equalsIgnoreCase(text)) {
            selectedCountTv = (TextView) LayoutInflater.from(context).inflate(R.layout.label_selected_count_tv, null);
            LinearLayout.LayoutParams countLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight);
            countLp.setMargins(remainingWidth - width - itemSpacing * 2, 0, 0, 0);
            selectedCountTv.setText(text);
            llRow.addView(selectedCountTv, countLp);
        } else {
            TextView tvLabel = (TextView) LayoutInflater.from(context).inflate(R.layout.item_label_textview, null);
            // Every label in a call shares this params object with a right margin of itemSpacing,
            // and its width is forced to the measured column width.
            params.setMargins(0, 0, itemSpacing, 0);
            tvLabel.setText(text);
            llRow.addView(tvLabel, params);
            tvLabel.setWidth(width);

            // 监听事件
            tvLabel.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The captured text decides the target: the custom-label text goes to
                            // the add listener and anything else to the label listener. If the
                            // chosen listener is null, the click does nothing.
                            if (context.getString(R.string.title_label_custom).equalsIgnoreCase(text)) {
                                if (addLabelClickListener != null) {
                                    addLabelClickListener.onClick(v);
                                }
                            } else {
                                if (labelClickListener != null) {
                                    labelClickListener.onClick(v);
                                }
                            }
                        }
                    }
            );

            textSize = tvLabel.getTextSize();

            // The custom label is kept for selectLabel and gets no id or style. Every other label
            // takes the next id, becomes lastLabelTv, and is styled through setLabelStyle.
            if (context.getString(R.string.title_label_custom).equalsIgnoreCase(text)) {
                customLabelTv = tvLabel;
            } else if (!context.getString(R.string.text_label_selected_count, selectedCount).equalsIgnoreCase(text)) {
                // 保存 label 及其 id
                labelIds.put(text, nextLabelId);
                tvLabel.setId(nextLabelId++);
                lastLabelTv = tvLabel;

                if (text.equalsIgnoreCase(defaultLabelName)) {
                    setLabelStyle(tvLabel, true);
                } else {
                    setLabelStyle(tvLabel, isInit);
                }
            }
        }
    }

    public void setLabelStyle(TextView tvLabel, boolean isInit) {
        // Selected sets the selected background and color and a Boolean true tag. Unselected
        // restores the normal resources and clears the tag to null.
        if (isInit) {
            tvLabel.setBackgroundResource(selectedBg);
            tvLabel.setTextColor(getResources().getColor(selectedColor));
            tvLabel.setTag(true);
        } else {
            tvLabel.setBackgroundResource(normalBg);
            tvLabel.setTextColor(getResources().getColor(normalColor));
            tvLabel.setTag(null);
        }
    }

    /**
     * Only labels styled after this call use the new value.
     */
    public void setNomalBg(int nomalBg) {
        this.normalBg = nomalBg;
    }

    public void setNomalColor(int nomalColor) {
        this.normalColor = nomalColor;
    }

    public int getLabelCount() {
        // The map holds no entry for the custom label or the count text, so neither is counted.
        return labelIds.values().size();
    }

    /**
     * 选中新建标签
     */
    public void selectLabel(String text) {
        // Null or empty text is ignored. Text already in the map only has its label restyled as
        // selected; new text is added as a selected label next to the custom label. Any exception
        // thrown inside, including when no rows have been built yet, is logged and dropped.
        if (!TextUtils.isEmpty(text)) {
            try {
                // 判断标签是否已存在
                if (labelIds.get(text) != null) {
                    TextView tv = (TextView) findViewById(labelIds.get(text));
                    setLabelStyle(tv, true);
                } else {

                    LinearLayout llRow = (LinearLayout) customLabelTv.getParent();

                    boolean isFromScratch = false;

                    // Taken when the custom label starts its row and the last label's row has room
                    // for the new label plus two spacings, measured from lastLabelTv's right edge.
                    // isFromScratch stays false here, so the custom and count views are left in
                    // place.
                    if (llRow.indexOfChild(customLabelTv) == 0 && lastLabelTv != null && maxWidth - lastLabelTv.getRight() >= measureLabelWidth(text, maxWidth) + itemSpacing * 2) {
                        // 若自定义标签在其所在行的行首，且最后一个标签所在行的剩余空间可以容纳下，则添加到该行末尾
                        llRow = (LinearLayout) lastLabelTv.getParent();
                        remainingWidth = maxWidth - lastLabelTv.getRight() - itemSpacing;
                    } else {
                        // 移除自定义标签和已选标签，添加后再重新追加
                        llRow.removeView(customLabelTv);

                        View parent;

                        // If the custom label's row has room for the count view plus two spacings,
                        // the count view is removed from that row. Otherwise it is removed from
                        // its own parent, and that whole row is dropped when the count view was
                        // its only child.
                        if (maxWidth - customLabelTv.getRight() >= selectedCountTv.getWidth() + itemSpacing * 2) {
                            // 行末放得开自定义标签 和 已选标签 则删除 已选标签
                            llRow.removeView(selectedCountTv);
                        } else {
                            // 否则从其所在行移除已选标签，该行只有已选标签时删除整行
                            parent = (LinearLayout) selectedCountTv.getParent();
                            if (((LinearLayout) parent).getChildCount() == 1) {
                                removeView(parent);
                            } else {
                                ((LinearLayout) parent).removeView(selectedCountTv);
                            }
                        }

                        remainingWidth = maxWidth - customLabelTv.getLeft();
                        isFromScratch = true;
                    }

                    List<String> texts = new ArrayList<>();
                    texts.add(text);
                    // isInit true makes the new label selected. Rebuilt custom and count views
                    // replace the stored references in addLabel.
                    addLabelsToRows(llRow, texts, isFromScratch, true);
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
    }

    /**
     * 取屏幕宽度
     */
    public int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        // With an Activity context this is the default display's pixel width. Otherwise it is this
        // view's width, or 720 before layout.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return metrics.widthPixels;
        } else {
            return getWidth() > 0 ? getWidth() : 720;   // 取不到宽度时默认 720
        }
    }

    /**
     * 测量标签宽度
     */
    private int measureLabelWidth(String text, int maxWidth) {
        // The width depends only on how SoftInputUtils.getTextWidth compares with 6. Above 6 it is
        // a third of the row after three spacings; otherwise it is a quarter after four. With 720
        // and spacing 32 that gives 208 or 148.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        return SoftInputUtils.getTextWidth(text) > LEN_ONE_OF_ROW_4 ? (maxWidth - itemSpacing * 3) / 3 : (maxWidth - itemSpacing * 4) / 4;
    }

    public TextView getLabelCountTv() {
        return selectedCountTv;
    }

    /**
     * 设置默认被选中的标签数量
     */
    public void setSelectedCount(int selectedCount) {
        // Read only when the count text is next built or matched.
        this.selectedCount = selectedCount;
    }

    /**
     * 设置布局可用宽度
     */
    public LabelBlockLayout setMaxWidth(int width) {
        this.maxWidth = width;
        return this;
    }

    /**
     * 默认标签
     */
    public void setDefaultLabelName(String defaultLabel) {
        // A non-empty name also increments selectedCount, so calling setSelectedCount afterwards
        // overwrites that increment.
        if (!TextUtils.isEmpty(defaultLabel)) {
            this.defaultLabelName = defaultLabel;
            this.selectedCount++;
        }
    }

    /**
     * 设置标签数据源
     */
    public void setData(List<String> texts) {
        // Null is treated as an empty list, and the custom and count entries are still added.
        // Unlike setDataNoFlag, this leaves remainingWidth as it is.
        if (texts == null) {
            texts = new ArrayList<>();
        }
        addLabelsToRows(null, texts, true, false);
    }

    public void setDataNoFlag(List<String> texts) {
        if (texts == null) {
            texts = new ArrayList<>();
        }

        // Resetting to zero makes addLabelsToRows start the new rows at full width.
        this.remainingWidth = 0;
        addLabelsToRows(null, texts, false, false);
    }


    public void setOnLabelClickListener(OnClickListener labelClickListener) {
        this.labelClickListener = labelClickListener;
    }

    public void setOnAddLabelClickListener(View.OnClickListener addLabelClickListener) {
        this.addLabelClickListener = addLabelClickListener;
    }
}
