/*
 * Builds a drop-down list of reply types from string resources, with one row highlighted as the
 * current choice. Picking a different row moves the highlight, closes the popup and reports the
 * new index; picking the current row only closes it.
 */
package com.nortalix.djcars.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.popup2.DimPopupWindow;

/**
 * 回复类型选择弹窗
 */
public class ReplyTypePopup extends DimPopupWindow {

  private TypeSelectListener listener;
  private LinearLayout typeContainer;
  private int selectedIndex;
  private int selectedTextColor;
  private int normalTextColor;
  private int selectedBgColor;
  private int normalBgColor;

  public ReplyTypePopup(Context context, int[] typeStringResIdArray, int selectedIndex, TypeSelectListener listener) {
    // Default colours, in the order the main constructor reads them: selected text, normal text,
    // selected background, normal background.
    this(context, typeStringResIdArray, new int[]{
        R.color.text_color_gray_75, R.color.text_color_gray_75, R.color.text_color_gray_bd, R.color.white
    }, selectedIndex, listener);
  }

  public ReplyTypePopup(Context context, int[] typeStringResIdArray, int[] colorArray, int selectedIndex, TypeSelectListener listener) {
    super(context);
    this.listener = listener;

    LayoutInflater inflater = LayoutInflater.from(context);
    View contentView = inflater.inflate(R.layout.popup_reply_type, null);
    typeContainer = (LinearLayout) contentView.findViewById(R.id.type_ll);

    selectedTextColor = this.context.getResources().getColor(colorArray[0]);
    normalTextColor = this.context.getResources().getColor(colorArray[1]);
    selectedBgColor = this.context.getResources().getColor(colorArray[2]);
    normalBgColor = this.context.getResources().getColor(colorArray[3]);

    // Adds one row per string id. Each row's tag holds its index, which matches its child position
    // in typeContainer because rows are added in the same order.
    for (int i = 0; i < typeStringResIdArray.length; i++) {
      String typeString = context.getString(typeStringResIdArray[i]);
      View itemView = inflater.inflate(R.layout.item_pop_list, null);

      TextView itemTv = (TextView) itemView.findViewById(R.id.type_tv);
      itemTv.setText(typeString);

      itemView.setTag(i);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int clickIndex = (int) v.getTag();
          // Re-tapping the highlighted row closes the popup without a callback.
          if (clickIndex == ReplyTypePopup.this.selectedIndex) {
            ReplyTypePopup.this.dismiss();
            return;
          }
          // Swaps styling between the tapped row and the previously selected one, then records the
          // new index before dismissing and calling the listener with it.
          TextView clickTextView = (TextView) typeContainer.getChildAt(clickIndex).findViewById(R.id.type_tv);
          TextView selectedTextView = (TextView) typeContainer.getChildAt(ReplyTypePopup.this.selectedIndex).findViewById(R.id.type_tv);
          clickTextView.setTextColor(selectedTextColor);
          selectedTextView.setTextColor(normalTextColor);
          selectedTextView.setBackgroundColor(normalBgColor);
          clickTextView.setBackgroundColor(selectedBgColor);
          ReplyTypePopup.this.selectedIndex = clickIndex;
          dismiss();
          ReplyTypePopup.this.listener.onTypeSelected(ReplyTypePopup.this.selectedIndex);
        }
      });

      // Only the initial row is styled here; other rows keep the layout's own colours until they
      // are deselected. this.selectedIndex is assigned only when a row matches, otherwise it stays
      // 0.
      if (i == selectedIndex) {
        itemTv.setTextColor(selectedTextColor);
        itemTv.setBackgroundColor(selectedBgColor);
        this.selectedIndex = selectedIndex;
      }

      typeContainer.addView(itemView);
    }

    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setContentView(contentView);
  }

  public void setListener(TypeSelectListener listener) {
    this.listener = listener;
  }

  /**
   * Moves the highlight to defaultIndex without calling the listener. For example, with row 0
   * selected, show(anchor, 0, 0, 2) restyles rows 2 and 0 and sets selectedIndex to 2.
   * defaultIndex must be an existing row.
   */
  public void show(View anchor, int xoff, int yoff, int defaultIndex) {
    super.showAsDropDown(anchor, xoff, yoff);
    if (defaultIndex != this.selectedIndex) {
      TextView clickTextView = (TextView) typeContainer.getChildAt(defaultIndex).findViewById(R.id.type_tv);
      TextView selectedTextView = (TextView) typeContainer.getChildAt(this.selectedIndex).findViewById(R.id.type_tv);
      clickTextView.setTextColor(selectedTextColor);
      selectedTextView.setTextColor(normalTextColor);
      selectedTextView.setBackgroundColor(normalBgColor);
      clickTextView.setBackgroundColor(selectedBgColor);
      this.selectedIndex = defaultIndex;
    }
  }


  /**
   * 类型选择监听器
   */
  public interface TypeSelectListener {
    void onTypeSelected(int position);
  }
}
