package com.nortalix.djcars.ui.widget.drag;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of a list whose rows can be dragged to another place (see DragCallback).
 */
public abstract class BaseDragHolder extends RecyclerView.ViewHolder {

    public BaseDragHolder(View itemView) {
        super(itemView);
    }
}
