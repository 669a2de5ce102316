/*
 * A spinner dialog built in code. All constructors funnel into one private constructor, which lays
 * out a progress bar over an optional white message line and sets the cancel rules. setMessageText
 * can change the line afterwards.
 */
package com.nortalix.djcars.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal "loading" dialog: a spinner with an optional message line.
 */
public class LoadingDialog extends Dialog {
    private TextView messageView;

    public LoadingDialog(Context context, boolean cancelable) {
        this(context, cancelable, false, null);
    }

    /**
     * @param cancelAll also cancel on a touch outside the dialog
     */
    public LoadingDialog(Context context, boolean cancelable, boolean cancelAll) {
        this(context, cancelable, cancelAll, null);
    }

    public LoadingDialog(boolean cancelable, Context context, String message) {
        this(context, cancelable, false, message);
    }

    /**
     * Putting the boolean before the Context keeps this overload apart from the three-argument one
     * above; both behave the same.
     */
    public LoadingDialog(boolean cancelable, Context context, boolean cancelOnTouchOutside) {
        this(context, cancelable, cancelOnTouchOutside, null);
    }

    private LoadingDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside, String message) {
        super(context);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        content.addView(messageView);
        setContentView(content);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0xB0000000));
        }
        setMessageText(message);
        setCancelable(cancelable);
        // Outside touches cancel only when back can too: (true, true) allows both, (false, true)
        // allows neither. The guard is needed because setCanceledOnTouchOutside(true) would also
        // make the dialog cancelable.
        setCanceledOnTouchOutside(cancelable && cancelOnTouchOutside);
    }

    /**
     * Shows the text under the spinner; null or empty hides the line.
     */
    public void setMessageText(String message) {
        messageView.setText(message);
        // GONE rather than INVISIBLE, so an empty message leaves no blank gap under the spinner.
        messageView.setVisibility(message == null || message.length() == 0 ? TextView.GONE : TextView.VISIBLE);
    }
}
