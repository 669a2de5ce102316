/*
 * Shows Classify entries from the caller's list in a RecyclerView inside the popup_selection
 * layout and hands the tapped entry to an optional listener. The constructor wires the adapter, an
 * item tap handler and a tap handler on the layout root, then sets full-screen size. Tapping a row
 * or the root dismisses the popup, and only a row tap reaches the listener, after the dismissal.
 */
package com.nortalix.djcars.ui.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.pojo.Classify;
import com.nortalix.djcars.ui.popup2.DimPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen list of Classify entries; one tap picks an item and closes.
 */
public class ClassifySelectionPopup extends DimPopupWindow {

    /**
     * Null until setOnClassifySelectedListener is called; row taps then still close the popup but
     * report nothing.
     */
    private OnClassifySelectedListener listener;

    public ClassifySelectionPopup(Context context, ArrayList<Classify> classifyItems) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_selection, null);
        RecyclerView rv = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(this.context));
        rv.setAdapter(new ClassifyAdapter(classifyItems));
        // The adapter library's touch listener passes the adapter back, so the tapped Classify is
        // read from it by position.
        rv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                if (listener != null) {
                    listener.onClassifySelected((Classify) adapter.getItem(position));
                }
            }
        });
        // Taps that land on the root view rather than on a row close the popup without a
        // selection.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setContentView(contentView);
    }

    public void setOnClassifySelectedListener(OnClassifySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnClassifySelectedListener {
        void onClassifySelected(Classify item);
    }

    private class ClassifyAdapter extends BaseQuickAdapter<Classify, BaseViewHolder> {

        public ClassifyAdapter(List<Classify> list) {
            super(R.layout.item_selection, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, Classify item) {
            bindClassify(helper, item);
        }

        protected void bindClassify(BaseViewHolder helper, Classify item) {
            // Only the name is bound; rows share the item_selection layout used by the other
            // selection popups.
            helper.setText(R.id.name_tv, item.getClassifyName());
        }
    }
}
