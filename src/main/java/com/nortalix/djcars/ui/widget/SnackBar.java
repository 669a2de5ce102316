package com.nortalix.djcars.ui.widget;

import android.view.View;

/**
 * The app's message bars (see ToastUtils.showMessageBar / showSnackBar).
 */
public final class SnackBar {

    private SnackBar() {
    }

    /** The bar was tapped. */
    public interface DialogActionListener {
        void onAction(View v);
    }
}
