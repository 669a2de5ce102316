package com.nortalix.djcars.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

/**
 * Soft keyboard helpers, and the text measures the editors limit input by.
 */
public class SoftInputUtils {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Hides the keyboard from the focused view of the activity (or its window when nothing has focus).
     */
    public static void hideSoftInput(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = activity.getWindow().getDecorView();
            }
            imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInputIfActive(Activity activity) {
        if (imm(activity).isActive()) {
            hideSoftInput(activity);
        }
    }

    public static void hideSoftInputForViews(Context context, List<View> views) {
        for (View view : views) {
            if (view != null) {
                imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void showSoftInput(Context context, View view) {
        view.requestFocus();
        imm(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInput2(Context context, EditText editText) {
        showSoftInput(context, editText);
    }

    public static void showSoftInputForEditText(Context context, EditText editText) {
        showSoftInput(context, editText);
    }

    public static void showSoftInputDelayed(Handler handler, final View view, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(view.getContext(), view);
            }
        }, delayMillis);
    }

    /**
     * Shows the keyboard when hidden, hides it when shown.
     */
    public static void toggleSoftInput(Context context) {
        imm(context).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Length with every non-ASCII character counted as 2 ("ab车" gives 4).
     */
    public static int getByteLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) > 0x7f ? 2 : 1;
        }
        return length;
    }

    /**
     * Width in Chinese characters: two ASCII characters count as one, rounded up ("ab车" gives 2).
     */
    public static int getTextWidth(String text) {
        return (getByteLength(text) + 1) / 2;
    }

    /**
     * The first maxLength characters, with "..." when cut and withDots; "" for null.
     */
    public static String ellipsize(String text, int maxLength, boolean withDots) {
        if (text == null) {
            return "";
        }
        if (text.length() <= maxLength) {
            return text;
        }
        return withDots ? text.substring(0, maxLength) + "..." : text.substring(0, maxLength);
    }

    /**
     * Trims ASCII and full-width (U+3000) spaces at both ends.
     */
    public static String trimWhitespace(String text) {
        return text.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
    }
}
