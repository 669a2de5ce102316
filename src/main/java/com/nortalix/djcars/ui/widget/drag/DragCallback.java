package com.nortalix.djcars.ui.widget.drag;

/**
 * What an adapter tells a drag of its rows.
 *
 * @param <VH> the adapter's row holder
 */
public interface DragCallback<VH extends BaseDragHolder> {

    /** Whether a drag may start on the row at {@code position}, touched at (left, top). */
    boolean canDropAt(VH holder, int position, int left, int top);

    /** Positions the row may be dropped within; null for the whole list. */
    DragItem getDragItem(VH holder, int position);

    /** Whether the row may go from one position to the other. */
    boolean canMoveItem(int fromPosition, int toPosition);

    /** Moves the row's data. */
    void moveItem(int fromPosition, int toPosition);
}
