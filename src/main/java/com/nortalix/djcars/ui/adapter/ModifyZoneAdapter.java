/*
 * Lists the modules of a zone in a RecyclerView so the user can reorder them by drag and toggle
 * each module's visibility. Module ids serve as stable ids. Drag callbacks move entries within the
 * shared modules list, and the checkbox flips each module's isShow flag between 0 and 1 directly
 * on the model. The caller therefore reads the result back from the same list it passed in.
 */
package com.nortalix.djcars.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.pojo.ModifyZoneModule;
import com.nortalix.djcars.ui.widget.drag.BaseDragHolder;
import com.nortalix.djcars.ui.widget.drag.DragCallback;
import com.nortalix.djcars.ui.widget.drag.DragItem;

import java.util.List;

public class ModifyZoneAdapter extends RecyclerView.Adapter<ModifyZoneAdapter.ModifyZoneHolder>
        implements DragCallback<ModifyZoneAdapter.ModifyZoneHolder> {
    /**
     * The list passed in is kept, and both moveItem and the click listener change it in place.
     */
    private final List<ModifyZoneModule> modules;

    public ModifyZoneAdapter(List<ModifyZoneModule> modules) {
        // Stable ids require getModuleId to be unique across modules.
        setHasStableIds(true);
        this.modules = modules;
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    @Override
    public long getItemId(int position) {
        return modules.get(position).getModuleId();
    }

    @Override
    public ModifyZoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modify_zone, parent, false);
        return new ModifyZoneHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ModifyZoneHolder holder, int position) {
        final ModifyZoneModule module = modules.get(position);

        holder.titleView.setText(module.getName());

        holder.visibilityCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This branch reads the value before it is flipped below. A module that was shown
                // (1) gets the show label and grey background, which matches how binding draws
                // isShow 0.
                if (module.getIsShow() == 1) {
                    holder.visibilityCheckBox.setText(MainApp.getInstance().getString(R.string.control_show));
                    holder.container.setBackgroundColor(Color.parseColor("#f5f5f5"));
                } else {
                    holder.visibilityCheckBox.setText(MainApp.getInstance().getString(R.string.control_hide));
                    holder.container.setBackgroundColor(MainApp.getInstance().getResources().getColor(R.color.white));
                }
                module.setIsShow(module.getIsShow() == 0 ? 1 : 0);
            }
        });

        // isShow 0 means hidden: the box is checked, labelled with control_show and greyed. Every
        // other value is drawn as shown.
        if (module.getIsShow() == 0) {
            holder.visibilityCheckBox.setChecked(true);
            holder.visibilityCheckBox.setText(MainApp.getInstance().getString(R.string.control_show));
            holder.container.setBackgroundColor(Color.parseColor("#f5f5f5"));
        } else {
            holder.visibilityCheckBox.setChecked(false);
            holder.visibilityCheckBox.setText(MainApp.getInstance().getString(R.string.control_hide));
            holder.container.setBackgroundColor(MainApp.getInstance().getResources().getColor(R.color.white));
        }
    }

    @Override
    public boolean canDropAt(ModifyZoneHolder holder, int toPosition, int left, int top) {
        return true;
    }

    @Override
    public DragItem getDragItem(ModifyZoneHolder holder, int position) {
        return null;
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        // Removing then inserting shifts the elements in between; for example, moving from 1 to 3
        // in [A,B,C,D] gives [A,C,D,B].
        modules.add(toPosition, modules.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public boolean canMoveItem(int fromPosition, int toPosition) {
        return true;
    }

    public static class ModifyZoneHolder extends BaseDragHolder {
        TextView titleView;
        CheckBox visibilityCheckBox;
        FrameLayout container;

        public ModifyZoneHolder(View rootView) {
            super(rootView);

            titleView = (TextView) rootView.findViewById(R.id.title_tv);
            visibilityCheckBox = (CheckBox) rootView.findViewById(R.id.control_cb);
            container = (FrameLayout) rootView.findViewById(R.id.container_fl);
        }
    }
}
