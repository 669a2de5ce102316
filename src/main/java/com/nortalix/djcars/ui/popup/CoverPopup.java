/*
 * Shows the item_ask_cover layout as a full-screen overlay that closes when its ask_cover_rl view
 * is tapped; it has no callback, so the caller is not told of the tap.
 */
package com.nortalix.djcars.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.popup2.DimPopupWindow;

public class CoverPopup extends DimPopupWindow {

    public CoverPopup(Context context) {
        super(context);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Inflated without a parent, so the window's own full-screen width and height decide its
        // size.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_ask_cover, null);
        setContentView(contentView);
        contentView.findViewById(R.id.ask_cover_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
