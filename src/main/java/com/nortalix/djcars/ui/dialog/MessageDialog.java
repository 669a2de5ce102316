/*
 * Dialog fragment with a message and one confirm button, keeping its texts and cancelability in
 * the argument bundle. The factories fill the bundle, and onViewCreated reads it back into the
 * views. A tap on the button runs the optional listener and then dismisses.
 */
package com.nortalix.djcars.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.dialog2.BaseDialogFragment;

/**
 * single clickable dialog.
 */
public class MessageDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String CONTENT_KEY = "arguments_key_content";
    private static final String CONFIRM_TEXT_KEY = "arguments_key_confirm_text";
    private static final String CANCELABLE_KEY = "arguments_key_cancelable";

    /**
     * Held only in a field, so it is gone if the system recreates the fragment from its arguments.
     */
    private View.OnClickListener confirmListener;

    public static MessageDialog newInstance(String content){
        // Empty confirm text keeps the layout's button label, and cancelable defaults to true.
        return newInstance(content , "");
    }

    public static MessageDialog newInstance(String content, String confirmText){
        return newInstance(content, confirmText , true);
    }

    public static MessageDialog newInstance(String content, String confirmText, boolean cancelable){
        MessageDialog dialog = new MessageDialog();
        Bundle arguments = new Bundle();
        arguments.putString(CONTENT_KEY, content);
        // Empty text is not stored at all, so the key reads null later and the layout's label
        // stays.
        if(!TextUtils.isEmpty(confirmText)){
            arguments.putString(CONFIRM_TEXT_KEY, confirmText);
        }
        arguments.putBoolean(CANCELABLE_KEY, cancelable);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_alert, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
        TextView confirmTv = (TextView) view.findViewById(R.id.confirm_tv);

        String confirmText = getArguments().getString(CONFIRM_TEXT_KEY);
        if(!TextUtils.isEmpty(confirmText)){
            confirmTv.setText(confirmText);
        }
        confirmTv.setOnClickListener(this);

        // Set without an emptiness check, so a null message leaves the view blank.
        contentTv.setText(getArguments().getString(CONTENT_KEY));
        // The default of true applies only to a bundle without the key, and the factories always
        // store it.
        setCancelable(getArguments().getBoolean(CANCELABLE_KEY , true));
    }

    /**
     * Optional. dismiss() is still called on confirm without one.
     */
    public void setConfirmListener(View.OnClickListener confirmListener){
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.confirm_tv:
                // The listener runs before dismiss(), so it still sees the dialog as it was.
                if(confirmListener != null){
                    confirmListener.onClick(view);
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
