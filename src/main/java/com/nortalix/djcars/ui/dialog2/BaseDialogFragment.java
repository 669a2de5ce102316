package com.nortalix.djcars.ui.dialog2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ab;
import android.support.v4.app.ag;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;

/**
 * Base dialog class that handles the "Fragment already added" exception
 * and applies the dialog style.
 */
public class BaseDialogFragment extends ab {

    /**
     * associated activity 
     */
    protected Activity activity;
    
    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);

        a(0, R.style.mine_dialog);
    }
    
    @Override
    public void a(Context context) {
        super.a(context);
        
        // The context is cast to Activity, so attaching to a context that is not an Activity
        // throws ClassCastException.
        activity = (Activity)context;
    }
    
    public void showDialog(ag fragmentManager) {
        // Nothing is shown while a BaseActivity host is paused or stopped. Other hosts are never
        // checked.
        if (activity instanceof BaseActivity
                && (((BaseActivity)activity).isPaused() 
                || ((BaseActivity)activity).isStopped())) {
            /**
             * Activity has lost focus, may start to destroy,
             * can not show any dialog now.
             */
            
        } else {
            if (this.y()) {
                fragmentManager.a().a(this).i();
            }
            super.a(fragmentManager, "");
        }
    }

}
