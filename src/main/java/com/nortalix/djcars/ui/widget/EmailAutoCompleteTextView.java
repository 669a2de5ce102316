/*
 * Suggests email addresses by completing the text after '@' from a fixed list of four domain
 * suffixes. performFiltering turns the typed text into a suffix filter for the adapter.
 * EmailSuffixAdapter shows each suffix joined to the typed prefix, and replaceText joins the same
 * prefix to the picked suffix. The same regular expression checks the address on focus loss, where
 * a mismatch shows a toast, and in isInvalidEmail.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ToastUtils;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 邮箱自动补全.
 */
public class EmailAutoCompleteTextView extends AppCompatAutoCompleteTextView {
  private final String[] emailSuffixes = new String[] { "@163.com", "@qq.com", "@gmail.com",
                                                       "@hotmail.com" };
  private final Pattern emailPattern = Pattern
      .compile("^[a-zA-Z0-9_]+@[a-zA-Z0-9]+\\.[a-zA-Z0-9]+\\.?[a-z]*$");
  private Context context;

  public EmailAutoCompleteTextView(Context context) {
    super(context);
    setup(context);
    this.context = context;
  }

  public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup(context);
    this.context = context;
  }

  public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setup(context);
    this.context = context;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Keeps the dropdown exactly as wide as the field after each measure.
    setDropDownWidth(getMeasuredWidth());
  }

  /**
   * 判断邮箱是否合法.
   */
  public boolean isInvalidEmail() {
    String inputString = getText().toString();
    // Because ^ and $ anchor the pattern, find matches only the whole input. Any text that is not
    // a full address counts as invalid, including an empty field.
    return inputString == null || !emailPattern.matcher(inputString).find();
  }

  private void setup(final Context context) {
    setDropDownBackgroundResource(R.drawable.auto_complete_text_view_selector);
    setAdapter(new EmailSuffixAdapter(context, R.layout.item_auto_complete, emailSuffixes));
    // Filtering starts after the first typed character.
    setThreshold(1);
    setOnFocusChangeListener(new OnFocusChangeListener() {
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          String inputStr = getText().toString();
          if (!"".equals(inputStr)) {
            // Re-runs filtering so that suggestions show again when focus returns to a field that
            // already has text.
            performFiltering(inputStr, 0);
          }
        } else {
          String inputString = ((EmailAutoCompleteTextView) v).getText().toString();
          // An empty field is not reported; only non-empty text that fails the pattern raises the
          // toast.
          if (!TextUtils.isEmpty(inputString)) {
            Matcher matcher = emailPattern.matcher(inputString);
            if (!matcher.find()) {
              ToastUtils.showToast(context,
                  context.getString(R.string.error_email_format_not_match));
            }
          }
        }
      }
    });
  }

  @Override
  protected void replaceText(CharSequence text) {
    String inputStr = getText().toString();
    int index = inputStr.indexOf("@");
    String emailPrefix = "";
    if (index != -1) {
      emailPrefix = inputStr.substring(0, index);
    } else {
      emailPrefix = inputStr;
    }
    StringBuilder sb = new StringBuilder();
    sb.append(emailPrefix);
    sb.append(text);
    super.replaceText(sb.toString());
  }

  @Override
  protected void performFiltering(CharSequence inputSeq, int keyCode) {
    String inputStr = inputSeq.toString();
    int index = inputStr.indexOf("@");
    if (index == -1) {
      // A bare word is filtered with '@', which every suffix starts with, so all four are offered.
      // Any other character before the '@' dismisses the dropdown.
      if (inputStr.matches("^[a-zA-Z0-9_]+$")) {
        super.performFiltering("@", keyCode);
      } else {
        dismissDropDown();
      }
    } else {
      // From the '@' on, the typed part is the filter: tom@g filters with @g.
      String suffixStr = inputStr.substring(index);
      super.performFiltering(suffixStr, keyCode);
    }
  }

  /**
   * 判断自动补全窗口是否位于输入框上面.
   */
  private boolean isPopupAboveAnchor() {
    boolean isAboveAnchor = false;
    try {
      // Reads the private mPopup field of AutoCompleteTextView, and then that of ListPopupWindow,
      // by reflection. Any failure is logged and false is returned.
      Field popupFiled = AutoCompleteTextView.class.getDeclaredField("mPopup");
      popupFiled.setAccessible(true);
      ListPopupWindow popupWindow = (ListPopupWindow) popupFiled.get(this);
      Field popupFiled2 = ListPopupWindow.class.getDeclaredField("mPopup");
      popupFiled2.setAccessible(true);
      isAboveAnchor = ((PopupWindow) popupFiled2.get(popupWindow)).isAboveAnchor();
      popupFiled.setAccessible(false);
      popupFiled2.setAccessible(false);
    } catch (Exception e) {
      Logger.error("popup window property error:" + e.getMessage());
    }
    return isAboveAnchor;
  }

  private class EmailSuffixAdapter extends ArrayAdapter<String> {
    public EmailSuffixAdapter(Context context, int resource, String[] objects) {
      super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_auto_complete, null);
      }
      TextView suggestTextView = (TextView) convertView.findViewById(R.id.content_textView);
      // getText here resolves to the enclosing field, so each row shows the current typed prefix
      // joined to its suffix.
      String inputStr = getText().toString();
      int index = inputStr.indexOf("@");
      String emailPrefix = "";
      if (index != -1) {
        emailPrefix = inputStr.substring(0, index);
      } else {
        emailPrefix = inputStr;
      }
      String suggestion = emailPrefix + getItem(position);
      suggestTextView.setText(suggestion);
      return convertView;
    }
  }
}
