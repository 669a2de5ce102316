/*
 * A CheckBox whose checked state can be changed without notifying its listener. It keeps its own
 * copy of the listener, so setCheckedSilently can detach it, change the state and attach it again.
 */
package com.nortalix.djcars.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class SilentCheckBox extends CheckBox {
    private OnCheckedChangeListener checkedListener;

    public SilentCheckBox(Context context) {
        super(context);
    }

    public SilentCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SilentCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SilentCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Keeps the listener so it can be restored after a silent change.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    // when notifyListener is false the listener is detached while the state changes
    public void setCheckedSilently(boolean checked, boolean notifyListener) {
    	if(!notifyListener){
    		// The change and re-attachment happen in one call on the same thread, so no state
    		// change can slip in unreported between them.
    		super.setOnCheckedChangeListener(null);
            super.setChecked(checked);
            super.setOnCheckedChangeListener(checkedListener);
    	}else{
    		super.setChecked(checked);
    	}
    }
}
