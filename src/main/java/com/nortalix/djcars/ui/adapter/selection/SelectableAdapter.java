/*
 * Keeps a list of items with a parallel list of selection states, one SelectionState per item at
 * the same index, and redraws whenever a state changes. States start from the selectedItems list
 * by equals(), and every method that adds or removes items keeps both lists the same length and
 * order. The selectable flag gates only toggleSelection; select, deselect and the bulk methods
 * change states regardless.
 */
package com.nortalix.djcars.ui.adapter.selection;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<T> extends BaseAdapter {

    protected List<T> items;
    protected List<SelectionState> selectionStates = new ArrayList<SelectionState>();
    protected boolean selectable = true;
    protected List<T> selectedItems = new ArrayList<T>();
    protected Context context;

    /**
     * Every item starts unselected.
     */
    public SelectableAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
        for (int i = 0; i < items.size(); i++) {
            selectionStates.add(new SelectionState());
        }
    }
    public SelectableAdapter(List<T> items,List<T> selectedItems, Context context) {
        this.items = items;
        this.context = context;
        this.selectedItems=selectedItems;
        for (int i = 0; i < items.size(); i++) {
            // An item starts selected when an equal item is in selectedItems.
            selectionStates.add(new SelectionState((selectedItems.contains(items.get(i))?1:0)));
        }
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * The old list is emptied in place before the new one is adopted, and each new item's state is
     * taken again from selectedItems, not from earlier toggles.
     */
    public void setItems(List<T> items) {
        this.selectionStates.clear();
        this.items.clear();
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            selectionStates.add(new SelectionState((selectedItems.contains(items.get(i))?1:0)));
        }
        super.notifyDataSetChanged();
    }

    /**
     * New items are appended to the shared list and get states in the same order, keeping indexes
     * aligned.
     */
    public void addItems(List<T> items) {
        this.items.addAll(items);
        for (int i = 0; i < items.size(); i++) {
            selectionStates.add(new SelectionState((selectedItems.contains(items.get(i))?1:0)));
        }
        super.notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        if (selectable != this.selectable) {
            this.selectable = selectable;
            super.notifyDataSetChanged();
        }
    }

    public void select(int position) {
        // Redraws only when the state actually changes.
        if (selectionStates.get(position).state != 1) {
            selectionStates.get(position).state = 1;
            super.notifyDataSetChanged();
        }
    }

    public void deselect(int position) {
        if (selectionStates.get(position).state != 0) {
            selectionStates.get(position).state = 0;
            super.notifyDataSetChanged();
        }
    }

    /**
     * Returns the new state, 1 or 0, and returns 0 without changing anything when selection is
     * switched off.
     */
    public int toggleSelection(int position) {
        int status = 0;
        if (selectable) {
            if (selectionStates.get(position).state == 1) {
                selectionStates.get(position).state = 0;
            } else {
                selectionStates.get(position).state = 1;
            }
            super.notifyDataSetChanged();
            status = selectionStates.get(position).state;
        }
        return status;
    }

    public void selectAll() {
        for (int i = 0; i < selectionStates.size(); i++) {
            selectionStates.get(i).state = 1;
        }
        super.notifyDataSetChanged();
    }

    public void toggleAll() {
        for (int i = 0; i < selectionStates.size(); i++) {
            if (selectionStates.get(i).state == 1) {
                selectionStates.get(i).state = 0;
            } else {
                selectionStates.get(i).state = 1;
            }
        }
        super.notifyDataSetChanged();
    }

    public void deselectAll() {
        for (int i = 0; i < selectionStates.size(); i++) {
            selectionStates.get(i).state = 0;
        }
        super.notifyDataSetChanged();
    }

    public List<T> removeSelected() {
        List<T> selected = new ArrayList<T>();
        // Removing shifts later entries down, so i is stepped back to check the one now at i; e.g.
        // states 1, 1, 0 remove index 0 twice and stop at the 0.
        for (int i = 0; i < selectionStates.size(); i++) {
            if (selectionStates.get(i).state == 1) {
                selected.add(items.get(i));
                selectionStates.remove(i);
                items.remove(i);
                i--;
            }
        }
        // Redraws only if something was removed.
        if (!selected.isEmpty()) {
            super.notifyDataSetChanged();
        }
        return selected;
    }

    /**
     * Returns a new list, so changing it does not change the adapter.
     */
    public List<T> getSelectedItems() {
        List<T> selected = new ArrayList<T>();
        for (int i = 0; i < selectionStates.size(); i++) {
            if (selectionStates.get(i).state == 1) {
                selected.add(items.get(i));
            }
        }
        return selected;
    }

    /**
     * Returns the live list, so changes made through it skip the redraw.
     */
    public List<SelectionState> getSelectionStates() {
        return selectionStates;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isSelected(int position) {
        return selectionStates.get(position).state == 1;
    }

    public class SelectionState {
        // 1 表示选中，0 表示未选中
        public int state;

        /**
         * A default state is 0, unselected.
         */
        public SelectionState() {
        }

        public SelectionState(int state) {
            this.state = state;
        }
    }
}
