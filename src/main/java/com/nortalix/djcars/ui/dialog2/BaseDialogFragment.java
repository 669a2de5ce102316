package com.nortalix.djcars.ui.dialog2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;

/**
 * Base dialog class that handles the "Fragment already added" exception
 * and applies the dialog style.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * associated activity 
     */
    protected Activity activity;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(0, R.style.mine_dialog);
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        // The context is cast to Activity, so attaching to a context that is not an Activity
        // throws ClassCastException.
        activity = (Activity)context;
    }
    
    public void showDialog(FragmentManager fragmentManager) {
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
            if (this.isAdded()) {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
            super.show(fragmentManager, "");
        }
    }

}
