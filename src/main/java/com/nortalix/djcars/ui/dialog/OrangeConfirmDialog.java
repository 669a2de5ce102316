/*
 * Dialog fragment with an optional icon, title, content and cancel and confirm buttons, each part
 * shown only when its argument is present. The factory and updateArguments write the same bundle
 * keys, and onViewCreated reads them back to fill each view and show or hide it. Button taps run
 * the stored listener before dismissing. Listeners and the outside-touch flag are only fields, so
 * they do not survive the fragment being recreated.
 */
package com.nortalix.djcars.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.dialog2.BaseDialogFragment;

/**
 * 橙色风格的Dialog.
 */
public class OrangeConfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String ICON_KEY = "key_icon";
    private static final String TITLE_KEY = "key_title";
    private static final String CONTENT_KEY = "key_content";
    private static final String CONFIRM_TEXT_KEY = "key_confirm_text";
    private static final String CANCEL_TEXT_KEY = "key_cancel_text";
    private static final String CANCELABLE_KEY = "key_cancelable";
    private static final String IS_FROM_HTML_KEY = "key_is_from_html";

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    /**
     * Null until setCancelOnOutsideTouch is called, and onViewCreated applies it only after that.
     */
    private Boolean cancelOnOutsideTouch;

    /**
     * The argument order puts cancel text before confirm text, matching updateArguments.
     */
    public static OrangeConfirmDialog newInstance(int icon , String title , String content , String cancelText , String confirmText , boolean cancelable){
        OrangeConfirmDialog dialog = new OrangeConfirmDialog();
        Bundle argument = new Bundle();
        argument.putInt(ICON_KEY, icon);
        argument.putString(TITLE_KEY, title);
        argument.putString(CONTENT_KEY, content);
        argument.putString(CANCEL_TEXT_KEY , cancelText);
        argument.putString(CONFIRM_TEXT_KEY, confirmText);
        argument.putBoolean(CANCELABLE_KEY , cancelable);
        dialog.setArguments(argument);
        return dialog;
    }

    /**
     * Replaces the whole bundle using the same keys as newInstance. Views already built keep their
     * old texts until onViewCreated runs again.
     */
    public void updateArguments(int icon , String title , String content , String cancelText , String confirmText , boolean cancelable) {
        Bundle argument = new Bundle();
        argument.putInt(ICON_KEY, icon);
        argument.putString(TITLE_KEY, title);
        argument.putString(CONTENT_KEY, content);
        argument.putString(CANCEL_TEXT_KEY , cancelText);
        argument.putString(CONFIRM_TEXT_KEY, confirmText);
        argument.putBoolean(CANCELABLE_KEY , cancelable);
        setArguments(argument);
    }

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the returned view becomes the dialog's content.
        return inflater.inflate(R.layout.dialog_orange_confirm , container ,false);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Both builders always store this key, so the false default never comes into play.
        boolean cancelable = arguments.getBoolean(CANCELABLE_KEY);
        setCancelable(cancelable);
        if (cancelOnOutsideTouch != null && getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancelOnOutsideTouch);
        }

        ImageView iconIv = (ImageView) view.findViewById(R.id.icon_iv);
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
        TextView confirmTv = (TextView) view.findViewById(R.id.confirm_tv);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);

        // A missing or negative icon hides the image, so -1 gives GONE; any id from 0 upward is
        // set and shown.
        int icon = arguments.getInt(ICON_KEY , -1);
        if(icon > -1){
            iconIv.setImageResource(icon);
        }
        iconIv.setVisibility(icon > -1 ? View.VISIBLE : View.GONE);

        String title = arguments.getString(TITLE_KEY);
        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }
        // Visibility follows null while the text follows emptiness. An empty title keeps the view
        // visible with its layout text, and a null one hides it. The same rule holds for the
        // content and both buttons.
        titleTv.setVisibility(title == null ? View.GONE : View.VISIBLE);

        String content = arguments.getString(CONTENT_KEY);
        if(!TextUtils.isEmpty(content)){
            contentTv.setText(content);
        }
        contentTv.setVisibility(content == null ? View.GONE : View.VISIBLE);

        String confirmStr = arguments.getString(CONFIRM_TEXT_KEY);
        if(!TextUtils.isEmpty(confirmStr)){
            confirmTv.setText(confirmStr);
        }
        // Passing null as confirmText therefore removes the confirm button, while "" shows it with
        // the layout's label.
        confirmTv.setVisibility(confirmStr == null ? View.GONE : View.VISIBLE);

        String cancelStr = arguments.getString(CANCEL_TEXT_KEY);
        if(!TextUtils.isEmpty(cancelStr)){
            cancelTv.setText(cancelStr);
        }
        cancelTv.setVisibility(cancelStr == null ? View.GONE : View.VISIBLE);

        confirmTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);

    }

    public void setConfirmListener (View.OnClickListener listener){
        this.confirmListener = listener;
    }

    public void setCancelListener (View.OnClickListener listener){
        this.cancelListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Each listener runs before dismiss(), and dismiss() is called with or without a listener.
        switch (view.getId()){
            case R.id.cancel_tv:
                if(cancelListener != null){
                    cancelListener.onClick(view);
                }
                dismiss();
                break;
            case R.id.confirm_tv:
                if(confirmListener != null){
                    confirmListener.onClick(view);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Saved for later onViewCreated calls and applied at once when the dialog already exists.
     */
    public void setCancelOnOutsideTouch (boolean isCancel) {
        cancelOnOutsideTouch = isCancel;
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(isCancel);
        }
    }

    @Override
    public void showDialog (FragmentManager manager) {
        // Ignored while the fragment is already added, so a second call does not reach the base
        // showDialog.
        if (!isAdded()) {
            super.showDialog(manager);
        }
    }
}
