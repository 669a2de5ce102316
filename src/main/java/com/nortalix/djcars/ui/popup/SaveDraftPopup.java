/*
 * Bottom sheet asking whether to save a draft before leaving, with three buttons tied to three
 * optional listeners. The constructor inflates the layout and binds all three buttons to this
 * class's onClick. That method picks the listener by view id, calls it if set, then closes the
 * popup. Callers set the listeners and show the sheet through showAtBottom.
 */
package com.nortalix.djcars.ui.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.popup2.DimPopupWindow;

public class SaveDraftPopup extends DimPopupWindow implements View.OnClickListener{

    /**
     * 保存草稿并离开
     */
    private View.OnClickListener saveAndLeaveListener;
    /**
     * 直接离开
     */
    private View.OnClickListener leaveListener;
    /**
     * 取消离开
     */
    private View.OnClickListener cancelListener;

    public SaveDraftPopup(Context context) {
        super(context);
        // Width fills the screen while height wraps the buttons, with a slide-from-bottom
        // animation style.
        setAnimationStyle(R.style.PopupAnimationSlideBottom);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_confirm_save_draft, null);
        setContentView(contentView);
        bindButtons(contentView);
    }

    private void bindButtons(View contentView){
        contentView.findViewById(R.id.save_and_leave_tv).setOnClickListener(this);
        contentView.findViewById(R.id.leave_tv).setOnClickListener(this);
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    /**
     * The chosen listener runs while the popup is still showing; dismiss follows whether or not a
     * listener was set, and an unknown id only closes it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_tv:
                if(cancelListener != null) {
                    cancelListener.onClick(v);
                }
                break;
            case R.id.leave_tv:
                if(leaveListener != null){
                    leaveListener.onClick(v);
                }
                break;
            case R.id.save_and_leave_tv:
                if(saveAndLeaveListener != null){
                    saveAndLeaveListener.onClick(v);
                }
                break;
        }
        dismiss();
    }

    public void setSaveAndLeaveListener(View.OnClickListener saveAndLeaveListener) {
        this.saveAndLeaveListener = saveAndLeaveListener;
    }

    public void setLeaveListener(View.OnClickListener leaveListener) {
        this.leaveListener = leaveListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Shows at bottom centre of the window holding the given view, then, once shown, passes 0.7f
     * to setWindowAlpha inherited from DimPopupWindow.
     */
    public void showAtBottom(View view){
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
        setWindowAlpha(0.7f);
    }
}
