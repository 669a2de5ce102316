/*
 * Base adapter for lists whose whole contents can be replaced.
 */
package com.nortalix.djcars.ui.adapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class ItemListAdapter extends BaseAdapter {

    public abstract void setItems(List items);
}
