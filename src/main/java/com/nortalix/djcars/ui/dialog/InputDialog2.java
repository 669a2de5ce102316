/*
 * Shows a single-line text input dialog. Its title, button texts, hint and input type come from
 * fragment arguments, and a title or default text can also be set on the instance. The create
 * factories chain into createFull, which writes only non-empty strings and a non-zero input type.
 * onViewCreated applies each of these only when it is present, so the layout's own values stay
 * otherwise. Typed text is carried across stop and resume through defaultText, and both buttons go
 * through onClick to listeners supplied by the caller, who can read the text with getInputText.
 */
package com.nortalix.djcars.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.dialog2.BaseDialogFragment;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;

/**
 * Implements OnClickListener itself, so both buttons share one handler that switches on the view
 * id.
 */
public class InputDialog2 extends BaseDialogFragment implements View.OnClickListener {

    private static final String KEY_TITLE = "arguments_key_title";
    private static final String KEY_CONFIRM_TEXT = "arguments_key_confirm_text";
    private static final String KEY_CANCEL_TEXT = "arguments_key_cancel_text";
    private static final String KEY_EDIT_HINT_TEXT = "arguments_key_edit_hint_text";
    private static final String KEY_EDIT_INPUT_TYPE = "arguments_key_edit_input_type";
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private EditText editText;
    private TextView confirmView;
    private TextView titleView;
    private String title;
    /**
     * Starts empty, so onResume() writes an empty field when no default was given.
     */
    private String defaultText = "";


    /**
     * Shortcut with empty button texts and input type 0, so the layout's own button labels and
     * input type are kept.
     */
    public static InputDialog2 createWithTitle(String title) {
        return createWithInputType(title, "", "", 0);
    }

    public static InputDialog2 createWithInputType(String title, String confirmText, String cancelText, int inputType) {
        return createFull(title, confirmText, cancelText, "", inputType);
    }

    /**
     * Empty strings and 0 count as unset and are not written, so onViewCreated later reads null or
     * the 0 default and skips that override.
     */
    public static InputDialog2 createFull(String title, String confirmText, String cancelText, String hintText, int inputType) {
        InputDialog2 dialog = new InputDialog2();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        if (!TextUtils.isEmpty(confirmText)) {
            args.putString(KEY_CONFIRM_TEXT, confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            args.putString(KEY_CANCEL_TEXT, cancelText);
        }
        if (!TextUtils.isEmpty(hintText)) {
            args.putString(KEY_EDIT_HINT_TEXT, hintText);
        }
        if (inputType != 0) {
            args.putInt(KEY_EDIT_INPUT_TYPE, inputType);
        }
        dialog.setArguments(args);
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_input_signle, container);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.title_text);
        confirmView = (TextView) view.findViewById(R.id.confirm_tv);
        TextView cancelView = (TextView) view.findViewById(R.id.cancel_tv);
        editText = (EditText) view.findViewById(R.id.link_edit);
        // A title given through setTitle before the view exists takes priority; the argument title
        // is read only when that field is empty.
        if (TextUtils.isEmpty(title)) {
            title = getArguments().getString(KEY_TITLE);
        }
        String confirmText = getArguments().getString(KEY_CONFIRM_TEXT);
        String cancelText = getArguments().getString(KEY_CANCEL_TEXT);
        String hintText = getArguments().getString(KEY_EDIT_HINT_TEXT);
        // The default of 0 matches createFull leaving 0 out, so an unset type skips setInputType
        // below.
        int inputType = getArguments().getInt(KEY_EDIT_INPUT_TYPE, 0);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        if (!TextUtils.isEmpty(hintText)) {
            editText.setHint(hintText);
        }
        if (inputType != 0) {
            editText.setInputType(inputType);
        }
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // Recolors the confirm text according to whether the field has content. It checks the
        // untrimmed text, so a field holding only spaces gets the non-empty color, while onClick
        // trims the text before deciding.
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(editText.getText()
                                               .toString())) {
                    confirmView.setTextColor(Color.parseColor("#ff5722"));
                } else {
                    confirmView.setTextColor(Color.parseColor("#bdbdbd"));
                }
            }
        });
    }

    /**
     * Writes straight to editText, so it works only after onViewCreated has assigned that field.
     */
    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The current text is copied into defaultText here and written back by onResume(). A value from
        // setDefaultText shows at the next onResume() unless onStop() runs first and replaces it.
        defaultText = editText.getText()
                              .toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume writes back the text kept by onStop or given by setDefaultText; with
        // neither, the field is set to empty.
        editText.setText(defaultText);
        // Forces the keyboard to show and pans the window rather than resizing it, so the focused
        // field stays visible above the keyboard.
        getDialog().getWindow()
           .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager
               .LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel calls its listener first and then always dismisses, even when no listener is
            // set.
            case R.id.cancel_tv:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.confirm_tv:
                // Fires only for non-blank text and then empties the field, so the listener must
                // read getInputText() during the call. Unlike cancel, it does not call dismiss().
                if (confirmListener != null && !TextUtils.isEmpty(editText.getText()
                                                                          .toString()
                                                                          .trim())) {
                    confirmListener.onClick(v);
                    editText.setText("");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the live field, so the result depends on when it is called and needs the view to
     * exist.
     */
    public String getInputText() {
        return editText.getText()
                       .toString();
    }

    /**
     * Returns this for chaining; it takes effect only if called before onViewCreated, because the
     * title is applied only there.
     */
    public InputDialog2 setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Returns this for chaining; the value is shown at the next onResume.
     */
    public InputDialog2 setDefaultText(String defaultText) {
        this.defaultText = defaultText;
        return this;
    }
}
