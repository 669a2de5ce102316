/*
 * Dialog with a title, an optional text field and cancel and confirm buttons, built on BaseDialog
 * with a fixed layout and never cancelable by the back button. Setters store the title, default
 * text, input type and listeners in fields that onCreate reads once, when the dialog is first
 * shown, so they have to be called before show(). Button taps go to DialogInterface listeners and
 * then dismiss the dialog unless keepOpen is set.
 */
package com.nortalix.djcars.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nortalix.djcars.R;

/**
 * Confirm dialog with a title, an optional input field and cancel / confirm buttons.
 */
public class InputDialog extends BaseDialog implements View.OnClickListener{

    private TextView cancelView;
    private TextView confirmView;
    private TextView titleView;
    private EditText contentEdit;

    private String title;
    private String message;
    private int gravity = Gravity.CENTER;
    private String defaultText;

    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnClickListener cancelListener;
    private boolean editable = false;
    private int inputType;
    private boolean selectAll = false;
    private boolean keepOpen = false;

    public InputDialog(Context context, boolean isCancel) {
        super(context, R.layout.dialog_input_confirm, false);
        // The second argument decides whether the text field is shown, not cancelability; false is
        // always passed to BaseDialog.
        this.editable = isCancel;
    }

    public InputDialog(Context context , boolean isCancel , boolean keepOpen) {
        super(context, R.layout.dialog_input_confirm, false);
        this.keepOpen = keepOpen;
        this.editable = isCancel;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public void setInputType(int type){
        this.inputType = type;
    }

    public void setDefaultText(String text){
        this.defaultText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = (TextView) findViewById(R.id.title_text);
        contentEdit = (EditText) findViewById(R.id.content_edit);
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        if(editable){
            contentEdit.setVisibility(View.VISIBLE);
            // The default of 0 keeps the input type declared in the layout.
            if(inputType > 0){
                contentEdit.setInputType(inputType);
            }

            // Runs after super.onCreate, so its width replaces the full-width layout that
            // BaseDialog set.
            configureWindow();
            if(!TextUtils.isEmpty(defaultText)){
                contentEdit.setText(defaultText);
                // Places the cursor after the default text, for example after the fifth character
                // of "hello".
                contentEdit.setSelection(defaultText.length());
            }
        }

        cancelView = (TextView) findViewById(R.id.cancel_tv);
        confirmView = (TextView) findViewById(R.id.confirm_image);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    private void configureWindow(){
        Window window = getWindow();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // getDimension returns pixels as a float and the cast drops the fraction, so 280.7 becomes
        // 280.
        params.width = (int) getContext().getResources().getDimension(R.dimen.dialog_editable_width);
        getWindow().setAttributes(params);
    }
    @Override
    public void onClick(View view) {
        // The listener receives the tapped button's view id as its which argument, not a
        // DialogInterface.BUTTON constant.
        switch (view.getId()){
            case R.id.cancel_tv:
                if(cancelListener != null){
                    cancelListener.onClick(this , R.id.cancel_tv);
                }
                break;
            case R.id.confirm_image:
                if(confirmListener != null){
                    confirmListener.onClick(this , R.id.confirm_image);
                }
                break;
        }
        // With keepOpen set, the caller must dismiss the dialog itself, for example after checking
        // the input in the confirm listener.
        if (!keepOpen) {
            dismiss();
        }

    }

    public InputDialog setTitleText(String title){
        this.title = title;
        return this;
    }

    public InputDialog setMessage(String message){
        this.message = message;
        return this;
    }

    public InputDialog setConfirmListener(OnClickListener confirmListener){
        this.confirmListener = confirmListener;
        return this;
    }
    public InputDialog setCancelListener(OnClickListener cancelListener){
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * Only valid after the dialog has been shown, since contentEdit is looked up in onCreate and
     * is null until then.
     */
    public String getInput(){
        return contentEdit.getText().toString();
    }
}
