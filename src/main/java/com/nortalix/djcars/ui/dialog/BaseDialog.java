/*
 * Plain dialog that inflates the layout resource given to its constructor in onCreate, then sizes
 * its window to full width. The height either wraps the content or fills the screen. Subclasses
 * pass their layout through the constructor and look up their views after calling super.onCreate,
 * once the content view is set.
 */
package com.nortalix.djcars.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;

public class BaseDialog extends Dialog {

    private int layoutRes;
    private boolean wrapContent;

    public BaseDialog(Context context, int layoutRes, boolean isCancel) {
        super(context, R.style.mine_dialog);
        this.layoutRes = layoutRes;
        setCancelable(isCancel);
        setCanceledOnTouchOutside(false);
    }

    public BaseDialog(Context context, int layoutRes, boolean isCancel, boolean isWrap) {
        super(context, R.style.mine_dialog);
        this.layoutRes = layoutRes;
        setCancelable(isCancel);
        // One flag drives both outside-touch cancel and window height, so true gives a wrap-height
        // dialog that also closes on an outside tap.
        setCanceledOnTouchOutside(isWrap);
        this.wrapContent = isWrap;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        if (wrapContent) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    public String getResString(int resId) {
        return MainApp.getInstance().getResources().getString(resId);
    }
}
