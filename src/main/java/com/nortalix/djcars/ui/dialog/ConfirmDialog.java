/*
 * Dialog fragment showing a title, optional content and confirm and cancel buttons, with every
 * text passed through its argument bundle so the texts survive the fragment being recreated. The
 * factory methods fill the bundle, and onViewCreated reads it back into the views. On a button
 * tap, the listener stored by the matching setter runs before the dialog dismisses. Listeners and
 * the outside-touch flag live only in fields, so they are lost if the system recreates the
 * fragment.
 */
package com.nortalix.djcars.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.dialog2.BaseDialogFragment;

/**
 * Similar to {@link com.nortalix.djcars.ui.dialog.MessageDialog},
 * However, this dialog has both confirm and cancel optional buttons.
 */
public class ConfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String TITLE_KEY = "arguments_key_title";
    private static final String CONTENT_KEY = "arguments_key_content";
    private static final String CONFIRM_TEXT_KEY = "arguments_key_confirm_text";
    private static final String CANCEL_TEXT_KEY = "arguments_key_cancel_text";
    private static final String CANCELABLE_KEY = "arguments_key_cancelable";
    private static final String IS_FROM_HTML_KEY = "arguments_key_is_from_html";

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    /**
     * Boxed so that null means never set; in that case onViewCreated leaves the dialog's
     * outside-touch behaviour alone.
     */
    private Boolean cancelOnOutsideTouch;

    public static ConfirmDialog newInstance(String title){
        // Empty strings leave the content and both button labels as the layout defines them;
        // cancelable is true.
        return newInstance(title, "", "", "");
    }

    public static ConfirmDialog newInstance(String title, String content, String confirmText){
        return newInstance(title,"", content, confirmText);
    }

    public static ConfirmDialog newInstance(String title, String content, String confirmText, String cancelText){
        return newInstance(title, content, confirmText, cancelText, true);
    }

    public static ConfirmDialog newInstance(String title, String content, String confirmText, boolean cancelable){
        return newInstance(title ,"" , content, confirmText, cancelable);
    }

    /**
     * Only the title and the HTML flag are stored. The dialog is therefore not cancelable, because
     * a missing boolean reads false, and both buttons keep their layout text.
     */
    public static ConfirmDialog newInstance(String title, boolean isFromHtml){
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle argument = new Bundle();
        argument.putString(TITLE_KEY, title);
        argument.putBoolean(IS_FROM_HTML_KEY, isFromHtml);
        dialog.setArguments(argument);
        return dialog;
    }

    public static ConfirmDialog newInstance(String title, String content, String confirmText, String cancelText, boolean cancelable){
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle argument = new Bundle();
        argument.putString(TITLE_KEY, title);
        argument.putString(CONTENT_KEY, content);
        argument.putString(CONFIRM_TEXT_KEY , confirmText);
        argument.putString(CANCEL_TEXT_KEY , cancelText);
        argument.putBoolean(CANCELABLE_KEY , cancelable);
        dialog.setArguments(argument);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_common_confirm , container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A bundle without the key yields false, so only the factories that store cancelable let
        // the back button close it.
        setCancelable(getArguments().getBoolean(CANCELABLE_KEY));
        // Reapplies a value set through setCancelOnOutsideTouch before the dialog existed.
        if (cancelOnOutsideTouch != null && getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancelOnOutsideTouch);
        }
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
        TextView confirmTv = (TextView) view.findViewById(R.id.confirm_tv);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);

        //Content Arguments fields.
        String content = getArguments().getString(CONTENT_KEY);
        String confirmText = getArguments().getString(CONFIRM_TEXT_KEY);
        String cancelText = getArguments().getString(CANCEL_TEXT_KEY);
        String title = getArguments().getString(TITLE_KEY);

        // With the flag set, the title is parsed as HTML, so "<b>Delete</b>?" shows a bold word;
        // without it the tags would appear literally.
        if(getArguments().getBoolean(IS_FROM_HTML_KEY, false)) {
            titleTv.setText(Html.fromHtml(title));
        } else {
            titleTv.setText(title);
        }
        // Only non-empty content is written and made visible; otherwise the view keeps its layout
        // state.
        if(!TextUtils.isEmpty(content)){
            contentTv.setText(content);
            contentTv.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(confirmText)){
            confirmTv.setText(confirmText);
        }
        if(!TextUtils.isEmpty(cancelText)){
            cancelTv.setText(cancelText);
        }
        confirmTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    /**
     * Must be set before the user can tap; with a null listener the button just dismisses.
     */
    public void setConfirmListener(View.OnClickListener listener){
        this.confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener){
        this.cancelListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Each listener runs before dismiss(), and dismiss() is called whether or not a listener is set.
            case R.id.confirm_tv:
                if(confirmListener != null){
                    confirmListener.onClick(view);
                }
                dismiss();
                break;
            case R.id.cancel_tv:
                if(cancelListener != null){
                    cancelListener.onClick(view);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Stored for onViewCreated and also applied at once when the dialog already exists, so it
     * works whether called before or after showing.
     */
    public void setCancelOnOutsideTouch(boolean isCancel) {
        cancelOnOutsideTouch = isCancel;
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(isCancel);
        }
    }

    @Override
    public void showDialog(FragmentManager manager) {
        // Calls made while the fragment is already added are ignored instead of reaching the base
        // showDialog.
        if (!isAdded()) {
            super.showDialog(manager);
        }
    }
}
