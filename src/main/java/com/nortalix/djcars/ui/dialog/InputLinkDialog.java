/*
 * Builds a dialog view in code with a title, a link field typed as a URI, a description field, and
 * cancel and confirm buttons, reading texts and hints from the arguments bundle that
 * createWithHints fills. Title, link and description may also be set on the instance before or
 * after the view exists: values set early are stored in fields and applied in onCreateView, and
 * later ones go straight into the fields on screen. Both buttons route through onClick, which runs
 * the matching listener and then, unless autoDismiss is off, dismisses the dialog.
 */
package com.nortalix.djcars.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.ui.dialog2.BaseDialogFragment;

/**
 * Dialog asking for a link and its description (optional), with confirm and cancel.
 */
public class InputLinkDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String KEY_TITLE = "arguments_key_title";
    private static final String KEY_CONFIRM_TEXT = "arguments_key_confirm_text";
    private static final String KEY_CANCEL_TEXT = "arguments_key_cancel_text";
    private static final String KEY_LINK_HINT = "arguments_key_link_hint";
    private static final String KEY_DESC_HINT = "arguments_key_desc_hint";

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    /** Whether confirm and cancel close the dialog themselves; else the listeners do. */
    private boolean autoDismiss = true;
    private String title;
    private String linkText = "";
    private String descText = "";
    private EditText linkEdit;
    private EditText descEdit;
    private TextView confirmView;
    private TextView cancelView;

    /**
     * Empty confirm/cancel texts keep the default ones.
     */
    public static InputLinkDialog createWithHints(String title, String confirmText, String cancelText,
                                                  String linkHint, String descHint) {
        InputLinkDialog dialog = new InputLinkDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_CONFIRM_TEXT, confirmText);
        args.putString(KEY_CANCEL_TEXT, cancelText);
        args.putString(KEY_LINK_HINT, linkHint);
        args.putString(KEY_DESC_HINT, descHint);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sizes are in dp scaled by density: at density 2.0 the 16 dp padding is 32 px.
        float dp = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(getActivity());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        // A title given through setTitle takes precedence over the one in the arguments.
        titleView.setText(TextUtils.isEmpty(title) ? getArguments().getString(KEY_TITLE) : title);
        root.addView(titleView);
        linkEdit = new EditText(getActivity());
        linkEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        linkEdit.setHint(getArguments().getString(KEY_LINK_HINT));
        root.addView(linkEdit);
        descEdit = new EditText(getActivity());
        descEdit.setHint(getArguments().getString(KEY_DESC_HINT));
        root.addView(descEdit);
        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setGravity(Gravity.END);
        // Cancel is added before confirm, and the row's END gravity pushes both to the trailing
        // edge, so confirm sits last.
        cancelView = button(buttons, getArguments().getString(KEY_CANCEL_TEXT), getString(android.R.string.cancel), pad);
        confirmView = button(buttons, getArguments().getString(KEY_CONFIRM_TEXT), getString(android.R.string.ok), pad);
        confirmView.setTextColor(Color.parseColor("#ff5722"));
        root.addView(buttons);
        // Applies text given through setLinkText or setDescText before the fields existed.
        linkEdit.setText(linkText);
        descEdit.setText(descText);
        return root;
    }

    private TextView button(LinearLayout parent, String text, String defaultText, int pad) {
        TextView view = new TextView(getActivity());
        view.setText(TextUtils.isEmpty(text) ? defaultText : text);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setOnClickListener(this);
        parent.addView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any view other than confirm counts as cancel; since only the two buttons use this
        // listener, that view is the cancel button.
        View.OnClickListener listener = v == confirmView ? confirmListener : cancelListener;
        if (listener != null) {
            // The listener runs before dismissal, while the dialog is still shown, so it can read
            // getLinkText and getDescText.
            listener.onClick(v);
        }
        if (autoDismiss) {
            dismissDialog();
        }
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * With this off, a listener can check the input and keep the dialog open; it then has to call
     * dismissDialog itself.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public String getLinkText() {
        // Reads the live field once the view is built; before that, returns the value last passed
        // to setLinkText, or empty by default.
        return linkEdit != null ? linkEdit.getText().toString() : linkText;
    }

    public String getDescText() {
        return descEdit != null ? descEdit.getText().toString() : descText;
    }

    public InputLinkDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /** Text the link field shows when the dialog opens (null for none). */
    public InputLinkDialog setLinkText(String linkText) {
        // Null is stored as empty, so getLinkText never returns null before the view exists.
        this.linkText = linkText == null ? "" : linkText;
        if (linkEdit != null) {
            linkEdit.setText(this.linkText);
        }
        return this;
    }

    public InputLinkDialog setDescText(String descText) {
        this.descText = descText == null ? "" : descText;
        if (descEdit != null) {
            descEdit.setText(this.descText);
        }
        return this;
    }

    public void dismissDialog() {
        // Does nothing when the fragment is not added; the state-loss variant keeps a dismissal
        // after the host has saved its state from throwing.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
