package com.nortalix.djcars.ui.widget.drag;

/**
 * The range of positions (inclusive) a dragged row may be dropped within.
 */
public class DragItem {
    public final int start;
    public final int end;

    public DragItem(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
