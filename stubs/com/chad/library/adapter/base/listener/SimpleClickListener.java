// Stands in for com.chad.library.adapter.base.listener.SimpleClickListener of BaseRecyclerViewAdapterHelper
// 2.x (not served by Maven in this package): a RecyclerView item-touch listener that turns a tap on a
// data item into an item click, or into a child click when it lands on a view the holder registered
// with addOnClickListener. Positions are data indexes (the header is not counted).
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView recyclerView;
    private GestureDetector gestureDetector;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    return onTap(event);
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private boolean onTap(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return false;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        int type = holder.getItemViewType();
        // Footer items pass on, so a footer tap arrives as an item click at a position equal to
        // the data size; the library skips footer taps.
        if (!(holder instanceof BaseViewHolder) || type == BaseQuickAdapter.HEADER_VIEW
                || type == BaseQuickAdapter.EMPTY_VIEW || type == BaseQuickAdapter.LOADING_VIEW) {
            return false;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        for (int id : ((BaseViewHolder) holder).getChildClickViewIds()) {
            View view = child.findViewById(id);
            if (view != null && view.isEnabled() && inRange(view, e)) {
                onItemChildClick(adapter, view, position);
                return true;
            }
        }
        onItemClick(adapter, child, position);
        return true;
    }

    private static boolean inRange(View view, MotionEvent e) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return e.getRawX() >= location[0] && e.getRawX() <= location[0] + view.getWidth()
                && e.getRawY() >= location[1] && e.getRawY() <= location[1] + view.getHeight();
    }

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
